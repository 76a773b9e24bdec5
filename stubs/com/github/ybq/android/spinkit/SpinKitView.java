// Stand-in for the view library class com.github.ybq.android.spinkit.SpinKitView (no registry
// serves it): a plain View that draws a filled circle.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SpinKitView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpinKitView(Context context) {
        this(context, null);
    }

    /**
     * The style attributes are ignored and nothing animates; the library draws a spinning sprite
     * chosen by them.
     */
    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}

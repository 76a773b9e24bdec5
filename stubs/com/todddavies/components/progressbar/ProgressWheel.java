// Stand-in for the view library class com.todddavies.components.progressbar.ProgressWheel (no
// registry serves it): a View that draws a rim and a bar that turns while spinning.
package com.todddavies.components.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressWheel extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int delayMillis = 10;
    private int angle;
    private boolean spinning;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!spinning) {
                return;
            }
            angle = (angle + 4) % 360;
            invalidate();
            postDelayed(this, delayMillis);
        }
    };

    public ProgressWheel(Context context) {
        this(context, null);
    }

    /**
     * Layout attributes such as bar and rim colour, bar width and text are ignored; the colours
     * and a 4 dp stroke are fixed here, where the library reads them from the layout.
     */
    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(stroke);
        rimPaint.setColor(Color.LTGRAY);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(stroke);
        barPaint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
    }

    public void startSpinning() {
        spinning = true;
        removeCallbacks(step);
        post(step);
    }

    public void stopSpinning() {
        spinning = false;
        removeCallbacks(step);
        angle = 0;
        invalidate();
    }

    /** The pause between two steps of the bar, in milliseconds. */
    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = rimPaint.getStrokeWidth() / 2;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(bounds, rimPaint);
        if (spinning) {
            canvas.drawArc(bounds, angle - 90, 60, false, barPaint);
        }
    }
}

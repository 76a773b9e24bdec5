// Stand-in for the view library class com.jetradarmobile.snowfall.SnowfallView (no registry serves
// it): a View that draws a few flakes falling on a timer while falling.
package com.jetradarmobile.snowfall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class SnowfallView extends View {

    private static final int FLAKES = 20;
    private static final long FRAME_MILLIS = 40;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final float[] flakeX = new float[FLAKES];
    private final float[] flakeY = new float[FLAKES];
    private final float[] flakeSpeed = new float[FLAKES];
    private boolean falling;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!falling) {
                return;
            }
            for (int i = 0; i < FLAKES; i++) {
                flakeY[i] += flakeSpeed[i];
                if (flakeY[i] > getHeight()) {
                    flakeY[i] = 0;
                    flakeX[i] = random.nextFloat() * getWidth();
                }
            }
            invalidate();
            postDelayed(this, FRAME_MILLIS);
        }
    };

    public SnowfallView(Context context) {
        this(context, null);
    }

    /**
     * Layout attributes for flake count, size, speed and image are ignored and fixed values are
     * used here, unlike the library, which reads them.
     */
    public SnowfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(0xDD, 0xFF, 0xFF, 0xFF));
    }

    /** Starts the flakes again from the top. */
    public void restartFalling() {
        removeCallbacks(step);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < FLAKES; i++) {
            flakeX[i] = random.nextFloat() * Math.max(getWidth(), 1);
            flakeY[i] = -random.nextFloat() * Math.max(getHeight(), 1);
            flakeSpeed[i] = (2 + random.nextFloat() * 4) * density;
        }
        falling = true;
        post(step);
    }

    /** Stops the timer and clears the flakes. */
    public void stopFalling() {
        // The flakes vanish at once here, whereas the library lets the flakes already falling
        // reach the bottom.
        falling = false;
        removeCallbacks(step);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!falling) {
            return;
        }
        float radius = 3 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < FLAKES; i++) {
            canvas.drawCircle(flakeX[i], flakeY[i], radius, paint);
        }
    }
}

/*
 * The ring is drawn in dispatchDraw after the children, so it sits on top of them, and its whole
 * state is a start angle and a sweep. show() drives the start angle round with an endless animator
 * while the sweep stays at 90 degrees. beginFinalAnimation() stops that, adds a CompleteFABView
 * child and over 500 ms widens the sweep to a full circle while scaling the mark from 0 to 1, then
 * calls the listener. ringDiameter and CompleteFABView.diameter are static, so setting either one
 * affects every instance.
 */
package com.github.beltavex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.github.beltavex.completefab.CompleteFABView;
import com.github.beltavex.listeners.FABProgressListener;

/**
 * A FrameLayout that wraps a FAB-like child and draws a progress ring around it. show() shows the
 * ring spinning; beginFinalAnimation() closes the ring, shows the completion mark and then tells
 * the listener attached with attachListener().
 */
public class FABProgressCircle extends FrameLayout {

    /** Diameter of the ring in pixels; 0 means the child's size plus a margin. */
    public static int ringDiameter;

    /**
     * One full turn of the ring per second while spinning.
     */
    private static final long SPIN_MILLIS = 1000;
    private static final long FINAL_MILLIS = 500;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw, so dispatchDraw allocates nothing.
     */
    private final RectF ringBounds = new RectF();
    private FABProgressListener listener;
    private ValueAnimator spinAnimator;
    /**
     * False until show() or beginFinalAnimation() runs; while it is false, dispatchDraw draws only
     * the children.
     */
    private boolean showRing;
    private float ringStart;
    private float ringSweep = 90;

    public FABProgressCircle(Context context) {
        this(context, null);
    }

    public FABProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClipChildren(false);
        ringPaint.setStyle(Paint.Style.STROKE);
        // 4 dp in pixels, so at density 2 the stroke is 8 px wide.
        ringPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
    }

    /** Attaches the listener told when the final animation ends. */
    public void attachListener(FABProgressListener listener) {
        this.listener = listener;
    }

    /** Shows the ring, spinning. */
    public void show() {
        showRing = true;
        ringSweep = 90;
        // Without this, calling show() twice would leave two animators both writing ringStart.
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
        spinAnimator = ValueAnimator.ofFloat(0, 360);
        spinAnimator.setDuration(SPIN_MILLIS);
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame only stores the angle and asks for a redraw; the arc itself is drawn
                // in dispatchDraw.
                ringStart = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        spinAnimator.start();
    }

    /** Begins the final animation: the ring closes and the completion mark grows in; then the listener. */
    public void beginFinalAnimation() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
            // Cleared so onDetachedFromWindow and a later show() skip the cancelled animator;
            // ringStart keeps the angle it had.
            spinAnimator = null;
        }
        showRing = true;
        final CompleteFABView mark = new CompleteFABView(getContext(), ringPaint.getColor());
        int size = mark.size();
        // Each call adds another mark, so calling this twice stacks two marks in the layout.
        addView(mark, new LayoutParams(size, size, Gravity.CENTER));
        mark.setScaleX(0);
        mark.setScaleY(0);
        // Captured once so every frame interpolates from the same start: from 90 at fraction 0.5
        // the sweep is 90 + 270 * 0.5 = 225.
        final float fromSweep = ringSweep;
        ValueAnimator finalAnimator = ValueAnimator.ofFloat(0, 1);
        finalAnimator.setDuration(FINAL_MILLIS);
        finalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                ringSweep = fromSweep + (360 - fromSweep) * fraction;
                mark.setScaleX(fraction);
                mark.setScaleY(fraction);
                invalidate();
            }
        });
        finalAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // With no listener attached, the animation still plays and simply ends.
                if (listener != null) {
                    listener.onFABProgressAnimationEnd();
                }
            }
        });
        finalAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless spin so it no longer invalidates a view that has left the window.
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!showRing) {
            return;
        }
        float half = ringPaint.getStrokeWidth() / 2;
        float diameter = ringDiameter > 0 ? ringDiameter : Math.min(getWidth(), getHeight());
        // For a 200x160 view with ringDiameter 0 and an 8 px stroke, the diameter is 160 and the
        // radius is 160 / 2 - 4 = 76, so the stroke's outer edge meets the shorter side; a larger
        // ringDiameter is capped the same way.
        float radius = Math.min(diameter, Math.min(getWidth(), getHeight())) / 2 - half;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        ringBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // drawArc counts 0 degrees at three o'clock, so subtracting 90 moves the start of the arc
        // to twelve o'clock.
        canvas.drawArc(ringBounds, ringStart - 90, ringSweep, false, ringPaint);
    }
}

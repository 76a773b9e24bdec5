/*
 * Counts a TextView from one number to another with a ValueAnimator, formatting each frame to the
 * end value's number of decimals and setting the exact end text when done. A new call cancels any
 * count still running, and setDuration and setEnableAnim only affect later calls.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoAdapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A TextView that counts a number from a start string to an end string. The steps are printed
 * with as many decimals as the end string has.
 */
public class Luko_Number_Animation_TextView extends TextView {

    private int duration = 1000;
    private boolean enableAnim = true;
    /**
     * Kept so that the next animateNumber can cancel a count that is still running.
     */
    private ValueAnimator animator;

    public Luko_Number_Animation_TextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEnableAnim(boolean enableAnim) {
        this.enableAnim = enableAnim;
    }

    /**
     * Throws NumberFormatException when either string is not a number. With the animation off the
     * end text is set at once.
     */
    public void animateNumber(String start, final String end) {
        double from = Double.parseDouble(start);
        double to = Double.parseDouble(end);
        // Cancelling fires the old onAnimationEnd, which briefly sets the previous end text before
        // this call replaces it.
        if (animator != null) {
            animator.cancel();
        }
        if (!enableAnim) {
            setText(end);
            return;
        }
        int dot = end.indexOf('.');
        // "12.50" has its dot at index 2, so 5 - 2 - 1 = 2 decimals and "%.2f"; "40" has no dot
        // and gives "%.0f".
        final String format = "%." + (dot < 0 ? 0 : end.length() - dot - 1) + "f";
        animator = ValueAnimator.ofFloat((float) from, (float) to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.format(Locale.US, format, (Float) animation.getAnimatedValue()));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Frames run in float, so the last frame can differ from the end text; this
                // restores the string exactly as it was passed.
                setText(end);
            }
        });
        animator.start();
    }
}

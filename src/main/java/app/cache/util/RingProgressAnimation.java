/*
 * Animation that moves a RingProgressBar from a start value to an end value over the animation's
 * duration. It changes no view transform; each frame it only calls setProgress.
 */
package app.cache.util;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

public class RingProgressAnimation extends Animation {

    private float from;
    private float to;
    private RingProgressBar progressBar;

    public RingProgressAnimation(RingProgressBar progressBar, float from, float to)
    {
        this.progressBar = progressBar;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation trans)
    {
        super.applyTransformation(interpolatedTime, trans);
        // Linear interpolation: from 0 to 100 at time 0.25 gives 25. The int cast truncates, so
        // 24.9 shows as 24.
        float value = from + (to - from) * interpolatedTime;
        progressBar.setProgress((int) value);
    }
}

/*
 * Animation that moves a CircleProgressBar from a start value to an end value over the animation's
 * duration. It changes no view transform; each frame it only calls setProgress.
 */
package app.cache.util;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.synetro.progressviews.CircleProgressBar;

public class CircleProgressAnimation extends Animation {

    private float from;
    private float to;
    private CircleProgressBar progressBar;

    public CircleProgressAnimation(CircleProgressBar progressBar, float from, float to)
    {
        this.progressBar = progressBar;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation trans)
    {
        super.applyTransformation(interpolatedTime, trans);
        // Linear interpolation: from 20 to 80 at time 0.5 gives 50. The int cast truncates, so
        // 49.9 shows as 49.
        float value = from + (to - from) * interpolatedTime;
        progressBar.setProgress((int) value);
    }
}

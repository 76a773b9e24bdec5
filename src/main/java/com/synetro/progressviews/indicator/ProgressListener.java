/*
 * Callback that receives a float progress value and can be reset.
 */
package com.synetro.progressviews.indicator;

public interface ProgressListener {
    void reset();

    void setProgress(float progress);
}

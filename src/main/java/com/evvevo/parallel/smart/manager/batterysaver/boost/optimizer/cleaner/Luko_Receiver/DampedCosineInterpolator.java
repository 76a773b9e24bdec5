/*
 * Animation curve that starts at 0 and swings around 1 with a shrinking amplitude.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Receiver;

import android.view.animation.Interpolator;

public class DampedCosineInterpolator implements Interpolator {
    double decay = 1d, frequency = 10d;

    public DampedCosineInterpolator(double decay, double freq) {
        this.decay = decay;
        this.frequency = freq;
    }

    @Override
    public float getInterpolation(float input) {
        // Computes 1 − e^(−t/decay)·cos(frequency·t). With decay 1 and frequency 10, t = 1 gives 1
        // + 0.368·0.839 ≈ 1.31, an overshoot.
        return (float) (1 + (-1 * Math.pow(Math.E, -input / decay) * Math.cos(frequency * input)));
    }
}

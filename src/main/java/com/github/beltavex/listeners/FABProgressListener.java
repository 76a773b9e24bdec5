/*
 * One callback, run once FABProgressCircle's completion animation has finished.
 */
package com.github.beltavex.listeners;

/**
 * Listener of FABProgressCircle: told when the final animation (started by beginFinalAnimation())
 * ends.
 */
public interface FABProgressListener {
    void onFABProgressAnimationEnd();
}

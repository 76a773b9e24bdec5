/*
 * Callbacks that SystemDialogWatcher fires on home and recent-apps presses.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery;

public interface HomeKeyListener {
    void onHomeKey();
    void onRecentApps();
}

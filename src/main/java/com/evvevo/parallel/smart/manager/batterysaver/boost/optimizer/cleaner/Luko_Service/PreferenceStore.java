/*
 * Wraps one SharedPreferences file named "BlockerPrefrences" with typed getters and setters for
 * reminder flags, a notification toggle, a temperature unit and three long usage values. The
 * context, preferences and editor fields are static, so the most recently built instance's context
 * and editor serve every instance. Getters fetch the file again and return false, null or 0 when a
 * key is unset. Setters write through the shared editor and apply asynchronously.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    /**
     * Static, so each new instance replaces the context that all instances use.
     */
    private static Context context;
    /**
     * One editor serves all instances. apply writes every pending put on it, including puts made
     * through another instance.
     */
    private static SharedPreferences.Editor editor;
    /**
     * MODE_PRIVATE limits the file to this app's user id.
     */
    private static int mode = Context.MODE_PRIVATE;
    public static SharedPreferences sharedPrefs;
    private String notiToggleKey = "notiToggle";
    private String junkReminderKey = "junkReminder";
    private String memoryReminderKey = "memoryReminder";
    private String tempReminderKey = "tempReminder";
    private String tempUnitKey = "tempUnit";
    private String serviceNotiRunKey = "serviceNotiRun";
    /**
     * These strings are the stored key names, including the spellings "timeUsae", "timeRamUsae"
     * and "timeMemUsae". Changing them would orphan values already saved.
     */
    private String timeUsageKey = "timeUsae";
    private String timeRamUsageKey = "timeRamUsae";
    private String timeMemUsageKey = "timeMemUsae";

    /**
     * The lint check is suppressed because edit() is kept here without commit or apply; the
     * setters apply it later.
     */
    @SuppressLint({"CommitPrefEdits"})
    public PreferenceStore(Context con) {
        context = con;
        sharedPrefs = context.getSharedPreferences("BlockerPrefrences", mode);
        editor = sharedPrefs.edit();
    }

    /**
     * Uses the literal key "isprivacyview" instead of a field, and setPrivacyView writes the same
     * literal.
     */
    public boolean isPrivacyView() {
        // Each getter fetches the file again into the static field. Within one process,
        // getSharedPreferences returns the same cached object for a given name.
        sharedPrefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return sharedPrefs.getBoolean("isprivacyview", false);
    }

    public boolean isJunkReminder() {
        sharedPrefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return sharedPrefs.getBoolean(this.junkReminderKey, false);
    }

    public boolean isMemoryReminder() {
        sharedPrefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return sharedPrefs.getBoolean(this.memoryReminderKey, false);
    }

    public boolean isServiceNotiRun() {
        sharedPrefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return sharedPrefs.getBoolean(this.serviceNotiRunKey, false);
    }

    public boolean isNotiToggle() {
        sharedPrefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return sharedPrefs.getBoolean(this.notiToggleKey, false);
    }

    public boolean isTempReminder() {
        sharedPrefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return sharedPrefs.getBoolean(this.tempReminderKey, false);
    }

    /**
     * Returns null when no unit has been set, so callers must handle null.
     */
    public String getTempUnit() {
        sharedPrefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return sharedPrefs.getString(this.tempUnitKey, null);
    }

    /**
     * Returns 0 when the key has never been written; the other two long getters behave the same
     * way.
     */
    public long getTimeMemUsage() {
        sharedPrefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return sharedPrefs.getLong(this.timeMemUsageKey, 0);
    }

    public long getTimeRamUsage() {
        sharedPrefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return sharedPrefs.getLong(this.timeRamUsageKey, 0);
    }

    public long getTimeUsage() {
        sharedPrefs = context.getSharedPreferences("BlockerPrefrences", mode);
        return sharedPrefs.getLong(this.timeUsageKey, 0);
    }

    /**
     * Fetching sharedPrefs again has no effect on the write, which goes through the static editor.
     */
    public void setPrivacyView(boolean isprivacyview) {
        sharedPrefs = context.getSharedPreferences("BlockerPrefrences", mode);
        editor.putBoolean("isprivacyview", isprivacyview);
        editor.apply();
    }

    public void setJunkReminder(boolean junkReminder) {
        sharedPrefs = context.getSharedPreferences("BlockerPrefrences", mode);
        editor.putBoolean(this.junkReminderKey, junkReminder);
        editor.apply();
    }

    public void setMemoryReminder(boolean memoryReminder) {
        sharedPrefs = context.getSharedPreferences("BlockerPrefrences", mode);
        editor.putBoolean(this.memoryReminderKey, memoryReminder);
        editor.apply();
    }

    /**
     * The listener service calls this with true in onCreate and false in onDestroy.
     */
    public void setServiceNotiRun(boolean serviceNotiRun) {
        sharedPrefs = context.getSharedPreferences("BlockerPrefrences", mode);
        editor.putBoolean(this.serviceNotiRunKey, serviceNotiRun);
        editor.apply();
    }

    public void setNotiToggle(boolean notiToggle) {
        sharedPrefs = context.getSharedPreferences("BlockerPrefrences", mode);
        editor.putBoolean(this.notiToggleKey, notiToggle);
        editor.apply();
    }

    public void setTempReminder(boolean tempReminder) {
        sharedPrefs = context.getSharedPreferences("BlockerPrefrences", mode);
        editor.putBoolean(this.tempReminderKey, tempReminder);
        editor.apply();
    }

    public void setTempUnit(String tempUnit) {
        sharedPrefs = context.getSharedPreferences("BlockerPrefrences", mode);
        editor.putString(this.tempUnitKey, tempUnit);
        editor.apply();
    }

    /**
     * Writes under "timeMemUsae", which getTimeMemUsage reads back.
     */
    public void setTimeMemUsage(long timeUsage) {
        sharedPrefs = context.getSharedPreferences("BlockerPrefrences", mode);
        editor.putLong(this.timeMemUsageKey, timeUsage);
        editor.apply();
    }

    public void setTimeRamUsage(long timeUsage) {
        sharedPrefs = context.getSharedPreferences("BlockerPrefrences", mode);
        editor.putLong(this.timeRamUsageKey, timeUsage);
        editor.apply();
    }

    /**
     * Writes under "timeUsae", which getTimeUsage reads back, defaulting to 0 if unset.
     */
    public void setTimeUsage(long timeUsage) {
        sharedPrefs = context.getSharedPreferences("BlockerPrefrences", mode);
        editor.putLong(this.timeUsageKey, timeUsage);
        editor.apply();
    }
}

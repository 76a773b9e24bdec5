/*
 * Stores app settings in one private SharedPreferences file: battery level, a remaining-time
 * string, level and category ids, and several per-activity battery strings. A constructor call
 * must come first, because it sets the static context that every getter and setter uses. Each
 * method then reopens the same named file and stores it in the static prefs before reading or
 * writing. Writes go through apply(). Only the level, battery level, battery hour and category
 * keys have getters here; the music, video, network, SMS and standby strings are written but not
 * read in this class.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    /**
     * Static, so the context from the most recent constructor call is the one every instance reads
     * and writes through.
     */
    private static Context context;
    public static String categoryIdKey = "cat_id";
    public static String levelIdKey = "lev_ID";
    public static String batteryLevelKey = "batteryLevel";
    public static String batteryHourKey = "batteryhour";
    public static String batteryStandbyKey = "batterystandby";
    public static String batterySmsKey = "batterysms";
    public static String batteryNetworkKey = "batterynetwork";
    public static String batteryMusicKey = "batterymusic";
    public static String batteryVideoKey = "batteryvideo";
    public static boolean defaultEnabled = true;
    public static SharedPreferences prefs;
    /**
     * MODE_PRIVATE limits the file to this app.
     */
    public static int mode = Context.MODE_PRIVATE;

    public AppPreferences(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("TodoPrefrences", mode);
    }

    public int getLevelId(){
        prefs = context.getSharedPreferences("TodoPrefrences", mode);
        // Returns 1 when no level id has been stored yet.
        return prefs.getInt(levelIdKey,1);
    }

    public int getBatteryLevel(){
        prefs = context.getSharedPreferences("TodoPrefrences", mode);
        // Returns 0 until setBatteryLevel has stored a value.
        return prefs.getInt(batteryLevelKey,0);
    }

    public String  getBatteryHour(){
        prefs = context.getSharedPreferences("TodoPrefrences", mode);
        // Returns null when neither setBatteryHour nor setRemainingTime has stored a value, so
        // callers must handle null.
        return prefs.getString(batteryHourKey,null);
    }


    public int getCatId(){
        prefs = context.getSharedPreferences("TodoPrefrences", mode);
        // Returns -1 when no category id has been saved.
        return prefs.getInt(categoryIdKey,-1);
    }


    public void setLevelId(int levId){
        SharedPreferences.Editor editor;
        prefs = context.getSharedPreferences("TodoPrefrences", mode);
        editor = prefs.edit();
        editor.putInt(levelIdKey, levId);
        // apply() updates the in-memory values at once and writes to disk later without blocking,
        // so a getter called right after already sees the new id.
        editor.apply();
    }

    public void setBatteryHour(String batteryHour){
        SharedPreferences.Editor editor;
        prefs = context.getSharedPreferences("TodoPrefrences", mode);
        editor = prefs.edit();
        // Passing null removes the key, so getBatteryHour falls back to its null default.
        editor.putString(batteryHourKey, batteryHour);
        editor.apply();
    }

    /** The remaining-time estimate: the same batteryhour value that getBatteryHour reads. */
    public void setRemainingTime(String remainingTime){
        setBatteryHour(remainingTime);
    }

    public void setBatteryLevel(int batteryLevel){
        prefs = context.getSharedPreferences("TodoPrefrences", mode);
        // Same open, put and apply sequence as the other setters, written as one chained
        // expression.
        prefs.edit().putInt(batteryLevelKey, batteryLevel).apply();
    }

    public void setBatteryMusic(String batteryMusic){
        SharedPreferences.Editor editor;
        prefs = context.getSharedPreferences("TodoPrefrences", mode);
        editor = prefs.edit();
        editor.putString(batteryMusicKey, batteryMusic);
        editor.apply();
    }

    public void setBatteryNetwork(String batteryNetwork){
        SharedPreferences.Editor editor;
        prefs = context.getSharedPreferences("TodoPrefrences", mode);
        editor = prefs.edit();
        editor.putString(batteryNetworkKey, batteryNetwork);
        editor.apply();
    }

    public void setBatterySms(String batterySms){
        SharedPreferences.Editor editor;
        prefs = context.getSharedPreferences("TodoPrefrences", mode);
        editor = prefs.edit();
        editor.putString(batterySmsKey, batterySms);
        editor.apply();
    }


    public void setBatteryStandby(String batteryStandby){
        SharedPreferences.Editor editor;
        prefs = context.getSharedPreferences("TodoPrefrences", mode);
        editor = prefs.edit();
        editor.putString(batteryStandbyKey, batteryStandby);
        editor.apply();
    }

    public void setBatteryVideo(String batteryVideo){
        SharedPreferences.Editor editor;
        prefs = context.getSharedPreferences("TodoPrefrences", mode);
        editor = prefs.edit();
        editor.putString(batteryVideoKey, batteryVideo);
        editor.apply();
    }


    public void setCatId(int catId){
        SharedPreferences.Editor editor;
        prefs = context.getSharedPreferences("TodoPrefrences", mode);
        editor = prefs.edit();
        editor.putInt(categoryIdKey, catId);
        editor.apply();
    }
}

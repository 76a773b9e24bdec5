/*
 * Turns a battery reading into a fixed remaining-time text picked from one of three ten-point
 * tables and passes it to AppPreferences.setRemainingTime. Before writing, each method builds a
 * fresh AppPreferences from the given context and stores it in the shared static field, so the
 * last call's instance is the one left there. The methods differ only in their tables: the float
 * percent table gives the longest times, the int level table shorter ones, and the low-power table
 * the shortest.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery;

import android.content.Context;

public class BatteryLifeEstimator {


    static AppPreferences preferences;
    /**
     * Bands are ten points wide and include their lower bound: 85 gives "41 h 55 m", exactly 80
     * gives it too, and 79.9 gives "39 h 26 m". Anything at or above 90, including values over
     * 100, takes the top band, and anything below 10, including negatives, takes the bottom one. A
     * NaN fails every comparison, so nothing is written.
     */
    public static void estimateHoursFromPercent(Context context, float percent){

        preferences = new AppPreferences(context);
        if (percent >= 90){
            preferences.setRemainingTime("44 h 46 m");
        }else if (percent < 90 && percent >= 80){
            preferences.setRemainingTime("41 h 55 m");
        } else if (percent < 80 && percent >= 70) {
            preferences.setRemainingTime("39 h 26 m");
        } else if (percent < 70 && percent >= 60) {
            preferences.setRemainingTime("36 h 49 m");
        } else if (percent < 60 && percent >= 50) {
            preferences.setRemainingTime("32 h 54 m");
        } else if (percent < 50 && percent >= 40) {
            preferences.setRemainingTime("29 h 43 m");
        } else if (percent < 40 && percent >= 30) {
            preferences.setRemainingTime("24 h 20 m");
        } else if (percent < 30 && percent >= 20) {
            preferences.setRemainingTime("19 h 30 m");
        } else if (percent < 20 && percent >= 10) {
            preferences.setRemainingTime("12 h 20 m");
        } else if (percent < 10){
            preferences.setRemainingTime("5 h 30 m");
        }
        }

    /**
     * Uses the same band edges as the percent table, over an int: 45 falls in 40–49 and writes "16
     * h 25 m".
     */
    public static void estimateHoursFromLevel(Context context, int level){

        preferences = new AppPreferences(context);
        if (level >= 90){
            preferences.setRemainingTime("30 h 20 m");
        }else if (level < 90 && level >= 80){
            preferences.setRemainingTime("27 h 30 m");
        } else if (level < 80 && level >= 70) {
            preferences.setRemainingTime("24 h 56 m");
        } else if (level < 70 && level >= 60) {
            preferences.setRemainingTime("22 h 45 m");
        } else if (level < 60 && level >= 50) {
            preferences.setRemainingTime("19 h 00 m");
        } else if (level < 50 && level >= 40) {
            preferences.setRemainingTime("16 h 25 m");
        } else if (level < 40 && level >= 30) {
            preferences.setRemainingTime("12 h 55 m");
        } else if (level < 30 && level >= 20) {
            preferences.setRemainingTime("9 h 50 m");
        } else if (level < 20 && level >= 10) {
            preferences.setRemainingTime("6 h 20 m");
        } else if (level < 10){
            preferences.setRemainingTime("3 h 38 m");
        }
    }

    /**
     * Uses the same bands again with the low-power times: 100 writes "18 h 25 m" and 0 writes "1 h
     * 28 m".
     */
    public static void estimateHoursLowPower(Context context, int level){

        preferences = new AppPreferences(context);
        if (level >= 90){
            preferences.setRemainingTime("18 h 25 m");
        }else if (level < 90 && level >= 80){
            preferences.setRemainingTime("16 h 45 m");
        } else if (level < 80 && level >= 70) {
            preferences.setRemainingTime("15 h 18 m");
        } else if (level < 70 && level >= 60) {
            preferences.setRemainingTime("13 h 19 m");
        } else if (level < 60 && level >= 50) {
            preferences.setRemainingTime("10 h 49 m");
        } else if (level < 50 && level >= 40) {
            preferences.setRemainingTime("8 h 53 m");
        } else if (level < 40 && level >= 30) {
            preferences.setRemainingTime("6 h 10 m");
        } else if (level < 30 && level >= 20) {
            preferences.setRemainingTime("4 h 25 m");
        } else if (level < 20 && level >= 10) {
            preferences.setRemainingTime("2 h 05 m");
        } else if (level < 10){
            preferences.setRemainingTime("1 h 28 m");
        }
    }

}

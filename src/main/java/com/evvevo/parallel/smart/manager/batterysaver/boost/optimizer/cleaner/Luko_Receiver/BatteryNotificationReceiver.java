/*
 * Keeps a custom status notification with id 11 showing battery percent, an estimated remaining
 * time and badges from the last scan's counts. onReceive takes the level from a battery broadcast
 * or from its saved value, maps it to a time string in AppPreferences and restarts a Handler chain
 * whose first run comes a second later. A broadcast with the app's own action also carries the
 * three counts as strings and posts the notification at once. showNotification reads the context,
 * settings and appPreferences fields that onReceive sets, so it only works after onReceive has
 * run.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity.LukoNotification_CleanActivity;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity.Luko_AppMain_Activity;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity.Luko_Cpu_Cooler;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity.Luko_Memory_Boost;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.AppPreferences;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.Luko_Battery;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.Luko_New_BakNotification_Serv;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.PreferenceStore;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

public class BatteryNotificationReceiver extends BroadcastReceiver {
    NotificationCompat.Builder builder;
    NotificationManager notificationManager;
    /**
     * Level from the last onReceive; refreshTask turns it back into the text that showNotification
     * parses.
     */
    int batteryLevel;
    // The last scan's counts, which the refresh shows again until the next scan.
    int noti, optimize, cpu;
    private AppPreferences appPreferences;
    Notification notification;
    RemoteViews remoteViews;
    PreferenceStore settings;
    /**
     * Set by each onReceive and used by showNotification and refreshTask, which get no context of
     * their own.
     */
    Context context;
    /**
     * Created on the thread running onReceive, so refreshTask runs on that thread's looper.
     */
    public Handler handler;

    /**
     * Maps a percentage to a fixed string in steps of ten, with inclusive lower bounds. For
     * example, 85 fails the 90 test, meets the 80 to 89 test and stores "27h 30m". Values above
     * 100 take the first branch and negatives take the last, so every int stores some string.
     */
    private void updateBatteryEstimate(int batteryLevel) {
        if (batteryLevel >= 90) {
            appPreferences.setBatteryHour("30h 20m");
        } else if ((batteryLevel < 90) && (batteryLevel >= 80)) {
            appPreferences.setBatteryHour("27h 30m");
        } else if ((batteryLevel < 80) && (batteryLevel >= 70)) {
            appPreferences.setBatteryHour("24h 56m");
        } else if ((batteryLevel < 70) && (batteryLevel >= 60)) {
            appPreferences.setBatteryHour("22h 45m");
        } else if ((batteryLevel < 60) && (batteryLevel >= 50)) {
            appPreferences.setBatteryHour("19h 00m");
        } else if ((batteryLevel < 50) && (batteryLevel >= 40)) {
            appPreferences.setBatteryHour("16h 25m");
        } else if ((batteryLevel < 40) && (batteryLevel >= 30)) {
            appPreferences.setBatteryHour("12h 55m");
        } else if ((batteryLevel < 30) && (batteryLevel >= 20)) {
            appPreferences.setBatteryHour("9h 50m");
        } else if ((batteryLevel < 20) && (batteryLevel >= 10)) {
            appPreferences.setBatteryHour("6h 20m");
        } else if (batteryLevel < 10) {
            appPreferences.setBatteryHour("3h 38m");
        }
    }


    /**
     * Rebuilds the whole notification on every call. value is the percent text and the three
     * counts drive the badges. condition 2 uses counts plus reminder settings, condition 1 uses
     * settings alone, and any other number leaves the badges as the layout defines them.
     */
    private void showNotification(String value, int noti, int optimize, int cpu, int condition) {

        builder = new NotificationCompat.Builder(context.getApplicationContext(), "CHANNEL_ID");
        notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; creating one with an existing id keeps that channel,
        // so repeating this on every call adds no new ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("CHANNEL_ID",
                    "Notification", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // value must be a decimal integer string such as "15"; null or other text makes parseInt
        // throw before anything is posted.
        int batteryPercent = Integer.parseInt(value);
        if (!settings.isNotiToggle()) {
            builder.setAutoCancel(true);
        } else {
            builder.setAutoCancel(false);
        }
        // Ongoing is set whatever the toggle says, so the user cannot swipe the notification away.
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setSmallIcon(R.drawable.luko_ic_launcherap);
        builder.setContentTitle("Notification");

        remoteViews = new RemoteViews(context.getPackageName(), R.layout.luko_newcustom_notification);


        // Example: value "45" with a stored estimate of "16h 25m" shows "45% 16h 25m".
        remoteViews.setTextViewText(R.id.batteryPercentText, value + "%" + " " + appPreferences.getBatteryHour());
        // The battery badge shows below 20 percent: 19 shows it, 20 hides it.
        if (batteryPercent < 20) {
            remoteViews.setViewVisibility(R.id.batteryBadge, View.VISIBLE);

        } else {
            remoteViews.setViewVisibility(R.id.batteryBadge, View.GONE);
        }
        // A badge shows only when its count is above zero and its reminder is on. noti pairs with
        // the junk reminder, optimize with memory and cpu with temperature.
        if (condition == 2) {
            if (noti >  0) {
                if (settings.isJunkReminder()) {
                    remoteViews.setViewVisibility(R.id.notiBadge, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.notiBadge, View.GONE);
                }
            } else {
                remoteViews.setViewVisibility(R.id.notiBadge, View.GONE);
            }
            if (optimize > 0) {
                if (settings.isMemoryReminder()) {
                    remoteViews.setViewVisibility(R.id.memoryBadge, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.memoryBadge, View.GONE);
                }

            } else {
                remoteViews.setViewVisibility(R.id.memoryBadge, View.GONE);
            }
            if (cpu >  0) {
                if (settings.isTempReminder()) {
                    remoteViews.setViewVisibility(R.id.cpuBadge, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.cpuBadge, View.GONE);
                }
            } else {
                remoteViews.setViewVisibility(R.id.cpuBadge, View.GONE);
            }
        } else if (condition == 1) {
            // This branch only hides badges whose reminder is off and never shows one.
            if (!settings.isJunkReminder()) {
                remoteViews.setViewVisibility(R.id.notiBadge, View.GONE);
            }
            if (!settings.isMemoryReminder()) {
                remoteViews.setViewVisibility(R.id.memoryBadge, View.GONE);
            }
            if (!settings.isTempReminder()) {
                remoteViews.setViewVisibility(R.id.cpuBadge, View.GONE);
            }
        }

        builder.setCustomContentView(remoteViews);

        // All five PendingIntents use request code 12345, but they target different activities
        // with different actions. The system therefore keeps them apart, and FLAG_UPDATE_CURRENT
        // only refreshes each one's own extras.
        Intent batteryClean = new Intent(context, Luko_Battery.class);
        batteryClean.setAction("batteryClean");
        PendingIntent batteryCleanIntent = PendingIntent.getActivity(context.getApplicationContext(), 12345, batteryClean, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(R.drawable.luko_ic_launcherap, "batteryClean", batteryCleanIntent);


        remoteViews.setOnClickPendingIntent(R.id.batteryInfo, batteryCleanIntent);
        Intent cpuClean = new Intent(context, Luko_Cpu_Cooler.class);
        cpuClean.setAction("cpuClean");
        cpuClean.putExtra("outSide", "outSide");
        PendingIntent cpuCleanIntent = PendingIntent.getActivity(context.getApplicationContext(), 12345, cpuClean, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(R.drawable.luko_ic_launcherap, "cpuClean", cpuCleanIntent);


        remoteViews.setOnClickPendingIntent(R.id.cpuInfo, cpuCleanIntent);
        Intent memoryClean = new Intent(context, Luko_Memory_Boost.class);
        memoryClean.setAction("memoryClean");
        PendingIntent memoryCleanIntent = PendingIntent.getActivity(context.getApplicationContext(), 12345, memoryClean, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(R.drawable.luko_ic_launcherap, "memoryClean", memoryCleanIntent);


        remoteViews.setOnClickPendingIntent(R.id.memoryInfo, memoryCleanIntent);
        Intent notiClean = new Intent(context, LukoNotification_CleanActivity.class);
        notiClean.setAction("notiClean");
        PendingIntent notiCleanIntent = PendingIntent.getActivity(context.getApplicationContext(), 12345, notiClean, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(R.drawable.luko_ic_launcherap, "notiClean", notiCleanIntent);


        remoteViews.setOnClickPendingIntent(R.id.notiInfo, notiCleanIntent);
        Intent boost = new Intent(context, Luko_AppMain_Activity.class);
        boost.setAction("boost");
        PendingIntent boostIntent = PendingIntent.getActivity(context.getApplicationContext(), 12345, boost, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(R.drawable.luko_ic_launcherap, "boost", boostIntent);


        remoteViews.setOnClickPendingIntent(R.id.boostNow, boostIntent);


        // Reposting under the same id then updates the content without sounding or vibrating
        // again.
        builder.setOnlyAlertOnce(true);
        builder.build();


        notification = builder.build();


        // The notification is posted only with the toggle on, replacing any earlier id 11. With
        // the toggle off, that notification is removed and the background notification service is
        // stopped as well.
        if (settings.isNotiToggle()) {
            notificationManager.notify(11, notification);
        } else {
            notificationManager.cancel(11);
            Intent serviceIntent = new Intent(context, Luko_New_BakNotification_Serv.class);

            context.stopService(serviceIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        appPreferences = new AppPreferences(context);

        settings = new PreferenceStore(context);
        // Kept across calls on the same instance, so removeCallbacks below can find the earlier
        // refreshTask.
        if (handler == null) handler = new Handler();
        notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (intent.getAction() != null) {
            // A failure here is only printed, and the custom-action branch below still runs.
            try {
                // The custom action carries no level and keeps the stored one.
                batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, appPreferences.getBatteryLevel());
                updateBatteryEstimate(batteryLevel);
                appPreferences.setBatteryLevel(batteryLevel);
                // One refresh chain per receiver: a new broadcast restarts it.
                handler.removeCallbacks(refreshTask);
                handler.postDelayed(refreshTask, 1000);


            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only this action posts at once; a plain battery broadcast waits for refreshTask one
            // second later.
            if (intent.getAction().equals("com.evvevo.smartmanager")) {
                Log.i("newRec", "onReceive: value is" + appPreferences.getBatteryLevel());

                // The counts arrive as strings. A missing or non-numeric extra makes parseInt
                // throw, and since this branch is outside the try, the exception leaves onReceive.
                noti = Integer.parseInt(intent.getStringExtra("getNoti"));
                optimize = Integer.parseInt(intent.getStringExtra("getOptimize"));
                cpu = Integer.parseInt(intent.getStringExtra("getBackApps"));
                // The percent shown now comes from this extra rather than from batteryLevel, so
                // the two can differ until the next refresh.
                String batteryLevelText = intent.getStringExtra("getBatteryLev");
                Log.i("newRec", "onReceive: dataaaaaaaaaaa====" + noti + "  mem===" + optimize + "  backkk===" + cpu+ "batteryLev===" + batteryLevelText);
                showNotification(batteryLevelText, noti, optimize, cpu, 2);
            }

        }
    }

    // refreshes the notification with the last battery level and scan counts every 15 minutes
    public Runnable refreshTask = new Runnable() {
        public void run() {

            // Reads batteryLevel and the counts when it runs, so it shows whatever the latest
            // onReceive stored.
            showNotification(String.valueOf(batteryLevel), noti, optimize, cpu, 2);
            Log.i("newRec", "onReceive: levellllllllll" + appPreferences.getLevelId());
            handler.postDelayed(this, 900000);
        }
    };

}

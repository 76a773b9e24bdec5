/*
 * Runs the two long-lived services on virtual time. The monitor starts in the foreground and scans
 * every half hour; each scan asks the listener service afresh and broadcasts the counts and
 * battery level on "com.evvevo.smartmanager" until the monitor is destroyed. The CPU alert service
 * keeps a running flag in the "luko_settings" preferences and repeats its check every five minutes
 * on its own checkThread looper. It keeps one pending check however often it is started and ends
 * that thread when destroyed.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The background monitor and the CPU-use alert service. */
@RunWith(RobolectricTestRunner.class)
public class AppsMonitorServicesTest {

    @Test
    public void monitorRunsInForegroundAndReportsCountsEveryHalfHour() {
        Application app = RuntimeEnvironment.getApplication();
        // Makes AsyncTask work run inline, so a scan's count and level are ready when its
        // broadcast is sent.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 64).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // The listener is created first because the monitor's reports count its active
        // notifications, two at this point.
        Luko_Notification_ListnerServ listener = Robolectric.buildService(Luko_Notification_ListnerServ.class).create().get();
        shadowOf(listener).addActiveNotification("com.example.alpha", 1, new Notification());
        shadowOf(listener).addActiveNotification("com.example.beta", 2, new Notification());
        List<Intent> reports = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reports.add(intent);
            }
        }, new IntentFilter("com.evvevo.smartmanager"));

        ServiceController<Luko_New_BakNotification_Serv> controller = Robolectric.buildService(Luko_New_BakNotification_Serv.class).create().startCommand(0, 1);
        // The monitor runs in the foreground with notification id 1.
        assertEquals(1, shadowOf(controller.get()).getLastForegroundNotificationId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        // There is no report after 29 minutes but one by 31, so the first scan is due at 30
        // minutes, not at start.
        assertTrue(reports.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(1, reports.size());
        assertEquals("2", reports.get(0).getStringExtra("getNoti"));
        assertEquals("64", reports.get(0).getStringExtra("getBatteryLev"));

        // each report asks the listener anew, so a later report counts the notifications then
        shadowOf(listener).addActiveNotification("com.example.gamma", 3, new Notification());
        // Sixty more minutes give scans at 60 and 90 minutes, for 3 reports in all, and the last
        // one counts the added gamma notification.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60));
        assertEquals(3, reports.size());
        assertEquals("3", reports.get(2).getStringExtra("getNoti"));
        controller.destroy();
        // If a scan were still scheduled, 31 minutes after destroy would reach it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31)); // no scan after destroy
        assertEquals(3, reports.size());
    }

    /**
     * This host has no Android app processes and no Android `top`, so no app qualifies for the
     * alert: the check runs every 5 minutes off the main thread, one chain however often the
     * service is started, posts nothing, and the running flag follows the service.
     */
    @Test
    public void cpuAlertChecksEveryFiveMinutesWhileRunning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences settings = app.getSharedPreferences("luko_settings", Context.MODE_PRIVATE);
        ServiceController<Luko_AppNotification_Service> controller = Robolectric.buildService(Luko_AppNotification_Service.class).create().startCommand(0, 1);
        // The flag is set as soon as the service starts.
        assertTrue(settings.getBoolean("servicerunning", false));
        // Duration.ZERO here means nothing is scheduled on the main looper, so the check does not
        // run on the main thread.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        ShadowLooper check = shadowOf(controller.get().checkThread.getLooper());
        check.idleFor(Duration.ofMinutes(1));
        controller.startCommand(0, 2);
        // A second start leaves a single pending check: the next scheduled time equals the last
        // scheduled one, so no second chain is added.
        assertEquals(check.getLastScheduledTaskTime(), check.getNextScheduledTaskTime());
        check.idleFor(Duration.ofMinutes(5));
        // After a check runs it schedules the next one 300,000 ms (5 minutes) after the current
        // uptime.
        assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 300000), check.getNextScheduledTaskTime());
        // No app qualifies on this host, so alert notification 12 is never posted.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(12));
        controller.destroy();
        assertFalse(settings.getBoolean("servicerunning", true));
        // join waits at most 5 seconds for checkThread to end, which the next line expects it to
        // have done after destroy.
        controller.get().checkThread.join(5000); // no check is left to run
        assertFalse(controller.get().checkThread.isAlive());
    }
}

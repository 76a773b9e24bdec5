/*
 * Exercises the receiver that builds status-bar notification 11. setUp registers it for the
 * battery action and the "com.evvevo.smartmanager" counts action, as the monitor service does.
 * Battery broadcasts carry the level, and counts broadcasts carry notification, memory, CPU and
 * level figures as strings. shown inflates the notification's RemoteViews to read text and badge
 * visibility, and target reads where each action leads. Turning the bar toggle off makes the next
 * broadcast remove the notification and stop the monitor.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity.LukoNotification_CleanActivity;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity.Luko_AppMain_Activity;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity.Luko_Cpu_Cooler;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity.Luko_Memory_Boost;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.AppPreferences;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.Luko_Battery;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.Luko_New_BakNotification_Serv;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.PreferenceStore;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BatteryNotificationReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The receiver reads the toggle and reminder flags from these preferences when a broadcast
     * arrives.
     */
    private final PreferenceStore settings = new PreferenceStore(app);

    /** Registered as the monitor service registers it. */
    @Before
    public void setUp() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction("com.evvevo.smartmanager");
        app.registerReceiver(new BatteryNotificationReceiver(), filter);
        // The bar is on by default; tests turn it off to reach the removal path.
        settings.setNotiToggle(true);
    }

    private void battery(int level) {
        // Only EXTRA_LEVEL is sent, with no scale. idle(0) runs what the broadcast posted for the
        // current time but nothing delayed.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level));
        idle(0);
    }

    private void counts(String noti, String memory, String cpu, String level) {
        // All four counts travel as strings, such as "3", and the level is repeated so that this
        // broadcast carries it too.
        app.sendBroadcast(new Intent("com.evvevo.smartmanager").putExtra("getNoti", noti)
                .putExtra("getOptimize", memory).putExtra("getBackApps", cpu).putExtra("getBatteryLev", level));
        idle(0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View shown() {
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(11);
        // Applying the RemoteViews to a throwaway FrameLayout gives real views to query; null
        // means notification 11 is not posted.
        return n == null ? null : n.contentView.apply(app, new FrameLayout(app));
    }

    private static String target(Notification.Action action) {
        Intent i = shadowOf(action.actionIntent).getSavedIntent();
        // Returns the short class name, a space and the action, for example the battery screen's
        // short name followed by " batteryClean".
        return i.getComponent().getShortClassName() + " " + i.getAction();
    }

    @Test
    public void showsLevelEstimateRemindedBadgesAndFiveButtons() {
        settings.setJunkReminder(true);
        settings.setTempReminder(true);
        battery(15);
        counts("3", "2", "0", "15");

        View v = shown();
        // The text is the level plus the estimate that AppPreferences holds, which at 15% is "6h
        // 20m".
        assertEquals("15% " + new AppPreferences(app).getBatteryHour(), ((TextView) v.findViewById(R.id.batteryPercentText)).getText().toString());
        assertEquals("15% 6h 20m", ((TextView) v.findViewById(R.id.batteryPercentText)).getText().toString());
        // At 15% with both reminders on, the battery badge shows, and 3 notifications show the
        // notification badge. Memory "2" and CPU "0" leave their badges hidden.
        assertEquals(View.VISIBLE, v.findViewById(R.id.batteryBadge).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.notiBadge).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.memoryBadge).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.cpuBadge).getVisibility());
        // After 1000 ms the delayed refresh has run and must keep the badges set by the counts
        // broadcast.
        idle(1000); // the refresh keeps the scan's badges
        assertEquals(View.VISIBLE, shown().findViewById(R.id.notiBadge).getVisibility());
        assertEquals(View.GONE, shown().findViewById(R.id.memoryBadge).getVisibility());

        Notification.Action[] actions = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(11).actions;
        // There are five actions in a fixed order: battery, CPU cooler, memory boost, notification
        // cleaner and main-screen boost.
        assertEquals(new ComponentName(app, Luko_Battery.class).getShortClassName() + " batteryClean", target(actions[0]));
        assertEquals(new ComponentName(app, Luko_Cpu_Cooler.class).getShortClassName() + " cpuClean", target(actions[1]));
        assertEquals(new ComponentName(app, Luko_Memory_Boost.class).getShortClassName() + " memoryClean", target(actions[2]));
        assertEquals(new ComponentName(app, LukoNotification_CleanActivity.class).getShortClassName() + " notiClean", target(actions[3]));
        assertEquals(new ComponentName(app, Luko_AppMain_Activity.class).getShortClassName() + " boost", target(actions[4]));
    }

    @Test
    public void barOffRemovesTheNotificationAndStopsTheMonitor() {
        battery(50);
        counts("0", "0", "0", "50");
        assertNotNull(shown());

        settings.setNotiToggle(false);
        counts("0", "0", "0", "50");
        assertNull(shown());
        // The stop is recorded as a stopped-service intent, which getNextStoppedService hands out
        // only once.
        assertEquals(new ComponentName(app, Luko_New_BakNotification_Serv.class), shadowOf(app).getNextStoppedService().getComponent());
    }

    @Test
    public void countsBroadcastKeepsTheLevelAndBatteryBroadcastsShareOneRefresh() {
        battery(80);
        counts("0", "0", "0", "80");
        idle(1000);
        View v = shown();
        // At 80% the estimate is "27h 30m", and the battery badge stays hidden.
        assertEquals("80% 27h 30m", ((TextView) v.findViewById(R.id.batteryPercentText)).getText().toString());
        assertEquals(View.GONE, v.findViewById(R.id.batteryBadge).getVisibility());

        settings.setNotiToggle(false);
        // Two battery broadcasts before the delay runs out lead to one refresh, so exactly one
        // stop is recorded and the second read returns null.
        battery(80);
        battery(80);
        idle(1000);
        assertNotNull(shadowOf(app).getNextStoppedService());
        assertNull(shadowOf(app).getNextStoppedService());
    }
}

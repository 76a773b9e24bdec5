/*
 * Drives LukoNotification_CleanActivity against a shadowed Luko_Notification_ListnerServ, whose
 * active notifications stand in for the status bar. The tests check one row per app, cleaning only
 * ticked apps, cleaning after the list is rebuilt on resume, the empty state, and the permission
 * prompts. Lottie parsing runs inline, so only advancing the simulated clock moves animations and
 * delayed steps on. One test drives NotificationListAdapter alone, in a RecyclerView laid out by
 * hand.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.Luko_Guide_Service;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.NotificationListAdapter;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.Luko_Notification_ListnerServ;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import app.cache.model.CacheInfo;

import com.airbnb.lottie.LottieTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The notification cleaner, with and without notification access. */
@RunWith(RobolectricTestRunner.class)
public class AppsNotificationCleanTest {

    /**
     * The label becomes the app name shown in the row.
     */
    private static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Reads only attached children, so it relies on a layout large enough to hold every row.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.appname)).getText().toString());
        }
        return labels;
    }

    /**
     * This RecyclerView is not attached to a window, so an exact 480 x 800 px measure and layout
     * are needed to make it create and bind rows.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Before
    public void parseAnimationsAtOnce() {
        LottieTask.EXECUTOR = Runnable::run; // so only the simulated clock ends the check mark
    }

    @Test
    public void cleansTheTickedAppsOnly() {
        install("com.example.alpha", "Alpha");
        install("com.example.beta", "Beta");
        Luko_Notification_ListnerServ listener = Robolectric.buildService(Luko_Notification_ListnerServ.class).create().get();
        // Beta's notification is added first, and the rows are expected in that order of first
        // appearance: Beta, then Alpha.
        shadowOf(listener).addActiveNotification("com.example.beta", 1, new Notification());
        shadowOf(listener).addActiveNotification("com.example.alpha", 2, new Notification());
        shadowOf(listener).addActiveNotification("com.example.alpha", 3, new Notification());

        ActivityController<LukoNotification_CleanActivity> controller = Robolectric.buildActivity(LukoNotification_CleanActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        LukoNotification_CleanActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.junk_list_acce);
        // one row per app, even for an app with two notifications
        assertEquals(Arrays.asList("Beta", "Alpha"), rows(list));

        // Rows start ticked, so a click unticks that app.
        list.getChildAt(0).performClick(); // untick Beta
        activity.findViewById(R.id.cleanAll).performClick();
        // 4 s of simulated time for the clean to run and the list to update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        StatusBarNotification[] left = listener.getActiveNotifications();
        assertEquals(1, left.length);
        assertEquals("com.example.beta", left[0].getPackageName());
        assertEquals(Arrays.asList("Beta"), rows(list));
        // The count is per notification: Alpha's two notifications make 2.
        assertEquals("2 Notifications cleaned", ((TextView) activity.findViewById(R.id.successText)).getText().toString());
        // The success card appears only after a further 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.successCard).getVisibility());
        // Destroyed so that nothing it registered carries over into the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void cleanAllStillClearsWhenTheListIsRebuiltOnResume() {
        install("com.example.alpha", "Alpha");
        install("com.example.beta", "Beta");
        Luko_Notification_ListnerServ listener = Robolectric.buildService(Luko_Notification_ListnerServ.class).create().get();
        shadowOf(listener).addActiveNotification("com.example.beta", 1, new Notification());
        shadowOf(listener).addActiveNotification("com.example.alpha", 2, new Notification());
        ActivityController<LukoNotification_CleanActivity> controller = Robolectric.buildActivity(LukoNotification_CleanActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().findViewById(R.id.cleanAll).performClick();
        // the user leaves, swipes Beta's notification away in the shade and comes back at once
        controller.pause();
        // The first active notification is Beta's; it is cancelled while paused, so resume
        // rebuilds the list from Alpha alone.
        listener.cancelNotification(listener.getActiveNotifications()[0].getKey());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The clean pressed before the pause must still remove whatever remains after the resume.
        assertEquals(0, listener.getActiveNotifications().length);
        controller.pause().stop().destroy();
    }

    @Test
    public void tapAfterAnEarlierRowIsRemovedTicksThatRow() {
        List<CacheInfo> items = new ArrayList<>();
        for (String pkg : new String[] {"com.example.alpha", "com.example.beta"}) {
            CacheInfo item = new CacheInfo();
            item.setName(pkg);
            // The path field holds the tick state, "off" or "on".
            item.setPath("off");
            items.add(item);
        }
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        // Without an item animator, the removal takes effect at the next layout, with no
        // disappearing views left behind.
        list.setItemAnimator(null);
        NotificationListAdapter adapter = new NotificationListAdapter(app, items);
        list.setAdapter(adapter);
        layout(list);
        // After the removal, Beta's item is at index 0, so clicking the first child must tick
        // items.get(0) by its current position, not the one it was bound at.
        adapter.removeNotification(0);
        layout(list);
        list.getChildAt(0).findViewById(R.id.trayRel).performClick();
        assertEquals("on", items.get(0).getPath());
    }

    @Test
    public void withNoNotificationsSaysSo() {
        // The listener is created with no active notifications.
        Robolectric.buildService(Luko_Notification_ListnerServ.class).create();
        ActivityController<LukoNotification_CleanActivity> controller = Robolectric.buildActivity(LukoNotification_CleanActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        LukoNotification_CleanActivity activity = controller.get();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.junk_list_acce)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noNoti).getVisibility());
        assertEquals("No notifications", ((TextView) activity.findViewById(R.id.noNoti)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutAccessAsksForItAndComesBackWhenGranted() {
        Application app = RuntimeEnvironment.getApplication();
        LukoNotification_CleanActivity activity = Robolectric.buildActivity(LukoNotification_CleanActivity.class).setup().get();
        // Without overlay permission, the screen first opens the overlay settings.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

        // Granting overlay and advancing 500 ms lets the screen move on: it opens the notification
        // listener settings and starts Luko_Guide_Service.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Luko_Guide_Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Robolectric.buildService(Luko_Notification_ListnerServ.class).create(); // access granted: the system binds the listener
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Once the listener is up, the screen restarts itself with FLAG_ACTIVITY_CLEAR_TOP within
        // 500 ms.
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(LukoNotification_CleanActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}

/*
 * Follows one install from the PACKAGE_ADDED broadcast to the info screen. The test checks that
 * the manifest routes the broadcast to Luko_Package_Added_Receiver, then calls the receiver
 * directly and reads notification 2. That notification's content intent opens
 * Luko_AppNewInstall_Info, and its button broadcast reaches NotiButtonListener. The same
 * controller then gets further intents through newIntent, so the screen must reload for another
 * package, keep its last storage figure when a package is gone, and launch the app named in its
 * intent.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;

import android.widget.TextView;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity.LukoApp_Storage;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity.Luko_AppNewInstall_Info;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import org.junit.Test;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A new install: its notification, and the info screen that notification opens. */
@RunWith(RobolectricTestRunner.class)
public class AppsNewInstallTest {

    /**
     * versionCode is left at 0, which is why the screen shows "version 1.0 (0)".
     */
    private static void install(String pkg, String label, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static String text(ActivityController<?> controller, int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    @Test
    public void notificationOpensTheNewAppsInfoWhichLaunchesIt() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 GiB of total memory and 1L << 30 leaves 1 GiB free, so the receiver has
        // nonzero memory figures to read.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        install("com.example.first", "First", "1.0");
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.first";
        launcher.activityInfo.name = "com.example.first.Main";
        // The launcher entry is keyed on an intent with the package set, the form a launch intent
        // for a single package takes. This lets the launch button resolve com.example.first.Main.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.first"), launcher);

        // the system delivers PACKAGE_ADDED to the receiver the manifest declares for it
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.first"));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        // Checks that the manifest, not the test, routes PACKAGE_ADDED to this receiver, assuming
        // the receiver is the first match.
        assertEquals(Luko_Package_Added_Receiver.class.getName(), receivers.get(0).activityInfo.name);
        new Luko_Package_Added_Receiver().onReceive(app, added);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Luko_AppNewInstall_Info.class.getName(), open.getComponent().getClassName());
        // FLAG_NO_CREATE returns only a PendingIntent that already exists, so this fetches the one
        // made for the notification's button instead of creating one.
        PendingIntent button = PendingIntent.getBroadcast(app, 0, new Intent(app, Luko_Package_Added_Receiver.NotiButtonListener.class), PendingIntent.FLAG_NO_CREATE);
        new Luko_Package_Added_Receiver.NotiButtonListener().onReceive(app, shadowOf(button).getSavedIntent());
        // The button's broadcast starts an activity with the package in the "pkgname" extra.
        assertEquals("com.example.first", shadowOf(app).getNextStartedActivity().getStringExtra("pkgname"));

        ActivityController<Luko_AppNewInstall_Info> controller = Robolectric.buildActivity(Luko_AppNewInstall_Info.class, open).setup();
        assertEquals("First", text(controller, R.id.mAppName));
        assertEquals("com.example.first", text(controller, R.id.mAppPackage));
        assertEquals("version 1.0 (0)", text(controller, R.id.mAppVersion));

        // a second install's notification reaches the screen already open
        install("com.example.second", "Second", "2.0");
        // newIntent delivers to the running instance, so the name changing to "Second" shows that
        // the screen reloads on a new intent, not only on create.
        controller.newIntent(new Intent(app, Luko_AppNewInstall_Info.class).putExtra("pkgname", "com.example.second"));
        assertEquals("Second", text(controller, R.id.mAppName));

        controller.get().findViewById(R.id.storage_progress).performClick();
        assertEquals(LukoApp_Storage.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        // an app removed again before its notification is tapped: its size lookup fails
        String storage = text(controller, R.id.mAppStorageUsed);
        controller.newIntent(new Intent(app, Luko_AppNewInstall_Info.class).putExtra("pkgname", "com.example.gone"));
        // Lets any posted result of that lookup run before the comparison.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(storage, text(controller, R.id.mAppStorageUsed));

        // Back on the first app, the launch button starts its launcher activity and closes the
        // info screen.
        controller.newIntent(open);
        controller.get().findViewById(R.id.mAppLaunch).performClick();
        assertEquals("com.example.first.Main", shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }
}

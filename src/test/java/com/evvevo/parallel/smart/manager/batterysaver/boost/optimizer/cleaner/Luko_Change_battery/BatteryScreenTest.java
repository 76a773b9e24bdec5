/*
 * Drives the battery screen under Robolectric and checks what it shows and where its buttons lead.
 * Static helpers set up the simulated device first: a sticky battery broadcast, user apps with
 * launcher entries, resolvable settings actions and the write-settings app op. Each test then
 * builds the activity and advances the paused main looper with idle, so delayed work runs. setUp
 * makes AsyncTask work run inline and resets a static field on the accessibility service. The
 * assertions read view text and colours, started intents and static fields of other screens.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity.Luko_Advance_TabActivity;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity.Luko_AppMain_Activity;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BatteryScreenTest {
    /**
     * Robolectric gives each test a new application, so the package manager, settings and app ops
     * reached through it start empty for every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A launchable user app whose APK lies under /data/app/, as the screen and the service list them. */
    static void installUserApp(String pkg, String label) {
        // The installed package and its launcher ResolveInfo share this ApplicationInfo, so the
        // app looks the same whether it is found by package or by a launcher query.
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        // The chained assignment gives sourceDir and publicSourceDir the same path, for example
        // "/data/app/org.example.game/base.apk".
        ai.sourceDir = ai.publicSourceDir = "/data/app/" + pkg + "/base.apk";
        ai.nonLocalizedLabel = label;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = ai;
        // This is registered for the bare MAIN/LAUNCHER intent, so each installUserApp call adds
        // one more entry to the same launcher query result.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
    }

    /** A second launcher activity for an installed app. */
    static void secondLauncher(String pkg) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Copies entry 0 of the launcher query, so installUserApp must have run first or get(0)
        // throws. The copy keeps that entry's package, and only the activity name comes from pkg.
        ResolveInfo second = new ResolveInfo(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0));
        // The ResolveInfo copy constructor shares the ActivityInfo object, so it is copied as
        // well. Renaming it in place would also rename the first launcher entry.
        second.activityInfo = new ActivityInfo(second.activityInfo);
        second.activityInfo.name = pkg + ".Second";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, second);
    }

    /** Lets an intent resolve to some activity, as a device's settings screens do. */
    static void resolvable(String action) {
        // These names exist only so the intent resolves; the tests never run such an activity and
        // only read the started intent back.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.android.settings";
        ri.activityInfo.name = "com.android.settings.Screen";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(action), ri);
    }

    /**
     * The broadcast is sticky, so the screen receives this level when it registers for
     * ACTION_BATTERY_CHANGED later. With scale 100 the level is a percentage, so battery(95) means
     * 95%.
     */
    static void battery(int level) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /**
     * MODE_ERRORED denies the WRITE_SETTINGS op for this uid and package, and MODE_ALLOWED grants
     * it. The tests expect the screen to branch on this op for brightness and for the off-mode
     * button.
     */
    static void allowWriteSettings(boolean allowed) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.AppOpsManager.class)).setMode(
                android.app.AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(),
                RuntimeEnvironment.getApplication().getPackageName(),
                allowed ? android.app.AppOpsManager.MODE_ALLOWED : android.app.AppOpsManager.MODE_ERRORED);
    }

    /**
     * The main looper is paused, so posted and delayed tasks run only when this moves its clock
     * forward by millis.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Before
    public void setUp() {
        // Runs AsyncTask background work on the calling thread, so its results are ready before
        // idle runs the follow-up work on the main thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every test starts with system-settings writes denied; tests that need writes call
        // allowWriteSettings(true).
        allowWriteSettings(false);
        // A static field outlives each test's application, so it is cleared here to stop a value
        // from an earlier test from affecting this one.
        Luko_App_Accessibility_Service.windowManager = null;
    }

    /**
     * Casts without a check, so an id that does not belong to a TextView throws
     * ClassCastException.
     */
    private String text(Luko_Battery a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int colour(Luko_Battery a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void showsLevelEstimatesOfStoredModeAndAppsToOptimise() {
        battery(95);
        installUserApp("org.example.game", "Game");
        secondLauncher("org.example.game");
        // Mode 2 is stored before the activity is built, so the screen reads it as the current
        // mode during setup.
        new AppPreferences(app).setCatId(2);
        Luko_Battery a = Robolectric.buildActivity(Luko_Battery.class).setup().get();
        // Advances 100 + 96 × 50 = 4,900 ms, which the assertions below rely on as enough time for
        // the shown level to settle at 95.
        idle(100 + 96 * 50);

        assertEquals(95, a.displayedLevel);
        assertEquals("30 h 20 m", text(a, R.id.txt_battery_remaining_time));
        assertEquals(app.getColor(R.color.status_green), colour(a, R.id.txt_battery_remaining_time));
        // With mode 2 stored, the mid-mode estimate equals the remaining-time estimate of "30 h 20
        // m" and is shown in white. Max mode keeps the card colour.
        assertEquals("30 h 20 m", text(a, R.id.tv_mid_mode));
        assertEquals(app.getColor(R.color.white), colour(a, R.id.tv_mid_mode));
        assertEquals("44 h 46 m", text(a, R.id.tv_max_mode));
        assertEquals(app.getColor(R.color.main_card_color), colour(a, R.id.tv_max_mode));
        // The two launcher entries share one package and count as one app, so the label says 1.
        assertEquals("Optimising 1 apps", text(a, R.id.txt_optimise_apps));
        assertTrue(a.findViewById(R.id.optimize).isEnabled());
        assertEquals("Optimize", text(a, R.id.optimize));
    }

    @Test
    public void ringAndTimeColourFollowTheLevelOnTheNextVisit() {
        battery(95);
        ActivityController<Luko_Battery> c = Robolectric.buildActivity(Luko_Battery.class).setup();
        idle(100 + 96 * 50);
        // Pausing and resuming the same instance checks that the level is read again on resume
        // rather than kept from setup.
        c.pause();
        battery(15);
        c.resume();
        idle(100 + 96 * 50);

        assertEquals(15, c.get().displayedLevel);
        assertEquals("6 h 20 m", text(c.get(), R.id.txt_battery_remaining_time));
        // At 15% the time text turns red, where it was green at 95% in the first test, and the
        // estimate drops to "6 h 20 m".
        assertEquals(app.getColor(R.color.red), colour(c.get(), R.id.txt_battery_remaining_time));
    }

    @Test
    public void detailsTabsAndBack() {
        battery(50);
        // Makes the power usage summary resolvable, which is the case in which the details button
        // is expected to start it.
        resolvable(Intent.ACTION_POWER_USAGE_SUMMARY);
        Luko_Battery a = Robolectric.buildActivity(Luko_Battery.class).setup().get();
        a.findViewById(R.id.battery_detail).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(a).getNextStartedActivity().getAction());

        a.findViewById(R.id.advanceLin).performClick();
        assertEquals(new ComponentName(app, Luko_Advance_TabActivity.class), shadowOf(a).getNextStartedActivity().getComponent());
        // Opening the advanced tab also finishes this screen.
        assertTrue(a.isFinishing());

        Luko_Battery b = Robolectric.buildActivity(Luko_Battery.class).setup().get();
        // A second instance is used because a is already finishing.
        b.onBackPressed();
        assertEquals(new ComponentName(app, Luko_AppMain_Activity.class), shadowOf(b).getNextStartedActivity().getComponent());
        assertTrue(b.isFinishing());
    }

    @Test
    public void modesOpenSaverScreenOrModeEditor() {
        battery(50);
        resolvable(Settings.ACTION_BATTERY_SAVER_SETTINGS);
        Luko_Battery a = Robolectric.buildActivity(Luko_Battery.class).setup().get();

        a.findViewById(R.id.powersavingmode).performClick();
        // The saver settings open for a result with request code 123, and the click also stores 2
        // as the current mode.
        assertEquals(123, shadowOf(a).getNextStartedActivityForResult().requestCode);
        assertEquals(2, new AppPreferences(app).getCatId());

        a.findViewById(R.id.ultrapowersavingmode).performClick();
        assertEquals(new ComponentName(app, Luko_Update_Mode_Activity.class), shadowOf(a).getNextStartedActivity().getComponent());
        // batteryMode is a static String on the editor that is set before it starts; ultra saving
        // passes "3".
        assertEquals("3", Luko_Update_Mode_Activity.batteryMode);

        // With power save already on, the off button needs write access. If writes are denied it
        // sends the user to MANAGE_WRITE_SETTINGS. If they are allowed it opens the saver settings
        // for a result and selects mode "1".
        shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        a.findViewById(R.id.offmode).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        allowWriteSettings(true);
        a.findViewById(R.id.offmode).performClick();
        assertEquals(Settings.ACTION_BATTERY_SAVER_SETTINGS, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        assertEquals("1", Luko_Update_Mode_Activity.batteryMode);
    }

    @Test
    public void powerSavingWithoutSaverScreenSetsBrightnessOnlyWhenAllowed() {
        battery(50);
        // Brightness starts at 10 so that a change to 50 shows up; no saver screen is resolvable
        // in this test.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 10);
        Luko_Battery a = Robolectric.buildActivity(Luko_Battery.class).setup().get();

        a.findViewById(R.id.powersavingmode).performClick();
        // With writes denied the brightness stays at 10; the same click after
        // allowWriteSettings(true) writes 50.
        assertEquals(10, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        allowWriteSettings(true);
        a.findViewById(R.id.powersavingmode).performClick();
        assertEquals(50, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void optimizeAsksForOverlayAndAccessibilityThenStartsTheRun() {
        battery(50);
        installUserApp("org.example.game", "Game");
        Luko_Battery a = Robolectric.buildActivity(Luko_Battery.class).setup().get();
        // Optimize first needs the overlay and accessibility permissions, so it shows the dialog
        // that is kept in the permissionDialog field.
        a.findViewById(R.id.optimize).performClick();
        AlertDialog dialog = a.permissionDialog;
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.accessPermisButton).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // Once the overlay permission is granted, 500 ms is enough for the screen to notice and
        // move on to the accessibility settings.
        idle(500);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // The service is listed as package/class, the flattened form this setting uses. Together
        // with ACCESSIBILITY_ENABLED = 1, this makes the service count as enabled.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + Luko_App_Accessibility_Service.class.getName());
        idle(500);
        Intent service = shadowOf(a).getNextStartedService();
        assertNotNull(service);
        assertEquals(new ComponentName(app, Luko_App_Accessibility_Service.class), service.getComponent());
        // Once both permissions are present, the screen starts the accessibility service with its
        // static pendingSetup flag set.
        assertTrue(Luko_App_Accessibility_Service.pendingSetup);
    }
}

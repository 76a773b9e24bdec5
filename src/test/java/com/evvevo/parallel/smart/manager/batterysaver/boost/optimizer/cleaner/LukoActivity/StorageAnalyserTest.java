/*
 * Robolectric tests for the LukoApp_Storage screen. A stubbed data partition and one installed
 * package with cached data feed three things: the device figures, the used-percentage ring and the
 * unnecessary-data line. Clicks on the screen's buttons, category tiles and bottom tabs are
 * checked against the intents they start. The cache total comes from a background scan, so tests
 * either poll the main looper until the result lands or hold the scan back through the AsyncTask
 * executor override. tearDown always clears that override.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StorageAnalyserTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // 1 GB internal storage with 256 MB available: 75 % used
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 65536, 65536);
        // This is the only fake package. Its 2 MB of internal cache plus 1 MB of external cache
        // make the "3.00 MB" both scan tests expect, so changing either size changes those
        // assertions.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.cached";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(info.packageName);
        stats.cacheSize = 2 * 1048576;
        stats.externalCacheSize = 1048576;
        // Registers the sizes the package manager shadow reports for this package, which is where
        // the scan's 3 MB comes from.
        shadowOf(app.getPackageManager()).addPackage(info, stats);
    }

    @After
    public void tearDown() {
        // Passing null restores the default executor, so a test that held scans back doesn't leave
        // later tests with tasks that never run.
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    private static String text(LukoApp_Storage activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the progress view's own "text" field by reflection, so renaming that field breaks
     * every ring check.
     */
    private static String ring(LukoApp_Storage activity) {
        return ReflectionHelpers.getField(activity.findViewById(R.id.storage_progress), "text");
    }

    /**
     * Runs the main-looper tasks due within the given time by advancing the fake clock, so delayed
     * posts fire without real waiting.
     */
    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void showsDeviceFiguresUsedRingAndCacheTotal() throws Exception {
        LukoApp_Storage activity = Robolectric.setupActivity(LukoApp_Storage.class);
        assertEquals("Total Space:  1 GB", text(activity, R.id.txttotalstorage));
        assertEquals("Available Space: 256 MB ", text(activity, R.id.txtfreestorage));
        assertEquals("System and user data: 768 MB", text(activity, R.id.txtsys_userdata));

        // The scan finishes off the main thread, so this waits up to 400 × 25 ms = 10 s of real
        // time, idling the main looper each round so the result can post. A size ends in "B",
        // which is how the loop knows the value has arrived.
        for (int i = 0; i < 400 && !text(activity, R.id.txtunnecessarydata).endsWith("B"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Unnecessary data: 3.00 MB", text(activity, R.id.txtunnecessarydata));
        // Eight simulated seconds let the ring's delayed update finish before its text is read.
        idle(8000);
        assertEquals("75%", ring(activity));
    }

    @Test
    public void ringShowsTheDeviceFigureWhenTheScanReportsLateOrNever() {
        final List<Runnable> held = new ArrayList<>();
        // Every AsyncTask handed to the executor is kept in held instead of run, so the scan stays
        // pending while the screen is created.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        LukoApp_Storage activity = Robolectric.setupActivity(LukoApp_Storage.class);
        idle(8000);
        // With no scan result at all the ring still reaches 75%, so it depends on the device
        // figures alone.
        assertEquals("75%", ring(activity));

        // Iterates over a copy because held is the executor's sink, and any work submitted while
        // the scans run is added to it.
        for (Runnable scan : new ArrayList<>(held)) {
            scan.run();
        }
        idle(8000);
        assertEquals("Unnecessary data: 3.00 MB", text(activity, R.id.txtunnecessarydata));
        // The late scan result fills in the cache line but leaves the ring at the device figure.
        assertEquals("75%", ring(activity));
    }

    @Test
    public void buttonsOpenStorageSettingsUserDataAndTheCacheGuide() {
        LukoApp_Storage activity = Robolectric.setupActivity(LukoApp_Storage.class);
        activity.findViewById(R.id.storage_detail).performClick();
        assertEquals("android.settings.INTERNAL_STORAGE_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        activity.findViewById(R.id.btn__userdata).performClick();
        assertEquals(Luko_AppUsers_Data.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The first tap only shows the guide dialog; nothing starts until the guide's button is
        // pressed.
        activity.findViewById(R.id.btnunnecessary_delete).performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        guide.findViewById(R.id.cachePermisButton).performClick();
        assertEquals("android.settings.MANAGE_APPLICATIONS_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        // Pressing the guide button stores cacheFirst = 1 in the "SmartManager" preferences, which
        // is what lets the next tap skip the guide.
        assertEquals(1, app.getSharedPreferences("SmartManager", 0).getInt("cacheFirst", 0));

        // once acknowledged, the guide is skipped
        activity.findViewById(R.id.btnunnecessary_delete).performClick();
        assertEquals("android.settings.MANAGE_APPLICATIONS_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        // The latest dialog is still the first guide and it is no longer showing, so no new guide
        // was created.
        assertTrue(ShadowDialog.getLatestDialog() == guide && !guide.isShowing());
    }

    @Test
    public void categoryTilesAskForStorageThenOpenDetailsWithTheirKey() {
        LukoApp_Storage activity = Robolectric.setupActivity(LukoApp_Storage.class);
        activity.findViewById(R.id.images_layout).performClick();
        // 147 is the request code the activity passes, and the same code must be handed back to
        // onRequestPermissionsResult below.
        assertEquals(147, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Robolectric records the permission prompt as an ACTION_REQUEST_PERMISSIONS activity
        // start. It is consumed here so that the next start read is the details screen.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        // The permission is granted in the shadow before the callback, so any re-check of it
        // succeeds.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(147, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("img", shadowOf(app).getNextStartedActivity().getStringExtra("key"));

        // With storage access now granted, each tile opens Luko_App_Details straight away. Tiles
        // and keys are paired by index, e.g. videos_layout goes with "vid".
        int[] tiles = {R.id.document_layout, R.id.application_layout, R.id.videos_layout, R.id.audio_layout, R.id.images_layout};
        String[] keys = {"doc", "app", "vid", "audio", "img"};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(Luko_App_Details.class.getName(), started.getComponent().getClassName());
            assertEquals(keys[i], started.getStringExtra("key"));
        }
    }

    @Test
    public void bottomTabsAndBackLeaveTheScreen() {
        int[] tabs = {R.id.homeLin, R.id.advanceLin, R.id.statusLin, R.id.settingLin};
        Class<?>[] targets = {Luko_AppMain_Activity.class, Luko_Advance_TabActivity.class, Luko_Device_Status.class, Luko_App_Setting.class};
        for (int i = 0; i < tabs.length; i++) {
            // A fresh activity is needed for each tab, since every tap finishes the one it was
            // made on.
            LukoApp_Storage activity = Robolectric.setupActivity(LukoApp_Storage.class);
            activity.findViewById(tabs[i]).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(targets[i].getName(), started.getComponent().getClassName());
            // Only the home tab (index 0) adds FLAG_ACTIVITY_CLEAR_TOP; the other three must not.
            assertEquals(i == 0, (started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(activity.isFinishing());
        }
        LukoApp_Storage activity = Robolectric.setupActivity(LukoApp_Storage.class);
        // The drawer icon and the back key both just finish the screen without starting anything
        // checked here.
        activity.findViewById(R.id.iv_drawer).performClick();
        assertTrue(activity.isFinishing());
        activity = Robolectric.setupActivity(LukoApp_Storage.class);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

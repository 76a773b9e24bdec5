/*
 * Tests the main dashboard against fed device figures. RAM comes from ActivityManager, storage
 * from StatFs blocks, battery from the base class's battery helper, cache from PackageStats, junk
 * from usage and storage stats, and duplicate groups from the Room table. Progress rings are read
 * after idle(6000), so their count-up animations have reached the final figure. Other tests click
 * every card and drawer item and check the activity, dialog, permission request or service that
 * follows, using shadows to play the user's answers. nextActivity and startedServices consume
 * Robolectric's queues, so each check sees only what came after the previous one.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.Menu;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.Luko_App_Accessibility_Service;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.Luko_Battery;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Custom_Room_Database.DuplicateModel;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Custom_Room_Database.LukoRoom_Database;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.Luko_AppNotification_Service;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.Luko_Duplicate_Data_Service;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;
import com.google.android.material.navigation.NavigationView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.cache.model.JunkList;
import app.cache.model.SectionList;
import app.cache.util.CacheUtils;

@RunWith(RobolectricTestRunner.class)
public class MainDashboardTest extends MainTestBase {

    @Before
    public void device() {
        // Every test starts from 80% battery, 4 GiB RAM with 1 GiB free, and 1000000 data blocks
        // of which 250000 are free and available, giving 75% RAM and 75% storage in use.
        battery(80, 100, 0);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 250000, 250000);
    }

    private static String text(Luko_AppMain_Activity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next started activity, so repeated calls walk the starts in order; if nothing was
     * started, getComponent is called on null and throws.
     */
    private String nextActivity() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Drains the queue of started services, so one call also discards all earlier starts, which
     * the booster test relies on before clicking.
     */
    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) names.add(i.getComponent().getClassName());
        return names;
    }

    @Test
    public void showsRamStorageBatteryCacheAndAppCountsOfTheDevice() throws Exception {
        // A user app with two launcher activities and 3 MB of cache.
        String pkg = "com.example.twolaunchers";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        // A source dir under /data/app/ makes it a user app.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = "/data/app/" + pkg + "/base.apk";
        PackageStats stats = new PackageStats(pkg);
        stats.cacheSize = 3L << 20;
        shadowOf(app.getPackageManager()).addPackage(info, stats);
        // Two launcher activities for one package; the app counts below must still read 1, not 2.
        for (String name : new String[]{".A", ".B"}) {
            ComponentName component = new ComponentName(pkg, pkg + name);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        }

        final Luko_AppMain_Activity main = Robolectric.setupActivity(Luko_AppMain_Activity.class);
        // Both counts are filled in after setup returns; idle(6000) then lets the rings finish
        // counting up.
        waitFor(() -> text(main, R.id.boosterApps).length() > 0 && text(main, R.id.mTxtCacheUsed).length() > 0);
        idle(6000);

        assertEquals("Used: 3.0 GB", text(main, R.id.usedRam));
        assertEquals("Free: 1.0 GB", text(main, R.id.freeRam));
        assertEquals("75%", circleText(main.findViewById(R.id.ramProgress)));
        assertEquals("75%", circleText(main.findViewById(R.id.ram_progress)));
        // Free storage is 250000 available blocks of 4096 bytes, the block size ShadowStatFs
        // reports, formatted here with Luko_App_Details.formatSize for the comparison.
        assertEquals(Luko_App_Details.formatSize(250000L * 4096) + " Free", text(main, R.id.free_storage));
        assertEquals("75%", circleText(main.findViewById(R.id.storage_progress)));
        assertEquals("80%", circleText(main.findViewById(R.id.batteryProgress)));
        assertEquals("80%", circleText(main.findViewById(R.id.battry_progress)));
        // The 3 MB comes from the package's PackageStats and is formatted the way CacheUtils
        // formats it.
        assertEquals(CacheUtils.formatSize(app, 3L << 20), text(main, R.id.mTxtCacheUsed));
        assertEquals("1 Apps", text(main, R.id.boosterApps));
        assertEquals("1 Apps heat", text(main, R.id.coolApps));
        assertEquals("Apps:1", text(main, R.id.optimised_app));
    }

    @Test
    public void ringsCountToTheFiguresOfEachReturnAndAnEmptyDuplicateTableSaysNoData() throws Exception {
        // Room rejects main-thread queries by default, so the tables are cleared on a worker
        // thread that the test joins.
        LukoRoom_Database db = LukoRoom_Database.getInstance(app);
        Thread clear = new Thread(db::clearAllTables);
        clear.start();
        clear.join();
        battery(64, 100, 0);
        // 400000 free of 1000000 blocks leaves 60% used, and battery is set to 64%.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 400000, 400000);
        // buildActivity keeps the controller, so the same instance can later go through a stop and
        // restart.
        ActivityController<Luko_AppMain_Activity> controller = Robolectric.buildActivity(Luko_AppMain_Activity.class).setup();
        Luko_AppMain_Activity main = controller.get();
        waitFor(() -> text(main, R.id.totalDupliFiles).length() > 0);
        assertEquals("No Data Found", text(main, R.id.totalDupliFiles));
        idle(6000);
        assertEquals("60%", circleText(main.findViewById(R.id.storage_progress)));
        assertEquals("64%", circleText(main.findViewById(R.id.battry_progress)));

        battery(23, 100, 0);
        // New figures are set before a stop and restart: 600000 free gives 40% used and battery
        // reads 23%. Both rings must be recomputed on return rather than keep their first values.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 600000, 600000);
        controller.pause().stop().restart().start().resume();
        idle(6000);
        assertEquals("40%", circleText(main.findViewById(R.id.storage_progress)));
        assertEquals("23%", circleText(main.findViewById(R.id.battry_progress)));
        assertEquals("23%", circleText(main.findViewById(R.id.batteryProgress)));
    }

    @Test
    public void junkCountAndTotalInBytesStayTheSameAfterResumeAndReachTheCleaner() throws Exception {
        long now = System.currentTimeMillis();
        String pkg = "com.example.junk";
        // Usage within an hour either side of now marks the package as used today, and its 5000
        // bytes of cache are its junk.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                        .setFirstTimeStamp(now - 3600000).setLastTimeStamp(now + 3600000).build());
        StorageStats cache = new StorageStats();
        cache.cacheBytes = 5000;
        shadowOf((StorageStatsManager) app.getSystemService(Context.STORAGE_STATS_SERVICE))
                .addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), cache);

        ActivityController<Luko_AppMain_Activity> controller = Robolectric.buildActivity(Luko_AppMain_Activity.class).setup();
        Luko_AppMain_Activity main = controller.get();
        // Read straight after setup and again after a restart; the count must stay 1 and not add
        // the same app twice.
        assertEquals("1 Apps", text(main, R.id.junkApps));
        controller.pause().stop().restart().start().resume();
        assertEquals("1 Apps", text(main, R.id.junkApps));

        // The click posts the junk list as a sticky event for the cleaner and then starts it; the
        // size is checked in bytes, 5000.
        main.findViewById(R.id.junkCard).performClick();
        JunkList junk = EventBus.getDefault().getStickyEvent(JunkList.class);
        assertEquals(1, junk.size());
        assertEquals(5000, junk.get(0).getSize());
        assertEquals(LukoNewJunk_Cleaner.class.getName(), nextActivity());
    }

    /**
     * Counts duplicate_table rows on a worker thread. The one-element array carries the result out
     * of the lambda, and join makes it visible here.
     */
    private static long rows(LukoRoom_Database db) throws Exception {
        long[] count = new long[1];
        Thread t = new Thread(() -> {
            Cursor c = db.query("SELECT COUNT(*) FROM duplicate_table", null);
            c.moveToFirst();
            count[0] = c.getLong(0);
            c.close();
        });
        t.start();
        t.join();
        return count[0];
    }

    @Test
    public void duplicatesCountGroupsFromRoomDropStaleOnesAndOpenTheGallery() throws Exception {
        // All three files hold the same text, but in the second group c is paired with a path that
        // is never created, so that group has only one real file.
        File a = new File(app.getFilesDir(), "a.jpg"), b = new File(app.getFilesDir(), "b.jpg"), c = new File(app.getFilesDir(), "c.jpg");
        for (File f : new File[]{a, b, c}) try (FileWriter w = new FileWriter(f)) { w.write("same"); }
        final LukoRoom_Database db = LukoRoom_Database.getInstance(app);
        Thread fill = new Thread(() -> {
            db.clearAllTables();
            db.getDuplicateDao().insert(new DuplicateModel(new ArrayList<>(Arrays.asList(a.getPath(), b.getPath())), false, 8, "a.jpg"));
            db.getDuplicateDao().insert(new DuplicateModel(new ArrayList<>(Arrays.asList(c.getPath(), c.getPath() + ".gone")), false, 8, "c.jpg"));
        });
        fill.start();
        fill.join();

        ActivityController<Luko_AppMain_Activity> controller = Robolectric.buildActivity(Luko_AppMain_Activity.class).setup();
        final Luko_AppMain_Activity main = controller.get();
        // Waits for both the label and the table: the group with a missing file is deleted from
        // Room, leaving one row and "1 Files".
        waitFor(() -> text(main, R.id.totalDupliFiles).length() > 0 && rows(db) == 1);
        assertEquals("1 Files", text(main, R.id.totalDupliFiles));
        assertEquals(1, rows(db));

        // Without storage permission, the card shows a dialog whose allowRead button requests it
        // with code 453.
        main.findViewById(R.id.dupliCard).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.allowRead).performClick();
        assertEquals(453, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric only records permission requests, so the result is delivered by hand;
        // granting both starts the duplicate data service.
        main.onRequestPermissionsResult(453, shadowOf(main).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(startedServices().contains(Luko_Duplicate_Data_Service.class.getName()));

        // With permission held, the card posts the surviving group of two items as a sticky
        // SectionList and opens the gallery.
        main.findViewById(R.id.dupliCard).performClick();
        SectionList groups = EventBus.getDefault().getStickyEvent(SectionList.class);
        assertEquals(1, groups.size());
        assertEquals(2, groups.get(0).getItems().size());
        assertEquals(Luko_GalleryImage_Selection.class.getName(), nextActivity());

        // The gallery deletes the copy; on return the group drops out of the count, the table and the gallery.
        assertTrue(b.delete());
        // The restart cycle triggers the recheck, and waitFor polls the table until the worker has
        // deleted the row.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> rows(db) == 0);
        assertEquals("No Data Found", text(main, R.id.totalDupliFiles));
        main.findViewById(R.id.dupliCard).performClick();
        assertEquals(0, EventBus.getDefault().getStickyEvent(SectionList.class).size());
    }

    @Test
    public void cardsAndOldWidgetsOpenTheirTargets() {
        Luko_AppMain_Activity main = Robolectric.setupActivity(Luko_AppMain_Activity.class);
        // ids and targets are parallel arrays: the card at index i must start the class at the
        // same index.
        int[] ids = {R.id.advanceCard, R.id.deviceStatusCard, R.id.settingsCard, R.id.batteryCard, R.id.ramCard, R.id.ram_card, R.id.security_layout};
        Class<?>[] targets = {Luko_Advance_TabActivity.class, Luko_Device_Status.class, Luko_App_Setting.class, Luko_Battery.class,
                Luko_App_Ram.class, Luko_App_Ram.class, LukoApp_Security.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(targets[i].getName(), nextActivity());
        }
        main.findViewById(R.id.moreAppsCard).performClick();
        // moreAppsCard opens the Play Store developer page, matched by URL prefix.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/developer"));
        main.findViewById(R.id.gps_layout).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        main.findViewById(R.id.mCleanAll).performClick();
        // mCleanAll starts cacheCleanTask; any status other than PENDING means execute was called.
        assertNotEquals(AsyncTask.Status.PENDING, main.cacheCleanTask.getStatus());

        // Without overlay and accessibility permission, the booster and cooler cards each open
        // their own permission dialog, and the cooler's must be a new Dialog rather than the
        // booster's again.
        main.findViewById(R.id.boosterCard).performClick();
        Dialog booster = ShadowDialog.getLatestDialog();
        assertTrue(booster.isShowing() && booster.findViewById(R.id.accessPermisButton) != null);
        booster.dismiss();
        main.findViewById(R.id.coolerCard).performClick();
        assertNotEquals(booster, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // Junk card without usage access: the dialog, the settings screen, then the cleaner once access is given.
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_IGNORED for usage stats makes the junk card ask for usage access first.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        main.findViewById(R.id.junkCard).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.allowUsage).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Granting access and idling 1 s lets the screen's checker notice the grant. It then
        // starts the cleaner with afterPermiss, followed by the dashboard again.
        idle(1000);
        Intent cleaner = shadowOf(app).getNextStartedActivity();
        assertEquals(LukoNewJunk_Cleaner.class.getName(), cleaner.getComponent().getClassName());
        assertTrue(cleaner.getBooleanExtra("afterPermiss", false));
        assertEquals(Luko_AppMain_Activity.class.getName(), nextActivity());
    }

    @Test
    public void boosterCardReachesTheAccessibilityServiceRunOnceBothPermissionsAreGiven() {
        Luko_AppMain_Activity main = Robolectric.setupActivity(Luko_AppMain_Activity.class);
        // pendingSetup is static, so it is reset here; the first startedServices call discards the
        // services started during setup.
        Luko_App_Accessibility_Service.pendingSetup = false;
        startedServices();
        main.findViewById(R.id.boosterCard).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.accessPermisButton).performClick();
        // The overlay screen is started for a result, so it is read from the activity's for-result
        // queue.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        idle(500);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // Accessibility is still off, so no service has been started yet.
        assertTrue(startedServices().isEmpty());

        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + Luko_App_Accessibility_Service.class.getName());
        // Enabling the service and idling 500 ms lets the checker start exactly one accessibility
        // service run, with pendingSetup set.
        idle(500);
        assertEquals(Arrays.asList(Luko_App_Accessibility_Service.class.getName()), startedServices());
        assertTrue(Luko_App_Accessibility_Service.pendingSetup);
    }

    @Test
    public void drawerItemsOpenTheirTargetsAndExitCloses() {
        Luko_AppMain_Activity main = Robolectric.setupActivity(Luko_AppMain_Activity.class);
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        menu.performIdentifierAction(R.id.nav_uninstaller, 0);
        // The uninstaller item first asks for write storage permission with code 284; after the
        // grant, the same item opens the details screen with key "app".
        assertEquals(284, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu.performIdentifierAction(R.id.nav_uninstaller, 0);
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Luko_App_Details.class.getName(), details.getComponent().getClassName());
        assertEquals("app", details.getStringExtra("key"));

        menu.performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(Luko_App_Setting.class.getName(), nextActivity());
        menu.performIdentifierAction(R.id.nav_share, 0);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share chooser wraps a text intent whose text ends with this app's package name.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getPackageName()));
        menu.performIdentifierAction(R.id.nav_recommended, 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        menu.performIdentifierAction(R.id.nav_privacy, 0);
        assertEquals(app.getString(R.string.privacy_link), shadowOf(app).getNextStartedActivity().getDataString());

        // Rate: up to three stars writes feedback by mail, more opens the store page.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = mailApp.activityInfo.name = "com.example.mail";
        // A mail app resolving SENDTO with mailto: is registered, so the low-rating path has
        // somewhere to send the feedback.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        menu.performIdentifierAction(R.id.nav_rate, 0);
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(3);
        rating.findViewById(R.id.tv_rate).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(app).getNextStartedActivity().getAction());
        menu.performIdentifierAction(R.id.nav_rate, 0);
        rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(5);
        rating.findViewById(R.id.tv_rate).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());

        // None of the drawer items above finished the dashboard; exit does.
        assertFalse(main.isFinishing());
        menu.performIdentifierAction(R.id.nav_exit, 0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void privacyIconShowsPolicyAdSlotStaysEmptyAndBackTwiceExits() throws Exception {
        Luko_AppMain_Activity main = Robolectric.setupActivity(Luko_AppMain_Activity.class);
        idle(100);
        // After 100 ms of idling, the natLin ad slot is still GONE.
        assertEquals(android.view.View.GONE, main.findViewById(R.id.natLin).getVisibility());

        main.findViewById(R.id.privacyIco).performClick();
        final TextView policy = ShadowDialog.getLatestDialog().findViewById(R.id.privacyData);
        // The policy text is filled in after the dialog opens, so the test waits for it.
        waitFor(() -> policy.getText().length() > 0);
        assertTrue(policy.getText().toString().startsWith("Privacy Policy"));
        // The first back both closes the dialog and shows the press-again toast without finishing;
        // only the second back finishes.
        main.onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void startsCpuAlertServiceUnlessItIsRunning() {
        Robolectric.setupActivity(Luko_AppMain_Activity.class);
        assertTrue(startedServices().contains(Luko_AppNotification_Service.class.getName()));

        // commit() writes synchronously, so the next dashboard reads servicerunning as true and
        // skips starting the notification service.
        app.getSharedPreferences("luko_settings", Context.MODE_PRIVATE).edit().putBoolean("servicerunning", true).commit();
        Robolectric.setupActivity(Luko_AppMain_Activity.class);
        // The earlier startedServices call drained the queue, so this check sees only the second
        // dashboard's starts.
        assertFalse(startedServices().contains(Luko_AppNotification_Service.class.getName()));
    }
}

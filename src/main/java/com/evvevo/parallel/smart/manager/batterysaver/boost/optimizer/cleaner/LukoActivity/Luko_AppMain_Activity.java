/*
 * Runs the app's home dashboard: three rings for RAM, storage and battery, counts of launcher
 * apps, junk apps and duplicate image groups, and cards that open feature screens or walk the user
 * through accessibility, overlay, usage-access and storage permissions. onCreate builds the shared
 * static lists, handlers and views, and starts JunkScanTask unless the saved usage time lies
 * ahead. onResume then registers the battery receiver, refreshes dialog indicators, collects usage
 * stats, observes the duplicate table and calls refreshDashboard, which starts the cache ScanTask
 * and the ring animations, before InstalledAppsTask counts apps. Background work reports back
 * through static fields, scanHandler messages and AsyncTask callbacks, and the permission flows
 * repost Runnables every 500 ms on their own Handlers while a pending flag stays set.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.material.navigation.NavigationView;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.AppPreferences;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.Luko_App_Accessibility_Service;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.Luko_Battery;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.Luko_Guide_Service;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Custom_Room_Database.DuplicateModel;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Custom_Room_Database.RoomViewModel;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Receiver.DampedCosineInterpolator;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Receiver.ScanCallback;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.Luko_AppNotification_Service;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.Luko_Duplicate_Data_Service;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.Luko_New_BakNotification_Serv;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.PreferenceStore;
import com.synetro.progressviews.CircleProgressBar;

import app.cache.model.AppEntry;
import app.cache.model.CacheEntry;
import app.cache.model.CacheGroup;
import app.cache.model.CacheInfo;
import app.cache.model.JunkItem;
import app.cache.model.JunkList;
import app.cache.model.ScanOption;
import app.cache.model.Section;
import app.cache.model.SectionList;
import app.cache.scan.ScanTask;
import app.cache.util.AdHelper;
import app.cache.util.AppContext;
import app.cache.util.CacheUtils;
import app.cache.util.FacebookAds;
import app.cache.util.Title;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the drawer's menu listener through onNavigationItemSelected, while the dashboard
 * cards get their click listeners in onCreate, initViews and refreshDashboard.
 */
public class Luko_AppMain_Activity
        extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    RelativeLayout ramCardLayout, junkCard, batteryCard, duplicateCard, boosterCard, coolerCard, advanceCard, deviceStatusCard, settingsCard, moreAppsCard;
    /**
     * Holds the most recently created dashboard; assigned in onCreate after the shared lists and
     * handlers exist.
     */
    public static Luko_AppMain_Activity instance;
    /**
     * Launcher apps found by getInstalledApps. InstalledAppsTask clears it on the main thread,
     * swaps in a new list from its worker thread, and writes its size into three counters when it
     * finishes.
     */
    public static ArrayList<CacheInfo> installedApps;
    ImageView accessRadio;
    /**
     * Double-press exit flag: the first back press sets it and a Runnable posted from
     * onBackPressed clears it 2000 ms later, so only a second press inside that window leaves the
     * screen.
     */
    boolean backPressedOnce = false;
    TextView optimisedAppsText, securityText, boosterAppsText, coolAppsText, cacheUsedText, freeRamInfoText, freeRamText, usedRamText, junkAppsText;
    Toolbar toolbar;
    /**
     * One Handler per ring animation, created in initViews; each keeps at most one pending frame
     * because every animate call first removes the previous Runnable.
     */
    private Handler ramAnimHandler, storageAnimHandler, batteryAnimHandler;
    InstalledAppsTask installedAppsTask;
    JunkScanTask junkScanTask;
    CacheCleanTask cacheCleanTask;
    TextView freeStorageText, duplicateFilesText;

    private CircleProgressBar ramProgressBar, storageProgress, batteryProgressBar;
    CircleProgressBar ramCircle, batteryCircle;

    /**
     * Current frame of each ring's count-up. refreshDashboard resets all three to 0, so each
     * refresh animates from empty rather than from the last value.
     */
    protected int ramProgress = 0, batteryProgressCount = 0, storageProgressCount = 0;
    /**
     * Booster-side pending flags: boosterPending keeps boosterRunnable reposting and
     * overlayPending keeps overlayCheckRunnable reposting. overlayGranted is set to true only by
     * requestOverlayPermission when overlays are already allowed.
     */
    boolean overlayPending, boosterPending, overlayGranted = false;
    ActionBarDrawerToggle drawerToggle;
    ImageView securityImage, discoverImage, gpsImage, privacyIcon;
    Dialog usagePermissionDialog, readPermissionDialog;
    /**
     * One main-thread Handler per polling or delayed job, all created in onCreate, so each chain
     * can be stopped with removeCallbacks without touching the others.
     */
    Handler coolerHandler, overlayHandler, boosterHandler, overlayCheckHandler, adHandler, usageHandler, animHandler, junkDelayHandler;
    AlertDialog overlayDialog, accessibilityDialog, cacheGuideDialog, privacyDialog;
    LinearLayout ramCard, storageLayout, batteryLayout, securityLayout, discoverLayout, gpsLayout, cleanCacheLayout, shutAppLayout, recommendLayout, restLayout, adsLayout;
    DrawerLayout drawerLayout;
    Button cleanAllButton;
    TextView rateText, feedbackText;
    public float rating = 0.0f;
    /**
     * Store page prefixes used by the rating dialog; the package name is appended, and the web
     * form is opened when no app handles the first.
     */
    String marketUrl = "market://details?id=", webUrl = "https://play.google.com/store/apps/details?id=";
    private Handler scanHandler;
    /**
     * Request code passed to startActivityForResult when opening the overlay permission screen.
     */
    int overlayRequestCode = 2525;
    private boolean ramReady, adLoaded, usageAccessChecked;
    /**
     * Static map keyed 1 for scanned cache entries and 0 for running processes. initCacheGroups
     * replaces it on every refresh, and getCacheTotalBytes sums each group's totalSize.
     */
    private static HashMap<Integer, CacheGroup> cacheGroups;
    /**
     * Stays false until scanHandler receives the results message; updateCacheSizeText does nothing
     * while it is false.
     */
    private boolean cacheLoadedFlag = false;
    /**
     * Sum of the lengths of duplicate images still on disk. It is reset to 0 in onResume, onPause,
     * onDestroy and at the start of every observer rebuild.
     */
    private static long duplicateBytes;
    public static long cacheSize;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences appPrefs;
    String cacheSizeText = null;
    /**
     * Running total of PSS values added by scanJunkProcesses, in the kilobytes that
     * Debug.MemoryInfo reports.
     */
    long scannedBytes = 0;
    /**
     * Shared junk list, created in onCreate as a JunkList. JunkScanTask adds to it from a worker
     * thread and onResume adds from the main thread, so additions and the duplicate check lock on
     * the list itself.
     */
    static ArrayList<JunkItem> junkItems;
    ArrayList<CacheInfo> runningProcesses;
    /**
     * Per-process entries filled by scanJunkProcesses; CacheCleanTask walks this list and kills
     * each entry's process name.
     */
    private ArrayList<AppEntry> cacheEntries;
    /**
     * Obtained in onCreate only on O and above; collectUsageStats uses it only behind the same
     * version check.
     */
    StorageStatsManager storageStatsManager;
    StorageStats lastStorageStats;
    /**
     * Total in bytes: process memory plus each listed package's cache, counted once; onDestroy
     * resets it.
     */
    static long junkTotalBytes;
    /**
     * Cooler-side pending flags: accessibilityPending keeps coolerRunnable reposting and
     * coolerOverlayPending keeps coolerOverlayRunnable reposting. writePermissionPending is set
     * when write permission is requested and keeps onResume from closing the drawer.
     */
    boolean accessibilityPending, coolerOverlayPending, writePermissionPending;

    private Runnable ramCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Marks the RAM reading as ready; onDestroy removes this Runnable from animHandler.
            ramReady = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean ready = ramReady;
            } else if (ramReady) {
                boolean checked = usageAccessChecked;
            }
        }
    };

    private Runnable adLoadRunnable = new Runnable() {
        @Override
        public void run() {
            // Marks the ad as loaded; onDestroy removes this Runnable from adHandler.
            adLoaded = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean ready = ramReady;
            } else if (ramReady) {
                boolean checked = usageAccessChecked;
            }
        }
    };

    private Runnable usageFlagRunnable = new Runnable() {
        @Override
        public void run() {
            // Sets the usage flag; onDestroy removes this Runnable from usageHandler below M.
            usageAccessChecked = true;
        }
    };

    private Runnable junkDelayRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted by JunkScanTask 1000 ms after its scan. Parsing cacheSizeText throws
            // NumberFormatException for any text that is not a plain number, which the catch below
            // absorbs.
            try {
                runningProcesses.size();
                if (cacheSizeText != null) {
                    Float.parseFloat(cacheSizeText);
                }
                long scanned = scannedBytes;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Preference store read for the notification toggle and for getTimeUsage, a timestamp: while
     * the clock is before it, the dashboard reports no junk and skips the junk scan.
     */
    PreferenceStore serviceSettings;
    ImageView floatRadio;
    private Runnable ramAnimRunnable, storageAnimRunnable, batteryAnimRunnable;

    /**
     * Registered in onResume and unregistered in onPause, so each ACTION_BATTERY_CHANGED broadcast
     * while the dashboard is in front updates the small battery ring and the estimated hours.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        // Stays -1 until the first broadcast arrives.
        int lastLevel = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // Only AC and USB count as charging, so any other plugged value, or -1 when the extra
            // is absent, is treated as not charging.
            boolean isCharging = plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && !isCharging) {

            }
            // The level is used as a percentage unchanged: a level of 57 shows 57%, sets progress
            // 57 and picks the 50 to 59 band in updateBatteryEstimate.
            lastLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            batteryCircle.setText(lastLevel + "%");
            batteryCircle.setProgress(lastLevel);
            updateBatteryEstimate(lastLevel);
        }
    };

    /**
     * Duplicate image groups rebuilt by the observer in onResume; the duplicate card posts this
     * list sticky before opening the gallery screen.
     */
    static ArrayList<Section> duplicateGroups;
    /**
     * Created in loadNativeAd and destroyed in onDestroy; the load listener compares against this
     * field to ignore any other ad.
     */
    private NativeAd nativeAd;
    /**
     * Room-backed view model observed in onResume; it supplies the stored duplicate groups and
     * deletes groups that no longer have two files on disk.
     */
    RoomViewModel junkViewModel;
    /**
     * Receives the estimated battery hours string picked by updateBatteryEstimate.
     */
    AppPreferences batteryEstimator;

    @Override
    public void onBackPressed() {
        // While ServiceRunning is 1, back only removes the overlay once SuccessEnd is also 1 and
        // never leaves the screen; with SuccessEnd at 0 the press does nothing.
        if (appPrefs.getInt("ServiceRunning", 0) == 1) {
            if (appPrefs.getInt("SuccessEnd", 0) == 1) {
                Luko_App_Accessibility_Service.removeOverlay();
                // Resetting ServiceRunning lets the next back press take the normal path below.
                prefsEditor.putInt("ServiceRunning", 0).apply();

            }
        } else if (appPrefs.getInt("ServiceRunning", 0) == 0) {
            if (readPermissionDialog != null && readPermissionDialog.isShowing()) {

                readPermissionDialog.dismiss();
            }
            // Stops the usage-access poll so it cannot reopen the dashboard and junk cleaner after
            // the user backs out.
            if (permissionHandler != null) {

                permissionHandler.removeCallbacks(permissionPollRunnable);

            }
            if (overlayDialog != null && overlayDialog.isShowing()) {
                overlayDialog.dismiss();

            }
            if (accessibilityDialog != null && accessibilityDialog.isShowing()) {

                accessibilityDialog.dismiss();

            }
            if (cacheGuideDialog != null && cacheGuideDialog.isShowing()) {

                cacheGuideDialog.dismiss();

            }
            if (privacyDialog != null && privacyDialog.isShowing()) {

                privacyDialog.dismiss();

            }
            // A second press inside the 2000 ms window finishes through the default back handling.
            if (backPressedOnce) {
                super.onBackPressed();
                return;
            }

            backPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // A Handler built here uses the main thread's looper, since back presses arrive on the
            // main thread; its Runnable re-arms the double-press check after 2000 ms.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    backPressedOnce = false;
                }
            }, 2000);

        }

    }

    /**
     * Runs on CacheCleanTask's worker thread. For every process entry that scanJunkProcesses
     * collected, it asks CacheUtils to kill that process by name; with an empty list nothing
     * happens.
     */
    private void deleteCachedFiles() {

        for (AppEntry entry : cacheEntries) {
            CacheUtils.killBackgroundApp(entry.getProcessName());
        }
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Free bytes on the data partition as available blocks times block size; for example 2,000,000
     * blocks of 4,096 bytes give 8,192,000,000. The block count is stored as long first, so the
     * product is computed in long arithmetic.
     */
    public static long getAvailableInternalBytes() {

        final File internalDirectory = Environment.getDataDirectory();

        final StatFs stat = new StatFs(internalDirectory.getAbsolutePath());
        final long availableBlocks = stat.getAvailableBlocks();
        long freeBytes = availableBlocks * stat.getBlockSize();
        return freeBytes;
    }

    public static long getTotalInternalBytes() {

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getAbsolutePath());
        // Same long arithmetic as above, using the total block count, so for example 16,000,000
        // blocks of 4,096 bytes give 65,536,000,000 bytes.
        long totalBlocks = stat.getBlockCount();
        long blockSizeInBytes = stat.getBlockSize();
        long totalBytes = (totalBlocks * blockSizeInBytes);
        return totalBytes;
    }

    /**
     * From Lollipop MR1 on, processes come from the AndroidProcesses library and each is wrapped
     * as a RunningAppProcessInfo carrying name, pid and uid but no package list; earlier versions
     * ask ActivityManager directly.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
            List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<ActivityManager.RunningAppProcessInfo>();

            for (AndroidAppProcess process : processes) {
                final ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(process.name, process.pid, null);
                info.uid = process.uid;
                list.add(info);
            }
            return list;
        } else {
            return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        }

    }

    public static long getTotalStorageBytes() {
        // Starts at 1, so the method returns 1 rather than 0 when external storage is not mounted.
        long lastStorage = 1;
        if (isExternalStorageMounted()) {

            File path = Environment.getExternalStorageDirectory();
            // The data directory replaces the external one, so when mounted the reported size is
            // the internal data partition's; the mount check only chooses between that size and 1.
            path = Environment.getDataDirectory();

            StatFs stat = new StatFs(path.getAbsolutePath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            lastStorage = totalBlocks * blockSize;

        }
        return lastStorage;
    }

    /**
     * Needs initCacheGroups to have run, since it reads the static map; for example group 1 at
     * 3,000,000 bytes and group 0 at 0 give 3,000,000.
     */
    public static long getCacheTotalBytes() {
        long totalBytes = 0;
        for (CacheGroup group : cacheGroups.values()) {
            totalBytes += group.totalSize;
        }
        return totalBytes;
    }

    /**
     * Runs on InstalledAppsTask's worker thread. It lists launcher activities and keeps one
     * CacheInfo, holding package name and icon, per user-installed package that is not stopped and
     * not excluded.
     */
    public static ArrayList<CacheInfo> getInstalledApps(Context context) {
        String appname = null;
        CacheInfo cacheInfo = null;
        ArrayList<CacheInfo> apps = new ArrayList<CacheInfo>();
        Drawable icon = null;
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> pkgAppsList = context.getPackageManager().queryIntentActivities(mainIntent, 0);
        // An app with several launcher activities is listed once: repeated package names are
        // skipped.
        for (ResolveInfo resolveInfo : pkgAppsList) {

            // The icon is loaded for every launcher activity, before the duplicate and path checks
            // decide whether the package is kept.
            icon = context.getPackageManager().getApplicationIcon(resolveInfo.activityInfo.applicationInfo);
            String sourceDir = resolveInfo.activityInfo.applicationInfo.publicSourceDir;
            String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
            appname = (String) ((resolveInfo != null) ? context.getPackageManager().getApplicationLabel(resolveInfo.activityInfo.applicationInfo) : "???");
            boolean listed = CacheInfo.isListed(apps, packageName);
            // Only packages whose APK lies under /data/app/ pass, which leaves out apps installed
            // on other paths such as the system image.
            if (!listed && sourceDir.startsWith("/data/app/")) {
                try {
                    // Flags are read again by package name; if the package vanished since the
                    // query, NameNotFoundException skips it and is logged.
                    int flags = context.getApplicationContext().getPackageManager().getApplicationInfo(packageName, 0).flags;
                    // skip apps that are in the stopped state
                    if ((flags & ApplicationInfo.FLAG_STOPPED) == 0) {

                        Log.i("iamin", "Package : " + packageName);
                        // Excludes a fixed list of package names, every name starting with
                        // com.google, and this app's own package taken from R.string.package_name.
                        if (!(packageName.equals("com.google.android.gms") || packageName.equals("com.android.vending")
                                || packageName.equals("com.google.android.apps.plus") || packageName.equals("com.skyfire.browser.luko_apptoolbar")
                                || packageName.equals("com.android.chrome") || packageName.equals("com.whatsapp")
                                || packageName.equals("com.facebook.orca") || packageName.equals("com.facebook.katana")
                                || packageName.equals("com.linkedin.android") || packageName.equals("com.google.android.gm")
                                || packageName.startsWith("com.google") || packageName.equals(context.getString(R.string.package_name)))) {

                            cacheInfo = new CacheInfo();
                            cacheInfo.setName(packageName);
                            cacheInfo.setIcon(icon);
                            apps.add(cacheInfo);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        return apps;
    }

    /**
     * Runs on JunkScanTask's worker thread. It maps each running pid to its process name, reads
     * per-pid memory, and for each process whose name is also an installed package adds an
     * AppEntry, a JunkItem and its PSS in bytes to the totals.
     */
    public static void scanJunkProcesses(Luko_AppMain_Activity context) {

        TreeMap<Integer, String> pids = null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi);
        }
        List<ActivityManager.RunningAppProcessInfo> pidProcesses = getRunningProcesses(context);
        // A TreeMap orders pids ascending; a pid seen twice keeps the name put last.
        pids = new TreeMap<Integer, String>();

        for (Iterator<ActivityManager.RunningAppProcessInfo> it = pidProcesses.iterator(); it.hasNext(); ) {
            ActivityManager.RunningAppProcessInfo pi = it.next();
            pids.put(pi.pid, pi.processName);
        }

        for (int pid : pids.keySet()) {
            // getProcessMemoryInfo takes an array of pids, so each pid is wrapped on its own to
            // match results to names.
            int[] myMemPid = new int[]{pid};

            // Starts empty so that without an ActivityManager the inner loop simply does not run.
            Debug.MemoryInfo[] memoryInfo = new Debug.MemoryInfo[0];
            if (activityManager != null) {
                memoryInfo = activityManager.getProcessMemoryInfo(myMemPid);
            }

            for (Debug.MemoryInfo pidMemoryInfo : memoryInfo) {
                // Added before the package lookup, so processes without a matching package still
                // count here but not in junkTotalBytes.
                context.scannedBytes += pidMemoryInfo.getTotalPss();
                Drawable drawable = null;
                String appLabel = null;

                PackageManager packageManager = context.getApplicationContext().getPackageManager();
                try {
                    // The process name is looked up as a package name; a name such as
                    // app.pkg:remote matches no package, throws NameNotFoundException and is
                    // skipped.
                    ApplicationInfo foregroundAppPackageInfo = context.getPackageManager().getApplicationInfo(pids.get(myMemPid[0]), 0);

                    drawable = packageManager.getApplicationIcon(foregroundAppPackageInfo);
                    appLabel = (String) packageManager.getApplicationLabel(foregroundAppPackageInfo);
                    context.cacheEntries.add(new AppEntry(drawable, appLabel, String.valueOf(pidMemoryInfo.getTotalPss()), pids.get(pid)));
                    JunkItem child = new JunkItem();
                    child.setPackageName(pids.get(myMemPid[0]));
                    // Locked because onResume's collectUsageStats adds to the same list and total
                    // on the main thread meanwhile.
                    synchronized (junkItems) {
                        // getTotalPss is in kilobytes, so 51,200 KB adds 52,428,800 bytes; the
                        // long literal keeps the multiplication from overflowing int.
                        junkTotalBytes += pidMemoryInfo.getTotalPss() * 1024L;
                        junkItems.add(child);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fills native_ad_container with the ad layout and binds the ad's texts to it. Unregistering
     * first drops earlier view bindings of this ad before new ones are made.
     */
    private void inflateNativeAd(NativeAd ad) {

        ad.unregisterView();

        // Add the Ad view into the ad container.
        NativeAdLayout nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(Luko_AppMain_Activity.this);
        // Inflate the Ad view.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.luko_fbnative_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(Luko_AppMain_Activity.this, ad, nativeAdLayout);
        // Clearing the container first keeps a single options view even if this runs more than
        // once.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());


        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(adView, nativeAdMedia,nativeAdIcon,clickableViews );

    }

    /**
     * Called once from onCreate after scanHandler exists and before onResume can run. It creates
     * the three animation Handlers that refreshDashboard needs, finds the dashboard views and
     * wires the shut-apps button.
     */
    private void initViews() {
        ramAnimHandler = new Handler();
        storageAnimHandler = new Handler();
        batteryAnimHandler = new Handler();
        // AppContext.getString, used by initCacheGroups, reads through this shared application
        // context.
        AppContext.context = getApplicationContext();

        storageProgress = findViewById(R.id.storage_progress);
        storageProgress.setTextColor(getResources().getColor(R.color.colorPrimary));
        if (storageProgress != null) {
            storageProgress.setRoundEdgeProgress(false);
            storageProgress.setTextSize(52);

            storageProgress.setStartPositionInDegrees(270);
        }

        ramProgressBar = findViewById(R.id.ram_progress);
        ramProgressBar.setTextColor(getResources().getColor(R.color.colorPrimary));
        if (ramProgressBar != null) {
            ramProgressBar.setRoundEdgeProgress(false);
            ramProgressBar.setTextSize(52);

            ramProgressBar.setStartPositionInDegrees(270);
        }
        batteryProgressBar = findViewById(R.id.battry_progress);
        batteryProgressBar.setTextColor(getResources().getColor(R.color.colorPrimary));
        if (batteryProgressBar != null) {
            batteryProgressBar.setRoundEdgeProgress(false);
            batteryProgressBar.setTextSize(52);

            batteryProgressBar.setStartPositionInDegrees(270);
        }
        freeStorageText = findViewById(R.id.free_storage);
        freeRamText = findViewById(R.id.free_ram);
        optimisedAppsText = findViewById(R.id.optimised_app);
        securityText = findViewById(R.id.txtsecure);
        cacheUsedText = findViewById(R.id.mTxtCacheUsed);
        ramCard = findViewById(R.id.ram_card);
        storageLayout = findViewById(R.id.storage_layout);
        batteryLayout = findViewById(R.id.battery_layout);
        securityLayout = findViewById(R.id.security_layout);
        discoverLayout = findViewById(R.id.mDiscover);
        gpsLayout = findViewById(R.id.gps_layout);
        cleanCacheLayout = findViewById(R.id.mCleanCache);
        shutAppLayout = findViewById(R.id.mShutapp);
        securityImage = findViewById(R.id.securityimg);
        discoverImage = findViewById(R.id.mDiscoverimg);
        gpsImage = findViewById(R.id.gpsimg);

        cleanAllButton = findViewById(R.id.mCleanAll);
        feedbackText = findViewById(R.id.mFeedback);
        rateText = findViewById(R.id.mRate);
        recommendLayout = findViewById(R.id.mRecommendtoFriend);

        // One Animation instance drives both images, so they bounce in step and repeat without end
        // in 4000 ms cycles.
        Animation bounceAnim = AnimationUtils.loadAnimation(this, R.anim.luko_bounce);
        bounceAnim.setInterpolator(new DampedCosineInterpolator(0.2, 50));
        bounceAnim.setRepeatCount(Animation.INFINITE);
        bounceAnim.setDuration(4000);
        discoverImage.startAnimation(bounceAnim);
        gpsImage.startAnimation(bounceAnim);

        shutAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    // From M on, overlay permission comes first: when it is missing
                    // requestOverlayPermission opens its settings screen and overlayGranted stays
                    // false, so this tap does nothing more and a later tap continues.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestOverlayPermission();
                        if (overlayGranted) {
                            Log.i("oreo", "onClick: error overlay yesssssssss");
                            if (Luko_App_Accessibility_Service.isAccessibilityEnabled(getBaseContext())) {
                                Log.i("entered in access", "onClick: " + Luko_App_Accessibility_Service.isAccessibilityEnabled(getBaseContext()));
                                // The accessibility service is already on, so it is started with
                                // pendingSetup set instead of sending the user to settings.
                                Luko_App_Accessibility_Service.pendingSetup = true;
                                AppPreferences.defaultEnabled = true;
                                startService(new Intent(Luko_AppMain_Activity.this, Luko_App_Accessibility_Service.class));
                            } else {

                                startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                                // On O and above the guide service is started with
                                // startForegroundService, the form Android requires for starting a
                                // service that must run as a foreground service.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    startForegroundService(new Intent(Luko_AppMain_Activity.this, Luko_Guide_Service.class));
                                } else {
                                    startService(new Intent(Luko_AppMain_Activity.this, Luko_Guide_Service.class));
                                }

                            }
                        } else {
                            Log.i("oreo", "onClick: error overlay");
                        }
                    } else {
                        if (Luko_App_Accessibility_Service.isAccessibilityEnabled(getBaseContext())) {
                            Luko_App_Accessibility_Service.pendingSetup = true;
                            startService(new Intent(getBaseContext(), Luko_App_Accessibility_Service.class));

                        } else {
                            startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));

                            startService(new Intent(getBaseContext(), Luko_Guide_Service.class));
                        }

                    }
                } catch (ActivityNotFoundException e) {
                    // Any missing settings screen falls back to the general applications settings
                    // page.
                    Intent intent = new Intent(
                            Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);

                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Matches this class name against ActivityManager.getRunningServices; from O on that call
     * reports only the caller's own services, which covers the services checked here.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        final ActivityManager manager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when there is an active network that reports itself connected; no
     * ConnectivityManager counts as offline.
     */
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void loadNativeAd() {

        // Loads asynchronously; the listener below makes natLin visible and fills it only once the
        // ad arrives.
        nativeAd = new NativeAd(this, getString(R.string.facebook_native_id));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only show the ad this listener was set for
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                LinearLayout nativeAdLayout = findViewById(R.id.natLin);
                nativeAdLayout.setVisibility(View.VISIBLE);
                inflateNativeAd(nativeAd);

            }


            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });
        nativeAd.loadAd();


    }

    /**
     * Returns true when usage stats access is not granted (or cannot be checked).
     */
    public static boolean lacksUsageAccess(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            // Below KitKat there is no AppOpsManager; the next check only runs from Lollipop, so
            // it is never reached with null.
            AppOpsManager appOpsManager = (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) ? null : (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // Below Lollipop the mode stays 0, which equals AppOpsManager.MODE_ALLOWED, so the
            // method returns false there.
            int mode = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
            }
            return (mode != AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /**
     * Cooler-side permission dialog showing one indicator for accessibility and one for overlays,
     * the overlay row hidden below M. The indicator views are stored in fields, so onResume can
     * refresh whichever dialog was built last.
     */
    private void showAccessibilityOverlayDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(Luko_AppMain_Activity.this);
            View permissionView =
                    inflater.inflate(R.layout.luko_accesspermis_dialog, null);
            Button accessButton = permissionView.findViewById(R.id.accessPermisButton);
            accessRadio = permissionView.findViewById(R.id.accessRadio);
            floatRadio = permissionView.findViewById(R.id.floatRadio);
            Typeface customFont = Typeface.createFromAsset(getAssets(), "font/Luko_josefinsans_bold.ttf");
            TextView floatText = permissionView.findViewById(R.id.fontFloat);
            floatText.setTypeface(customFont);
            TextView accessText = permissionView.findViewById(R.id.fontAccess);
            accessText.setTypeface(customFont);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                LinearLayout floatLay = permissionView.findViewById(R.id.floatLin);
                floatLay.setVisibility(View.GONE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This status check runs only when a previous overlayDialog is still showing; for
                // a freshly built dialog the indicators keep their layout defaults.
                if (overlayDialog != null && overlayDialog.isShowing()) {
                    if (Luko_App_Accessibility_Service.isAccessibilityEnabled(this) && Settings.canDrawOverlays(Luko_AppMain_Activity.this)) {
                        overlayDialog.dismiss();
                    } else {

                        if (Luko_App_Accessibility_Service.isAccessibilityEnabled(this)) {
                            accessRadio.setImageResource(R.drawable.luko_access_on);
                        } else {
                            accessRadio.setImageResource(R.drawable.luko_access_off);
                        }
                        if (Settings.canDrawOverlays(this)) {
                            floatRadio.setImageResource(R.drawable.luko_access_on);

                        } else {
                            floatRadio.setImageResource(R.drawable.luko_access_off);

                        }
                    }


                }
            } else {
                if (Luko_App_Accessibility_Service.isAccessibilityEnabled(Luko_AppMain_Activity.this)) {
                    accessRadio.setImageResource(R.drawable.luko_access_on);
                } else {
                    accessRadio.setImageResource(R.drawable.luko_access_off);
                }
            }
            try {
                builder.setView(permissionView);
                overlayDialog = builder.create();
                if (overlayDialog != null) {
                    if (overlayDialog.getWindow() != null) {
                        overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            accessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Arms both cooler flags, removes every polling Runnable from all four
                    // handlers so no older chain keeps running, then schedules fresh checks 500 ms
                    // later.
                    accessibilityPending = true;
                    coolerOverlayPending = true;
                    if (overlayHandler != null) overlayHandler.removeCallbacks(coolerOverlayRunnable);
                    if (coolerHandler != null) coolerHandler.removeCallbacks(coolerRunnable);
                    if (overlayCheckHandler != null)
                        overlayCheckHandler.removeCallbacks(overlayCheckRunnable);
                    if (boosterHandler != null) boosterHandler.removeCallbacks(boosterRunnable);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        if (coolerHandler != null)
                            coolerHandler.postDelayed(coolerRunnable, 500);
                    } else {
                        requestOverlayPermission();
                        // From M on both cooler checks run: one waits for the overlay grant, the
                        // other for accessibility.
                        overlayHandler.postDelayed(coolerOverlayRunnable, 500);
                        coolerHandler.postDelayed(coolerRunnable, 500);
                    }
                }
            });
            if (null != overlayDialog) {
                overlayDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Booster-side twin of the cooler dialog with the same layout; its button arms overlayPending
     * and boosterPending and starts overlayCheckRunnable and boosterRunnable.
     */
    private void showAccessibilityDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(Luko_AppMain_Activity.this);
        View permissionView =
                getLayoutInflater().inflate(R.layout.luko_accesspermis_dialog, null);
        Button accessButton = permissionView.findViewById(R.id.accessPermisButton);
        accessRadio = permissionView.findViewById(R.id.accessRadio);
        floatRadio = permissionView.findViewById(R.id.floatRadio);
        Typeface customFont = Typeface.createFromAsset(getAssets(), "font/Luko_josefinsans_bold.ttf");
        TextView floatText = permissionView.findViewById(R.id.fontFloat);
        floatText.setTypeface(customFont);
        TextView accessText = permissionView.findViewById(R.id.fontAccess);
        accessText.setTypeface(customFont);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LinearLayout floatLay = permissionView.findViewById(R.id.floatLin);
            floatLay.setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (Luko_App_Accessibility_Service.isAccessibilityEnabled(Luko_AppMain_Activity.this)
                    && Settings.canDrawOverlays(Luko_AppMain_Activity.this)) {
                accessibilityDialog.dismiss();
            } else {
                // Each indicator shows its own permission, so the user sees which of the two is
                // still missing.
                if (Luko_App_Accessibility_Service.isAccessibilityEnabled(this)) {
                    accessRadio.setImageResource(R.drawable.luko_access_on);
                } else {
                    accessRadio.setImageResource(R.drawable.luko_access_off);
                }
                if (Settings.canDrawOverlays(Luko_AppMain_Activity.this)) {
                    floatRadio.setImageResource(R.drawable.luko_access_on);

                } else {
                    floatRadio.setImageResource(R.drawable.luko_access_off);

                }
            }
        } else {
            if (Luko_App_Accessibility_Service.isAccessibilityEnabled(this)) {
                accessRadio.setImageResource(R.drawable.luko_access_on);
            } else {
                accessRadio.setImageResource(R.drawable.luko_access_off);
            }
        }
        accessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayPending = true;
                boosterPending = true;

                // All four polling chains are cleared first, so a repeated tap leaves one chain
                // per handler instead of stacking them.
                if (overlayHandler != null) overlayHandler.removeCallbacks(coolerOverlayRunnable);
                if (coolerHandler != null) coolerHandler.removeCallbacks(coolerRunnable);
                if (overlayCheckHandler != null)
                    overlayCheckHandler.removeCallbacks(overlayCheckRunnable);
                if (boosterHandler != null) boosterHandler.removeCallbacks(boosterRunnable);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (boosterHandler != null)
                        boosterHandler.postDelayed(boosterRunnable, 500);
                } else {
                    requestOverlayPermission();
                    overlayCheckHandler.postDelayed(overlayCheckRunnable, 500);
                    boosterHandler.postDelayed(boosterRunnable, 500);
                }
            }
        });
        try {
            builder.setView(permissionView);
            accessibilityDialog = builder.create();
            if (accessibilityDialog != null) {
                if (accessibilityDialog.getWindow() != null) {

                    accessibilityDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != accessibilityDialog) {
            accessibilityDialog.show();
        }
    }

    /**
     * Adds to junkItems each package reported in the 10,000 ms ending at endTime, skipping names
     * containing android or the lowercased maker name and packages already listed, then updates
     * the junk count text.
     */
    private void collectUsageStats(long endTime) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String manufacturer = Build.MANUFACTURER;

            UsageStatsManager usm = (UsageStatsManager) this.getSystemService(Context.USAGE_STATS_SERVICE);

            // With INTERVAL_DAILY the result consists of whole daily buckets that overlap the
            // range, so it can list packages used earlier than the last 10 seconds.
            List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, endTime - 1000 * 10, endTime);

            if (stats != null && stats.size() > 0) {
                Log.i("adapter", "Current App in foreground is size: " + stats.size() + "\n" + endTime + "\n");
                for (UsageStats usageStats : stats) {
                    // The maker name is lowercased before matching, so a maker reported as Acme
                    // filters any package name containing acme.
                    if (!usageStats.getPackageName().contains("android") &&
                            !usageStats.getPackageName().contains(manufacturer.toLowerCase())) {
                        if (junkItems != null && !isJunkListed(usageStats.getPackageName())) {
                            JunkItem child = new JunkItem();
                            child.setPackageName(usageStats.getPackageName());
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // Reads the package's storage figures for the current user;
                                    // any failure is caught, and the package is still listed
                                    // without adding bytes.
                                    lastStorageStats = storageStatsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, usageStats.getPackageName(),
                                            android.os.Process.myUserHandle());
                                    synchronized (junkItems) {
                                        junkTotalBytes += lastStorageStats.getCacheBytes();
                                    }
                                    Log.i("statsWhatsApp", "getJunkList:  sizee " + junkTotalBytes);

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A package already listed is skipped above, so a later resume adds
                            // neither the package nor its cache bytes again.
                            synchronized (junkItems) {
                                junkItems.add(child);
                            }

                        }
                        Log.i("adapter", "printForegroundTask: " + usageStats.getPackageName() + "\n");
                    }
                }
                // The text shows the list's total size, including processes added by JunkScanTask,
                // not only the packages from this call.
                if (junkItems != null && junkItems.size() > 0) {

                    junkAppsText.setText(junkItems.size() + " " + "Apps");

                } else {
                    junkAppsText.setText("No Junk Found");
                }

            }
        }
    }

    /**
     * Linear search by package name, so each check costs one pass over the list; a null package
     * name would throw on the equals call.
     */
    private static boolean isJunkListed(String packageName) {
        // Locked, since JunkScanTask may append from its worker thread meanwhile.
        synchronized (junkItems) {
            for (int i = 0; i < junkItems.size(); i++) {
                if (packageName.equals(junkItems.get(i).getPackageName())) return true;
            }
        }
        return false;
    }

    /**
     * Builds the privacy dialog and starts a separate thread running PolicyTextLoader with the
     * text view and an empty StringBuilder, so the dialog is shown without waiting for that work.
     */
    private void showPrivacyDialog() {

        AlertDialog.Builder builder =
                new AlertDialog.Builder(Luko_AppMain_Activity.this);
        View privacyView = getLayoutInflater().inflate(R.layout.luko_privacy_dialog, null);
        builder.setView(privacyView);
        TextView txtView = privacyView.findViewById(R.id.privacyData);

        final StringBuilder policyText = new StringBuilder();
        Thread readerThread = new Thread(new PolicyTextLoader(Luko_AppMain_Activity.this, policyText, txtView));
        readerThread.start();
        try {
            privacyDialog = builder.create();
            if (privacyDialog != null) {
                if (privacyDialog.getWindow() != null) {

                    privacyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView viewButton = privacyView.findViewById(R.id.privacyButton);
        viewButton.setTypeface(Typeface.createFromAsset(getAssets(), "font/Luko_droidsans_bold.ttf"));
        // privacyDialog was created on this call and is not yet showing, so this reaches the show
        // branch.
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();

        } else if (privacyDialog != null) {

            privacyDialog.show();
        }
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog.dismiss();

            }
        });
    }

    /**
     * Storage-permission dialog for the duplicate finder. Allow starts the duplicate data service
     * when both storage permissions are held, otherwise requests them with code 453; the dialog
     * closes in every case.
     */
    private void showReadPermissionDialog() {
        readPermissionDialog = new Dialog(this);

        readPermissionDialog.setContentView(R.layout.luko_newreadpermis_dialog);

        if (readPermissionDialog.getWindow() != null) {

            readPermissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        Typeface customFont = Typeface.createFromAsset(getAssets(), "font/Luko_josefinsans_bold.ttf");
        Button allow = readPermissionDialog.findViewById(R.id.allowRead);
        TextView permissionText = readPermissionDialog.findViewById(R.id.permissRequired);
        permissionText.setTypeface(customFont);

        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(new Intent(Luko_AppMain_Activity.this, Luko_Duplicate_Data_Service.class));
                        } else {
                            startService(new Intent(Luko_AppMain_Activity.this, Luko_Duplicate_Data_Service.class));
                        }
                    } else {
                        // The answer arrives in onRequestPermissionsResult under 453, which starts
                        // the service once both are granted.
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 453);
                    }
                } else {
                    startService(new Intent(Luko_AppMain_Activity.this, Luko_Duplicate_Data_Service.class));
                }

                readPermissionDialog.dismiss();

            }
        });

        readPermissionDialog.show();

    }

    /**
     * Resets cacheLoadedFlag and replaces the static map with two empty groups. ScanTask's results
     * callback adds to group 1, so this must run before scanInstalledApps, as refreshDashboard
     * does.
     */
    private void initCacheGroups() {
        cacheLoadedFlag = false;
        cacheGroups = new HashMap<Integer, CacheGroup>();
        CacheGroup group = new CacheGroup();
        AppContext.getString(R.string.cache_clean);
        group.items = new ArrayList<CacheEntry>();
        cacheGroups.put(1, group);

        CacheGroup runningGroup = new CacheGroup();
        AppContext.getString(R.string.process_clean);
        runningGroup.items = new ArrayList<CacheEntry>();
        cacheGroups.put(0, runningGroup);
    }

    /**
     * Usage-access dialog. On O and above, Allow opens the usage access settings when access is
     * still missing; the junk card has already scheduled permissionPollRunnable, which reacts once
     * access appears.
     */
    private void showUsagePermissionDialog() {
        usagePermissionDialog = new Dialog(this);

        usagePermissionDialog.setContentView(R.layout.luko_usagepermis_dialog);

        if (usagePermissionDialog.getWindow() != null) {

            usagePermissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        Typeface customFont = Typeface.createFromAsset(getAssets(), "font/Luko_josefinsans_bold.ttf");
        Button allow = usagePermissionDialog.findViewById(R.id.allowUsage);
        TextView permissionText = usagePermissionDialog.findViewById(R.id.permissRequired);
        permissionText.setTypeface(customFont);
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (lacksUsageAccess(Luko_AppMain_Activity.this)) {
                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        // NO_HISTORY keeps the settings screen out of the back stack once the user
                        // leaves it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivityForResult(intent, 237);
                    }
                }
                usagePermissionDialog.dismiss();

            }
        });

        usagePermissionDialog.show();
    }

    /**
     * Called from onResume. It resets the ring counters and cache groups, starts the cache scan,
     * animates the rings, fills the RAM and storage texts, colours rings by threshold, rebinds
     * click listeners and starts the notification service when needed.
     */
    private void refreshDashboard() {
        ramProgress = 0;
        storageProgressCount = 0;
        batteryProgressCount = 0;
        initCacheGroups();
        try {
            // Scan failures are only logged, so the rings and texts below still refresh.
            scanInstalledApps();
        } catch (Exception e) {

            Log.i("entered", "action: asasa" + e.toString());
        }
        try {
            // Both percentages arrive as strings; getStorageUsagePercent returns 1 when measuring
            // fails, so parseInt here does not throw on that path.
            animateRamProgress(Integer.parseInt(getRamUsagePercent()));
            animateStorageProgress(Integer.parseInt(getStorageUsagePercent()));

            freeStorageText.setText(Luko_App_Details.formatSize(getAvailableInternalBytes()) + " " + getString(R.string.free));
            // The regex drops runs of characters that are neither digits nor dots, and any dot not
            // followed by a digit, leaving the number: a text such as 3.5 GB becomes 3.5.
            float lastTotal = Float.valueOf(Luko_App_Details.formatSize(getTotalInternalBytes()).replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
            float lastAvailable = Float.valueOf(Luko_App_Details.formatSize(getAvailableInternalBytes()).replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
            Luko_App_Details.formatSize(getTotalInternalBytes() - getAvailableInternalBytes()).replaceAll("[^A-Za-z]+", "");

            // Keeping only letters leaves the unit, so a text such as 3.5 GB becomes GB.
            String unit = Luko_App_Details.formatSize(getTotalRam() - getAvailableRam()).replaceAll("[^A-Za-z]+", "");
            float used = Float.valueOf(Luko_App_Details.formatSize(getTotalRam() - getAvailableRam()).replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
            float free = Float.valueOf(Luko_App_Details.formatSize(getAvailableRam()).replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
            usedRamText.setText("Used: " + used + " " + unit);
            // Float division keeps the fraction before truncation: 2,500 MB used of 4,000 MB gives
            // 0.625, times 100 is 62.5, shown as 62%.
            int usedRam = (int) (((float) (getTotalRam() - getAvailableRam()) / (float) getTotalRam()) * 100);
            ramCircle.setText(usedRam + "%");
            ramCircle.setProgress(usedRam);
            String freeunit = Luko_App_Details.formatSize(getAvailableRam()).replaceAll("[^A-Za-z]+", "");
            freeRamInfoText.setText("Free: " + free + " " + freeunit);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            // Above 75% the storage ring turns red: 76 is red, 75 stays yellow.
            if (Integer.parseInt(getStorageUsagePercent()) > 75) {

                storageProgress.setProgressColor(getResources().getColor(R.color.red));
            } else {

                storageProgress.setProgressColor(getResources().getColor(R.color.yellow_color));
            }

        } catch (NumberFormatException | Resources.NotFoundException e) {
            e.printStackTrace();
        }
        try {
            if (Integer.parseInt(getRamUsagePercent()) > 75) {

                ramProgressBar.setProgressColor(getResources().getColor(R.color.red));
            } else {

                ramProgressBar.setProgressColor(getResources().getColor(R.color.colorPrimary));
            }
        } catch (NumberFormatException | Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // Registering a null receiver for the sticky battery broadcast returns the latest battery
        // intent without registering anything.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // A missing extra gives -1 and a missing intent gives 0, and both reach the animation and
        // the red threshold below.
        int level = batteryIntent != null ? batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : 0;

        int scale = batteryIntent != null ? batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : 0;

        animateBatteryProgress(level);

        // Under 15% the ring turns red: 14 is red, 15 keeps the primary colour.
        if (level < 15) {

            batteryProgressBar.setProgressColor(getResources().getColor(R.color.red));
        } else {

            batteryProgressBar.setProgressColor(getResources().getColor(R.color.colorPrimary));
        }
        // setOnClickListener replaces the previous listener, so rebinding on each refresh leaves
        // one listener per view.
        ramCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getBaseContext(), Luko_App_Ram.class);
                startActivity(intent);
            }
        });

        securityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Luko_AppMain_Activity.this, LukoApp_Security.class));
            }
        });
        gpsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });

        rateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/details?id=" + getPackageName())));
                }

            }
        });
        recommendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                String shareBody = "Download this Application from https://play.google.com/store/apps/details?id=" + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                startActivity(Intent.createChooser(shareIntent, "Share"));
            }
        });
        feedbackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Intent.ACTION_SENDTO);
                i.setData(Uri.parse("mailto:"));
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                i.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + "Smart Manager");

                if (i.resolveActivity(getPackageManager()) != null) {
                    startActivity(i);
                }
            }
        });
        cleanCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.luko_move_animation);

                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(Luko_AppMain_Activity.this);
                    View viewGuide = getLayoutInflater().inflate(R.layout.luko_appaccessguide_cache, null);
                    builder.setView(viewGuide);
                    TextView gotButton = viewGuide.findViewById(R.id.button3);
                    gotButton.setTypeface(Typeface.createFromAsset(getAssets(), "font/Luko_droidsans_bold.ttf"));
                    ImageView mImageView = viewGuide.findViewById(R.id.guideImage);
                    ImageView mImageViewHand = viewGuide.findViewById(R.id.handImage);

                    mImageView.setVisibility(View.VISIBLE);
                    mImageViewHand.setVisibility(View.VISIBLE);
                    mImageView.setAnimation(animation);
                    mImageViewHand.setAnimation(animation);
                    cacheGuideDialog = builder.show();

                    gotButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                            cacheGuideDialog.dismiss();
                        }
                    });
                } else {
                    Intent intent = new Intent(getBaseContext(), Luko_App_JunkClean_Activity.class);
                    startActivity(intent);

                }


            }
        });
        batteryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), Luko_Battery.class);
                startActivity(intent);
                // Unlike the battery card, this path also finishes the dashboard after opening the
                // battery screen.
                finish();
            }
        });
        cleanAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An AsyncTask can execute once; the PENDING check makes every tap after the first
                // do nothing, since onCreate creates the only instance.
                if (cacheCleanTask.getStatus() == AsyncTask.Status.PENDING) cacheCleanTask.execute();
            }
        });


        try {
            // The notification service is started only when its toggle is on and it is not already
            // running; on O and above as a foreground service.
            if (serviceSettings.isNotiToggle()) {
                if (!isServiceRunning(Luko_New_BakNotification_Serv.class)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(Luko_AppMain_Activity.this, Luko_New_BakNotification_Serv.class));
                    } else {
                        startService(new Intent(Luko_AppMain_Activity.this, Luko_New_BakNotification_Serv.class));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each animation first stops the chain of an earlier refresh, then reposts every 50 ms until
     * its counter reaches the target. For example, 80% reaches its final frame after about
     * 100 + 79 × 50 = 4,050 ms.
     */
    private void animateBatteryProgress(final int batteryperc) {

        batteryAnimHandler.removeCallbacks(batteryAnimRunnable);
        batteryAnimRunnable = new Runnable() {
            public void run() {

                // The counter keeps its value between refreshes until refreshDashboard resets it,
                // so a new chain continues from wherever the counter stands.
                batteryProgressCount = batteryProgressCount + 1;
                // If the target is below 1, for example -1 when the battery level is unknown, the
                // first frame already passes it, so nothing is drawn and nothing is reposted.
                if (batteryProgressCount <= batteryperc) {
                    // The Handler was created on the main thread, so this block runs there
                    // directly.
                    Luko_AppMain_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // things to do on the main thread
                            batteryProgressBar.setProgress(batteryProgressCount);
                            batteryProgressBar.setText(String.valueOf(batteryProgressCount) + "%");

                        }
                    });
                }
                if (batteryProgressCount < batteryperc) batteryAnimHandler.postDelayed(this, 50);
            }
        };
        batteryAnimHandler.postDelayed(batteryAnimRunnable, 100);


    }

    /**
     * Counts the RAM ring up one percent per frame like the battery ring; 62% reaches its last
     * frame after 100 + 61 × 50 = 3,150 ms.
     */
    private void animateRamProgress(final int ramperc) {

        ramAnimHandler.removeCallbacks(ramAnimRunnable);
        ramAnimRunnable = new Runnable() {
            public void run() {

                ramProgress = ramProgress + 1;
                if (ramProgress <= ramperc) {
                    Luko_AppMain_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // things to do on the main thread
                            ramProgressBar.setProgress(ramProgress);
                            ramProgressBar.setText(String.valueOf(ramProgress) + "%");

                        }
                    });
                }
                if (ramProgress < ramperc) ramAnimHandler.postDelayed(this, 50);
            }
        };
        ramAnimHandler.postDelayed(ramAnimRunnable, 100);

    }

    /**
     * Counts the storage ring up the same way; 40% reaches its last frame after 100 + 39 × 50 =
     * 2,050 ms.
     */
    private void animateStorageProgress(final int storageperc) {

        storageAnimHandler.removeCallbacks(storageAnimRunnable);
        storageAnimRunnable = new Runnable() {
            public void run() {

                storageProgressCount = storageProgressCount + 1;

                if (storageProgressCount <= storageperc) {
                    Luko_AppMain_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            storageProgress.setProgress(storageProgressCount);
                            storageProgress.setText(String.valueOf(storageProgressCount) + "%");
                        }
                    });
                }
                if (storageProgressCount < storageperc) storageAnimHandler.postDelayed(this, 50);
            }
        };
        storageAnimHandler.postDelayed(storageAnimRunnable, 100);
    }

    /**
     * Maps the battery level to a fixed estimate string in bands of ten points: 90 and above gets
     * the highest, below 10 the lowest. For example 57 falls in the 50 to 59 band, and -1 lands in
     * the lowest band.
     */
    private void updateBatteryEstimate(int percentage) {

        if (percentage >= 90) {
            batteryEstimator.setBatteryHour("30h 20m");
        } else if (percentage < 90 && percentage >= 80) {
            batteryEstimator.setBatteryHour("27h 30m");
        } else if (percentage < 80 && percentage >= 70) {
            batteryEstimator.setBatteryHour("24h 56m");
        } else if (percentage < 70 && percentage >= 60) {
            batteryEstimator.setBatteryHour("22h 45m");
        } else if (percentage < 60 && percentage >= 50) {
            batteryEstimator.setBatteryHour("19h 00m");
        } else if (percentage < 50 && percentage >= 40) {
            batteryEstimator.setBatteryHour("16h 25m");
        } else if (percentage < 40 && percentage >= 30) {
            batteryEstimator.setBatteryHour("12h 55m");
        } else if (percentage < 30 && percentage >= 20) {
            batteryEstimator.setBatteryHour("9h 50m");
        } else if (percentage < 20 && percentage >= 10) {
            batteryEstimator.setBatteryHour("6h 20m");
        } else if (percentage < 10) {
            batteryEstimator.setBatteryHour("3h 38m");
        }
    }

    /**
     * Both read and write storage must be granted; either one alone returns false.
     */
    private boolean hasStoragePermission() {
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runs on the main thread when scanHandler gets the results message. It flattens group 1 so
     * each entry is followed by its children: entries A, with children a1 and a2, and B become A,
     * a1, a2, B.
     */
    private void updateCacheSizeText() {
        if (cacheLoadedFlag == true) {
            CacheGroup group = cacheGroups.get(1);

            ArrayList<CacheEntry> children = null;
            if (group != null) {
                children = group.items;
            }
            // A new list is installed before the loop, so entries are copied from the old list
            // rather than added to the list being iterated.
            if (group != null)
                group.items = new ArrayList<CacheEntry>();

            if (children != null)
                for (CacheEntry entry : children) {
                    group.items.add(entry);
                    if (entry.children != null) {
                        group.items.addAll(entry.children);
                    }
                }

            try {
                // The total comes from each group's totalSize, which ScanTask results raised, not
                // from the flattened list, so the flattening does not change it.
                cacheSize = getCacheTotalBytes();
                cacheSizeText = CacheUtils.formatSize(this, cacheSize);
                cacheUsedText.setText(cacheSizeText);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns available memory in bytes as reported by ActivityManager.MemoryInfo.availMem.
     */
    long getAvailableRam() {
        ActivityManager activityManager = null;
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi);
        }
        long availMemory = mi.availMem;
        long availRatio = availMemory / mi.totalMem;
        return availMemory;
    }

    String getRamUsagePercent() {
        // Integer percentage of RAM in use, truncated: 2,500,000,000 bytes used of 4,000,000,000
        // gives 250,000,000,000 / 4,000,000,000 = 62. The product fits easily in a long.
        long per = (getTotalRam() - getAvailableRam()) * 100 / getTotalRam();
        String ramPercentage = String.valueOf(per);
        return ramPercentage;
    }

    /**
     * Returns total memory in bytes from ActivityManager.MemoryInfo.totalMem.
     */
    long getTotalRam() {
        ActivityManager activityManager = null;
        long totalMemory = 0;
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }
        return totalMemory = (memoryInfo.totalMem);
    }

    public String getStorageUsagePercent() {
        try {
            // Sizes are first cut to whole megabytes: 64,000 MB total and 16,000 MB free give
            // 48,000 × 100 / 64,000 = 75, which stays under the red threshold in refreshDashboard.
            long totalInternalStorage = getTotalInternalBytes() / (1024L * 1024L);
            long availableStorage = getAvailableInternalBytes() / (1024L * 1024L);
            long memory = totalInternalStorage - availableStorage;
            String perc = String.valueOf(memory * 100L / totalInternalStorage);

            return perc;
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.storagenotavailable), Toast.LENGTH_SHORT).show();
            // Also reached when the total rounds to 0 MB, because the division then throws
            // ArithmeticException. The fallback "1" keeps Integer.parseInt in callers working.
            return "1";
        }
    }

    /**
     * Returns true when write permission is already held or the version is below M. Otherwise it
     * marks the request pending, asks with code 284 and returns false; onRequestPermissionsResult
     * then opens the uninstaller screen once the grant arrives.
     */
    public boolean requestWritePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Luko_AppMain_Activity.this.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                return true;
            } else {
                writePermissionPending = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 284);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.i("iaminfgf", "Permission is granted");
            return true;
        }

    }

    /**
     * Rating dialog. The bar's value is copied into the activity field on every change, and the
     * rate button sends the user to email feedback at 3 stars or fewer, or to the store page above
     * that.
     */
    public void showRatingDialog() {


        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.luko_dialog_rating);

        final RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);
        final Button crossButton = dialog.findViewById(R.id.btn_cross);
        final TextView rate = dialog.findViewById(R.id.tv_rate);
        crossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar rb, float rating, boolean fromUser) {
                Luko_AppMain_Activity.this.rating = rating;
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field starts at 0.0, so tapping rate without touching the bar takes the
                // email path.
                if (Luko_AppMain_Activity.this.rating <= 3) {

                    Intent i = new Intent(Intent.ACTION_SENDTO);
                    i.setData(Uri.parse("mailto:"));
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@appmaker.example"});
                    i.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + "Smart Manager  ");

                    // The composer opens only when some app handles mailto; either way the dialog
                    // closes.
                    if (i.resolveActivity(getPackageManager()) != null) {
                        startActivity(i);
                    }
                    dialog.dismiss();
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl + getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl + getPackageName())));
                    }
                    dialog.dismiss();
                }

            }
        });
    }

    /**
     * Static task with a WeakReference, so a queued or running task does not keep the activity
     * itself reachable.
     */
    public static class InstalledAppsTask extends AsyncTask<Void, Void, Void> {
        WeakReference<Luko_AppMain_Activity> activityRef;

        public InstalledAppsTask(Luko_AppMain_Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("iaminiop", "lodalistview preExecute");
            // Clears the previous list on the main thread before the worker replaces it, so the
            // counters show the new size only when onPostExecute runs.
            installedApps.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            installedApps = getInstalledApps(activityRef.get());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            activityRef.get().boosterAppsText.setText(installedApps.size() + " Apps");
            activityRef.get().coolAppsText.setText(installedApps.size() + " Apps heat");
            activityRef.get().optimisedAppsText.setText("Apps:" + installedApps.size());
        }
    }

    /**
     * Starts a ScanTask whose callbacks report through scanHandler. onScanResults adds the entries
     * and their sizes to cache group 1 before sending 4099, so by the time the handler runs the
     * totals are complete.
     */
    public void scanInstalledApps() {

        new ScanTask(new ScanCallback() {
            @Override
            public void onItemAdded(CacheEntry entry) {
                // Scan callbacks only hand results to scanHandler, which was created on the
                // main thread, so view updates happen there. Code 4098 has no case in
                // handleMessage and is dropped.
                Message msg = scanHandler.obtainMessage(4098);
                msg.obj = entry;
                msg.sendToTarget();
                Log.i("entered", "onBegin: progresss");
            }

            @Override
            public void onScanFinished() {


                // 4097 is only logged by scanHandler.
                scanHandler.obtainMessage(4097).sendToTarget();
            }

            @Override
            public void onScanResults(ArrayList<CacheEntry> entries) {
                // Requires group 1 from initCacheGroups; refreshDashboard runs that just before
                // starting the scan.
                CacheGroup group = cacheGroups.get(1);
                group.items.addAll(entries);
                for (CacheEntry entry : entries) {
                    group.totalSize += entry.size;
                }

                scanHandler.obtainMessage(4099).sendToTarget();
                Log.i("entered", "onBegin: finishhhhh");
            }
        }).execute();

    }

    /**
     * Static task with a WeakReference: doInBackground runs scanJunkProcesses off the main thread
     * and onPostExecute writes the junk count and schedules junkDelayRunnable.
     */
    private static class JunkScanTask extends AsyncTask<Void, Void, Void> {
        WeakReference<Luko_AppMain_Activity> activityRef;

        JunkScanTask(Luko_AppMain_Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            scanJunkProcesses(activityRef.get());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // junkDelayRunnable runs 1000 ms after the scan ends; onDestroy removes it if still
            // pending.
            activityRef.get().junkDelayHandler.postDelayed(activityRef.get().junkDelayRunnable, 1000);
            TextView junkText = activityRef.get().findViewById(R.id.junkApps);
            if (junkItems != null && junkItems.size() > 0) {
                junkText.setText(junkItems.size() + " " + "Apps");
            } else {
                junkText.setText("No Junk Found");
            }
        }
    }

    /**
     * Inner, not static, so doInBackground can call deleteCachedFiles on this activity; onCreate
     * creates the only instance.
     */
    public class CacheCleanTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            deleteCachedFiles();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }


    }

    @Override
    protected void onDestroy() {
        // The totals are static, so they are reset here so that a later dashboard starts counting
        // from zero.
        duplicateBytes = 0;
        junkTotalBytes = 0;
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        FacebookAds.destroyAd();
        if (readPermissionDialog != null && readPermissionDialog.isShowing()) {

            readPermissionDialog.dismiss();
        }
        if (permissionHandler != null) {

            permissionHandler.removeCallbacks(permissionPollRunnable);

        }
        if (junkScanTask != null) {
            // cancel(true) also interrupts the worker thread if the scan is still running.
            junkScanTask.cancel(true);
        }
        if (installedAppsTask != null) {
            if (!installedAppsTask.isCancelled()) {
                installedAppsTask.cancel(true);
            }
        }
        if (cacheCleanTask != null) {
            if (!cacheCleanTask.isCancelled()) {
                cacheCleanTask.cancel(true);
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (usageHandler != null) {
                usageHandler.removeCallbacks(usageFlagRunnable);
            }
        }
        if (animHandler != null) {
            animHandler.removeCallbacks(ramCheckRunnable);
        }
        if (adHandler != null) {
            adHandler.removeCallbacks(adLoadRunnable);
        }
        if (junkDelayHandler != null) {
            junkDelayHandler.removeCallbacks(junkDelayRunnable);
        }
        // A ring still counting up would otherwise keep this activity for its remaining frames.
        if (batteryAnimHandler != null) {
            // The three animation handlers are created together in initViews, so checking one
            // covers all three.
            batteryAnimHandler.removeCallbacks(batteryAnimRunnable);
            ramAnimHandler.removeCallbacks(ramAnimRunnable);
            storageAnimHandler.removeCallbacks(storageAnimRunnable);
        }
        if (overlayDialog != null && overlayDialog.isShowing()) {
            overlayDialog.dismiss();

        }
        if (accessibilityDialog != null && accessibilityDialog.isShowing()) {

            accessibilityDialog.dismiss();

        }

        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        duplicateBytes = 0;
        // Pairs with registerReceiver in onResume, so battery broadcasts reach the dashboard only
        // while it is in front.
        unregisterReceiver(batteryReceiver);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after state restore makes the toolbar toggle match whether the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 453 && grantResults.length > 0) {
            // Index 0 is read and 1 is write storage, matching the order requested in
            // showReadPermissionDialog.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (hasStoragePermission()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(Luko_AppMain_Activity.this, Luko_Duplicate_Data_Service.class));
                    } else {
                        startService(new Intent(Luko_AppMain_Activity.this, Luko_Duplicate_Data_Service.class));
                    }
                }

            }
        } else if (requestCode == 284 && grantResults.length > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The permission is checked again rather than trusting grantResults before opening
                // the uninstaller screen.
                if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    writePermissionPending = false;
                    Intent intent = new Intent(getBaseContext(), Luko_App_Details.class);
                    intent.putExtra("key", "app");
                    startActivity(intent);
                }
            } else {
                writePermissionPending = false;
                Intent intent = new Intent(getBaseContext(), Luko_App_Details.class);
                intent.putExtra("key", "app");
                startActivity(intent);
            }
        }
    }

    /**
     * Created in onCreate before the junk card can schedule permissionPollRunnable on it.
     */
    Handler permissionHandler;


    private Runnable permissionPollRunnable = new Runnable() {
        @Override
        public void run() {
            // accessMissing holds lacksUsageAccess, so true means access is still missing and
            // the loop reposts itself every 500 ms.
            boolean accessMissing = Luko_AppMain_Activity.lacksUsageAccess(Luko_AppMain_Activity.this);
            if (!accessMissing) {
                // Once access appears, CLEAR_TOP brings this dashboard back above the settings
                // screen, then the junk cleaner opens with afterPermiss set, and the poll stops.
                startActivity(new Intent(Luko_AppMain_Activity.this, Luko_AppMain_Activity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                Intent intent = new Intent(Luko_AppMain_Activity.this, LukoNewJunk_Cleaner.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("afterPermiss", true);
                startActivity(intent);

                permissionHandler.removeCallbacks(permissionPollRunnable);

            }
            if (accessMissing) {

                permissionHandler.postDelayed(this, 500);

            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Emptied on every resume so process data from an earlier visit is not carried over.
        runningProcesses.clear();
        duplicateBytes = 0;
        // While a write permission request is pending the drawer stays as it was; otherwise an
        // open drawer closes on return.
        if (!writePermissionPending) {
            if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            }
        }
        // Registering for the sticky battery broadcast delivers the current state at once, so the
        // small battery ring updates on every resume.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // After returning from settings, a dialog still showing either closes because both
            // permissions are now granted, or updates its indicators to show which one is missing.
            if (accessibilityDialog != null && accessibilityDialog.isShowing()) {

                if (Luko_App_Accessibility_Service.isAccessibilityEnabled(Luko_AppMain_Activity.this)
                        && Settings.canDrawOverlays(Luko_AppMain_Activity.this)) {
                    accessibilityDialog.dismiss();
                } else {
                    if (Luko_App_Accessibility_Service.isAccessibilityEnabled(this)) {
                        accessRadio.setImageResource(R.drawable.luko_access_on);
                    } else {
                        accessRadio.setImageResource(R.drawable.luko_access_off);
                    }
                    if (Settings.canDrawOverlays(this)) {
                        floatRadio.setImageResource(R.drawable.luko_access_on);

                    } else {
                        floatRadio.setImageResource(R.drawable.luko_access_off);

                    }
                }


            }
            if (overlayDialog != null && overlayDialog.isShowing()) {
                if (Luko_App_Accessibility_Service.isAccessibilityEnabled(this) && Settings.canDrawOverlays(Luko_AppMain_Activity.this)) {
                    overlayDialog.dismiss();
                } else {

                    if (Luko_App_Accessibility_Service.isAccessibilityEnabled(this)) {
                        accessRadio.setImageResource(R.drawable.luko_access_on);
                    } else {
                        accessRadio.setImageResource(R.drawable.luko_access_off);
                    }
                    if (Settings.canDrawOverlays(this)) {
                        floatRadio.setImageResource(R.drawable.luko_access_on);

                    } else {
                        floatRadio.setImageResource(R.drawable.luko_access_off);

                    }
                }
            }
        } else {
            // Below M only accessibility is needed, so it alone decides whether the dialog closes.
            if (accessibilityDialog != null && accessibilityDialog.isShowing()) {

                if (Luko_App_Accessibility_Service.isAccessibilityEnabled(this)) {
                    accessRadio.setImageResource(R.drawable.luko_access_on);
                    accessibilityDialog.dismiss();
                } else {
                    accessRadio.setImageResource(R.drawable.luko_access_off);
                }

            }
            if (overlayDialog != null && overlayDialog.isShowing()) {


                if (Luko_App_Accessibility_Service.isAccessibilityEnabled(this)) {
                    accessRadio.setImageResource(R.drawable.luko_access_on);
                    overlayDialog.dismiss();
                } else {
                    accessRadio.setImageResource(R.drawable.luko_access_off);
                }

            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Usage stats are read only on O and above and only when access exists, since
            // lacksUsageAccess returns true when access is missing.
            if (!lacksUsageAccess(Luko_AppMain_Activity.this)) {
                long endTime = System.currentTimeMillis();
                // Usage stats are collected only once the clock has passed the saved usage time;
                // before it the count reads No Junk Found.
                if (endTime > serviceSettings.getTimeUsage()) {
                    collectUsageStats(endTime);
                } else {
                    junkAppsText.setText("No Junk Found");
                }

            }
        }
        try {
            // While the saved time is still ahead, the junk list is emptied so the junk card hands
            // an empty list to the cleaner.
            if (System.currentTimeMillis() < serviceSettings.getTimeUsage()) {
                junkAppsText.setText("No Junk Found");
                junkItems.clear();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered anew on every resume, so the rebuild also runs on each return; the earlier
        // registration is removed first, so one observer stays.
        junkViewModel.getAllItems().removeObservers(this);
        junkViewModel.getAllItems().observe(this, new Observer<List<DuplicateModel>>() {
            @Override
            public void onChanged(List<DuplicateModel> duplicateModels) {
                duplicateBytes = 0;
                duplicateGroups.clear();
                // An empty table still reaches the count below, which then says "No Data Found".
                if (duplicateModels != null) {
                    for (DuplicateModel model : duplicateModels) {
                        Section section = new Section();
                        section.setChecked(false);
                        ArrayList<ScanOption> scanOptionList = new ArrayList<>();
                        // Only paths that still exist count: a group of three paths with one file
                        // deleted keeps two and adds those two lengths to duplicateBytes.
                        for (String str : model.getImagePaths()) {
                            ScanOption scanOption = new ScanOption();
                            scanOption.setTag(str);
                            scanOption.setEnabled(false);
                            File file = new File(str);
                            if (file.exists()) {
                                duplicateBytes = duplicateBytes + file.length();
                                scanOptionList.add(scanOption);
                            }
                        }

                        if (scanOptionList.size() > 1) {
                            section.setItems(scanOptionList);
                            section.setSubtitle(model.getImageName());
                            duplicateGroups.add(section);
                        } else {
                            // Groups with fewer than two files still on disk are deleted from
                            // the database instead of being listed.
                            junkViewModel.delete(model);
                        }

                    }
                    // The text counts groups, not files: two groups of three images each show 2
                    // Files.
                    if (duplicateGroups.size() > 0) {
                        duplicateFilesText.setText(duplicateGroups.size() + " " + "Files");
                    } else {
                        duplicateFilesText.setText("No Data Found");
                    }
                }
            }
        });
        // Runs after the observer is attached, then InstalledAppsTask starts; a new task is
        // created on each resume because an AsyncTask executes only once.
        refreshDashboard();
        try {
            installedAppsTask = new Luko_AppMain_Activity.InstalledAppsTask(Luko_AppMain_Activity.this);
            installedAppsTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the overlay permission page for this package when overlays are not allowed; otherwise
     * it only sets overlayGranted. Each call site here checks for M first, since canDrawOverlays
     * exists only from M.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestOverlayPermission() {

        if (!Settings.canDrawOverlays(this)) {


            Intent overlayIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            // NO_HISTORY keeps the settings page out of the back stack once the user leaves it.
            overlayIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivityForResult(overlayIntent, overlayRequestCode);
        } else {
            overlayGranted = true;
        }
    }

    /**
     * Cooler poll: every 500 ms while accessibilityPending is set it checks accessibility. Once
     * enabled, it brings the dashboard back to the top, opens the cooler screen and clears the
     * flag, ending the chain.
     */
    private Runnable coolerRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i("running", "run: runnn NLService");

            if (Luko_App_Accessibility_Service.isAccessibilityEnabled(getBaseContext())) {
                try {
                    startActivity(new Intent(Luko_AppMain_Activity.this, Luko_AppMain_Activity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    Intent coolerIntent = new Intent(Luko_AppMain_Activity.this, Luko_Cpu_Cooler.class);
                    startActivity(coolerIntent);

                } catch (Exception e) {
                    Log.i("oreo", "onClick: error access" + e.toString());
                    e.printStackTrace();
                }

                accessibilityPending = false;
            }
            if (accessibilityPending) {
                coolerHandler.postDelayed(coolerRunnable, 500);
            }
        }
    };

    /**
     * Booster overlay poll: every 500 ms while overlayPending is set it waits for the overlay
     * grant. Once granted it opens accessibility settings if that service is still off, below O
     * also starting the guide service, then clears the flag and stops.
     */
    private Runnable overlayCheckRunnable = new Runnable() {

        @Override
        public void run() {
            if (Settings.canDrawOverlays(Luko_AppMain_Activity.this)) {
                if (overlayPending) {
                    if (!Luko_App_Accessibility_Service.isAccessibilityEnabled(getBaseContext()) && overlayPending) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent i = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(i);
                        } else {
                            Intent i = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(i);
                            startService(new Intent(Luko_AppMain_Activity.this, Luko_Guide_Service.class));
                        }

                    }
                    overlayPending = false;
                    return;
                }
            }
            if (overlayPending) {
                overlayCheckHandler.postDelayed(overlayCheckRunnable, 500);
            }
        }
    };

    /**
     * Cooler twin of the overlay poll, driven by coolerOverlayPending on overlayHandler; once
     * overlays are allowed it opens accessibility settings when needed and stops.
     */
    private Runnable coolerOverlayRunnable = new Runnable() {

        @Override
        public void run() {
            Log.i("running", "run: runnn DrawOverlay");
            if (Settings.canDrawOverlays(Luko_AppMain_Activity.this)) {
                if (coolerOverlayPending) {
                    if (!Luko_App_Accessibility_Service.isAccessibilityEnabled(getBaseContext()) && coolerOverlayPending) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent i = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(i);
                        } else {
                            Intent i = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(i);
                            startService(new Intent(Luko_AppMain_Activity.this, Luko_Guide_Service.class));
                        }
                    }
                    coolerOverlayPending = false;
                    return;
                }
            }
            if (coolerOverlayPending) {
                overlayHandler.postDelayed(coolerOverlayRunnable, 500);
            }
        }
    };
    /**
     * Booster poll: every 500 ms while boosterPending is set it checks accessibility. Once enabled
     * it sets pendingSetup and defaultEnabled, brings the dashboard to the top, starts the
     * accessibility service and clears the flag.
     */
    private Runnable boosterRunnable = new Runnable() {
        @Override
        public void run() {
            if (Luko_App_Accessibility_Service.isAccessibilityEnabled(Luko_AppMain_Activity.this)) {
                try {
                    Luko_App_Accessibility_Service.pendingSetup = true;
                    AppPreferences.defaultEnabled = true;
                    startActivity(new Intent(Luko_AppMain_Activity.this, Luko_AppMain_Activity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    Intent serviceIntent = new Intent(Luko_AppMain_Activity.this, Luko_App_Accessibility_Service.class);
                    startService(serviceIntent);

                } catch (Exception e) {
                    Log.i("oreo", "onClick: error access" + e.toString());
                    e.printStackTrace();
                }

                boosterPending = false;
            }
            if (boosterPending) {
                boosterHandler.postDelayed(boosterRunnable, 500);
            }
        }
    };

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning true for every item marks the tapped item as selected in the drawer.
        int id = item.getItemId();
        DrawerLayout layout = findViewById(R.id.drawer_layout);
        if (id == R.id.nav_home) {
            layout.closeDrawer(Gravity.START);
        } else if (id == R.id.nav_uninstaller) {
            // When the permission is still missing, the uninstaller screen opens later from
            // onRequestPermissionsResult under code 284.
            if (requestWritePermission()) {
                Intent intent = new Intent(getBaseContext(), Luko_App_Details.class);
                intent.putExtra("key", "app");
                startActivity(intent);
            }

        } else if (id == R.id.nav_rate) {
            try {
                if (isNetworkAvailable()) {
                    showRatingDialog();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        } else if (id == R.id.nav_exit) {
            // Closes this activity and every activity below it in the same task.
            finishAffinity();

        } else if (id == R.id.nav_share) {
            try {
                String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Recommended for you!");
                sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.nav_settings) {

            startActivity(new Intent(this, Luko_App_Setting.class));
        } else if (id == R.id.nav_recommended) {
            try {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.recommendedapp");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.nav_privacy) {

            try {
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_link)));
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getBackConfirmation(Title title) {
        title.getTitle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luko_appactivity_main1);
        // Registration happens early, and onDestroy unregisters; the sticky Title event is
        // delivered during this call.
        EventBus.getDefault().register(this);
        appPrefs = this.getSharedPreferences("SmartManager",
                Context.MODE_PRIVATE);
        serviceSettings = new PreferenceStore(this);
        duplicateFilesText = findViewById(R.id.totalDupliFiles);
        // Created before any card listener exists, since the junk card posts
        // permissionPollRunnable on it.
        permissionHandler = new Handler();
        loadNativeAd();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            storageStatsManager = (StorageStatsManager) getSystemService(Context.STORAGE_STATS_SERVICE);
        }
        // The shared lists are created before any task or resume can touch them; JunkScanTask and
        // collectUsageStats both add to junkItems.
        junkItems = new JunkList();
        junkItems.clear();
        duplicateGroups = new SectionList();
        duplicateGroups.clear();
        junkAppsText = findViewById(R.id.junkApps);
        junkViewModel = ViewModelProviders.of(this).get(RoomViewModel.class);
        final NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        prefsEditor = appPrefs.edit();
        // A fresh dashboard starts with ServiceRunning at 0, so back presses take the normal
        // dialog-closing and double-press path.
        prefsEditor.putInt("ServiceRunning", 0).apply();
        prefsEditor.putInt("cacheFirst", 0).apply();
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Handler mHandler = new Handler();

        privacyIcon = findViewById(R.id.privacyIco);
        privacyIcon.setOnClickListener(v -> showPrivacyDialog());
        ramCircle = findViewById(R.id.ramProgress);
        ramCircle.setRoundEdgeProgress(false);
        ramCircle.setTextSize(32);
        ramCircle.setTextColor(getResources().getColor(R.color.prpl));
        ramCircle.setStartPositionInDegrees(270);
        ramCircle.setProgressColor(getResources().getColor(R.color.prpl));
        batteryCircle = findViewById(R.id.batteryProgress);

        batteryCircle.setRoundEdgeProgress(false);
        batteryCircle.setTextSize(32);
        batteryCircle.setTextColor(getResources().getColor(R.color.prpl));
        batteryCircle.setStartPositionInDegrees(270);
        batteryCircle.setProgressColor(getResources().getColor(R.color.prpl));

        batteryEstimator = new AppPreferences(this);
        // All polling handlers are created here, on the main thread, so their Runnables run there
        // and can start activities and touch views.
        coolerHandler = new Handler();
        overlayHandler = new Handler();
        boosterHandler = new Handler();
        overlayCheckHandler = new Handler();
        new Handler();
        runningProcesses = new ArrayList<>();
        animHandler = new Handler();
        adHandler = new Handler();
        usageHandler = new Handler();
        junkDelayHandler = new Handler();
        installedApps = new ArrayList<>();
        cacheEntries = new ArrayList<>();
        // The only CacheCleanTask instance; the clean-all button executes it at most once.
        cacheCleanTask = new CacheCleanTask();
        instance = this;
        restLayout = findViewById(R.id.restLayout);
        adsLayout = findViewById(R.id.adsLayout);
        usedRamText = findViewById(R.id.usedRam);
        freeRamInfoText = findViewById(R.id.freeRam);
        boosterAppsText = findViewById(R.id.boosterApps);
        coolAppsText = findViewById(R.id.coolApps);


        batteryCard = findViewById(R.id.batteryCard);
        junkCard = findViewById(R.id.junkCard);
        ramCardLayout = findViewById(R.id.ramCard);
        duplicateCard = findViewById(R.id.dupliCard);
        boosterCard = findViewById(R.id.boosterCard);
        coolerCard = findViewById(R.id.coolerCard);
        advanceCard = findViewById(R.id.advanceCard);
        deviceStatusCard = findViewById(R.id.deviceStatusCard);
        settingsCard = findViewById(R.id.settingsCard);
        moreAppsCard = findViewById(R.id.moreAppsCard);
        advanceCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When showInterstitial returns false, the advanced screen is opened here with a
                // fade transition.
                if (!AdHelper.showInterstitial(Luko_AppMain_Activity.this, Luko_Advance_TabActivity.class, false)) {
                    startActivity(new Intent(Luko_AppMain_Activity.this, Luko_Advance_TabActivity.class));
                    overridePendingTransition(R.anim.luko_fade_in, R.anim.luko_fade_out);
                }
            }
        });
        deviceStatusCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(Luko_AppMain_Activity.this, Luko_Device_Status.class));
                overridePendingTransition(R.anim.luko_fade_in, R.anim.luko_fade_out);
            }
        });
        settingsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(Luko_AppMain_Activity.this, Luko_App_Setting.class));
                overridePendingTransition(R.anim.luko_fade_in, R.anim.luko_fade_out);
            }
        });
        moreAppsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isNetworkAvailable()) {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        batteryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AdHelper.showInterstitial(Luko_AppMain_Activity.this, Luko_Battery.class,false)) {
                    Intent intent = new Intent(getBaseContext(), Luko_Battery.class);
                    startActivity(intent);
                }
            }
        });
        junkCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Without usage access on O and above, the poll starts 1000 ms later and the
                    // permission dialog shows; the poll opens the cleaner once access appears.
                    if (lacksUsageAccess(Luko_AppMain_Activity.this)) {
                        permissionHandler.postDelayed(permissionPollRunnable, 1000);

                        showUsagePermissionDialog();
                    } else {
                        if (junkItems != null && junkItems.size() > 0) {
                            // The overall total rides on the first item: three items with
                            // 120,000,000 bytes in total leave that figure on item 0.
                            junkItems.get(0).setTotalSize(junkTotalBytes);
                        }

                        // Posted sticky before the cleaner starts, so the new screen receives the
                        // list even if it subscribes afterwards.
                        EventBus.getDefault().postSticky(junkItems);
                        startActivity(new Intent(Luko_AppMain_Activity.this, LukoNewJunk_Cleaner.class));
                    }
                } else {
                    if (junkItems != null && junkItems.size() > 0) {
                        junkItems.get(0).setTotalSize(junkTotalBytes);
                    }

                    EventBus.getDefault().postSticky(junkItems);
                    startActivity(new Intent(Luko_AppMain_Activity.this, LukoNewJunk_Cleaner.class));
                }


            }
        });
        ramCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AdHelper.showInterstitial(Luko_AppMain_Activity.this, Luko_App_Ram.class,false)) {
                    Intent intent = new Intent(getBaseContext(), Luko_App_Ram.class);
                    startActivity(intent);
                }
            }
        });
        boosterCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    boosterPending = true;
                    overlayPending = true;
                    // On O and above accessibility alone decides: if on, overlays are requested
                    // and both polls start, else the dialog explains both. From M to N both
                    // permissions must already hold to skip the dialog.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (Luko_App_Accessibility_Service.isAccessibilityEnabled(Luko_AppMain_Activity.this)) {

                                requestOverlayPermission();
                                overlayCheckHandler.postDelayed(overlayCheckRunnable, 500);
                                boosterHandler.postDelayed(boosterRunnable, 500);

                            } else {
                                showAccessibilityDialog();
                            }
                        } else {
                            if (Luko_App_Accessibility_Service.isAccessibilityEnabled(Luko_AppMain_Activity.this)
                                    && Settings.canDrawOverlays(Luko_AppMain_Activity.this)) {

                                requestOverlayPermission();
                                overlayCheckHandler.postDelayed(overlayCheckRunnable, 500);
                                boosterHandler.postDelayed(boosterRunnable, 500);

                            } else {
                                showAccessibilityDialog();
                            }
                        }

                    } else {
                        // Below M there is no overlay permission, so only the accessibility poll
                        // runs, and settings plus the guide service open if accessibility is off.
                        boosterHandler.postDelayed(boosterRunnable, 500);
                        if (!Luko_App_Accessibility_Service.isAccessibilityEnabled(getBaseContext())) {
                            Intent i = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(i);
                            startService(new Intent(getBaseContext(), Luko_Guide_Service.class));
                        }

                    }
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(
                            Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);

                    startActivity(intent);
                }
            }
        });
        duplicateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without both storage permissions the read-permission dialog opens instead; with
                // them, the duplicate groups go to the gallery screen as a sticky post.
                if (!hasStoragePermission()) {

                    showReadPermissionDialog();
                } else {
                    EventBus.getDefault().postSticky(duplicateGroups);
                    startActivity(new Intent(Luko_AppMain_Activity.this, Luko_GalleryImage_Selection.class));
                }
            }
        });
        coolerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    accessibilityPending = true;
                    coolerOverlayPending = true;
                    // Same branching as the booster card, but with the cooler flags,
                    // overlayHandler and coolerHandler, and the overlay dialog instead of the
                    // accessibility dialog.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (Luko_App_Accessibility_Service.isAccessibilityEnabled(Luko_AppMain_Activity.this)) {
                                requestOverlayPermission();
                                overlayHandler.postDelayed(coolerOverlayRunnable, 500);
                                coolerHandler.postDelayed(coolerRunnable, 500);

                            } else {
                                showAccessibilityOverlayDialog();
                            }
                        } else {
                            if (Luko_App_Accessibility_Service.isAccessibilityEnabled(Luko_AppMain_Activity.this)
                                    && Settings.canDrawOverlays(Luko_AppMain_Activity.this)) {
                                requestOverlayPermission();
                                overlayHandler.postDelayed(coolerOverlayRunnable, 500);
                                coolerHandler.postDelayed(coolerRunnable, 500);

                            } else {
                                showAccessibilityOverlayDialog();
                            }
                        }

                    } else {
                        coolerHandler.postDelayed(coolerRunnable, 500);
                        if (!Luko_App_Accessibility_Service.isAccessibilityEnabled(getBaseContext())) {
                            Intent i = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(i);
                            startService(new Intent(getBaseContext(), Luko_Guide_Service.class));
                        }
                    }
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(
                            Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);

                    startActivity(intent);
                }
            }
        });
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar; onPostCreate syncs its icon state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.black));
        NavigationView view = findViewById(R.id.nav_view);
        view.setNavigationItemSelectedListener(this);
        view.setItemIconTintList(null);
        getApplicationContext().getPackageManager();
        // The CPU-use alert service keeps "servicerunning" set in "luko_settings" while it runs.
        if (!getSharedPreferences("luko_settings", Context.MODE_PRIVATE).getBoolean("servicerunning", false))
            startService(new Intent(this, Luko_AppNotification_Service.class));

        // Created on the main thread before initViews and before onResume starts any scan, so scan
        // callbacks always find it and its messages are handled on the main thread.
        scanHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 4097:
                        Log.i("entered", "handleMessage: cache beginnnn ");
                        break;
                    case 4099:
                        // The results message marks the cache as loaded, then updateCacheSizeText
                        // flattens group 1 and shows the total.
                        cacheLoadedFlag = true;
                        updateCacheSizeText();
                        break;
                }

            }
        };
        initViews();

        try {
            // The junk scan runs only once the saved usage time has passed; otherwise the rest
            // layout fades in over 2000 ms and junk is reported as none.
            if (System.currentTimeMillis() > serviceSettings.getTimeUsage()) {

                junkScanTask = new JunkScanTask(this);
                junkScanTask.execute();
            } else {

                restLayout.setVisibility(View.VISIBLE);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(restLayout, "alpha", 0f, 1f);
                objectAnimator.setDuration(2000);
                objectAnimator.start();
                // onResume is called directly from onCreate here. initViews, scanHandler, the
                // handlers and the lists above must already exist when it runs. The framework
                // still calls onResume again after onCreate returns, so refreshDashboard and
                // InstalledAppsTask run twice on this path.
                onResume();
                junkAppsText.setText("No Junk Found");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

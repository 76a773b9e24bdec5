/*
 * An accessibility service that puts a full-screen overlay window on screen and works through a
 * list of launchable apps, opening each app's system details screen and clicking its force-stop
 * and confirm buttons through accessibility events. Control runs onStartCommand → setupOverlay →
 * LoadAppsTask or the cached list → startKilling → killNextApp → KillAppsTask, which opens one
 * details screen. onAccessibilityEvent clicks the buttons, counts the app and schedules the next
 * KillAppsTask. The static appsKilled, compared with appCount, decides when the finish animation
 * runs, and the "ServiceRunning" preference decides whether window events are acted on. A sticky
 * Title event with status "OK" picks the smaller banner layout, and removeOverlay answers it with
 * a "YES" event.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.github.beltavex.FABProgressCircle;
import com.github.beltavex.completefab.CompleteFABView;
import com.github.beltavex.listeners.FABProgressListener;
import com.github.ybq.android.spinkit.SpinKitView;
import com.jetradarmobile.snowfall.SnowfallView;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import app.cache.model.CacheInfo;
import app.cache.util.Title;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * pendingSetup must be set by the caller before the service is started, or onStartCommand builds
 * no overlay. prefs and prefsEditor come from onServiceConnected, and onAccessibilityEvent reads
 * prefs with no null check.
 */
public class Luko_App_Accessibility_Service extends AccessibilityService implements FABProgressListener {
    public static boolean pendingSetup = false;
    /**
     * Root of the overlay window; it is static so that the static removeOverlay can detach it
     * without an instance.
     */
    static ViewGroup overlayRoot = null;
    /**
     * Chosen anew by each setupOverlay call. It also decides which finish branch runs, because the
     * banner layout does not contain the success-card views.
     */
    static boolean bannerMode = false;
    /**
     * Number of confirm clicks made in the current run, shared with the static KillAppsTask. It is
     * compared with appCount and set back to 0 by showFinished and by KillAppsTask's finish
     * branch.
     */
    static int appsKilled = 0;
    public static WindowManager windowManager;
    /**
     * Status from the last Title event. setupOverlay treats "OK", in any letter case, as banner
     * mode, and onDestroy clears it.
     */
    private static String bannerStatus;
    public RelativeLayout bannerLayout;
    public SharedPreferences.Editor prefsEditor;
    RelativeLayout snowLayout;
    SnowfallView snowfallView;
    TextView toolbarHeading;
    ImageView drawerIcon;
    LinearLayout turnScrollLayout, mainBoosterLayout, successCardLayout, shutAppLayout;
    LottieAnimationView lottieSuccess, lottieSuccessBefore;
    TextView successDoneText, putSleepText, closedAppsText, batteryLifeText, removeAppsText;
    SpinKitView spinner;
    WindowManager.LayoutParams windowParams;
    FABProgressCircle fabProgress;
    RecyclerView junkList;
    AppListAdapter adapter;
    /**
     * Set at the end of startKilling and not cleared anywhere in this class, so the BACK actions
     * guarded by it fire only once a run has started on this instance.
     */
    boolean running = false;
    ImageView killIcon;
    KillAppsTask killTask;
    ViewGroup contentView;
    private BroadcastReceiver batteryReceiver;
    List<CacheInfo> appList;
    AppPreferences batteryTimeHelper;
    private Point screenSize;
    /**
     * homeKeyWatcher is registered in startKilling, once per run, and unregistered in onDestroy; its
     * home-key callback stops the run and closes the overlay.
     */
    SystemDialogWatcher homeKeyWatcher = new SystemDialogWatcher(this);
    int countdown;
    /**
     * Size of appList at the start of a run. The finish sequences set it to 0, and that alone
     * keeps onAccessibilityEvent from clicking anything once ServiceRunning is set back to 1.
     */
    int appCount = 0;
    /**
     * KillAppsTask opens a details screen only while this is true, so the home-key callback
     * clearing it stops the run after the screen that is already open.
     */
    boolean isKilling = false;
    SharedPreferences prefs;

    /**
     * Returns true only when accessibility is switched on globally and this service's full
     * "package/canonical class name" appears in the colon-separated enabled-services setting. If
     * the enabled setting is missing, the flag stays 0 and the answer is false.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        int accessibilityEnabled = 0;//flag for whether the setting is OK to move forward or not default is false 0.
        final String service = context.getPackageName() + "/" + Luko_App_Accessibility_Service.class.getCanonicalName();
        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
            Log.v("accessibilityEnabled", "accessibilityEnabled = " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            Log.e("accessibilityEnabled", "Error finding nova_setting, default accessibility to not found: "
                    + e.getMessage());
        }
        TextUtils.SimpleStringSplitter stringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            Log.v("accessibilityEnabled", "***ACCESSIBILITY IS ENABLED*** -----------------");
            String settingValue = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                stringColonSplitter.setString(settingValue);
                while (stringColonSplitter.hasNext()) {
                    String accessibilityService = stringColonSplitter.next();

                    Log.v("accessibilityEnabled", "-------------- > accessibilityService :: " + accessibilityService + " " + service);
                    // The comparison ignores case and needs the whole entry to match. For example,
                    // "pkg/com.evvevo...Luko_App_Accessibility_Service" matches the built string,
                    // while an entry for any other service is skipped.
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        Log.v("accessibilityEnabled", "We've found the correct nova_setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        } else {
            Log.v("accessibilityEnabled", "***ACCESSIBILITY IS DISABLED***");
        }

        return false;
    }

    /**
     * Safe to call more than once. After a successful removal windowManager is null, so a second
     * call skips the removal but still posts the banner event. If the removal throws, the
     * exception is logged, windowManager is kept and no event is posted.
     */
    public static void removeOverlay() {
        try {
            Log.i("accessiError", "view remove remove_view = ");
            if (windowManager != null) {
                windowManager.removeViewImmediate(overlayRoot);
            }
            windowManager = null;
            // In banner mode the caller is told the overlay is gone by a "YES" Title event, which
            // this service also receives through onEvent. It is sticky, so a caller that is paused
            // now still gets it when it registers again.
            if (bannerMode) {
                Title bannerStatus = new Title();
                bannerStatus.setStatus("YES");
                EventBus.getDefault().postSticky(bannerStatus);
            }
        } catch (Exception e) {
            Log.i("accessiError", "view remove eror = " + e);
        }
    }

    /**
     * Called by FABProgressCircle once the final animation started by beginFinalAnimation has
     * played. In the shown code that animation is started only in banner mode.
     */
    @Override
    public void onFABProgressAnimationEnd() {
        // The views used here are looked up only when setupOverlay takes the non-banner branch, so
        // this guard keeps banner mode away from them.
        if (!bannerMode) {
            fabProgress.setVisibility(View.GONE);
            lottieSuccessBefore.setVisibility(View.VISIBLE);
            lottieSuccessBefore.playAnimation();
            closedAppsText.setText(appCount + " Apps have been put to sleep ");
            putSleepText.setText(appCount + " Apps have been put\nto sleep ");
            batteryLifeText.setText("Battery Life  " + batteryTimeHelper.getBatteryHour());
            spinner.setVisibility(View.GONE);
        }
        // When appList was taken from this cached list, clearing it empties appList as well,
        // because both names refer to the same list object.
        Luko_Battery.cachedApps.clear();

        // The layout is widened to fill its parent. On KITKAT and later, ChangeBounds animates
        // that growth over 1000 ms, and requestLayout makes the new size take effect.
        ViewGroup.LayoutParams params = shutAppLayout.getLayoutParams();
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ChangeBounds bounds = new ChangeBounds();
            bounds.setDuration(1000);

            Scene scene = new Scene(shutAppLayout);
            TransitionManager.go(scene, bounds);
            shutAppLayout.requestLayout();
        }
        Handler hand = new Handler();
        // Runs 2000 ms later, after the 1000 ms bounds animation has ended. It then either closes
        // the banner overlay or swaps the booster view for the success card.
        hand.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bannerMode) {
                    removeOverlay();

                }
                if (!bannerMode) {
                    mainBoosterLayout.setVisibility(View.GONE);
                    turnScrollLayout.setVisibility(View.VISIBLE);
                    successCardLayout.setVisibility(View.VISIBLE);
                    lottieSuccess.playAnimation();
                }
            }
        }, 2000);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply fonts to the views this service
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Builds the overlay, attaches it to the window manager and then starts the app run. It
     * depends on bannerStatus having been delivered before the call, which happens through the
     * sticky Title event in onCreate.
     */
    public void setupOverlay() {

        screenSize = new Point();
        // Kept in the static field so that removeOverlay and KillAppsTask can detach the overlay
        // later.
        Luko_App_Accessibility_Service.windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        appList = new ArrayList<>();
        if (bannerStatus != null && bannerStatus.equalsIgnoreCase("OK")) {
            Log.i("accessiError", "BannerLayout: Okkkkkkkkkkkkk");
            bannerMode = true;
            LayoutInflater inflater;
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            contentView = (RelativeLayout) inflater.inflate(R.layout.luko_cpucoolertesting, null);

            snowLayout = contentView.findViewById(R.id.cpuSnowFalling);
            snowfallView = contentView.findViewById(R.id.snowFalling);
            // The snowfall animation is restarted each time the banner layout is built.
            snowfallView.restartFalling();


        } else {
            bannerMode = false;
            LayoutInflater inflater;
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            //Inflate the layout
            contentView = (RelativeLayout) inflater.inflate(R.layout.luko_appactivity_testing, null);

            turnScrollLayout = contentView.findViewById(R.id.turnScroll);
            mainBoosterLayout = contentView.findViewById(R.id.mainBoosterLayout);
            lottieSuccess = contentView.findViewById(R.id.successLottie);
            lottieSuccessBefore = contentView.findViewById(R.id.successLottieBefore);
            successDoneText = contentView.findViewById(R.id.successDone);
            putSleepText = contentView.findViewById(R.id.putSleep);
            successCardLayout = contentView.findViewById(R.id.successCard);

            drawerIcon = contentView.findViewById(R.id.iv_drawer);
            drawerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The overlay closes only after a finish has set ServiceRunning to 1 and, 2000
                    // ms later, SuccessEnd to 1. SuccessEnd is reset only in onServiceConnected,
                    // so after a first completed run the second check always passes.
                    if(prefs!=null && prefs.getInt("ServiceRunning", 0) == 1){

                        if(prefs!=null && prefs.getInt("SuccessEnd", 0) == 1){
                            removeOverlay();

                            prefsEditor.putInt("ServiceRunning", 0).apply();
                        }
                    }
                }
            });

            Typeface myFont = Typeface.createFromAsset(getAssets(), "font/Luko_josefinsans_bold.ttf");
            toolbarHeading = contentView.findViewById(R.id.toolbar_heading);
            toolbarHeading.setTypeface(myFont);


            successDoneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ServiceRunning is cleared before the overlay goes, so no further window
                    // events are clicked.
                    prefsEditor.putInt("ServiceRunning", 0).apply();
                    removeOverlay();
                }
            });

        }

        // These views are looked up in whichever layout was inflated, so both branches share the
        // code that follows.
        spinner = contentView.findViewById(R.id.spin_kit);
        ImageView circleImage = contentView.findViewById(R.id.iv_circle);

        shutAppLayout = contentView.findViewById(R.id.ll_shutapp);
        killIcon = contentView.findViewById(R.id.iv_app_kill);
        closedAppsText = contentView.findViewById(R.id.txt_closedapps);
        batteryLifeText = contentView.findViewById(R.id.txt_batterylife);
        removeAppsText = contentView.findViewById(R.id.tv_removeapps);


        // The circle pulses without end, with one zoom cycle every 1500 ms.
        Animation pulse = AnimationUtils.loadAnimation(this, R.anim.luko_zoom_in);
        pulse.setDuration(1500);
        pulse.setRepeatCount(Animation.INFINITE);
        circleImage.startAnimation(pulse);

        fabProgress = contentView.findViewById(R.id.fabProgress_Circle);
        // These diameters are static fields of the library classes, so they are set before show
        // and apply to every instance.
        FABProgressCircle.ringDiameter = getResources().getDimensionPixelSize(R.dimen._130sdp);
        CompleteFABView.diameter = getResources().getDimensionPixelSize(R.dimen._60sdp);
        // Registering this service as the listener is what makes onFABProgressAnimationEnd run
        // after beginFinalAnimation.
        fabProgress.attachListener(Luko_App_Accessibility_Service.this);
        fabProgress.show();
        junkList = contentView.findViewById(R.id.junk_list_acce);
        junkList.setLayoutManager(new LinearLayoutManager(this));

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
        // as it registers and fills batteryTimeHelper, which must exist by then. The previous
        // setup's receiver is unregistered first, and the last one in onDestroy.
        batteryTimeHelper = new AppPreferences(this);
        if (batteryReceiver != null) unregisterReceiver(batteryReceiver);
        batteryReceiver = new BatteryReceiver();
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, batteryFilter);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            windowManager.getDefaultDisplay().getSize(screenSize);
        } else {
            Display display = windowManager.getDefaultDisplay();
            screenSize.set(display.getWidth(), display.getHeight());
        }


        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O an overlay window must use TYPE_APPLICATION_OVERLAY, and older
            // releases use TYPE_PHONE. NOT_FOCUSABLE leaves input focus with the window
            // underneath, LAYOUT_NO_LIMITS lets the window extend past the screen decor, and
            // WATCH_OUTSIDE_TOUCH reports touches outside it.
            windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
        } else {
            windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);

        }
        // The window is anchored at the top-left corner with no offset, so together with
        // MATCH_PARENT it covers the screen.
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowParams.x = 0;
        windowParams.y = 0;


        // Root view of the overlay window; the back key closes the overlay
        overlayRoot = new RelativeLayout(this) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    Log.i("accessiError", " Back Press parent");
                    removeOverlay();
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };

        try {
            // If addView throws, the stack trace is printed and setup goes on to start the run
            // anyway, with no overlay shown.
            windowManager.addView(overlayRoot, windowParams);
            contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            overlayRoot.addView(contentView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        contentView.setVisibility(View.VISIBLE);

        // With defaultEnabled the installed apps are collected on a background thread, and
        // startKilling runs when they are ready. Otherwise the list prepared in
        // Luko_Battery.cachedApps is used as it is and the run starts at once.
        if (AppPreferences.defaultEnabled) {
            Log.i("accessiError", " isfrom main = true");
            removeAppsText.setText(batteryTimeHelper.getBatteryHour());
            new LoadAppsTask().execute();

        } else {
            Log.i("accessiError", " isfrom main = false");
            appList = Luko_Battery.cachedApps;
            removeAppsText.setText(batteryTimeHelper.getBatteryHour());
            startKilling();

        }

    }

    // Collects the launchable user apps that may be put to sleep
    public ArrayList<CacheInfo> loadInstalledApps() {
        // Returns one CacheInfo, holding package name and icon, for each qualifying package. An
        // empty result makes startKilling go straight to the finish sequence.
        ArrayList<CacheInfo> appList = new ArrayList<>();
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities(mainIntent, 0);
        // Results are per launcher activity, so a package with two launcher activities is skipped
        // the second time.
        for (ResolveInfo ri : pkgAppsList) {
            // The icon and label are read before any filter, even for packages that are skipped.
            // The label is not stored in the CacheInfo.
            Drawable icon = getBaseContext().getPackageManager().getApplicationIcon(ri.activityInfo.applicationInfo);
            String apkDir = ri.activityInfo.applicationInfo.publicSourceDir;
            String package_name = ri.activityInfo.applicationInfo.packageName;
            String appLabel = (String) (ri != null ? getBaseContext().getPackageManager().getApplicationLabel(ri.activityInfo.applicationInfo) : "???");


            // Only packages whose APK lies under /data/app/ are considered, so apps installed
            // elsewhere never reach the list.
            if (apkDir.startsWith("/data/app/")) {
                try {
                    ApplicationInfo app = getApplicationContext().getPackageManager().getApplicationInfo(package_name, 0);
                    // Packages already flagged as stopped are left out, since there would be
                    // nothing to force-stop.
                    if ((app.flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                        continue;
                    } else {
                        Log.i("iamin", "Package : " + package_name);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    continue;
                }
                if (package_name.equals("com.google.android.gms")) {
                    continue;
                }
                if (package_name.equals("com.android.vending")) {
                    continue;
                }
                if (package_name.equals("com.google.android.apps.plus")) {
                    continue;
                }
                if (package_name.equals("com.skyfire.browser.luko_apptoolbar")) {
                    continue;
                }
                if (package_name.equals("com.android.chrome")) {
                    continue;
                }
                if (package_name.equals("com.whatsapp")) {
                    continue;
                }
                if (package_name.equals("com.facebook.orca")) {
                    continue;
                }
                if (package_name.equals("com.facebook.katana")) {
                    continue;
                }
                if (package_name.equals("com.linkedin.android")) {
                    continue;
                }
                if (package_name.equals("com.google.android.gm")) {
                    continue;
                }
                // The prefix check excludes every package whose name starts with com.google,
                // including several of the exact names above.
                if (package_name.startsWith("com.google")) {
                    continue;
                }
                if (package_name.startsWith("android.settings.APPLICATION_DETAILS_SETTINGS")) {
                    continue;
                }
                // This app's own package, read from the string resource, is never put on the list,
                // so the service does not stop itself.
                if (package_name.equals(getResources().getString(R.string.package_name))) {
                    continue;
                }
                if (CacheInfo.isListed(appList, package_name)) {
                    continue;
                }

                CacheInfo cacheinfo = new CacheInfo();
                cacheinfo.setPackageName(package_name);
                cacheinfo.setIcon(icon);
                appList.add(cacheinfo);
            }
        }


        return appList;
    }

    public void startKilling() {
        // A non-empty list fixes appCount at its current size and arms isKilling before the first
        // KillAppsTask starts. For example, 5 packages mean five open, force-stop and OK cycles
        // before the finish.
        if (appList != null && appList.size() > 0) {
            appCount = appList.size();
            isKilling = true;
            killNextApp();
        } else {
            if (running && appsKilled != 0) {
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);

            }
            // With nothing to stop, the finish sequence runs at once.
            showFinished();

        }


        // killNextApp only starts the task. Its onPostExecute runs later on the main thread, after
        // this method has created the adapter it removes rows from.
        adapter = new AppListAdapter(Luko_App_Accessibility_Service.this, appList);
        junkList.setAdapter(adapter);
        homeKeyWatcher.setListener(new HomeKeyListener() {
            @Override
            public void onHomeKey() {
                isKilling = false;
                // Disarms the auto-click so the run stops with the overlay.
                prefsEditor.putInt("ServiceRunning", 0).apply();
                removeOverlay();
            }

            @Override
            public void onRecentApps() {
            }
        });
        homeKeyWatcher.register();

        // Set after the first task has been started, which is why the killNextApp BACK guard is
        // true when the run ends.
        running = true;
    }

    /**
     * Ends a run whose count was already reached or whose list was empty. It waits 1000 ms and
     * then runs the same finish steps as KillAppsTask.onPostExecute, so the two copies have to be
     * changed together.
     */
    public void showFinished() {

        appsKilled = 0;

        Log.i("accessiError", "//////Loop Completed //////////");

        Handler hand = new Handler();
        hand.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (bannerMode) {
                    // In banner mode only the FAB's final animation starts here. Closing the
                    // overlay is left to onFABProgressAnimationEnd.
                    fabProgress.beginFinalAnimation();
                } else {
                    if (!bannerMode) {
                        // ServiceRunning goes back to 1 so that the drawer icon can close the
                        // overlay. Because appCount is zeroed just below, onAccessibilityEvent
                        // still ignores windows.
                        prefsEditor.putInt("ServiceRunning", 1).apply();
                        fabProgress.setVisibility(View.GONE);
                        lottieSuccessBefore.setVisibility(View.VISIBLE);
                        lottieSuccessBefore.playAnimation();
                        closedAppsText.setText(appCount + " Apps have been put to sleep ");
                        putSleepText.setText(appCount + " Apps have been put\nto sleep ");
                        batteryLifeText.setText("Battery Life  " + batteryTimeHelper.getBatteryHour());
                        spinner.setVisibility(View.GONE);
                        countdown = 10;
                    }

                    // Clearing the cache also empties appList when the run used the cached list,
                    // and zeroing appCount marks the run as over.
                    Luko_Battery.cachedApps.clear();
                    appCount = 0;

                    ViewGroup.LayoutParams params = shutAppLayout.getLayoutParams();
                    params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    params.width = RelativeLayout.LayoutParams.MATCH_PARENT;


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        ChangeBounds bounds = new ChangeBounds();
                        bounds.setDuration(1000);

                        Scene scene = new Scene(shutAppLayout);
                        TransitionManager.go(scene, bounds);
                        shutAppLayout.requestLayout();
                    }
                    // After the 1000 ms bounds animation, this waits 2000 ms more before showing
                    // the success card. It also sets SuccessEnd, the second flag the drawer icon
                    // checks.
                    Handler hand = new Handler();
                    hand.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (bannerMode) {
                                removeOverlay();
                            }
                            if (!bannerMode) {
                                mainBoosterLayout.setVisibility(View.GONE);
                                turnScrollLayout.setVisibility(View.VISIBLE);
                                successCardLayout.setVisibility(View.VISIBLE);
                                prefsEditor.putInt("SuccessEnd", 1).apply();
                                lottieSuccess.playAnimation();
                            }
                        }
                    }, 2000);
                }
            }
        }, 1000);


    }

    /**
     * Starts one open-details cycle while confirmed clicks are fewer than appCount. Otherwise it
     * presses BACK to leave the settings screen and runs the finish.
     */
    public void killNextApp() {
        try {
            if (appsKilled < appCount) {
                try {
                    // Cancelling an unfinished task stops its onPostExecute, so its row is not
                    // removed. Only the newest task goes on to update the list.
                    if (killTask != null) {
                        killTask.cancel(true);
                        killTask = null;
                    }
                    killTask = new KillAppsTask(this);
                    killTask.execute();
                } catch (Exception e) {
                    Log.i("accessiError", " error  = " + e.toString());
                    e.printStackTrace();
                }
            } else {
                if (running) {
                    performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);

                }

                showFinished();
            }
        } catch (Exception e) {
            Log.i("accessiError", " error  = " + e.toString());
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Acts only while ServiceRunning is 1, which KillAppsTask sets just before it opens a
        // settings screen, and a run has apps left: the finish sequence sets ServiceRunning to 1
        // for the drawer icon and zeroes appCount, so later dialogs elsewhere are not clicked.
        if (prefs.getInt("ServiceRunning", 0) == 1 && appCount > 0) {
            // Only window-state changes are handled, which matches the single event type requested
            // in onServiceConnected.
            if (AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED == event.getEventType()) {
                AccessibilityNodeInfo rootNode = event.getSource();


                if (rootNode != null) {
                    // Simulate press of "force stop" button
                    List<AccessibilityNodeInfo> stopList = rootNode.findAccessibilityNodeInfosByText("force stop");
                    // Text search ignores case and matches on containment, so a button labelled
                    // "Force stop" is found. Force stop is clicked on every window change until
                    // the OK confirmation is seen.
                    if (!stopList.isEmpty()) {
                        stopList.get(0).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    }

                    // Simulate press of "ok" dialog button
                    List<AccessibilityNodeInfo> okList;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // From JELLY_BEAN_MR2 the confirm button is found by the standard dialog
                        // id android:id/button1, which works in any language. Older releases fall
                        // back to searching for the text "ok".
                        okList = rootNode.findAccessibilityNodeInfosByViewId("android:id/button1");
                    } else {
                        okList = rootNode.findAccessibilityNodeInfosByText("ok");
                    }
                    if (!okList.isEmpty()) {
                        okList.get(0).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        // Clearing ServiceRunning right after the confirm click stops further
                        // window events from being clicked until the next KillAppsTask sets it to
                        // 1 again.
                        prefsEditor.putInt("ServiceRunning", 0).apply();
                        // Each confirm click counts one app. With appCount 3, the third click
                        // makes appsKilled 3, so the task started 500 ms later goes to its finish
                        // branch instead of opening another screen.
                        appsKilled++;
                        // The 500 ms delay gives the confirm dialog time to close before the next
                        // details screen is opened.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (killTask != null) {
                                    killTask.cancel(true);
                                    killTask = null;
                                }
                                killTask = new KillAppsTask(Luko_App_Accessibility_Service.this);

                                killTask.execute();

                            }
                        }, 500);
                    }
                } else {
                    Log.i("accessiError", " node info  = null");
                }
            }
        }
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering in onCreate means a Title event posted as sticky before the service started
        // is delivered now, so bannerStatus is known before setupOverlay.
        EventBus.getDefault().register(Luko_App_Accessibility_Service.this);
    }

    @Override
    public void onDestroy() {
        // Prefs are fetched again here so the flag can be cleared even if onServiceConnected never
        // ran.
        prefs = getSharedPreferences("SmartManager", MODE_PRIVATE);

        prefsEditor = prefs.edit();
        // ServiceRunning is reset so that a later service instance does not start clicking dialogs
        // on its own.
        prefsEditor.putInt("ServiceRunning", 0).apply();
        if (bannerLayout != null) windowManager.removeView(bannerLayout);
        homeKeyWatcher.unregister();
        if (batteryReceiver != null) unregisterReceiver(batteryReceiver);
        bannerStatus = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Title bannerStatus) {
        // removeOverlay's own "YES" event also lands here. After a banner run, bannerStatus is
        // therefore "YES", and the next setupOverlay builds the full layout unless a new "OK"
        // event arrives first.
        this.bannerStatus = bannerStatus.getStatus();
    }

    @Override
    public void onServiceConnected() {
        Log.i("accessiError", "ACC::onServiceConnected: ");
        // The event types, feedback type and flags set here replace the service's configured
        // settings when setServiceInfo is called.
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();

        info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // These flags replace the config's, so the view ids that the OK lookup needs are
            // asked for here too.
            info.flags = AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS | AccessibilityServiceInfo.FLAG_REPORT_VIEW_IDS;

        }
        setServiceInfo(info);

        prefs = getSharedPreferences("SmartManager", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Both flags start at 0 on each connection, so nothing is clicked until KillAppsTask sets
        // ServiceRunning, and the drawer icon stays inactive until a finish.
        prefsEditor.putInt("ServiceRunning", 0).apply();
        prefsEditor.putInt("SuccessEnd", 0).apply();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The overlay is built only when pendingSetup was set. The flag is cleared afterwards, so
        // a repeated start command does not add a second overlay.
        if (pendingSetup) {
            setupOverlay();
            pendingSetup = false;
            Log.i("accessiError", "onstartcommand");

        }
        // START_STICKY asks the system to restart the service after it is killed. A restart builds
        // no overlay unless pendingSetup is set again.
        return START_STICKY;
    }

    /**
     * Carries out one step of a run. The background part opens the details screen for the head of
     * the list, and the main-thread part drops that row or, once the count is reached, runs the
     * finish.
     */
    public static class KillAppsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Holds the service weakly so that a queued task does not keep a destroyed service in
         * memory. Every step reads the service through get().
         */
        WeakReference<Luko_App_Accessibility_Service> serviceRef;

        public KillAppsTask(Luko_App_Accessibility_Service service) {
            serviceRef = new WeakReference<>(service);
        }

        @SuppressLint("WrongConstant")
        @Override
        protected Void doInBackground(Void... args) {
            // Each run opens the details screen for the head of appList only, so progress depends
            // on item 0 being dropped in onPostExecute before the next run; otherwise the same
            // package is opened again. Once the home key has stopped the run, nothing is opened.
            if (appsKilled < serviceRef.get().appCount) {
                Log.i("checkQuit", "call_afterload: 22222 Insideeeee");
                // ServiceRunning is set to 1 just before the activity starts, so the events from
                // the new details screen pass the gate in onAccessibilityEvent.
                if (serviceRef.get().isKilling && serviceRef.get().appList != null && serviceRef.get().appList.size() > 0) {

                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + serviceRef.get().appList.get(0).getPackageName()));
                    // NO_HISTORY keeps the details screen out of the back stack after it is left.
                    // NEW_TASK is needed because the activity is started from a service, not an
                    // activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    serviceRef.get().prefsEditor.putInt("ServiceRunning", 1).apply();
                    serviceRef.get().startActivity(intent);

                }
            } else return null;
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);
            // appsKilled is read here on the main thread, so a confirm click that happened while
            // doInBackground ran already counts toward the finish check.
            if (appsKilled < serviceRef.get().appCount) {
                try {
                    // Any exception from removing the row, such as an empty adapter, is printed
                    // and the run goes on.
                    serviceRef.get().adapter.removeItem(0);
                    serviceRef.get().adapter.notifyItemRemoved(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("postExecute", "onPostExecute:afterPossttttt Innnnnnn ");
            } else {
                Log.i("postExecute", "onPostExecute:afterPossttttt ");
                if (serviceRef.get().running) {
                    // BACK leaves the last settings screen before the overlay shows the result.
                    serviceRef.get().performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);

                }
                appsKilled = 0;

                // The finish runs 1000 ms later on the main looper. It copies showFinished step
                // for step, and any exception in it is printed instead of stopping the service.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            if (bannerMode) {
                                serviceRef.get().fabProgress.beginFinalAnimation();
                            } else {
                                if (!bannerMode) {

                                    // Setting ServiceRunning to 1 here is safe for the click gate
                                    // because appCount is zeroed a few lines later, before any new
                                    // window event is handled on this thread.
                                    serviceRef.get().prefsEditor.putInt("ServiceRunning", 1).apply();
                                    serviceRef.get().fabProgress.setVisibility(View.GONE);
                                    serviceRef.get().lottieSuccessBefore.setVisibility(View.VISIBLE);
                                    serviceRef.get().lottieSuccessBefore.playAnimation();
                                    serviceRef.get().closedAppsText.setText(serviceRef.get().appCount + " Apps have been put to sleep ");
                                    serviceRef.get().putSleepText.setText(serviceRef.get().appCount + " Apps have been put\nto sleep ");
                                    serviceRef.get().batteryLifeText.setText("Battery Life  " + serviceRef.get().batteryTimeHelper.getBatteryHour());
                                    serviceRef.get().spinner.setVisibility(View.GONE);
                                    serviceRef.get().countdown = 10;
                                }

                                Luko_Battery.cachedApps.clear();
                                serviceRef.get().appCount = 0;

                                ViewGroup.LayoutParams params = serviceRef.get().shutAppLayout.getLayoutParams();
                                params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;


                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    ChangeBounds bounds = new ChangeBounds();
                                    bounds.setDuration(1000);

                                    Scene scene = new Scene(serviceRef.get().shutAppLayout);
                                    TransitionManager.go(scene, bounds);
                                    serviceRef.get().shutAppLayout.requestLayout();
                                }
                                Handler hand = new Handler();
                                hand.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (bannerMode)
                                            removeOverlay();
                                        if (!bannerMode) {
                                            serviceRef.get().mainBoosterLayout.setVisibility(View.GONE);
                                            serviceRef.get().turnScrollLayout.setVisibility(View.VISIBLE);
                                            serviceRef.get().successCardLayout.setVisibility(View.VISIBLE);
                                            serviceRef.get().prefsEditor.putInt("SuccessEnd", 1).apply();
                                            serviceRef.get().lottieSuccess.playAnimation();
                                        }
                                    }
                                }, 2000);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the total appCount, not the remaining count. For example, with 4 apps it reads
            // "Putting 4 apps to sleep" on every step.
            serviceRef.get().closedAppsText.setText("Putting " + serviceRef.get().appCount + " apps to sleep ");
        }
    }


    /**
     * Inner class so that it can call loadInstalledApps and write appList directly.
     */
    public class LoadAppsTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... params) {

            // appList is replaced from the background thread. startKilling, which reads it, runs
            // only after this returns, in onPostExecute.
            appList = loadInstalledApps();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            startKilling();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("accessiError", "lodalistview preExecute");

        }
    }

    /**
     * Registered for the sticky battery-changed broadcast. Each delivery recomputes the estimates
     * stored in batteryTimeHelper, which the overlay texts read.
     */
    class BatteryReceiver extends BroadcastReceiver {

        /**
         * Null until the first broadcast. The two methods below are called only from onReceive,
         * after it has been set.
         */
        Intent batteryIntent = null;

        //This reads the battery level and calculates how much time is left in battery
        public void updateBatteryLife() {
            // Maps the battery percentage onto ten fixed time strings in steps of ten points, with
            // the lower bound of each band inclusive. For example, 85.0 gives "16 h 45 m" and
            // exactly 90.0 gives "18 h 25 m".
            float batteryPercent = getBatteryPercent();
            if (batteryPercent >= 90) {
                batteryTimeHelper.setBatteryHour("18 h 25 m");


            } else if (batteryPercent < 90 && batteryPercent >= 80) {
                batteryTimeHelper.setBatteryHour("16 h 45 m");


            } else if (batteryPercent < 80 && batteryPercent >= 70) {
                batteryTimeHelper.setBatteryHour("15 h 18 m");


            } else if (batteryPercent < 70 && batteryPercent >= 60) {
                batteryTimeHelper.setBatteryHour("13 h 19 m");


            } else if (batteryPercent < 60 && batteryPercent >= 50) {
                batteryTimeHelper.setBatteryHour("10 h 49 m");


            } else if (batteryPercent < 50 && batteryPercent >= 40) {
                batteryTimeHelper.setBatteryHour("8 h 53 m");


            } else if (batteryPercent < 40 && batteryPercent >= 30) {
                batteryTimeHelper.setBatteryHour("6 h 10 m");


            } else if (batteryPercent < 30 && batteryPercent >= 20) {
                batteryTimeHelper.setBatteryHour("4 h 25 m");


            } else if (batteryPercent < 20 && batteryPercent >= 10) {
                batteryTimeHelper.setBatteryHour("2 h 05 m");


            } else if (batteryPercent < 10) {
                // Any value under 10, including the 0 returned when the level extras are missing,
                // falls into this lowest band.
                batteryTimeHelper.setBatteryHour("1 h 28 m");


            }
        }

        /**
         * Divides level by scale and scales the result to 0–100. For example, level 45 with scale
         * 100 gives 0.45 × 100 = 45.0. If either extra is missing, -1 is read and the result is 0.
         */
        public float getBatteryPercent() {
            int currentLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            float percent = 0;
            if (currentLevel != -1 && scale != -1) {
                percent = currentLevel / (float) scale;
                percent *= 100;
            }
            return percent;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent is stored before updateBatteryLife runs, because getBatteryPercent reads
            // it.
            batteryIntent = intent; //set battery intent
            updateBatteryLife();
            // The (int) cast binds before the multiplication, so the percentage is truncated first
            // and then integer division follows. For example, 45.6% gives 45 × 700 / 100 = 315, so
            // "315 h".
            batteryTimeHelper.setBatteryStandby((int) getBatteryPercent() * 700 / 100 + " h");
            // The same integer arithmetic rounds down small products. For example, at 45% this
            // gives 45 × 8 / 100 = 3, so "3 h", and below 13% it gives "0 h".
            batteryTimeHelper.setBatterySms((int) getBatteryPercent() * 8 / 100 + " h");
            batteryTimeHelper.setBatteryNetwork((int) getBatteryPercent() * 20 / 100 + " h");
            batteryTimeHelper.setBatteryMusic((int) getBatteryPercent() * 35 / 100 + " h");
            batteryTimeHelper.setBatteryVideo((int) getBatteryPercent() * 24 / 100 + " h");
        }
    }
}

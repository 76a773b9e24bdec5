/*
 * Screen that scans installed launcher apps, counts the ones that qualify, and plays a staged
 * cool-down animation whose final steps wait for a sticky EventBus message. It first checks
 * whether the app's accessibility service is enabled. If so, it builds the full UI, runs the app
 * scan on a background task, and shows either the "already cool" card or the cool-down button. If
 * not, it asks for overlay and accessibility access and polls every 500 ms until accessibility is
 * on, then relaunches itself. Paired Handler and boolean fields keep each poller alive until its
 * condition is met, and onDestroy removes all of them.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.jetradarmobile.snowfall.SnowfallView;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.Luko_App_Accessibility_Service;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.Luko_Guide_Service;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.AppPreferences;
import app.cache.model.CacheInfo;
import app.cache.util.Title;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Luko_Cpu_Cooler extends AppCompatActivity{
    ImageView drawerButton;
    TextView coolDownButton;
    TextView toolbarHeading;
    TextView cpuTopText;
    TextView cooledMainHeadText;
    SnowfallView snowfallView;
    LinearLayout cpuSnowLayout;
    RelativeLayout cpuScannerLayout;
    LinearLayout coolDownLayout;
    TextView heatingAppsText;

    /**
     * Filled by LoadAppsTask on a background thread; its size is the count shown on both the "N
     * Apps" and "N apps closed" labels.
     */
    ArrayList<CacheInfo> apps;
    /**
     * Runs the staged UI steps; it is created in onCreate only on the accessibility-enabled path,
     * so every runnable posted on it assumes that layout was inflated.
     */
    Handler mainHandler;

    LinearLayout appsCooledLayout;
    TextView appsClosedText;
    LottieAnimationView checkMarkDoneAnimation;
    LottieAnimationView checkMarkCooledAnimation;

    LinearLayout alreadyCoolLayout;
    LinearLayout successCardLayout;
    LinearLayout testingLayout;
    LottieAnimationView successAnimation;
    TextView successDoneButton;
    ScrollView activeScrollView;

    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;

    /**
     * Kept as a field so onResume can refresh its two status icons and dismiss it once the needed
     * access has been granted.
     */
    AlertDialog permissionDialog;
    ImageView accessRadio,floatRadio;
    /**
     * Holds the title of the last Title event received; it is reset to null after a "YES" has been
     * handled.
     */
    String dialogResponse=null;
    /**
     * Request code passed with the overlay-permission settings screen.
     */
    int overlayRequestCode = 2525;

    /**
     * Runs accessibilityServiceStarter, which re-posts itself every 500 ms while
     * accessibilityPending is true.
     */
    Handler accessibilityStartHandler;
    boolean accessibilityPending=false;
    /**
     * Runs overlayPermissionPoller, which re-posts itself every 500 ms while overlayPending is
     * true.
     */
    Handler overlayPollHandler;
    boolean overlayPending=false;

    /**
     * These two checker pairs serve the screen shown when accessibility is off; they are separate
     * from the starter and poller pairs above, which serve the cool-down flow.
     */
    Handler overlayCheckHandler;
    boolean overlayChecking=false;
    Handler accessibilityCheckHandler;
    boolean accessibilityChecking=false;
    /**
     * Set once the cool-down button is tapped; from then on back presses no longer finish the
     * screen until the success card is visible.
     */
    boolean serviceStarted=false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy library can apply its font handling to the
        // views this screen inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    public void onBackPressed() {
        handleBackPress();
    }
    /**
     * Both the hardware back key and the toolbar drawer button end up here.
     */
    private void handleBackPress()
    {
        // With accessibility on, back does nothing during a running cool-down (serviceStarted true
        // and success card hidden). Before the cool-down has started, back finishes the screen,
        // and it also closes the screen once the success card is showing.
        if (Luko_App_Accessibility_Service.isAccessibilityEnabled(getBaseContext()))
        {
            if(successCardLayout!=null)
            {
                if(successCardLayout.isShown())
                {
                    super.onBackPressed();
                }
            }
            // If the success card is showing and no cool-down was started, both
            // super.onBackPressed and finish run.
            if(!serviceStarted)
            {
                finish();
            }
        }
        else
        {
            // Without accessibility, no views were inflated, so back simply closes the screen.
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        accessibilityStartHandler=new Handler();
        overlayPollHandler=new Handler();
        Typeface typeFaceJose = Typeface.createFromAsset(getAssets(), "font/Luko_josefinsans_bold.ttf");
        // Accessibility state decides the whole layout: only this branch inflates views and builds
        // the handlers and preferences that the rest of the screen uses.
        if (Luko_App_Accessibility_Service.isAccessibilityEnabled(getBaseContext()))
        {
            setContentView(R.layout.luko_activitycpu_cooler);
            drawerButton=findViewById(R.id.iv_drawerCpu);
            // The toolbar button goes through the same back-press rules as the hardware key.
            drawerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            coolDownButton=findViewById(R.id.coolDown);
            snowfallView=findViewById(R.id.snowFalling);
            coolDownLayout=findViewById(R.id.coolDownLayout);
            cpuSnowLayout=findViewById(R.id.cpuSnowFalling);
            cpuScannerLayout=findViewById(R.id.cpuScanner);
            alreadyCoolLayout=findViewById(R.id.alreadyCool);
            successCardLayout=findViewById(R.id.successCard);
            activeScrollView=findViewById(R.id.scrollActive);
            successDoneButton=findViewById(R.id.successDone);
            toolbarHeading=findViewById(R.id.toolbar_heading);
            toolbarHeading.setTypeface(typeFaceJose);
            cpuTopText=findViewById(R.id.cpuTop);
            cooledMainHeadText=findViewById(R.id.cooledMainHead);
            cpuTopText.setTypeface(typeFaceJose);
            cooledMainHeadText.setTypeface(typeFaceJose);
            // "ServiceRunning" is set to 1 when a cool-down starts and back to 0 in onDestroy.
            prefs=getSharedPreferences("SmartManager",Context.MODE_PRIVATE);
            prefsEditor=prefs.edit();
            apps=new ArrayList<CacheInfo>();
            successDoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            testingLayout=findViewById(R.id.testingLayout);
            successAnimation=findViewById(R.id.successLottie);
            appsCooledLayout=findViewById(R.id.appsCooled);
            appsClosedText=findViewById(R.id.appsClosedAll);
            checkMarkDoneAnimation=findViewById(R.id.checkMarkDone);
            checkMarkCooledAnimation=findViewById(R.id.checkMarkDoneCooled);
            // The scanner is shown while LoadAppsTask runs; one of the result runnables hides it
            // after the scan.
            cpuScannerLayout.setVisibility(View.VISIBLE);
            // Second half of the "apps closed" path: when the cooled check mark finishes, the
            // success card follows 1000 ms later.
            checkMarkCooledAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    {
                        mainHandler.postDelayed(showCooledAnimation,1000);
                    }
                }
            });
            // Second half of the "already cool" path: when the done check mark finishes, the
            // success card follows 1000 ms later.
            checkMarkDoneAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    {
                        mainHandler.postDelayed(showSuccessAnimation,1000);
                    }
                }
            });
            heatingAppsText=findViewById(R.id.heatingApps);
            // Created after the listeners that use it, which works because those listeners fire
            // only when an animation ends, well after onCreate returns.
            mainHandler=new Handler();
            coolDownButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swaps the button panel for the snow layout, fading it in over 2000 ms while
                    // the snowfall restarts.
                    coolDownLayout.setVisibility(View.GONE);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(cpuSnowLayout, "alpha", 0f, 1f);
                    objectAnimator.setDuration(2000);
                    objectAnimator.start();
                    snowfallView.restartFalling();
                    // Sets the service's static setup flag and posts a sticky "OK" Title. onEvent
                    // here ignores "OK", but because the event is sticky, subscribers that
                    // register later still receive it.
                    Luko_App_Accessibility_Service.pendingSetup=true;
                    Title titlePass = new Title();
                    titlePass.setTitle("OK");
                    EventBus.getDefault().postSticky(titlePass);
                    // The "ServiceRunning" preference stays 1 until onDestroy writes 0.
                    prefsEditor.putInt("ServiceRunning", 1).apply();
                    serviceStarted=true;
                    try {
                        // Both pollers are armed before any branch runs, so whichever branch posts
                        // them finds its flag already true.
                        accessibilityPending=true;
                        overlayPending = true;
                        // Android 8 and later: if accessibility is off, the dialog is shown;
                        // otherwise the overlay screen is requested and both pollers start.
                        // Android 6–7: both pollers start only when accessibility and overlay are
                        // both granted, and otherwise the dialog is shown. Below 6: no overlay
                        // permission exists, so only the starter runs and the accessibility
                        // settings open directly.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
                        {
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
                            {
                                if(!Luko_App_Accessibility_Service.isAccessibilityEnabled(Luko_Cpu_Cooler.this))
                                {
                                    showPermissionDialog();
                                }
                                else
                                {
                                    // requestOverlayPermission opens settings only when overlay
                                    // access is missing; if it is already granted, the poller acts
                                    // on its first tick.
                                    requestOverlayPermission();
                                    overlayPollHandler.postDelayed(overlayPermissionPoller,500);
                                    accessibilityStartHandler.postDelayed(accessibilityServiceStarter,500);
                                }
                            }
                            else
                            {
                                if(Luko_App_Accessibility_Service.isAccessibilityEnabled(Luko_Cpu_Cooler.this)&&Settings.canDrawOverlays(Luko_Cpu_Cooler.this))
                                {
                                    requestOverlayPermission();
                                    overlayPollHandler.postDelayed(overlayPermissionPoller,500);
                                    accessibilityStartHandler.postDelayed(accessibilityServiceStarter,500);
                                }
                                else
                                {
                                    showPermissionDialog();
                                }
                            }
                        }
                        else
                        {
                            // The starter is posted before the settings screen opens so that it is
                            // already polling when the user returns.
                            accessibilityStartHandler.postDelayed(accessibilityServiceStarter,500);
                            if(!Luko_App_Accessibility_Service.isAccessibilityEnabled(getBaseContext())) {
                                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(intent);
                                startService(new Intent(getBaseContext(), Luko_Guide_Service.class));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The scan starts as soon as the screen opens. Its result decides, after a further
            // 2000 ms, whether the cool-down button or the "already cool" card appears.
            new LoadAppsTask().execute();
        }
        else
        {
            // Without accessibility, this screen only requests access and waits;
            // accessibilityServiceChecker relaunches it once access is granted.
            try
            {
                // Any earlier checker callbacks are removed before fresh handlers replace the
                // references, so an old runnable cannot be left running unseen.
                if (accessibilityCheckHandler != null) {
                    accessibilityCheckHandler.removeCallbacks(accessibilityServiceChecker);
                }
                if (overlayCheckHandler != null) {
                    overlayCheckHandler.removeCallbacks(overlayPermissionChecker);
                }
                accessibilityCheckHandler = new Handler();
                overlayCheckHandler = new Handler();
                accessibilityChecking = true;
                overlayChecking = true;
                // On Android 6 and later, overlay access is requested and both checkers start
                // whatever the accessibility state; both inner branches do the same.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
                {
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
                    {
                        if(!Luko_App_Accessibility_Service.isAccessibilityEnabled(getBaseContext()))
                        {
                            requestOverlayPermission();
                            overlayCheckHandler.postDelayed(overlayPermissionChecker,500);
                            accessibilityCheckHandler.postDelayed(accessibilityServiceChecker,500);
                        }
                        else
                        {
                            requestOverlayPermission();
                            overlayCheckHandler.postDelayed(overlayPermissionChecker,500);
                            accessibilityCheckHandler.postDelayed(accessibilityServiceChecker,500);
                        }
                    }
                    else
                    {
                        requestOverlayPermission();
                        overlayCheckHandler.postDelayed(overlayPermissionChecker,500);
                        accessibilityCheckHandler.postDelayed(accessibilityServiceChecker,500);
                    }
                }
                else
                {
                    // Below Android 6 only the accessibility checker runs, and the settings screen
                    // is kept out of history and recents.
                    accessibilityCheckHandler.postDelayed(accessibilityServiceChecker, 500);
                    if(!Luko_App_Accessibility_Service.isAccessibilityEnabled(getBaseContext()))
                    {
                        Log.i("agya", "onCreate: 5.0 cpu...");
                        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                        startService(new Intent(getBaseContext(), Luko_Guide_Service.class));
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    // Collects user-installed, non-stopped launcher apps, skipping a fixed set of excluded packages
    public ArrayList<CacheInfo> getLaunchableApps() {
        // Returns every launcher activity's package that passes the filters below, in the order
        // the PackageManager reports them; a package with two launcher activities is added twice
        // and counts twice.
        ArrayList<CacheInfo> appInfosList=new ArrayList<>();

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        PackageManager pm = getPackageManager();
        List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resInfo : resInfos) {
            CacheInfo appInfo;
            // Icon and path are read before the filters, so skipped packages still pay for an icon
            // load.
            Drawable appIcon = getBaseContext().getPackageManager().getApplicationIcon(resInfo.activityInfo.applicationInfo);
            String path = resInfo.activityInfo.applicationInfo.publicSourceDir;
            String packageName = resInfo.activityInfo.applicationInfo.packageName;
            String label = (resInfo != null) ? (String) getBaseContext().getPackageManager().getApplicationLabel(resInfo.activityInfo.applicationInfo) : "???";
            // Keeps only packages whose APK path starts with /data/app/. For example, an app whose
            // publicSourceDir starts with that path passes, while one whose path starts with
            // /system/ is skipped.
            if(!path.startsWith("/data/app/"))
            {
                continue;
            }
            try {
                // Packages flagged FLAG_STOPPED are skipped, as are packages that can no longer be
                // found when looked up by name.
                if(!((getApplicationContext().getPackageManager().getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) == 0))
                {
                    continue;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                continue;
            }

            Log.i("iamin", "Package : "+packageName);
            // A fixed list of package names is skipped by exact match.
            if(packageName.equals("com.google.android.gms"))
            {
                continue;
            }
            if(packageName.equals("com.android.vending"))
            {
                continue;
            }
            if(packageName.equals("com.google.android.apps.plus"))
            {
                continue;
            }
            if(packageName.equals("com.skyfire.browser.luko_apptoolbar"))
            {
                continue;
            }
            if(packageName.equals("com.android.chrome"))
            {
                continue;
            }
            if(packageName.equals("com.whatsapp"))
            {
                continue;
            }
            if(packageName.equals("com.facebook.orca"))
            {
                continue;
            }
            if(packageName.equals("com.facebook.katana"))
            {
                continue;
            }
            if(packageName.equals("com.linkedin.android"))
            {
                continue;
            }
            if(packageName.equals("com.google.android.gm"))
            {
                continue;
            }
            // Besides the exact names, any package that starts with this prefix is skipped.
            if(packageName.startsWith("com.google"))
            {
                continue;
            }
            if(packageName.equals("com.zee.techno.apps.shutapp.smart.battery.saver"))
            {
                continue;
            }
            if(packageName.equals("com.zee.techno.apps.smart.manager.memory.ram.cleaner"))
            {
                continue;
            }
            if(packageName.equals("com.appt.smart.manager.batterysaver.cleaner.boost.optimizer"))
            {
                continue;
            }
            if(packageName.equals("com.appt.apps.solar.battery.charger"))
            {
                continue;
            }
            // The app never counts itself; its own package name comes from a string resource.
            if(packageName.equals(getString(R.string.package_name)))
            {
                continue;
            }
            // Only the package name and the icon are stored.
            appInfo=new CacheInfo();
            appInfo.setName(packageName);
            appInfo.setIcon(appIcon);
            appInfosList.add(appInfo);
        }

        return appInfosList;
    }
    /**
     * Runs getLaunchableApps off the main thread, then chooses the next UI stage on the main
     * thread.
     */
    public class LoadAppsTask extends AsyncTask<Void,Void,Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("iaminiop", "lodalistview preExecute");
        }
        @Override
        protected Void doInBackground(Void... params) {
            // The shared field is replaced rather than appended to, so the count reflects only
            // this scan.
            apps=getLaunchableApps();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // An empty result leads to "already cool"; any other result leads to the cool-down
            // button. For example, 3 qualifying apps show "3 Apps" after the 2000 ms delay.
            if(apps.size()<1)
            {
                mainHandler.postDelayed(showAlreadyCool,2000);
            }
            else
            {
                mainHandler.postDelayed(showCoolDownResult,2000);
            }
        }
    }

    // Polls until the accessibility service is enabled, then starts it
    private Runnable accessibilityServiceStarter=new Runnable() {
        @Override
        public void run() {
            if (Luko_App_Accessibility_Service.isAccessibilityEnabled(getBaseContext()))
            {
                try
                {
                    {
                        // Both static flags are set just before the accessibility service is
                        // started.
                        Luko_App_Accessibility_Service.pendingSetup = true;
                        AppPreferences.defaultEnabled = true;
                        startService(new Intent(Luko_Cpu_Cooler.this, Luko_App_Accessibility_Service.class));
                    }
                }
                catch(Exception e)
                {
                    Log.i("oreo","onClick: error access"+e.toString());
                    e.printStackTrace();
                }
                // The pending flag is cleared even if starting the service threw, so the poller
                // stops after its first successful accessibility check.
                accessibilityPending=false;
            }
            else if(accessibilityPending)
            {
                Log.i("repeatYes","run:repeat yess");
                // While accessibility is still off, the runnable re-posts itself every 500 ms;
                // clearing accessibilityPending or removing the callback ends the loop.
                accessibilityStartHandler.postDelayed(this,500);
            }
        }
    };
    // Polls until the accessibility service is enabled, then reopens this screen
    private Runnable accessibilityServiceChecker=new Runnable() {
        @Override
        public void run() {
            Log.i("running","run: runnn NLService");
            if (Luko_App_Accessibility_Service.isAccessibilityEnabled(getBaseContext()))
            {
                try
                {
                    {
                        // FLAG_ACTIVITY_CLEAR_TOP on this same activity finishes the current
                        // instance and creates a new one, whose onCreate now takes the
                        // accessibility-enabled branch.
                        Intent intent=new Intent(Luko_Cpu_Cooler.this,Luko_Cpu_Cooler.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
                catch(Exception e)
                {
                    Log.i("oreo","onClick: error access"+e.toString());
                    e.printStackTrace();
                }
                // Checking stops after the relaunch is attempted, whether or not it succeeded.
                accessibilityChecking=false;
            }
            else if(accessibilityChecking)
            {
                accessibilityCheckHandler.postDelayed(this,500);
            }
        }
    };
    // Polls until overlay permission is granted, then opens the accessibility settings if needed
    private Runnable overlayPermissionPoller=new Runnable() {
        @Override
        public void run() {
            // Acts only once overlay access is granted and the flow is still pending; otherwise it
            // re-posts every 500 ms while overlayPending stays true.
            if(Settings.canDrawOverlays(Luko_Cpu_Cooler.this)&&overlayPending)
            {
                // After overlay access is granted, the accessibility settings open only if
                // accessibility is still off; below Android 8 the guide service is also started
                // alongside them.
                if(!Luko_App_Accessibility_Service.isAccessibilityEnabled(getBaseContext())&&overlayPending) {
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        startService(new Intent(Luko_Cpu_Cooler.this, Luko_Guide_Service.class));
                    }
                }
                // Cleared whether or not settings were opened, so the accessibility screen opens
                // at most once per pending cycle.
                overlayPending=false;
            }
            else if(overlayPending)
            {
                overlayPollHandler.postDelayed(this,500);
            }
        }
    };
    /**
     * Same logic as overlayPermissionPoller, but it runs on the checker handler and flag used by
     * the screen shown when accessibility is off.
     */
    private Runnable overlayPermissionChecker=new Runnable() {
        @Override
        public void run() {
            if(Settings.canDrawOverlays(Luko_Cpu_Cooler.this)&&overlayChecking)
            {
                if(!Luko_App_Accessibility_Service.isAccessibilityEnabled(getBaseContext())&&overlayChecking) {
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        startService(new Intent(Luko_Cpu_Cooler.this, Luko_Guide_Service.class));
                    }
                }
                overlayChecking=false;
            }
            else if(overlayChecking)
            {
                overlayCheckHandler.postDelayed(this,500);
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.M)
    public void requestOverlayPermission() {
        // Opens the system overlay-permission screen for this package only when access is missing;
        // if access is already granted, it does nothing.
        if (!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivityForResult(intent,overlayRequestCode);
        }
    }

    /**
     * Builds the two-row permission dialog. Each row's icon reflects the current state, and the
     * button re-arms the pollers.
     */
    private void showPermissionDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(Luko_Cpu_Cooler.this);
        View view = getLayoutInflater().inflate(R.layout.luko_accesspermis_dialog, null);
        Button dialogButton = view.findViewById(R.id.accessPermisButton);
        accessRadio=view.findViewById(R.id.accessRadio);
        floatRadio=view.findViewById(R.id.floatRadio);
        Typeface typeFaceJose = Typeface.createFromAsset(getAssets(), "font/Luko_josefinsans_bold.ttf");
        TextView accessText=view.findViewById(R.id.fontAccess);
        TextView floatText=view.findViewById(R.id.fontFloat);
        floatText.setTypeface(typeFaceJose);
        accessText.setTypeface(typeFaceJose);
        // Below Android 6 the overlay row is hidden, because only accessibility is needed there.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M)
        {
            LinearLayout floatLin=view.findViewById(R.id.floatLin);
            floatLin.setVisibility(View.GONE);
        }
        // On Android 6 and later, when both accesses are already granted, the dialog held in the
        // field is dismissed instead of the icons being updated.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            if(Luko_App_Accessibility_Service.isAccessibilityEnabled(this)&&Settings.canDrawOverlays(this))
            {
                permissionDialog.dismiss();
            }
            else
            {
                if(Luko_App_Accessibility_Service.isAccessibilityEnabled(this))
                {
                    accessRadio.setImageResource(R.drawable.luko_access_on);
                }
                else
                {
                    accessRadio.setImageResource(R.drawable.luko_access_off);
                }
                if(Settings.canDrawOverlays(this))
                {
                    floatRadio.setImageResource(R.drawable.luko_access_on);
                }
                else
                {
                    floatRadio.setImageResource(R.drawable.luko_access_off);
                }
            }
        }
        else
        {
            if(Luko_App_Accessibility_Service.isAccessibilityEnabled(this))
            {
                accessRadio.setImageResource(R.drawable.luko_access_on);
            }
            else
            {
                accessRadio.setImageResource(R.drawable.luko_access_off);
            }
        }
        // The dialog is created with a transparent window background so the inflated layout
        // provides its own shape.
        try
        {
            builder.setView(view);
            permissionDialog = builder.create();
            if(permissionDialog != null && permissionDialog.getWindow() != null)
            {
                permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accessibilityPending=true;
                overlayPending = true;
                // Pending callbacks are removed before re-posting, so repeated taps do not pile up
                // duplicate pollers.
                if(accessibilityStartHandler!=null)
                {
                    accessibilityStartHandler.removeCallbacks(accessibilityServiceStarter);
                }
                if(overlayPollHandler!=null)
                {
                    overlayPollHandler.removeCallbacks(overlayPermissionPoller);
                }
                // Below Android 6 only the accessibility starter runs; otherwise overlay access is
                // requested and both pollers start.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M)
                {
                    if(accessibilityStartHandler!=null) {
                        accessibilityStartHandler.postDelayed(accessibilityServiceStarter,500);
                    }
                }
                else
                {
                    requestOverlayPermission();
                    overlayPollHandler.postDelayed(overlayPermissionPoller,500);
                    accessibilityStartHandler.postDelayed(accessibilityServiceStarter,500);
                }
            }
        });
        // The dialog is shown even when the state checks above found every access already granted.
        permissionDialog.show();
    }

    /**
     * Ending of the "already cool" path. It hides the other result cards, shows the success card,
     * slides the inner layout in, and plays the success animation.
     */
    private Runnable showSuccessAnimation=new Runnable() {
        @Override
        public void run() {
            alreadyCoolLayout.setVisibility(View.GONE);
            appsCooledLayout.setVisibility(View.GONE);
            activeScrollView.setVisibility(View.VISIBLE);
            successCardLayout.setVisibility(View.VISIBLE);
            TranslateAnimation translate = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.luko_move_animation);
            testingLayout.setVisibility(View.VISIBLE);
            testingLayout.setAnimation(translate);
            successAnimation.playAnimation();
        }
    };
    /**
     * Ending of the "apps closed" path; it produces the same success screen as
     * showSuccessAnimation.
     */
    private Runnable showCooledAnimation=new Runnable() {
        @Override
        public void run() {
            appsCooledLayout.setVisibility(View.GONE);
            alreadyCoolLayout.setVisibility(View.GONE);
            activeScrollView.setVisibility(View.VISIBLE);
            successCardLayout.setVisibility(View.VISIBLE);
            TranslateAnimation translate = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.luko_move_animation);
            testingLayout.setVisibility(View.VISIBLE);
            testingLayout.setAnimation(translate);
            successAnimation.playAnimation();
        }
    };
    /**
     * Shown when the scan found at least one app. It fades in the cool-down panel over 2000 ms and
     * shows the count.
     */
    private Runnable showCoolDownResult=new Runnable() {
        @Override
        public void run() {
            cpuScannerLayout.setVisibility(View.GONE);
            coolDownLayout.setVisibility(View.VISIBLE);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(coolDownLayout, "alpha", 0f, 1f);
            objectAnimator.setDuration(2000);
            objectAnimator.start();
            // With a scan of 5 apps, the label reads "5 Apps".
            heatingAppsText.setText(apps.size()+" Apps");
        }
    };
    /**
     * Shown when the scan found no apps; it fades in the card and plays the done check mark, whose
     * end listener moves on to the success card.
     */
    private Runnable showAlreadyCool=new Runnable() {
        @Override
        public void run() {
            cpuScannerLayout.setVisibility(View.GONE);
            alreadyCoolLayout.setVisibility(View.VISIBLE);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(alreadyCoolLayout, "alpha", 0f, 1f);
            objectAnimator.setDuration(2000);
            objectAnimator.start();
            checkMarkDoneAnimation.playAnimation();
        }
    };
    /**
     * Posted by onEvent after a "YES"; it replaces the snow layout with the "apps closed" card.
     */
    private Runnable showAppsClosed=new Runnable() {
        @Override
        public void run() {
            cpuSnowLayout.setVisibility(View.GONE);
            appsCooledLayout.setVisibility(View.VISIBLE);
            // Uses the same list size as the earlier label, so 5 heating apps are reported as "5
            // apps closed".
            appsClosedText.setText(apps.size()+" apps closed");
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(appsCooledLayout, "alpha", 0f, 1f);
            objectAnimator.setDuration(2000);
            objectAnimator.start();
            // The end of this check mark's animation triggers showCooledAnimation after 1000 ms.
            checkMarkCooledAnimation.playAnimation();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registering on each resume delivers any sticky Title posted while the screen was paused.
        if (Luko_App_Accessibility_Service.isAccessibilityEnabled(getBaseContext())) {
            EventBus.getDefault().register(this);
        }
        // On return from a settings screen, the open dialog is either dismissed, when the needed
        // access is complete, or its icons are refreshed.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            if(permissionDialog!=null&&permissionDialog.isShowing())
            {
                if(Luko_App_Accessibility_Service.isAccessibilityEnabled(this)&&Settings.canDrawOverlays(this))
                {
                    permissionDialog.dismiss();
                }
                else
                {
                    if(Luko_App_Accessibility_Service.isAccessibilityEnabled(this))
                    {
                        accessRadio.setImageResource(R.drawable.luko_access_on);
                    }
                    else
                    {
                        accessRadio.setImageResource(R.drawable.luko_access_off);
                    }
                    if(Settings.canDrawOverlays(this))
                    {
                        floatRadio.setImageResource(R.drawable.luko_access_on);
                    }
                    else
                    {
                        floatRadio.setImageResource(R.drawable.luko_access_off);
                    }
                }
            }
        }
        else
        {
            // Below Android 6 only accessibility is checked; once it is on, its icon is updated
            // and the dialog closes.
            if(permissionDialog!=null)
            {
                if (permissionDialog.isShowing()) {
                    if (Luko_App_Accessibility_Service.isAccessibilityEnabled(this)) {
                        accessRadio.setImageResource(R.drawable.luko_access_on);
                        permissionDialog.dismiss();
                    } else {
                        accessRadio.setImageResource(R.drawable.luko_access_off);
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so events are handled only while the screen is
        // in the foreground.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Sticky events are delivered on the main thread, also when this screen registers again on
     * resume after the service posted while it was paused. Only the title "YES" triggers
     * anything; "OK", other text and null are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Title titlePass) {
        dialogResponse = titlePass.getTitle();
        if(dialogResponse!=null) {
            if (dialogResponse.equals("YES")) {
                appsCooledLayout.setVisibility(View.GONE);
                // Hides the cooled card first, then after 100 ms shows it again with a fade
                // through showAppsClosed.
                mainHandler.postDelayed(showAppsClosed,100);
                // The sticky event is removed once handled, so neither "OK" nor "YES" is delivered
                // again.
                EventBus.getDefault().removeStickyEvent(titlePass);
                dialogResponse=null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The views and preferences are cleaned up only if accessibility is enabled at destroy
        // time; the pollers are removed in any case. Every field is null-checked because the
        // screen without accessibility never creates the views or preferences.
        if (Luko_App_Accessibility_Service.isAccessibilityEnabled(getBaseContext())) {
            if (snowfallView != null) {
                snowfallView.stopFalling();
            }
            if (prefsEditor != null) {
                prefsEditor.putInt("ServiceRunning",0).apply();
            }
        }
        // Stops the starter and overlay poller loops of the cool-down flow so they no longer run
        // after the screen is gone.
        if (accessibilityStartHandler != null) {
            accessibilityStartHandler.removeCallbacks(accessibilityServiceStarter);
        }
        if (overlayPollHandler != null) {
            overlayPollHandler.removeCallbacks(overlayPermissionPoller);
        }
        // Stops the checker loops of the screen shown without accessibility in the same way.
        if (accessibilityCheckHandler != null) {
            accessibilityCheckHandler.removeCallbacks(accessibilityServiceChecker);
        }
        if (overlayCheckHandler != null) {
            overlayCheckHandler.removeCallbacks(overlayPermissionChecker);
        }
        super.onDestroy();
    }
}

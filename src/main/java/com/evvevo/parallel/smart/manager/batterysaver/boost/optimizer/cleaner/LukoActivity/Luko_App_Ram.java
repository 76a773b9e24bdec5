/*
 * Shows how much memory the device is using, lists running app processes with their memory use,
 * and on a button press asks the system to kill each listed process while animating the list away,
 * then shows a result screen. onCreate sets up the views and an interstitial ad. It then either
 * starts RamDataLoadTask, when the stored next-allowed time has passed, or jumps straight to the
 * "Already Cleaned" result. RamDataLoadTask runs collectProcessInfo off the UI thread to fill
 * processItems and totalPssKb, and then calls refreshViews, which fills in the header and installs
 * the end-all-apps handler. That handler kills the processes and runs a worker loop that posts row
 * removals to the UI thread until the list empties or startColorAnimation's timer sets
 * cleaningStopped; it ends in showCleanedResult, whose animation end leads to hideRunnable and the
 * success card. processItems, totalPssKb, cleaningStopped and isActivityVisible are read and
 * written from both the UI thread and worker threads.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.transition.ChangeBounds;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoAdapter.Luko_Number_Animation_TextView;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoAdapter.RamAppAdapter;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.PreferenceStore;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;
import com.synetro.progressviews.CircleProgressBar;
import com.wang.avi.AVLoadingIndicatorView;

import app.cache.model.AppEntry;
import app.cache.util.AppContext;
import app.cache.util.CacheUtils;
import app.cache.util.CircleProgressAnimation;
import app.cache.util.RingProgressAnimation;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.anim.ListItemAnimator;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Drives the RAM scan and clean screen; the header view, adapter and list are wired only after the
 * background scan finishes.
 */
public class Luko_App_Ram extends AppCompatActivity {

    RecyclerViewHeader headerView;
    RecyclerView recyclerView;
    TextView toolbarHeadingText;
    TextView ramUsedText;
    TextView runningAppsText;
    TextView mainRamText;
    TextView ramCleanedText;
    Luko_Number_Animation_TextView ramPercentText;
    private CircleProgressBar usedRamProgress;
    RingProgressBar ringProgressBar;
    LinearLayout ramMainLayout;
    RelativeLayout pbRamLayout;
    RelativeLayout celebrationLayout;
    LinearLayout headerLayout,finishLayout,testingLayout,ramAnimLayout;
    LottieAnimationView ramDoneLottie;
    LinearLayout successCard;
    TextView successDoneText,ramSuccessText;
    LottieAnimationView successLottie;
    Handler hideHandler;
    ScrollView scrollView;
    ImageView drawerIcon;
    long startTime;
    PreferenceStore prefs;
    public  AVLoadingIndicatorView loadingIndicator;
    private InterstitialAd interstitialAd;
    TextView endAllAppsButton;
    String logTag = "SmartManager";
    private RamHeaderView ramHeader;
    private RamAppAdapter processAdapter;
    /**
     * Filled by collectProcessInfo on the task thread. The same instance is handed to
     * RamAppAdapter in onPostExecute, and the cleaning loop reads its size to decide when to stop.
     */
    ArrayList<AppEntry> processItems = new ArrayList<>();
    /**
     * Running sum of each process's total PSS in kilobytes, as returned by Debug.MemoryInfo. It is
     * multiplied by 1024 to get bytes before formatting, and reduced by each row's value as rows
     * are removed.
     */
    long totalPssKb = 0;
    /**
     * Only incremented inside a log call in collectProcessInfo.
     */
    int  processCounter = 0;
    /**
     * Cleared by onPause and set by onResume and by the cleaning worker thread. It decides whether
     * the end-of-clean expand and result animations run.
     */
    boolean isActivityVisible= true;
    /**
     * Set to true by startColorAnimation's delayed runnable or by the worker loop once the list is
     * empty. Once true, posted runnables take the finishing branch and the loop exits. No code
     * here sets it back to false, so the clean sequence runs once per activity instance.
     */
    boolean cleaningStopped=false;

    /**
     * Animates the outer circle bar, the ring bar and the percent text from 0 to usedPercent, all
     * over the same 2000 ms, so the three finish together. For example, 63 moves both bars to 63
     * and counts the text from "0" to "63".
     */
    private void animateProgress(int usedPercent){

        Float f = Float.valueOf(usedPercent);

        CircleProgressAnimation animation = new CircleProgressAnimation(usedRamProgress, 0, f);
        animation.setDuration(2000);
        usedRamProgress.startAnimation(animation);

        RingProgressAnimation progressAnimation = new RingProgressAnimation(ringProgressBar, 0, f);
        progressAnimation.setDuration(2000);
        ringProgressBar.startAnimation(progressAnimation);


        ramPercentText.setDuration(2000);
        ramPercentText.setEnableAnim(false);
        ramPercentText.animateNumber("0",""+usedPercent);
    }

    /**
     * Returns the running processes in ActivityManager's type whatever the API level, so the
     * caller can read pid and processName the same way on both paths.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Android 5.1 及以上版本通过进程库读取运行中的进程
            List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = new ArrayList<>();
            for (AndroidAppProcess process : processes) {
                // The package list is left null; collectProcessInfo reads only pid and
                // processName, and uid is copied separately below.
                ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo(
                        process.name,
                        process.pid,
                        null
                );
                processInfo.uid = process.uid;
                runningProcesses.add(processInfo);
            }
            return runningProcesses;
        } else {
            // Android 5.1 以下版本可以使用 getRunningAppProcesses() 方法
            ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            return am.getRunningAppProcesses();
        }
    }

    /**
     * Binds the views and gives them their first values. It must run after setContentView. It also
     * sets AppContext.context, which the CacheUtils kill call relies on later.
     */
    private void initViews(){

        AppContext.context = getApplicationContext();
        headerView = findViewById(R.id.header);
        recyclerView = findViewById(R.id.junk_list);
        headerLayout = findViewById(R.id.linHeader);
        recyclerView.setItemAnimator(new ListItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The header is built here so refreshViews and the fonts below can reach its child views,
        // but it is attached to headerView only in onPostExecute, after the scan.
        ramHeader = new RamHeaderView(this, recyclerView);
        ramAnimLayout=findViewById(R.id.ramanimLayout);
        runningAppsText = findViewById(R.id.tv_runingapps);
        ramUsedText = findViewById(R.id.tv_ramused);
        ramPercentText = findViewById(R.id.tv_rampercent);
        ringProgressBar = findViewById(R.id.progress_bar_2);
        pbRamLayout = findViewById(R.id.rel_pbram);
        ramMainLayout = findViewById(R.id.ll_ram_main);


        runningAppsText.setTypeface(Typeface.createFromAsset(getAssets(), "font/Luko_droidsans_bold.ttf"));
        // The clean total is drawn in a digital-clock font.
        ramHeader.totalSizeView.setTypeface(Typeface.createFromAsset(getAssets(), "font/Luko_digital_clock_font.ttf"));

        loadingIndicator=findViewById(R.id.avloadingIndicatorView);
        usedRamProgress = findViewById(R.id.battery_progress);
        if (usedRamProgress != null) {
            usedRamProgress.setRoundEdgeProgress(false);
        }
        usedRamProgress.setProgressColor(getResources().getColor(R.color.white));
        usedRamProgress.setTextSize(0);
        // Starting at 270 degrees puts the start of the arc at the top of the circle.
        usedRamProgress.setStartPositionInDegrees(270);

        // getUsedPercent returns an integer percent as a decimal string, so parseInt accepts it.
        animateProgress(Integer.parseInt(getUsedPercent()));

        celebrationLayout = findViewById(R.id.rel_celebration);
        endAllAppsButton =findViewById(R.id.btn_end_allApps);

    }

    /**
     * Recomputes the header from fresh memory readings and (re)installs the end-all-apps click
     * listener. It is called from onPostExecute, from onResume and at the end of the clean
     * sequence, and each call replaces the previous listener.
     */
    public void refreshViews(){
        ramHeader.ramProgress.setRoundEdgeProgress(false);
        ramHeader.ramProgress.setTextSize(52);
        ramHeader.ramProgress.setStartPositionInDegrees(270);
        ramHeader.totalAppsView.setText(getString(R.string.backgroundapplications) + " " + String.valueOf(processItems.size()));
        ramHeader.ramProgress.setText(getUsedPercent()+"%");
        ramHeader.ramProgress.setProgress(Integer.parseInt(getUsedPercent()));
        ramHeader.freeRamView.setText(Luko_App_Details.formatSize(getAvailableMemory()) + " " + getString(R.string.free));
        // Used memory is total minus available. With 4,000,000,000 bytes total and 1,500,000,000
        // available, the header shows 2,500,000,000 bytes formatted as "system and apps".
        long sysAndAppsMemory = getTotalMemory()-getAvailableMemory();
        ramHeader.sysAppsView.setText(getString(R.string.systemandapps) + " " + Luko_App_Details.formatSize(sysAndAppsMemory));
        ramHeader.totalRamView.setText(getString(R.string.total) + " " + Luko_App_Details.formatSize(getTotalMemory()) + " " + getString(R.string.excludedreservedmemory));

        endAllAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the animated RAM block and counts the big number up to the total that is
                // about to be freed.
                ramAnimLayout.setVisibility(View.GONE);
                try {
                    ramHeader.totalSizeView.animateNumber("0", Luko_App_Details.formatMegabytes(totalPssKb * 1024));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The kill requests are all sent before any row is removed; the row-by-row removal
                // below only animates what has already been requested.
                for (AppEntry entry : processItems) {
                    CacheUtils.killBackgroundApp(entry.getProcessName());
                }

                // With nothing listed, the result is shown at once when visible. No next-scan time
                // is stored on this path, so the screen scans again on the next visit.
                if (processItems.size() == 0) {
                    if (isActivityVisible) {
                        showCleanedResult();
                    }
                }
                else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The next allowed scan is five minutes after this screen opened: 5 * 1000
                        // * 60 = 300,000 ms added to startTime, which onCreate compares with the
                        // current time.
                        prefs.setTimeRamUsage(startTime + 5 * 1000 * 60);
                    }

                    // The duration scales at 200 ms per app. For 6 apps the colour sweep takes
                    // 1200 ms and cleaningStopped is set at 900 ms.
                    ramHeader.totalSizeView.setDuration(processItems.size() * 200);
                    ramHeader.totalSizeView.setEnableAnim(true);
                    startColorAnimation(processItems.size() * 200);

                    // Created inside onClick, so it belongs to the UI thread's looper and every
                    // runnable posted from the worker thread runs on the UI thread.
                    final Handler handler = new Handler();
                    new Thread(new Runnable() {
                        public void run() {

                            // Removes one row every 400 ms. The actual removal is posted to the UI
                            // thread. The loop runs at least once and ends when the list is empty or
                            // cleaningStopped is set, so the last posted runnable shows the result.
                            // For 10 apps, startColorAnimation sets cleaningStopped at 10*200-300 =
                            // 1700 ms, so about 4 rows go one by one before the list slides away.
                            do {

                                try {
                                    Thread.sleep(400);
                                    // Once the colour animation has stopped the run or every row is
                                    // gone, cleaning is treated as done. The next allowed scan time
                                    // is then stored on every API level, not only on O and above.
                                    if(cleaningStopped || processItems.isEmpty()){
                                        isActivityVisible = true;
                                        cleaningStopped = true;
                                        prefs.setTimeRamUsage(startTime + 5 * 1000 * 60);
                                    }
                                    else{
                                        Log.i("doneFound", "run: notttt found");
                                    }


                                    // Each pass posts one runnable. It either removes the top row
                                    // or, once the list is empty or cleaning has stopped, runs the
                                    // finishing animation.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (processItems.size() > 0 && !cleaningStopped) {

                                                try {
                                                    // The row's memory string holds the same PSS
                                                    // kilobytes that were added in collectProcessInfo,
                                                    // so subtracting it keeps the running total matched
                                                    // to the rows that remain.
                                                    totalPssKb -= Long.parseLong(processItems.get(0).getMemoryKb());
                                                } catch (NumberFormatException e) {
                                                    e.printStackTrace();
                                                }
                                                // The top row is always removed, so rows leave in
                                                // the same order they were listed.
                                                processAdapter.removeItem(0);
                                                ramHeader.totalAppsView.setText(getString(R.string.backgroundapplications) + " " + String.valueOf(processItems.size()));

                                            }
                                            else {
                                                // The finishing branch refreshes the header numbers,
                                                // which now reflect memory after the kills.
                                                refreshViews();
                                                if (isActivityVisible) {

                                                    headerLayout.setVisibility(View.GONE);
                                                    // Growing the header to fill the parent, animated by
                                                    // ChangeBounds over 1000 ms, turns it into a
                                                    // full-screen banner before the result.
                                                    ViewGroup.LayoutParams params = ramHeader.junkHeaderLayout.getLayoutParams();
                                                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                        ChangeBounds changeBounds = new ChangeBounds();
                                                        changeBounds.setDuration(1000);
                                                        TransitionManager.go(new Scene(ramHeader.junkHeaderLayout), changeBounds);
                                                        ramHeader.junkHeaderLayout.requestLayout();
                                                    }
                                                    // Waits 2000 ms, after the 1000 ms resize has
                                                    // finished, before fading the header and showing the
                                                    // result.
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            ObjectAnimator anim = ObjectAnimator.ofFloat(ramHeader.junkHeaderLayout, "alpha", 1f, 0f);
                                                            anim.setDuration(1000);
                                                            anim.start();
                                                            ramHeader.junkHeaderLayout.setVisibility(View.GONE);
                                                            showCleanedResult();
                                                        }
                                                    }, 2000);
                                                }
                                                Thread.interrupted();
                                                 }
                                        }

                                    });

                                } catch (Exception e) {
                                }
                            } while (processItems.size() > 0 && !cleaningStopped);
                            if(processItems.size()<1) {
                                Thread.interrupted();
                            }

                        }
                    }).start();
                }
            }
        });

    }

    /**
     * Fills the tick circle to 100 over 1000 ms, fades in the celebration layout over 2000 ms,
     * shows the available RAM and plays ramDoneLottie. The end listener added in onCreate then
     * schedules hideRunnable. ramDoneLottie and celebrationLayout must already be bound, which
     * onCreate does before its own call here.
     */
    public void showCleanedResult() {
        CircleProgressBar tickProgress = findViewById(R.id.tick_progress);

        tickProgress.setProgressColor(getResources().getColor(R.color.prpl));

        TextView percentCleaned = findViewById(R.id.tv_ram_cleaned);
        percentCleaned.setText("Available Ram: "+Luko_App_Details.formatSize(getAvailableMemory()));

        Float f = Float.valueOf(100);

        Animation animation = new CircleProgressAnimation(tickProgress, 0, f);
        animation.setDuration(1000);
        tickProgress.startAnimation(animation);


        celebrationLayout.setVisibility(View.VISIBLE);


        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(celebrationLayout, "alpha", 0, 1);
        objectAnimator.setDuration(2000);
        objectAnimator.start();

        ramDoneLottie.playAnimation();

        ImageView checkImage = findViewById(R.id.check);

        // The check image's drawable must implement Animatable; any other drawable would make this
        // cast throw ClassCastException.
        Drawable drawable = checkImage.getDrawable();
        ((Animatable) drawable).start();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        },1000);

    }

    /**
     * Sweeps the header backgrounds through five colours, with ArgbEvaluator blending the ARGB
     * ints across four equal segments. The last two colours are the same, so the final quarter
     * holds steady. Then 300 ms before the end it stops cleaning and slides the list up. With one
     * app the delay is 200 - 300 = -100 ms, which Handler treats as already due, so the stop runs
     * on the next looper pass.
     */
    public void startColorAnimation(int duration) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(
                new ArgbEvaluator(),
                getResources().getColor(R.color.f4),
                getResources().getColor(R.color.f5),
                getResources().getColor(R.color.f2),

                getResources().getColor(R.color.prpl),
                getResources().getColor(R.color.prpl));

        colorAnimation.setDuration(duration);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The same animated colour is applied to the header container, the progress
                // message and the app count, so they change colour together.
                ramHeader.junkHeaderLayout.setBackgroundColor((Integer) animator.getAnimatedValue());
                ramHeader.progressMsg.setBackgroundColor((Integer) animator.getAnimatedValue());
                ramHeader.totalAppsView.setBackgroundColor((Integer) animator.getAnimatedValue());
            }

        });
        colorAnimation.start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cleaningStopped = true;
                // Moves the list 1600 pixels up over 1000 ms so the remaining rows leave the
                // screen together instead of one by one.
                ObjectAnimator slideAway = ObjectAnimator.ofFloat(recyclerView, "translationY", -1600);
                slideAway.setDuration(1000);
                slideAway.start();
            }
        }, duration - 300);

    }

    /**
     * Returns the system's available memory in bytes from a fresh MemoryInfo query.
     */
    long getAvailableMemory() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long avaliableMemory = memoryInfo.availMem;
        long memoryUsagePercent = avaliableMemory / memoryInfo.totalMem;
        return avaliableMemory;
    }

    /**
     * Integer division truncates. With total 8,000,000,000 and available 2,900,000,000, used is
     * 5,100,000,000 and 5,100,000,000 * 100 / 8,000,000,000 gives 63, not 63.75. Total and
     * available come from separate system queries.
     */
    public String getUsedPercent() {
        long usedMemory =  getTotalMemory() - getAvailableMemory();
        long percent =  usedMemory * 100 / getTotalMemory();
        return String.valueOf(percent);
    }
    /**
     * Total RAM in bytes as reported by ActivityManager.MemoryInfo.totalMem.
     */
    long getTotalMemory() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long totalMemory = memoryInfo.totalMem;
        return totalMemory;
    }

    /**
     * Runs on RamDataLoadTask's background thread. It sums each process's PSS into totalPssKb and
     * builds one AppEntry per process whose name resolves to an installed package; UI text is
     * updated through runOnUiThread.
     */
    public void collectProcessInfo() {

        ActivityManager activityMgr = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityMgr != null) {
            activityMgr.getMemoryInfo( memoryInfo );

        }
       Log.i(logTag, " memoryInfo.availMem " + memoryInfo.availMem + "\n" );
        Log.i(logTag, " memoryInfo.lowMemory " + memoryInfo.lowMemory + "\n" );
        Log.i(logTag, " memoryInfo.threshold " + memoryInfo.threshold + "\n" );

        List<ActivityManager.RunningAppProcessInfo> processes = getRunningProcesses(this);
        // The TreeMap keys each process by pid, so a pid listed twice yields one entry and pids
        // are visited in ascending order.
        Map<Integer, String> pidMap = new TreeMap<Integer, String>();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : processes) {
            pidMap.put(runningAppProcessInfo.pid, runningAppProcessInfo.processName);
        }

        final Collection<Integer> keys = pidMap.keySet();
        Log.i("iaminmg", "keys.size  = " + keys.size() );
        for(int key : keys) {
            // getProcessMemoryInfo takes an array of pids; one pid per call lets each result be
            // matched to its name.
            int singlePid[] = new int[1];
            singlePid[0] = key;
            Log.i("iaminmg", "key =  = " + processCounter++ );
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Refreshes the used/total text once per pid from new readings, so the figure
                    // stays current while the scan runs.
                    ramUsedText.setText(Luko_App_Details.formatSize(getTotalMemory()-getAvailableMemory())+"/"+Luko_App_Details.formatSize(getTotalMemory()));

                }
            });


            Debug.MemoryInfo[] memoryInfoArray  = activityMgr.getProcessMemoryInfo(singlePid);
            for(Debug.MemoryInfo pidMemoryInfo: memoryInfoArray)
            {

                Log.i(logTag, String.format("** MEMINFO in pid %d [%s] **\n",singlePid[0],pidMap.get(singlePid[0])));
                Log.i(logTag, " pidMemoryInfo.getTotalPrivateDirty(): " + pidMemoryInfo.getTotalPrivateDirty() + "\n");

                Log.i("iaminmg", " pidMemoryInfo.getTotalPss(): lukoAppRam Usage =  " + pidMemoryInfo.getTotalPss() + "\n");

                Log.i("iaminmg", " pidMemoryInfo.getTotalSharedDirty(): " + pidMemoryInfo.getTotalSharedDirty() + "\n");
                try {
                    // The PSS is added before the package lookup below. A process whose lookup
                    // fails still counts toward the total even though it gets no row.
                    totalPssKb =totalPssKb+(long)pidMemoryInfo.getTotalPss();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The UI runnables read totalPssKb when they run, not when they are
                            // posted, so they may show a later total than the one just added.
                            ramHeader.totalSizeView.setText(""+Luko_App_Details.formatMegabytes(totalPssKb * 1024));
                            runningAppsText.setText(Luko_App_Details.formatMegabytes(totalPssKb * 1024)+" MB");
                            ramSuccessText.setText(Luko_App_Details.formatMegabytes(totalPssKb * 1024)+" MB Memory Cleaned");
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    }
                });

                PackageManager pm = getApplicationContext().getPackageManager();
                ApplicationInfo appInfo;
                try {
                    // The process name is used as the package name. Names that are not an
                    // installed package throw NameNotFoundException and the process is left out of
                    // the list.
                    appInfo = getPackageManager().getApplicationInfo(pidMap.get(singlePid[0]), 0);
                    Drawable appIcon = pm.getApplicationIcon(appInfo);
                    String appName = (String) pm.getApplicationLabel(appInfo);
                    // The memory is stored as a string of PSS kilobytes, which the cleaning loop
                    // later parses back with Long.parseLong.
                    processItems.add(new AppEntry(appIcon, appName, String.valueOf(pidMemoryInfo.getTotalPss()),pidMap.get(singlePid[0])));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Wrapping the base context with Calligraphy lets its font handling apply to the views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luko_ram_layout);

        prefs = new PreferenceStore(this);
         final Typeface tf = Typeface.createFromAsset(getAssets(), "font/Luko_josefinsans_bold.ttf");
        initViews();
        interstitialAd = new InterstitialAd(this, getString(R.string.facebook_interstitial_id));
        ramDoneLottie=findViewById(R.id.ramDoneLottie);
        testingLayout=findViewById(R.id.testingLayout);
        ramCleanedText= findViewById(R.id.tv_ram_cle);
        ramCleanedText.setTypeface(tf);
        finishLayout=findViewById(R.id.recyclerFinish);
        successDoneText=findViewById(R.id.successDone);
        successLottie=findViewById(R.id.successLottie);
        drawerIcon=findViewById(R.id.iv_drawer);
        toolbarHeadingText = findViewById(R.id.toolbar_heading);
        mainRamText = findViewById(R.id.mainRam);
        toolbarHeadingText.setTypeface(tf);
        mainRamText.setTypeface(tf);
        ramSuccessText=findViewById(R.id.ramSuccessText);
        // Dismissing the ad finishes the activity, so showing the ad takes the place of a direct
        // finish.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

                Log.e(logTag, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

               finish();
                Log.e(logTag, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(logTag, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(logTag, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(logTag, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(logTag, "Interstitial ad impression logged!");
            }
        };
        // The ad is requested up front so it can be ready when the user leaves from the success
        // card.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());

        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });
        successCard=findViewById(R.id.successCard);
        scrollView = findViewById(R.id.scrollActive);
        // When the done animation ends, hideRunnable runs 1000 ms later to swap the celebration
        // view for the success card.
        ramDoneLottie.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hideHandler = new Handler();
                hideHandler.postDelayed(hideRunnable, 1000);
            }
        });

        successDoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ad is shown only if it has loaded and is still valid; otherwise the activity
                // finishes at once.
                if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                    interstitialAd.show();
                } else {
                    finish();
                    }

            }
        });
        startTime = System.currentTimeMillis();
        // Scans only after the stored next-allowed time. Example: cleaned at T stores T + 300,000;
        // reopening at T + 120,000 finds 120,000 < 300,000 and shows "Already Cleaned" instead.
        if(startTime>prefs.getTimeRamUsage()){
            new RamDataLoadTask().execute();
        }
        else {
            // The number regex removes runs without digits or dots and any dot not followed by a
            // digit, and the unit regex keeps only letters. So if formatSize gives "1.52 GB", this
            // yields 1.52 and "GB". Float.valueOf throws NumberFormatException if no number
            // remains.
            float availableMemory=Float.valueOf((Luko_App_Details.formatSize(getAvailableMemory())).replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
            String unit=(Luko_App_Details.formatSize(getAvailableMemory())).replaceAll("[^A-Za-z]+", "");

            runningAppsText.setText(" "+availableMemory + " "+unit);
            ramSuccessText.setText("Already Cleaned");
            ramCleanedText.setText("Already Cleaned");
            ramAnimLayout.setVisibility(View.GONE);
            showCleanedResult();
        }
    }

    /**
     * Replaces the finish and celebration layouts with the scrollable success card and slides
     * testingLayout in with the move animation. Once successCard is showing, a back press goes
     * through the ad path.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            finishLayout.setVisibility(View.GONE);
            celebrationLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            successCard.setVisibility(View.VISIBLE);
            successLottie.playAnimation();
            TranslateAnimation moveAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.luko_move_animation);
            testingLayout.setVisibility(View.VISIBLE);
            testingLayout.setAnimation(moveAnimation);

        }
    };

    @Override
    public void onBackPressed() {
        // The ad is offered only when leaving from the success card; any earlier back press simply
        // finishes.
        if (successCard!=null&& successCard.isShown()) {
            if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                interstitialAd.show();
            } else {
                finish();
            }

        }
        else {
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        // The ad is released before the activity's own teardown.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
    /**
     * Non-static inner class, so it reaches the activity's fields directly. collectProcessInfo
     * runs in the background, and the list UI is wired afterwards on the UI thread.
     */
    private class RamDataLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabling the button stops the user from starting a clean while processItems is
            // still being filled.
            endAllAppsButton.setEnabled(false);
            endAllAppsButton.setBackgroundResource(R.drawable.luko_storage_button);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            collectProcessInfo();
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            endAllAppsButton.setEnabled(true);
            endAllAppsButton.setBackgroundResource(R.drawable.luko_storage_button);

            // The adapter wraps the same processItems list the cleaning loop later shrinks, and
            // the header is attached only now that the list has content.
            processAdapter = new RamAppAdapter(Luko_App_Ram.this,processItems);
            headerView.addView(ramHeader);
            headerView.attachTo(recyclerView);
            recyclerView.setAdapter(processAdapter);
            refreshViews();
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Used by the cleaning sequence to skip the expand and result animations while the screen
        // is paused; onResume sets it again.
        isActivityVisible = false;
    }
    @Override
    protected void onResume() {
        // refreshViews runs again on return so the header shows current memory figures.
        super.onResume();
        isActivityVisible = true;
        refreshViews();
    }

    public void slideDown(View view){
        // Moves the view down by its own height over 500 ms. fillAfter keeps it drawn there, but
        // as a view animation it does not change the layout position.
        TranslateAnimation animate = new TranslateAnimation(0,0,0,view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }
    // slide the view from below itself to the current position
    public void slideUp(View view){
        // The view is made visible first so the slide-up can be seen.
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0,0,view.getHeight(),0);
        animate.setDuration(2500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

}

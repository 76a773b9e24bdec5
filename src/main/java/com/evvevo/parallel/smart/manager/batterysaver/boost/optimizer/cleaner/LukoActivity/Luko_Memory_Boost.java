/*
 * Scans running processes, adds up their proportional set size (PSS) as the memory to free, and
 * lists each process that maps to an installed package other than this app. It then lets the user
 * "boost" those entries with an animated countdown. onCreate wires the views and listeners, then
 * takes one of two paths. It starts MemoryScanTask, whose background step calls loadMemoryInfo and
 * whose UI step builds the adapter. Or, if the stored next-boost time has not passed, it goes to
 * the cooled state after 1000 ms. The boost click passes each entry's process name to
 * CacheUtils.killBackgroundApp, stores the next-boost time and starts a worker thread that posts
 * list removals to the main thread. Every path ends by playing checkMarkAnim, whose end listener
 * posts showCleaningRunnable. totalCleaned, appList and cleaningStopped are shared by the scan
 * thread, the worker thread and the UI callbacks.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.model.AppEntry;
import app.cache.util.AppContext;
import app.cache.util.CacheUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.BoostAppListAdapter;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Luko_Memory_Boost extends AppCompatActivity {
    LinearLayout testingLayout, restLayout, appsCooled, topCardView;
    RecyclerView junkList;
    ImageView drawerIcon;
    LottieAnimationView checkMarkAnim, successAnim, circularAnim;
    Handler animHandler, resultHandler;
    private BoostAppListAdapter adapter;
    private TextView totalTrashText, runningAppsText, boostText, appsMemCleanText, successMemCleanText, successDoneText, toolbarHeading;
    private List<ApplicationInfo> installedApps;
    private String tag = "Boost";
    private PackageManager packageManager = null;
    /**
     * totalCleaned grows in kilobytes during the scan and shrinks by each removed entry's
     * kilobytes during the boost. startTime holds the activity's open time in milliseconds, used
     * both to gate the scan and to derive the stored next-boost time.
     */
    long totalCleaned = 0, startTime;
    Button boostButton;
    ArrayList<AppEntry> appList;
    LinearLayout successCard;
    /**
     * cleanCounter counts the worker thread's 400 ms ticks. cleaningStopped ends that thread's
     * loop and is set either by the thread itself or by onDestroy.
     */
    int cleanCounter;
    boolean cleaningStopped = false;
    ScrollView scrollView;
    LinearLayout centerText;
    com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.PreferenceStore boostPrefs;
    /**
     * Final screen, posted 500 ms after checkMarkAnim ends: it hides the scan views, shows
     * successCard with successAnim playing and slides testingLayout in with luko_move_animation.
     */
    private Runnable showCleaningRunnable = new Runnable() {
        @Override
        public void run() {
            restLayout.setVisibility(View.VISIBLE);
            topCardView.setVisibility(View.GONE);
            junkList.setVisibility(View.GONE);
            appsCooled.setVisibility(View.GONE);
            successCard.setVisibility(View.VISIBLE);
            successAnim.playAnimation();
            TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.luko_move_animation);
            testingLayout.setVisibility(View.VISIBLE);
            testingLayout.setAnimation(animation);
        }
    };
    /**
     * Used when a scan finds nothing to list. It fades appsCooled in over 2000 ms and hands
     * checkMarkAnim a listener that posts showCleaningRunnable 500 ms after the animation ends,
     * in place of the one onCreate's listener posts, so it runs once.
     */
    private Runnable showCleanedRunnable = new Runnable() {
        @Override
        public void run() {
            restLayout.setVisibility(View.GONE);
            appsCooled.setVisibility(View.VISIBLE);
            ObjectAnimator fade = ObjectAnimator.ofFloat(appsCooled, "alpha", 0f, 1f);
            fade.setDuration(2000);
            fade.start();
            checkMarkAnim.playAnimation();
            checkMarkAnim.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animHandler.removeCallbacks(showCleaningRunnable);
                    animHandler.postDelayed(showCleaningRunnable, 500);
                }
            });
            TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.luko_move_animation);
            testingLayout.setVisibility(View.VISIBLE);
           testingLayout.setAnimation(animation);
        }
    };

    /**
     * Keeps only apps for which getLaunchIntentForPackage returns an intent, that is, apps with a
     * launcher entry. An exception on one app drops only that app, and the loop goes on.
     */
    private List<ApplicationInfo> filterLaunchable(List<ApplicationInfo> apps) {
        List<ApplicationInfo> filtered = new ArrayList<>();
        for (ApplicationInfo app : apps) {
            try {
                Intent intent = packageManager.getLaunchIntentForPackage(app.packageName);
                if (intent != null) {
                    filtered.add(app);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return filtered;
    }

    /**
     * On API 22 and up, reads processes through the AndroidProcesses library and rebuilds each one
     * as a RunningAppProcessInfo carrying its name, pid and uid, with a null package list. Below
     * that, it returns ActivityManager's own list.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = new ArrayList<>();
            for (AndroidAppProcess process : processes) {
                ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo(process.name, process.pid, null);
                runningAppProcessInfo.uid = process.uid;
                runningProcesses.add(runningAppProcessInfo);
            }
            return runningProcesses;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        return manager.getRunningAppProcesses();
    }

    /**
     * Runs on MemoryScanTask's background thread. It maps pids to process names, asks for PSS one
     * pid at a time, adds each result to totalCleaned, posts the totals to the UI and appends an
     * AppEntry for each name that resolves to an installed package.
     */
    public void loadMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }
        List<ActivityManager.RunningAppProcessInfo> processes = getRunningProcesses(this);
        // A TreeMap visits pids in ascending order. If two entries share a pid, the name put last
        // wins.
        Map<Integer, String> pidMap = new TreeMap<>();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : processes) {
            pidMap.put(runningAppProcessInfo.pid, runningAppProcessInfo.processName);
        }
        Set<Integer> keys = pidMap.keySet();
        for (int pid : keys) {
            // Only one pid is queried per call, so each returned MemoryInfo belongs to pids[0].
            // With a null activityManager the array stays empty and that pid is skipped entirely.
            int pids[] = new int[1];
            pids[0] = pid;
            android.os.Debug.MemoryInfo[] memoryInfoArray = new android.os.Debug.MemoryInfo[0];
            if (activityManager != null) {
                memoryInfoArray = activityManager.getProcessMemoryInfo(pids);
            }
            for (android.os.Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {
                // The PSS is added before the package lookup. Processes whose name is not an
                // installed package, or that belong to this app, still count toward the total even
                // though they get no list entry. The PSS is in kilobytes: 120000 plus 80000 gives
                // totalCleaned 200000 kB, which is formatted as 200000 * 1024 bytes.
                totalCleaned += pidMemoryInfo.getTotalPss();
                // This code is on a background thread, so the text updates are posted. Each posted
                // runnable reads totalCleaned and appList.size() when it runs, not when it was
                // posted.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        totalTrashText.setText(Luko_App_Details.formatSize(totalCleaned * 1024));
                        appsMemCleanText.setText(Luko_App_Details.formatSize(totalCleaned * 1024) + " Memory Cleaned");
                        successMemCleanText.setText(Luko_App_Details.formatSize(totalCleaned * 1024) + " Memory\nCleaned");
                        boostText.setText("Boost " + Luko_App_Details.formatSize(totalCleaned * 1024));
                        runningAppsText.setText(appList.size() + " Running apps");
                    }
                });
                PackageManager pm = getApplicationContext().getPackageManager();
                ApplicationInfo applicationInfo;
                try {
                    // A process name that is not a package name, such as a secondary process with
                    // a ':' suffix, throws NameNotFoundException here and gets no list entry.
                    applicationInfo = getPackageManager().getApplicationInfo(pidMap.get(pids[0]), 0);
                    Drawable appIcon = pm.getApplicationIcon(applicationInfo);
                    String appName = (String) pm.getApplicationLabel(applicationInfo);
                        // The app's own process is left out of the list
                        if (pidMap.get(pids[0]) != null && !pidMap.get(pids[0]).equals(getResources().getString(R.string.package_name))) {
                            // The PSS is stored as a decimal string of kilobytes. The boost thread
                            // parses it back with Long.parseLong to subtract it from totalCleaned.
                            appList.add(new AppEntry(appIcon, appName, String.valueOf(pidMemoryInfo.getTotalPss()), pidMap.get(pids[0])));
                        }

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context here, before any layout is inflated, so its font
        // handling applies to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luko_activitymemory_boost);
        // Stores the application context in AppContext's static field for code that reads it from
        // there.
        AppContext.context = getApplicationContext();
        boostPrefs = new com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.PreferenceStore(this);
        // Taken before the scan check at the end of onCreate, and later stored plus 300000 ms when
        // a boost starts.
        startTime = System.currentTimeMillis();
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/Luko_josefinsans_bold.ttf");
        centerText = findViewById(R.id.centerText);
        // bringToFront moves centerText above its siblings within the same parent.
        centerText.bringToFront();
        packageManager = getPackageManager();
        restLayout = findViewById(R.id.restLayout);
        appsCooled = findViewById(R.id.appsCooled);
        appsMemCleanText = findViewById(R.id.appsMemClean);
        checkMarkAnim = findViewById(R.id.checkMarkDoneCooled);
        successAnim = findViewById(R.id.successLottie);
        testingLayout = findViewById(R.id.testingLayout);
        successDoneText = findViewById(R.id.successDone);
        drawerIcon = findViewById(R.id.iv_drawer);
        toolbarHeading =  findViewById(R.id.toolbar_heading);
        toolbarHeading.setTypeface(tf);
        circularAnim = findViewById(R.id.circular_anim);
        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        junkList = findViewById(R.id.junk_list);
        junkList.setLayoutManager(new LinearLayoutManager(this));
        appList = new ArrayList<AppEntry>();
        scrollView = findViewById(R.id.scrollView);
        successCard = findViewById(R.id.successCard);
        topCardView = findViewById(R.id.topCardView);
        boostButton = findViewById(R.id.boostClick);
        totalTrashText = findViewById(R.id.totalTrash);
        runningAppsText = findViewById(R.id.runningApps);
        boostText = findViewById(R.id.boostText);
        successMemCleanText = findViewById(R.id.successMemClean);
        // Both handlers are created on the main thread, so what they run happens there. onDestroy
        // clears both of them.
        animHandler = new Handler();
        resultHandler = new Handler();
        successDoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Each path to the cooled state plays checkMarkAnim, so this listener is what moves the
        // screen on to the success card 500 ms after the check mark finishes.
        checkMarkAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animHandler.postDelayed( showCleaningRunnable, 500);
            }
        });
        boostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries with a non-null process name get the status "on". indexOf returns the first equal
                // entry.
                for(AppEntry appEntry: appList){
                    if(appEntry.getProcessName() != null){
                    int selectedPosition = appList.indexOf(appEntry);
                    appList.get(selectedPosition).setProcessName(appEntry.getProcessName());
                    appList.get(selectedPosition).setStatus("on");
                    adapter.notifyDataSetChanged();}
                }
                // An exception from one call stops the remaining calls, but the click still goes
                // on to the UI steps below.
                try {
                    for (AppEntry entry : appList) {
                        CacheUtils.killBackgroundApp(entry.getProcessName());
                    }
                }catch(Exception e){
                    Log.i("error", "onClick: error"+e.toString());
                    e.printStackTrace();
                }
                // With nothing listed, the cooled state is shown at once and no worker thread
                // starts.
                if(appList.size() ==0){
                    totalTrashText.setText("0");
                    boostText.setText("Boost 0 MB");
                    boostButton.setEnabled(false);
                    restLayout.setVisibility(View.GONE);
                    appsCooled.setVisibility(View.VISIBLE);
                    ObjectAnimator fade = ObjectAnimator.ofFloat(appsCooled, "alpha", 0f, 1f);
                    fade.setDuration(2000);
                    fade.start();
                    checkMarkAnim.playAnimation();
                }
                else {
                    // Created on the main thread, so the worker's posts run there and can touch
                    // the views and the adapter.
                    Handler handler = new Handler();
                    // The next allowed boost time is stored once, when the boost starts. This is 5
                    // minutes after the activity opened, not after the click.
                    boostPrefs.setTimeMemUsage(startTime + 300000);
                    // Removes one entry every 400 ms; on the fourth tick, or the first after the
                    // list has emptied, the run stops
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (!cleaningStopped) {
                                try {
                                    Thread.sleep(400);
                                    cleanCounter++;
                                    // The fourth tick comes about 1600 ms after the click, so
                                    // at most three entries are removed one by one; the rest go
                                    // with the cooled state.
                                    if(cleanCounter==4 || appList.isEmpty()){
                                        cleaningStopped = true;
                                    }
                                    // The step is posted on the main thread and checks
                                    // cleaningStopped again there. The tick that stops the loop
                                    // also posts a step, and that last step takes the else branch.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (appList.size() > 0 && !cleaningStopped) {
                                                // Example: with totalCleaned 200000 and a first
                                                // entry of "120000", the total becomes 80000 kB and
                                                // the text shows formatSize(80000 * 1024).
                                                totalCleaned -= Long.parseLong(appList.get(0).getMemoryKb());
                                                // This is already the main thread, so runOnUiThread
                                                // runs the update at once.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        totalTrashText.setText(Luko_App_Details.formatSize(totalCleaned * 1024));
                                                        boostText.setText("Boost " + Luko_App_Details.formatSize(totalCleaned * 1024));
                                                    }
                                                });
                                                boostButton.setEnabled(false);
                                                adapter.removeItem(0);
                                                // The count is read after removeItem, from appList,
                                                // which is the list the adapter was built with.
                                                runningAppsText.setText(appList.size() + " Running Apps");
                                            } else {
                                                // Shows the same cooled state as the empty-list
                                                // branch of the click, 1000 ms after the stopping
                                                // step.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        totalTrashText.setText("0");
                                                        boostText.setText("Boost 0 MB");
                                                        boostButton.setEnabled(false);
                                                        restLayout.setVisibility(View.GONE);
                                                        appsCooled.setVisibility(View.VISIBLE);
                                                        ObjectAnimator fade = ObjectAnimator.ofFloat(appsCooled, "alpha", 0f, 1f);
                                                        fade.setDuration(2000);
                                                        fade.start();
                                                        checkMarkAnim.playAnimation();
                                                    }
                                                }, 1000);
                                                Thread.interrupted();
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                }
                            }
                            if(appList.size() <1){
                                Thread.interrupted();
                            }
                        }
                    });
                    thread.start();
                }
            }
        });
        // Scan only once the stored time of the last boost has passed
        if(startTime>boostPrefs.getTimeMemUsage()) {
            // The task starts only after every view and listener is set, because its callbacks use
            // them.
            new MemoryScanTask().execute();
        }else{
            // On this path no adapter is set and appList stays empty. A click before the delayed
            // step disables the button therefore takes the click's empty-list branch.
            appsMemCleanText.setText("Already Cleaned");
            successMemCleanText.setText("Already Cleaned");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    totalTrashText.setText("0");
                    boostText.setText("Boost 0 MB");
                    boostButton.setEnabled(false);
                    restLayout.setVisibility(View.GONE);
                    appsCooled.setVisibility(View.VISIBLE);
                    ObjectAnimator fade = ObjectAnimator.ofFloat(appsCooled, "alpha", 0f, 1f);
                    fade.setDuration(2000);
                    fade.start();
                    checkMarkAnim.playAnimation();
                }
            }, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the boost run and drops the pending result steps, so neither outlives the screen.
        cleaningStopped = true;
        animHandler.removeCallbacksAndMessages(null);
        resultHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * onPreExecute disables the button on the main thread and doInBackground does the scan off it.
     * onPostExecute then re-enables the button and binds the results. An AsyncTask runs only once,
     * so onCreate builds a new instance.
     */
    private class MemoryScanTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            boostButton.setEnabled(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            loadMemoryInfo();
            installedApps = filterLaunchable(packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            boostButton.setEnabled(true);
            // The adapter is given appList itself, not a copy made here.
            adapter = new BoostAppListAdapter(Luko_Memory_Boost.this, appList);
            Log.i(tag, "onPostExecute: size" + appList.size());
            runningAppsText.setText(appList.size() + " Running Apps");
            junkList.setAdapter(adapter);
            if(appList!=null){
                if(appList.size()<1){
                    totalTrashText.setText("0");
                    boostText.setText("Boost 0 MB");
                    appsMemCleanText.setText("Already Cleaned");
                    successMemCleanText.setText("Already Cleaned");
                    // An empty scan shows the cooled state through showCleanedRunnable 1000 ms
                    // later, on resultHandler, which onDestroy clears.
                    resultHandler.postDelayed(showCleanedRunnable, 1000);
                }
            }
            // The progress animation stops once the scan ends, whether or not anything was found.
            circularAnim.cancelAnimation();
        }
    }
}

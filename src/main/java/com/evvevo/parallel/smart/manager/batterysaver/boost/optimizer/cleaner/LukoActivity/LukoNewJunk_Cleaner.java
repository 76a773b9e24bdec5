/*
 * Scans for junk, shows a found total, kills the background processes of the listed packages, then
 * plays a finish animation that leads to a success card with an interstitial ad on exit. On O and
 * later, StorageScanTask lists recently used packages from UsageStatsManager and sums their cache
 * bytes through StorageStatsManager. Below O, ProcessScanTask sums the PSS of running processes
 * instead. Both tasks write the static junkItems and totalJunkBytes off the main thread. Their
 * onPostExecute copies the total onto the first item, sets the texts, kills the processes and
 * posts finishRunnable two seconds later. When the activity is started without the afterPermiss
 * extra, a sticky JunkList event from EventBus drives the same sequence instead.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.cache.model.JunkItem;
import app.cache.model.JunkList;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.PreferenceStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Most state is static so that the static AsyncTask classes and collectUsageStats can reach it
 * without holding the activity. A new instance therefore resets state that the previous instance
 * shared.
 */
public class LukoNewJunk_Cleaner extends AppCompatActivity {
    /**
     * Assigned in onCreate only on O and later, which is the only level at which collectUsageStats
     * queries it.
     */
    static StorageStatsManager storageStatsManager;
    LinearLayout successCard;
    ScrollView scrollView;
    TextView finalCloseText, junkAppsText;
    LottieAnimationView checkMarkAnimation, finalAnimation;
    TextView closeButton, toolbarHeading, junkTotalText, noJunkText;
    ImageView drawerIcon;
    private InterstitialAd interstitialAd;
    /**
     * Set to true only when the launching intent carries afterPermiss=true. It selects the scan
     * path, decides whether exits return to the main screen, and turns getJunkList into a no-op.
     */
    boolean permissionGranted = false;
    LinearLayout cooledAppsLayout, testingLayout;
    /**
     * Replaced by a new list in each onCreate, filled on a background thread by the scan, then
     * read on the main thread in onPostExecute once doInBackground has finished.
     */
    static ArrayList<JunkItem> junkItems;
    static StorageStats storageStats;
    /**
     * In bytes on both scan paths: cache bytes after StorageScanTask, summed PSS (reported in
     * kilobytes) times 1024 after collectProcessMemory.
     */
    static long totalJunkBytes;
    static ActivityManager activityManager;
    /**
     * Created only when results arrive, in onPostExecute or getJunkList. It stays null on a path
     * that never reaches results, so onDestroy checks for null before removing callbacks.
     */
    Handler handler;
    LottieAnimationView successAnimation;
    StorageScanTask storageScanTask;
    ProcessScanTask processScanTask;
    /**
     * Receives the next allowed run time when finishRunnable runs.
     */
    PreferenceStore scheduler;

    /**
     * On API 22 and later, it builds RunningAppProcessInfo entries from the AndroidProcesses
     * library list, copying the name, pid and uid. Below that level, it returns ActivityManager's
     * own list unchanged.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
            List<ActivityManager.RunningAppProcessInfo> processInfoList = new ArrayList<>();

            for (AndroidAppProcess process : processes) {
                // The null third argument leaves pkgList empty, so callers can rely only on
                // processName, pid and uid.
                ActivityManager.RunningAppProcessInfo info =
                        new ActivityManager.RunningAppProcessInfo(process.name,
                                process.pid, null);

                info.uid = process.uid;
                processInfoList.add(info);
            }

            return processInfoList;
        } else {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            return manager.getRunningAppProcesses();
        }
    }

    /**
     * Runs on the scan thread. It builds a pid-to-name map, then asks ActivityManager for the
     * memory info of one pid at a time and adds one JunkItem per returned entry. If
     * ActivityManager is null, the memory array stays empty and nothing is added.
     */
    public static void collectProcessMemory(LukoNewJunk_Cleaner activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(mi);
        }

        List<ActivityManager.RunningAppProcessInfo>
                processes = getRunningProcesses(activity);

        // TreeMap keeps one name per pid and iterates in ascending pid order. For example, pids
        // 4321 and 1200 are queried as 1200 and then 4321.
        Map<Integer, String> pidMap = new TreeMap<>();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : processes) {
            pidMap.put(runningAppProcessInfo.pid, runningAppProcessInfo.processName);
        }
        Collection<Integer> keys = pidMap.keySet();

        for (int key : keys) {
            // Querying one pid per call lets each returned MemoryInfo be matched back to its
            // process name through pidQuery[0].
            int pidQuery[] = new int[1];
            pidQuery[0] = key;
            android.os.Debug.MemoryInfo[] memoryInfoArray = new android.os.Debug.MemoryInfo[0];
            if (am != null) {
                memoryInfoArray = am.getProcessMemoryInfo(pidQuery);
            }
            for (android.os.Debug.MemoryInfo memoryInfo : memoryInfoArray) {
                JunkItem junkItem = new JunkItem();
                junkItem.setPackageName(pidMap.get(pidQuery[0]));
                // getTotalPss reports kilobytes, so this path adds kB times 1024. For example, two
                // processes of 10240 and 20480 kB give 31457280 bytes.
                totalJunkBytes += (long) memoryInfo.getTotalPss() * 1024;
                junkItems.add(junkItem);
            }
        }
    }

    /**
     * Holds the activity through a WeakReference so that the running task does not keep a finished
     * activity in memory.
     */
    private static class ProcessScanTask extends AsyncTask<Void, Void, Void> {
        WeakReference<LukoNewJunk_Cleaner> activityRef;

        ProcessScanTask(LukoNewJunk_Cleaner context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... params) {
            collectProcessMemory(activityRef.get());
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the total is reset here. The list itself is the fresh one created in onCreate
            // just before execute.
            totalJunkBytes = 0L;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // This task is started only below O in onCreate, so this check always passes. An empty
            // list shows "No Junk Found"; otherwise the total is stored on the first item.
            if (junkItems.size() < 1) {
                activityRef.get().showNoJunk();
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                junkItems.get(0).setSize(totalJunkBytes);
                activityRef.get().handler = new Handler();
                activityRef.get().junkAppsText.setText("Cleaning Junk Files");
                activityRef.get().finalCloseText.setText("Cleaned   " + Luko_App_Details.formatSize(junkItems.get(0).getSize()));
                activityRef.get().noJunkText.setText("Cleaned   " + Luko_App_Details.formatSize(junkItems.get(0).getSize()));
                activityRef.get().junkTotalText.setText("Found  " + Luko_App_Details.formatSize(junkItems.get(0).getSize()));

                // On this path the item names are process names from collectProcessMemory, and
                // each one is passed to killBackgroundProcesses.
                for (JunkItem item : junkItems) {
                    if (activityManager != null) {

                        activityManager.killBackgroundProcesses(item.getPackageName());
                    }
                }
                // The two-second delay leaves the found and cleaning texts on screen before
                // finishRunnable replaces them and starts the final animation.
                activityRef.get().handler.postDelayed(activityRef.get().finishRunnable, 2000);
                if (activityManager != null) {

                    activityManager.killBackgroundProcesses("com.android.settings");
                }
            }
        }
    }

    /**
     * This task is started only on O and later, so onPostExecute always takes its else branch.
     * Both branches perform the same steps; the first also logs.
     */
    private static class StorageScanTask extends AsyncTask<Void, Void, Void> {
        WeakReference<LukoNewJunk_Cleaner> activityRef;

        public StorageScanTask(LukoNewJunk_Cleaner context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... params) {
            collectUsageStats(System.currentTimeMillis(), activityRef.get());
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground, so the list is empty and
            // the total is zero when collectUsageStats starts adding to them.
            junkItems.clear();
            totalJunkBytes = 0L;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The total is stored on the first item only, and every text reads it from
            // junkItems.get(0). An empty list shows "No Junk Found" instead.
            if (junkItems != null && junkItems.size() > 0) {
                // The total is set on the first item before any text reads it back through
                // getSize.
                junkItems.get(0).setSize(totalJunkBytes);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    activityRef.get().handler = new Handler();
                    activityRef.get().junkAppsText.setText("Cleaning Junk Files");
                    activityRef.get().finalCloseText.setText("Cleaned   " + Luko_App_Details.formatSize(junkItems.get(0).getSize()));
                    activityRef.get().noJunkText.setText("Cleaned   " + Luko_App_Details.formatSize(junkItems.get(0).getSize()));
                    activityRef.get().junkTotalText.setText("Found  " + Luko_App_Details.formatSize(junkItems.get(0).getSize()));

                    for (JunkItem item : junkItems) {
                        if (activityManager != null) {

                            activityManager.killBackgroundProcesses(item.getPackageName());

                            Log.i("doneYes", "getJunkList: yessss");
                        }
                    }
                    // Same two-second handoff to finishRunnable as in ProcessScanTask.
                    activityRef.get().handler.postDelayed(activityRef.get().finishRunnable, 2000);
                    if (activityManager != null) {

                        activityManager.killBackgroundProcesses("com.android.settings");
                    }
                } else {
                    activityRef.get().handler = new Handler();
                    activityRef.get().junkAppsText.setText("Cleaning Junk Files");
                    activityRef.get().finalCloseText.setText("Cleaned   " + Luko_App_Details.formatSize(junkItems.get(0).getSize()));
                    activityRef.get().noJunkText.setText("Cleaned   " + Luko_App_Details.formatSize(junkItems.get(0).getSize()));
                    activityRef.get().junkTotalText.setText("Found  " + Luko_App_Details.formatSize(junkItems.get(0).getSize()));

                    for (JunkItem item : junkItems) {
                        if (activityManager != null) {
                            activityManager.killBackgroundProcesses(item.getPackageName());

                        }
                    }

                    activityRef.get().handler.postDelayed(activityRef.get().finishRunnable, 2000);
                    if (activityManager != null) {

                        activityManager.killBackgroundProcesses("com.android.settings");
                    }
                }
            } else {
                // Reached when the usage query returned nothing or every package was filtered out.
                activityRef.get().showNoJunk();
            }
        }
    }

    // Collects recently used non-system packages and sums their cache sizes
    private static void collectUsageStats(long currentTime, Context context) {
        // Below Lollipop, nothing is collected, so onPostExecute shows "No Junk Found".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String manufacturer = Build.MANUFACTURER;
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);

            // Only the ten seconds before currentTime are requested with the daily interval. The
            // scan therefore depends on which usage entries the system returns for that short
            // range.
            List<UsageStats> usageStats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, currentTime - 10000, currentTime);
            if (usageStats != null && usageStats.size() > 0) {
                for (UsageStats usageStat : usageStats) {
                    // Names containing "android" or the lowercased manufacturer are skipped. For
                    // example, manufacturer "Samsung" excludes any package whose name contains
                    // "samsung".
                    if (!usageStat.getPackageName().contains("android") && !usageStat.getPackageName().contains(manufacturer.toLowerCase())) {

                        if (junkItems != null) {
                            JunkItem junkItem = new JunkItem();
                            junkItem.setPackageName(usageStat.getPackageName());
                            try {
                                // Cache bytes are added only on O and later. A failing query is
                                // printed, and the item is still added, so it counts for killing
                                // but adds nothing to the total.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    storageStats = storageStatsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, usageStat.getPackageName(), android.os.Process.myUserHandle());
                                    totalJunkBytes += storageStats.getCacheBytes();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            junkItems.add(junkItem);
                        }
                    }
                }
            }
        }
    }

    /**
     * The ad is offered only while the success card is visible. Once it is shown, navigation
     * happens in onInterstitialDismissed rather than here.
     */
    @Override
    public void onBackPressed() {
        if (successCard != null && successCard.isShown()) {
            if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                interstitialAd.show();
            } else {
                exitToMain();
            }
        } else {
            exitToMain();
        }
    }

    /**
     * Returns to the main activity with CLEAR_TOP only on the permission path. In every case this
     * activity finishes.
     */
    private void exitToMain() {
        if (permissionGranted) {
            Intent intent = new Intent(this, Luko_AppMain_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.luko_fade_in, R.anim.luko_fade_out);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luko_activitynewjunk_cleaner);
        // The ad is constructed here but is loaded only later, in this method, once its listener
        // has been built.
        interstitialAd = new InterstitialAd(this, getString(R.string.facebook_interstitial_id));
        scheduler = new PreferenceStore(this);
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        cooledAppsLayout = findViewById(R.id.appsCooled);
        successCard = findViewById(R.id.successCard);
        junkAppsText = findViewById(R.id.junkApps);
        finalCloseText = findViewById(R.id.appsFinalClose);
        successAnimation = findViewById(R.id.successLottie);
        closeButton = findViewById(R.id.closeDone);
        drawerIcon = findViewById(R.id.iv_drawer);
        checkMarkAnimation = findViewById(R.id.checkMarkDoneCooled);
        finalAnimation = findViewById(R.id.beforeFinalAnim);
        noJunkText = findViewById(R.id.noJunkText);
        junkTotalText = findViewById(R.id.junkTotalText);
        testingLayout = findViewById(R.id.testingLayout);
        toolbarHeading = findViewById(R.id.toolbar_heading);
        scrollView = findViewById(R.id.scrollActive);

        // Because the field is static, this replaces any list still held from an earlier instance
        // before either task can run.
        junkItems = new ArrayList<>();
        if (getIntent().getExtras() != null) {
            // Without this extra, no scan starts, and the screen waits for a sticky JunkList event
            // after onResume registers with EventBus.
            if (getIntent().getBooleanExtra("afterPermiss", false)) {
                permissionGranted = getIntent().getBooleanExtra("afterPermiss", false);

                // Selects the scan by API level: cache sizes need StorageStatsManager, which
                // exists only from O onward.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    storageStatsManager = (StorageStatsManager) getSystemService(Context.STORAGE_STATS_SERVICE);
                    storageScanTask = new StorageScanTask(this);
                    storageScanTask.execute();
                } else {

                    processScanTask = new ProcessScanTask(this);
                    processScanTask.execute();
                }
            }
        }

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("TAG", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The permission branch does the same as exitToMain. Either way the activity
                // finishes after the ad closes.
                if (permissionGranted) {
                    Intent intent = new Intent(LukoNewJunk_Cleaner.this, Luko_AppMain_Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.luko_fade_in, R.anim.luko_fade_out);
                    finish();
                } else {
                    finish();
                }
                Log.e("TAG", "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

                Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");

            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("TAG", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("TAG", "Interstitial ad impression logged!");
            }
        };

        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/Luko_josefinsans_bold.ttf");
        toolbarHeading.setTypeface(typeface);
        // finalAnimation is played by finishRunnable or showNoJunk. Its end listener is the single
        // place where the success card and the sliding testingLayout become visible.
        finalAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                scrollView.setVisibility(View.VISIBLE);
                cooledAppsLayout.setVisibility(View.GONE);
                successCard.setVisibility(View.VISIBLE);
                successAnimation.playAnimation();
                TranslateAnimation animate = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.luko_move_animation);

                testingLayout.setVisibility(View.VISIBLE);
                testingLayout.setAnimation(animate);
            }
        });
        // The drawer icon reuses the back logic, so the ad-or-exit decision is the same for both.
        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // With permission, the close button shows the ad or returns to the main screen. Without
        // it, it shows the ad or simply finishes. Any exception is printed and the activity stays
        // open.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {


                    if (permissionGranted) {
                        if (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                            interstitialAd.show();
                        } else {
                            Intent intent = new Intent(LukoNewJunk_Cleaner.this, Luko_AppMain_Activity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            overridePendingTransition(R.anim.luko_fade_in, R.anim.luko_fade_out);
                            finish();
                        }
                    } else {
                        if (interstitialAd != null) {
                            if (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                                interstitialAd.show();
                            } else {
                                finish();
                            }
                        } else {
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     * Runs on the main thread two seconds after results are shown. It hides the found and cleaning
     * texts, shows the cleaned text and plays the final animation, whose end reveals the success
     * card.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {

            junkTotalText.setVisibility(View.GONE);
            junkAppsText.setVisibility(View.GONE);
            noJunkText.setVisibility(View.VISIBLE);
            checkMarkAnimation.setVisibility(View.GONE);


            finalAnimation.playAnimation();
            // Next allowed run is five minutes from now
            long nextUsage = System.currentTimeMillis() + 300000L;
            scheduler.setTimeUsage(nextUsage);

        }
    };

    /**
     * Sticky delivery on the main thread means a JunkList posted before onResume registers is
     * still received. The event is ignored on the permission path, where the scan tasks produce
     * the result. As in the tasks, only the first item's size is displayed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getJunkList(JunkList junkList) {
        if (!permissionGranted) {
            if (junkList != null && junkList.size() > 0) {
                // The two branches differ only in the log call; each kills every listed package
                // plus the settings package and schedules finishRunnable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    handler = new Handler();
                    junkAppsText.setText("Cleaning Junk Files");
                    finalCloseText.setText("Cleaned   " + Luko_App_Details.formatSize(junkList.get(0).getSize()));
                    noJunkText.setText("Cleaned   " + Luko_App_Details.formatSize(junkList.get(0).getSize()));
                    junkTotalText.setText("Found  " + Luko_App_Details.formatSize(junkList.get(0).getSize()));

                    for (JunkItem item : junkList) {
                        if (activityManager != null) {

                            activityManager.killBackgroundProcesses(item.getPackageName());

                            Log.i("doneYes", "getJunkList: yessss");
                        }
                    }
                    handler.postDelayed(finishRunnable, 2000);
                    if (activityManager != null) {

                        activityManager.killBackgroundProcesses("com.android.settings");
                    }
                } else {
                    handler = new Handler();
                    junkAppsText.setText("Cleaning Junk Files");
                    finalCloseText.setText("Cleaned   " + Luko_App_Details.formatSize(junkList.get(0).getSize()));
                    noJunkText.setText("Cleaned   " + Luko_App_Details.formatSize(junkList.get(0).getSize()));
                    junkTotalText.setText("Found  " + Luko_App_Details.formatSize(junkList.get(0).getSize()));

                    for (JunkItem item : junkList) {
                        if (activityManager != null) {
                            activityManager.killBackgroundProcesses(item.getPackageName());

                        }
                    }

                    handler.postDelayed(finishRunnable, 2000);
                    if (activityManager != null) {

                        activityManager.killBackgroundProcesses("com.android.settings");
                    }
                }
            } else {
                showNoJunk();
            }
        }


    }

    /**
     * On a null or empty list, nothing is killed and no next-run time is stored. Only the "No Junk
     * Found" result is shown, and the final animation still leads to the success card.
     */
    void showNoJunk() {
        // junkTotalText and junkAppsText are hidden and checkMarkAnimation is removed, matching
        // the layout that finishRunnable leaves on the found path.
        junkTotalText.setVisibility(View.GONE);
        noJunkText.setText("No Junk Found");
        junkAppsText.setVisibility(View.GONE);
        noJunkText.setVisibility(View.VISIBLE);
        finalCloseText.setText("No Junk Found");
        checkMarkAnimation.setVisibility(View.GONE);


        finalAnimation.playAnimation();
    }

    /**
     * Cancelling the tasks and removing finishRunnable keeps pending work from touching the views
     * after destruction. The ad is released last, before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (storageScanTask != null) {
            storageScanTask.cancel(true);
        }
        if (processScanTask != null) {
            processScanTask.cancel(true);
        }
        if (handler != null) {
            handler.removeCallbacks(finishRunnable);
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();

        }

        super.onDestroy();
    }

    /**
     * Events are received only while the activity is resumed. Each time onResume registers again,
     * the latest sticky JunkList is redelivered, so getJunkList runs again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


}

/*
 * Scans for cache junk, lists it, then clears it and plays a chain of timed animations ending on a
 * success card whose done text closes the screen. onCreate builds the views and a main-thread
 * messageHandler, then startScan runs a ScanTask whose callbacks become numbered messages. Scan
 * results fill the static junkGroups map, and showScanResult flattens group 1 into the list,
 * records cleanedBytes and starts the clean on a worker thread. The clean's reply, or a 3 s
 * fallback, drives checkCleanFinish, then showCleaningAnimation, then showCompletionAnimation and,
 * via the Lottie listener, celebrationEndRunnable. messageHandler and junkGroups are static and
 * must be set before startScan runs.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.transition.ChangeBounds;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.synetro.progressviews.CircleProgressBar;

import app.anim.ListItemAnimator;
import app.cache.model.CacheEntry;
import app.cache.model.CacheGroup;
import app.cache.scan.ScanTask;
import app.cache.util.AppContext;
import app.cache.util.CacheUtils;
import app.cache.util.CircleProgressAnimation;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Receiver.ScanCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Luko_App_JunkClean_Activity extends AppCompatActivity {
    /**
     * Created in onCreate before startScan; the ScanTask callbacks and CacheUtils.clearCache post
     * their events here, so every case runs on the main thread.
     */
    public static Handler messageHandler;
    /**
     * Key 1 holds the entries shown in the list and is the only group the shown code adds to; key
     * 0 is the process group. initJunkGroups replaces the whole map.
     */
    private static HashMap<Integer, CacheGroup> junkGroups;
    RelativeLayout celebrationLayout;
    ScrollView scrollView;
    LinearLayout successCard;
    TextView doneText;
    TextView successText;
    LottieAnimationView successLottie;
    LottieAnimationView successLottieBefore;
    private JunkAdapter junkAdapter;
    RecyclerView junkList;
    private JunkHeaderView headerLayout;
    RelativeLayout cleanedLayout;
    Handler handler;
    FrameLayout greenBack;
    /**
     * The total taken when the scan result is shown; the "junk cleaned" texts read it so they keep
     * the scanned figure after group sizes are zeroed.
     */
    long cleanedBytes;
    private boolean junkScanDone = false;
    private boolean cacheScanDone = false;
    private boolean apkScanDone;
    private boolean obbScanDone;
    private boolean processScanDone;
    private boolean residualScanDone;
    private boolean scanStarted = false;
    /**
     * Set by the delayed runnable in animateHeaderColor; the removal worker and its posted
     * runnables stop removing items once they see it.
     */
    boolean animationDone = false;

    /**
     * Final step of the timeline, posted on the handler field 2000 ms after successLottieBefore
     * ends, so onDestroy can cancel it.
     */
    private Runnable celebrationEndRunnable = new Runnable() {
        @Override
        public void run() {

            celebrationLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            successCard.setVisibility(View.VISIBLE);
            successLottie.playAnimation();

            doneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishActivity();
                }
            });

        }
    };

    /**
     * Entered from the 4352, 4353 and 4354 cases of messageHandler.
     */
    private void checkCleanFinish()
    {

        // Only the first 4352 message sets this flag and calls this method. The 4353 and 4354
        // messages call this method too, but nothing happens for them until this flag is set.
        if(cacheScanDone )
        {

            // With 50 ms, animateHeaderColor sets animationDone after 0 ms, on the next main-loop
            // turn. That is well before the worker's first 400 ms sleep ends, so the first posted
            // runnable takes the else branch.
            animateHeaderColor(50);
            headerLayout.totalSizeView.setDuration(200);
            headerLayout.totalSizeView.setEnableAnim(true);
            // Counts the header up from 0 to the scanned total, which is still intact here because
            // group sizes have not been zeroed.
            headerLayout.totalSizeView.animateNumber("0", Luko_App_Details.toSizeValue(getTotalJunkSize()));
            Log.i("totalSize", "checkCleanFinish: sizeee"+getTotalJunkSize());
            // Created on the main thread, so it is bound to the main looper and runnables posted
            // from the worker below run on the UI thread.
            final Handler handler = new Handler()  ;

            // Remove the listed items one by one until the list has slid away
            Thread removalThread = new Thread(new Runnable() {
                public void run() {
                    // Every 400 ms the worker posts the removal of the head item, so the list and
                    // adapter only change on the main thread. The loop runs at least once, so a
                    // runnable always reaches the else branch, and stops once group 1 is empty or
                    // animationDone is set.
                    do {
                        try {
                            Thread.sleep(400);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (junkGroups.get(1).items.size() != 0 && !animationDone)
                                    {
                                        junkAdapter.removeItem(0);
                                    }

                                    else
                                    {

                                        showCleaningAnimation();
                                        handler.obtainMessage(69632).sendToTarget();
                                        Thread.interrupted();
                                    }

                                }
                            });

                        } catch (Exception e) {}
                    } while (junkGroups.get(1).items.size() != 0 && !animationDone);

                    if(junkGroups.get(1).items.size() < 1){
                        handler.obtainMessage(69632).sendToTarget();
                        Thread.interrupted();
                    }
                }
            });

            removalThread.start();

        }
    }
    /**
     * Runs on the main thread from the 4099, 4131 and 4115 cases, but only acts once junkScanDone
     * is set, which only the 4099 case does.
     */
    private void showScanResult()
    {

        junkAdapter.notifyDataSetChanged();
        if(junkScanDone)
        {
            scanStarted = false;
            hideProgress();
            CacheGroup group = junkGroups.get(1);

            // Flattens each entry followed by its children: [A(children a1, a2), B] becomes [A,
            // a1, a2, B]. totalSize is not changed, since it was summed from the top-level results
            // only.
            ArrayList<CacheEntry> tmp = group.items;
            group.items = new ArrayList<CacheEntry>();
            for(CacheEntry entry : tmp)
            {
                group.items.add(entry);
                if(entry.children != null)
                {
                    group.items.addAll(entry.children);
                }
            }
            long totalSize = getTotalJunkSize();
            String totalSizeStr = CacheUtils.formatSize(this, totalSize);
            headerLayout.totalSizeView.setText(totalSizeStr);
            // Kept here because getTotalJunkSize can read 0 after showCleanupCompleted.
            cleanedBytes = totalSize;
            headerLayout.junkFoundView.setText(totalSizeStr+" junk cleaned");

            headerLayout.progressMsg.setText("");
            headerLayout.progressMsg.setGravity(Gravity.CENTER);
            startCleanTask();
            // If the system never answers the clean request (a refused one is answered by
            // CacheUtils), the cleanup goes on after 3 s as if it had.
            messageHandler.sendEmptyMessageDelayed(4352, 3000);

            // Simulate the time taken to clean junk
            try {
                // The sleep blocks the main thread, and the 3000 ms fallback above counts from
                // before it, so the fallback fires about 1500 ms after the sleep ends.
                Thread.sleep(1500);}
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sets every group's items to null and totalSize to 0. getItemCount returns 0 for null items,
     * so the notify empties the list, and getTotalJunkSize reads 0 from then on; the result texts
     * use cleanedBytes instead.
     */
    private void showCleanupCompleted()
    {

        headerLayout.progressMsg.setText("Cleanup completed");
        headerLayout.totalSizeView.setText(CacheUtils.formatSize(getBaseContext(),0));
        for(CacheGroup group : junkGroups.values())
        {
            group.totalSize = 0;
            group.items = null;
        }

        junkAdapter.notifyDataSetChanged();

        Toast.makeText(this, "kuchhh", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs the clear on a plain thread and hands it messageHandler, so its answer comes back as a
     * message; an exception is only printed, leaving the 3 s fallback to move things on.
     */
    private void startCleanTask() {
        (new Thread(new Runnable() {
            public void run() {
                try {
                    CacheUtils.clearCache(messageHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        })).start();
    }

    /**
     * Sums totalSize over both groups. Static, so it reads whatever map initJunkGroups last built.
     */
    public static long getTotalJunkSize()
    {
        long totalSize = 0;
        for(CacheGroup group : junkGroups.values())
        {
            totalSize +=group.totalSize;
        }
        return totalSize;
    }

    /**
     * Resets the scan flags and builds a new map with empty item lists, so the adapter's
     * getItemCount returns 0 until results arrive.
     */
    private void initJunkGroups()
    {
        scanStarted = false;
        junkScanDone = false;
        cacheScanDone = false;

        junkGroups = new HashMap<Integer, CacheGroup>();
        CacheGroup cacheGroup = new CacheGroup();
        AppContext.getString(R.string.cache_clean);
        cacheGroup.items = new ArrayList<CacheEntry>();
        junkGroups.put(1, cacheGroup);

        CacheGroup processGroup = new CacheGroup();
        AppContext.getString(R.string.process_clean);
        processGroup.items = new ArrayList<CacheEntry>();
        junkGroups.put(0, processGroup);
    }

    /**
     * The callbacks only post messages or touch group 1, so messageHandler and junkGroups must
     * exist before this is called: 4098 per item, 4097 when finished (no case handles it), and
     * 4099 after results are merged.
     */
    public static void startScan()
    {
        ScanTask scanTask = new ScanTask(new ScanCallback() {
            @Override
            public void onItemAdded(CacheEntry entry)
            {
                Message msg = messageHandler.obtainMessage(4098);
                msg.obj = entry;
                msg.sendToTarget();
            }

            @Override
            public void onScanFinished() {
                messageHandler.obtainMessage(4097).sendToTarget();
            }

            @Override
            public void onScanResults(ArrayList<CacheEntry> results)
            {
                CacheGroup group = junkGroups.get(1);
                group.items.addAll(results);
                // Sorting then reversing leaves group 1 in the reverse of CacheEntry's natural
                // order.
                Collections.sort(group.items);
                Collections.reverse(group.items);
                for(CacheEntry entry : results)
                {
                    // Adds only the sizes of this batch, so repeated result batches accumulate
                    // rather than recount.
                    group.totalSize += entry.size;
                }
                messageHandler.obtainMessage(4099).sendToTarget();

            }
        });
        scanTask.execute(new Void[0]);
    }

    /**
     * Grows the header's storage layout to fill the screen, then after 500 ms marks the scan
     * finished and starts the completion animation.
     */
    public void showCleaningAnimation(){

        ViewGroup.LayoutParams params = headerLayout.junkStorageLayout.getLayoutParams();
        // The layout params are edited in place; the ChangeBounds scene below animates the bounds
        // change over 1000 ms and then requests a layout.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            ChangeBounds changeBounds = new ChangeBounds();
            changeBounds.setDuration(1000L);
            TransitionManager.go(new Scene(headerLayout.junkStorageLayout), changeBounds);
            headerLayout.junkStorageLayout.requestLayout();
        }

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Set on another screen's static field before the completion sequence begins.
                LukoApp_Storage.scanFinished = true;
                showCompletionAnimation();
            }
        }, 500);
    }

    /**
     * Timeline: the tick ring fills from 0 to 100 over 1000 ms. At 2000 ms, greenBack hides, the
     * celebration fades in over 2000 ms and successLottieBefore starts. The cache was cleaned
     * once already, by startCleanTask.
     * When the listener below fires, celebrationEndRunnable runs 2000 ms later.
     */
    public void showCompletionAnimation()
    {

        final CircleProgressBar ramProgressBar = findViewById(R.id.tick_progress);
        // The ring is drawn white and then filled from 0 to 100 by CircleProgressAnimation.
        ramProgressBar.setProgressColor(getResources().getColor(R.color.white));
        final TextView cleanupCompleted = findViewById(R.id.tv_ram_cleaned);
        String totalSizeStr = CacheUtils.formatSize(this, cleanedBytes);
        // Both result texts use cleanedBytes, the total recorded in showScanResult.
        cleanupCompleted.setText(totalSizeStr+" junk cleaned");
        successText.setText(totalSizeStr+" junk cleaned");

        Animation an = new CircleProgressAnimation(ramProgressBar, 0, 100);
        an.setDuration(1000);
        ramProgressBar.startAnimation(an);


        // A separate handler from the field, so onDestroy does not cancel this 2000 ms step.
        Handler handlerBefore = new Handler();
        handlerBefore.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                greenBack.setVisibility(View.GONE);
                celebrationLayout.setVisibility(View.VISIBLE);
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(celebrationLayout, "alpha", 0f, 1f);
                fadeIn.setDuration(2000);
                fadeIn.start();
                successLottieBefore.playAnimation();

            }
        }, 2000);

        // A listener is added on each call; it posts on the handler field so that onDestroy's
        // removeCallbacks covers the celebration end step.
        successLottieBefore.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                handler.postDelayed(celebrationEndRunnable, 2000);
            }
        });

        ImageView imageView = findViewById(R.id.check);

        ((Animatable) imageView.getDrawable()).start();

        Handler animHandler = new Handler();
        animHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
            }
        }, 1000);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Animate header background color through the card colors
     *
     * @param millis
     *            The length of the animation, in milliseconds
     */

    public void animateHeaderColor(int millis)
    {
        // ArgbEvaluator spreads the five colour stops evenly over the duration, so with 1000 ms
        // each of the four steps takes 250 ms.
        ValueAnimator backgroundAnimation =
                ValueAnimator.ofObject(new ArgbEvaluator(),
                        getResources().getColor(R.color.main_card_color),
                        getResources().getColor(R.color.f5),
                        getResources().getColor(R.color.f2),
                        getResources().getColor(R.color.f1),
                        getResources().getColor(R.color.f0));

        backgroundAnimation.setDuration(millis);
        backgroundAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {

            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // The same animated colour is applied to the storage layout and the progress
                // message so they change together.
                headerLayout.junkStorageLayout.setBackgroundColor((Integer) animation.getAnimatedValue());
                headerLayout.progressMsg.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        backgroundAnimation.start();

        final Handler handler = new Handler();
        // Fires 50 ms before the colour animation ends: 1000 gives 950 ms, and 50 gives 0, so the
        // runnable only waits for the next main-loop turn.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                animationDone = true;
                // Slides the list 1600 px upward over 1000 ms.
                ObjectAnimator moveUp = ObjectAnimator.ofFloat(junkList, "translationY",-1600);
                moveUp.setDuration(1000); // Animation duration
                moveUp.start();

            }
        }, millis - 50);
    }

    /**
     * The back key and the success card's done text both close the screen through this method.
     */
    public void finishActivity()
    {
        finish();
    }


    void showProgress(){
        headerLayout.loadingIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the loading indicator for the total-size text once results are in.
     */
    void hideProgress(){
        //hide prgbar
        headerLayout.loadingIndicator.setVisibility(View.GONE);
        headerLayout.totalSizeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    /**
     * Order matters: views are bound and messageHandler is created before initJunkGroups and
     * startScan, because scan callbacks post to messageHandler and read junkGroups.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luko_contentjunk_clean);
        cleanedLayout = findViewById(R.id.rel_cleaned);
        handler = new Handler();
        greenBack = findViewById(R.id.greenBack);
        Log.i("imainfg", " siz e= "+Luko_AppMain_Activity.cacheSize/1024);
        celebrationLayout = findViewById(R.id.rel_celebration);
        successCard = findViewById(R.id.successCard);
        scrollView = findViewById(R.id.scrollActive);
        doneText = findViewById(R.id.successDone);
        successText = findViewById(R.id.successText);
        successLottie = findViewById(R.id.successLottie);
        successLottieBefore = findViewById(R.id.successLottieBefore);

        // Set before initJunkGroups, which calls AppContext.getString.
        AppContext.context = getApplicationContext();
        messageHandler = new Handler()
        {
            public void handleMessage(Message message)
            {
                super.handleMessage(message);
                switch(message.what)
                {
                    // Scan results merged: marks all scan stages done and shows the result, which
                    // also starts the clean.
                    case 4099:
                        junkScanDone = true;
                        processScanDone = true;
                        residualScanDone = true;
                        showScanResult();
                        break;
                    // Progress for one scanned item: shows its package name and the running total.
                    case 4098:
                        headerLayout.progressMsg.setText("Scanning:"+((CacheEntry)message.obj).packageName);
                        headerLayout.totalSizeView.setText(CacheUtils.formatSize(Luko_App_JunkClean_Activity.this, getTotalJunkSize()));
                        break;
                    // The clean's answer, or the 3 s fallback from showScanResult.
                    case 4352:
                        // The clean answers once; a later answer or the fallback is ignored.
                        if (cacheScanDone) break;
                        cacheScanDone = true;
                        checkCleanFinish();
                        break;
                    // Process-scan progress shows processName instead of packageName.
                    case 4130:
                        headerLayout.progressMsg.setText("Scanning:"+((CacheEntry)message.obj).processName);
                        headerLayout.totalSizeView.setText(CacheUtils.formatSize(Luko_App_JunkClean_Activity.this, getTotalJunkSize()));
                        break;
                    // The residual and process completion cases only reach the cleanup branch of
                    // showScanResult if 4099 has already set junkScanDone.
                    case 4131:
                        residualScanDone = true;
                        showScanResult();
                        break;
                    case 4114:
                        headerLayout.progressMsg.setText("Scanning:"+((CacheEntry)message.obj).packageName);
                        headerLayout.totalSizeView.setText(CacheUtils.formatSize(Luko_App_JunkClean_Activity.this, getTotalJunkSize()));
                        break;
                    case 4115:
                        processScanDone = true;
                        showScanResult();
                        break;
                    // These set their own flag but reuse checkCleanFinish, which only acts once
                    // cacheScanDone is set.
                    case 4353:
                             apkScanDone = true;
                             checkCleanFinish();
                        break;
                    case 4354:
                        obbScanDone = true;
                        checkCleanFinish();
                        break;
                    // Empties every group and the list.
                    case 69632:
                        showCleanupCompleted();
                        break;
                    default:
                        break;

                }
            }
        };

        initJunkGroups();
        RecyclerViewHeader header = findViewById(R.id.header);
        junkList = findViewById(R.id.junk_list);
        junkList.setItemAnimator(new ListItemAnimator());
        junkList.setLayoutManager(new LinearLayoutManager(this));
        junkAdapter = new JunkAdapter(this);
        // The header view is built against junkList and then added to the RecyclerViewHeader,
        // which attachTo fixes above the list.
        headerLayout = new JunkHeaderView(this,junkList);

        headerLayout.progressMsg.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        header.addView(headerLayout);

        header.attachTo(junkList);
        junkList.setAdapter(junkAdapter);

        showProgress();


        // initJunkGroups has just cleared scanStarted, so the scan always starts from onCreate.
        if(!scanStarted){
            scanStarted = true;
            startScan();
        }
    }


    @Override
    protected void onDestroy() {
        // Only celebrationEndRunnable is removed; it is the one delayed step posted on the handler
        // field.
        handler.removeCallbacks(celebrationEndRunnable);
        super.onDestroy();
    }

    /**
     * Runs the same clear as startCleanTask on an AsyncTask background thread, with replies going
     * to messageHandler; the pre and post hooks only call super.
     */
    private class CacheClearTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {

            CacheUtils.clearCache(messageHandler);
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Reads group 1 of the static map directly instead of keeping its own list; the context
     * argument is not stored.
     */
    public class JunkAdapter extends RecyclerView.Adapter<JunkAdapter.JunkViewHolder> {
        public  JunkAdapter(Context context) {
        }

        class JunkViewHolder extends RecyclerView.ViewHolder
        {
            public TextView typeText;
            public TextView sizeText;
            public ImageView iconView;
            public JunkViewHolder(View view)
            {
                super(view);
                typeText = view.findViewById(R.id.junk_type);
                sizeText = view.findViewById(R.id.junk_size);
                iconView = view.findViewById(R.id.appicon);
            }
        }

        @Override
        public int getItemCount()
        {
            // After showCleanupCompleted sets items to null, this returns 0 so the list shows
            // nothing rather than failing.
            if(junkGroups.get(1).items != null)
                return junkGroups.get(1).items.size();
            return 0;
        }
        @Override
        public void onBindViewHolder(JunkViewHolder viewHolder, int position)
        {
            // Positions index the flattened list, so parents and their children appear as separate
            // rows.
            CacheEntry item = junkGroups.get(1).items.get(position);

            viewHolder.typeText.setText(item.name);
            viewHolder.sizeText.setText(CacheUtils.formatSize(Luko_App_JunkClean_Activity.this, item.size));
            try {
                // If the package is not installed, the icon view shows the system's default icon
                // rather than the one of the item bound before.
                Drawable icon = getPackageManager().getApplicationIcon(item.packageName);
                viewHolder.iconView.setBackgroundDrawable(icon);
            } catch (PackageManager.NameNotFoundException e) {
                viewHolder.iconView.setBackgroundDrawable(getPackageManager().getDefaultActivityIcon());
            }

        }
        @Override
        public JunkViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            // Inflated with no parent, so the row's root gets LinearLayoutManager's default layout
            // params.
            View itemView = LayoutInflater.from(Luko_App_JunkClean_Activity.this).inflate(R.layout.luko_level2item_list, null);
            JunkViewHolder junkViewHolder = new JunkViewHolder(itemView);
            return junkViewHolder;
        }

        /**
         * The list entry is removed before notifyItemRemoved so the adapter's count already
         * matches when the item animator runs.
         */
        public void removeItem(int position)
        {
            junkGroups.get(1).items.remove(position);

            notifyItemRemoved(position);

        }
    }

}

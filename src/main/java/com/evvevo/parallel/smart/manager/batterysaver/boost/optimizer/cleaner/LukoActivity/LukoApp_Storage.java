/*
 * Shows internal storage totals, an animated used-percentage ring and the size found by a cache
 * scan, and routes taps to category details, system settings and sibling screens. onCreate wires
 * the bottom bar and then runs setup in a fixed order. findMainViews creates the two handlers,
 * setupStorageViews fills the totals, initCategoriesMap builds the static group map and startScan
 * launches ScanTask. That order matters because the scan callback writes into categories and posts
 * to messageHandler. A 4099 message marks the scan complete and calls showScanResults, which
 * flattens group 1, prints getTotalSize and animates the ring to getUsedPercent. On SDK 24 and
 * above, showInfoRunnable may reach the ring first; both animations share currentProgress and
 * progressRunnable, so the later one cancels the earlier.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.cache.model.CacheEntry;
import app.cache.model.CacheGroup;
import app.cache.scan.ScanTask;
import app.cache.util.AppContext;
import app.cache.util.CacheUtils;

import com.synetro.progressviews.CircleProgressBar;
import com.todddavies.components.progressbar.ProgressWheel;
import com.wang.avi.AVLoadingIndicatorView;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Receiver.ScanCallback;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LukoApp_Storage extends AppCompatActivity {
    Button btn_storage_detail;
    Button btn_userdata;
    private LinearLayout advanceLayout;
    private CircleProgressBar cp_storage_progress;
    /**
     * Created in onCreate before startScan. It carries only the delayed showInfoRunnable, which
     * onDestroy removes.
     */
    Handler handler;
    /**
     * Static, so every instance shares it. This class only ever sets it false, in
     * initCategoriesMap and showScanResults, and reads it in onResume, where true makes the
     * unnecessary-data line show a formatted size of zero.
     */
    public static boolean scanFinished = false;

    SharedPreferences preferences;

    /**
     * Created once in onCreate from preferences and reused by both guide-dialog buttons; each
     * cacheFirst write is committed with apply.
     */
    SharedPreferences.Editor editor;
    ImageView iv_drawer;
    private LinearLayout homeLayout;
    public AVLoadingIndicatorView loadingIndicator;

    /**
     * Rebuilt on every tap of the delete-unnecessary text on SDK 23 and above; the guide buttons
     * dismiss whichever instance was built last.
     */
    AlertDialog cacheDialog;
    /**
     * Static, so a newer instance's findMainViews replaces it. The scan callbacks read the field
     * when they fire and post to whichever handler is current then.
     */
    private static Handler messageHandler;
    ProgressWheel pw_spinner;
    /**
     * Key 1 holds cache entries from the scan and key 0 a process group. The map is static and
     * replaced by each initCategoriesMap, so getTotalSize and the scan callback see the latest
     * map.
     */
    private static HashMap<Integer, CacheGroup> categories;
    private LinearLayout settingLayout;
    private LinearLayout statusLayout;
    private RelativeLayout storageAnimLayout;
    private RelativeLayout storageInfoLayout;
    TextView toolbarHeading;
    TextView txt_deleteUnnecess_data;
    TextView txt_storage_free;
    TextView txt_storage_total;
    TextView txt_sys_userdata;
    TextView txt_unnecess_data;
    private LinearLayout documentLayout;
    private LinearLayout imagesLayout;
    private LinearLayout videosLayout;
    private LinearLayout audioLayout;
    private LinearLayout applicationLayout;

    /**
     * The last ring step posted, kept so that the next animation start or onDestroy can remove it.
     */
    private Runnable progressRunnable;

    /**
     * Created in findMainViews on the main thread, so every ring step runs there.
     */
    private Handler progressHandler;

    /**
     * The percentage the ring last reached, plus any overshoot by one. It is never reset in this
     * class, so each new animation counts on from it.
     */
    protected int currentProgress = 0;

    /**
     * Set by the category taps to doc, app, vid, audio or img and sent as the key extra. It keeps
     * its value while a permission request is pending, so onRequestPermissionsResult opens the
     * same category.
     */
    String categoryKey = "doc";

    /**
     * Set only when the 4099 message arrives; showScanResults does nothing until it is true.
     */
    private boolean scanComplete = false;

    // shows the storage info with the used-% ring if posted before the scan reports
    private Runnable showInfoRunnable = new Runnable() {
        @Override
        public void run() {
            // Also called by showScanResults; whichever path runs second re-applies the same
            // visibilities.
            LukoApp_Storage.this.showStorageInfo();
            // Going through showDefaultProgress cancels any ring animation that showScanResults
            // started. The target is recomputed from the free space at this moment.
            LukoApp_Storage.this.showDefaultProgress(Integer.parseInt(getUsedPercent()));
        }
    };

    /**
     * Each of the five rows stores its key before opening details, because openCategoryDetails and
     * the later permission result both read the field. This must run after findCategoryViews,
     * which assigns these layouts.
     */
    private void setupCategoryClicks() {
        this.documentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LukoApp_Storage.this.categoryKey = "doc";
                LukoApp_Storage.this.openCategoryDetails();
            }
        });
        this.applicationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LukoApp_Storage.this.categoryKey = "app";
                LukoApp_Storage.this.openCategoryDetails();
            }
        });
        this.videosLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LukoApp_Storage.this.categoryKey = "vid";
                LukoApp_Storage.this.openCategoryDetails();
            }
        });
        this.audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LukoApp_Storage.this.categoryKey = "audio";
                LukoApp_Storage.this.openCategoryDetails();
            }
        });
        this.imagesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LukoApp_Storage.this.categoryKey = "img";
                LukoApp_Storage.this.openCategoryDetails();
            }
        });
    }

    /**
     * Sums totalSize across every group in the static map: the scanned group 1 and group 0, which
     * nothing in this class fills. initCategoriesMap must have run first, since categories starts
     * out null.
     */
    public static long getTotalSize() {
        long totalSize = 0;
        for (CacheGroup cacheGroup : categories.values()) {
            totalSize += cacheGroup.totalSize;
        }
        return totalSize;
    }

    /**
     * sets up all the Category Views [Audio, Images, Videos etc.]
     */
    private void findCategoryViews() {

        // setupCategoryClicks dereferences every one of these layouts, so it has to run after this
        // method.
        imagesLayout = findViewById(R.id.images_layout);
        videosLayout = findViewById(R.id.videos_layout);
        audioLayout = findViewById(R.id.audio_layout);
        applicationLayout = findViewById(R.id.application_layout);
        documentLayout = findViewById(R.id.document_layout);
    }

    /**
     * Finds all the main views
     */
    private void findMainViews() {

        // Both handlers are built without a Looper argument, so they bind to the main thread that
        // runs onCreate. The scan callback relies on messageHandler to get its results back to
        // that thread.
        this.progressHandler = new Handler();
        // Assigned here, before initCategoriesMap and startScan call into the app.cache classes.
        AppContext.context = getApplicationContext();
        this.cp_storage_progress = findViewById(R.id.storage_progress);
        this.cp_storage_progress.setRoundEdgeProgress(false);
        this.cp_storage_progress.setTextSize(52);
        //  Set Starting position of the progress in clockwise notation.
        this.cp_storage_progress.setStartPositionInDegrees(270);
        this.cp_storage_progress.setTextColor(getResources().getColor(R.color.white));
        this.cp_storage_progress.setProgressColor(getResources().getColor(R.color.white));
        btn_storage_detail = findViewById(R.id.storage_detail);
        btn_userdata = findViewById(R.id.btn__userdata);
        txt_deleteUnnecess_data = findViewById(R.id.btnunnecessary_delete);
        this.txt_storage_total = findViewById(R.id.txttotalstorage);
        this.txt_storage_free = findViewById(R.id.txtfreestorage);
        this.txt_sys_userdata = findViewById(R.id.txtsys_userdata);
        this.txt_unnecess_data = findViewById(R.id.txtunnecessarydata);
        this.loadingIndicator = findViewById(R.id.avloadingIndicatorView);
        this.storageInfoLayout = findViewById(R.id.StorageInfoLayout);
        this.storageAnimLayout = findViewById(R.id.StorageanimLayout);
        this.pw_spinner = findViewById(R.id.pw_spinner);
        // The wheel spins while the scan runs; showStorageInfo stops and hides it.
        this.pw_spinner.startSpinning();
        this.pw_spinner.setDelayMillis(1);
        // This must exist before startScan, because the scan callback posts to it.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // Only 4099, sent by onScanResults, is acted on. The 4098 item messages and 4097
                // finished messages reach this method and pass through with no effect.
                if (message.what == 4099) {
                    // The flag is set before the call because showScanResults returns at once
                    // without it.
                    LukoApp_Storage.this.scanComplete = true;
                    LukoApp_Storage.this.showScanResults();
                }
            }
        };
        findViewById(R.id.vv_bottom);
        findViewById(R.id.vv_top);
    }


    /**
     * Sets up the views with storage information
     */
    private void setupStorageViews() {

        // Total and available come from the main activity's internal-storage helpers, and the used
        // figure is their difference. This runs from onCreate and again on every onResume, so the
        // figures refresh on return from settings, and each run replaces the three click
        // listeners.
        this.txt_storage_total.setText("Total Space:  " + Luko_App_Details.formatSize(Luko_AppMain_Activity.getTotalInternalBytes()));
        this.txt_storage_free.setText("Available Space: " + Luko_App_Details.formatSize(Luko_AppMain_Activity.getAvailableInternalBytes()) + " ");
        this.txt_sys_userdata.setText(getString(R.string.systemuserdata) + " " + Luko_App_Details.formatSize(Luko_AppMain_Activity.getTotalInternalBytes() - Luko_AppMain_Activity.getAvailableInternalBytes()));

        this.cp_storage_progress.setProgressColor(getResources().getColor(R.color.white));
        this.cp_storage_progress.setTextColor(getResources().getColor(R.color.white));
        btn_storage_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 0 is also used by the app-management settings launches below.
                LukoApp_Storage.this.startActivityForResult(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS), 0);
            }
        });
        btn_userdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LukoApp_Storage.this.startActivity(new Intent(LukoApp_Storage.this.getBaseContext(), Luko_AppUsers_Data.class));
            }
        });
        txt_deleteUnnecess_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three paths by platform level: below 23 it goes straight to storage settings, 23
                // to 25 show the luko_appaccessguide_cache guide, and 26 and up show the
                // three-panel luko_cacheoreo_dialog guide.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    LukoApp_Storage.this.startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // The dialog and its five animations are built on every tap, even when
                    // cacheFirst is already 1 and no dialog is shown.
                    final TranslateAnimation moveFirst = (TranslateAnimation) AnimationUtils.loadAnimation(LukoApp_Storage.this.getApplicationContext(), R.anim.luko_movefirst_cache);
                    final TranslateAnimation moveSecond = (TranslateAnimation) AnimationUtils.loadAnimation(LukoApp_Storage.this.getApplicationContext(), R.anim.luko_movesecond_cache);
                    final TranslateAnimation moveThird = (TranslateAnimation) AnimationUtils.loadAnimation(LukoApp_Storage.this.getApplicationContext(), R.anim.luko_movethird_cache);
                    final TranslateAnimation moveFourth = (TranslateAnimation) AnimationUtils.loadAnimation(LukoApp_Storage.this.getApplicationContext(), R.anim.luko_movefourth_cache);
                    final TranslateAnimation moveFifth = (TranslateAnimation) AnimationUtils.loadAnimation(LukoApp_Storage.this.getApplicationContext(), R.anim.luko_movefifth_cache);
                    AlertDialog.Builder builder = new AlertDialog.Builder(LukoApp_Storage.this);
                    View dialogView = LukoApp_Storage.this.getLayoutInflater().inflate(R.layout.luko_appaccessguide_cache, null);
                    builder.setView(dialogView);
                    TextView dialogButton = dialogView.findViewById(R.id.button3);
                    final ImageView guideImage = dialogView.findViewById(R.id.guideImage);
                    final ImageView handImage = dialogView.findViewById(R.id.handImage);
                    final ImageView mainImage = dialogView.findViewById(R.id.mainImage);
                    final LinearLayout headerLayout = dialogView.findViewById(R.id.headerLinSecond);
                    try {
                        LukoApp_Storage.this.cacheDialog = builder.create();
                        if (LukoApp_Storage.this.cacheDialog != null && LukoApp_Storage.this.cacheDialog.getWindow() != null) {
                            // A transparent window background, so only the inflated layout's own
                            // background shows.
                            LukoApp_Storage.this.cacheDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // cacheFirst reads 0 until a guide button has been pressed once. After that,
                    // taps skip the guide and open settings directly.
                    if (LukoApp_Storage.this.preferences.getInt("cacheFirst", 0) == 1) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            LukoApp_Storage.this.startActivityForResult(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS), 0);
                        } else {
                            LukoApp_Storage.this.startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                        }
                    } else {
                        LukoApp_Storage.this.cacheDialog.show();
                        // Each guide view is made visible and given its own animation: main image,
                        // header, guide image, hand and button take the first through fifth.
                        guideImage.setVisibility(View.VISIBLE);
                        handImage.setVisibility(View.VISIBLE);
                        mainImage.setVisibility(View.VISIBLE);
                        headerLayout.setVisibility(View.VISIBLE);
                        dialogButton.setVisibility(View.VISIBLE);
                        mainImage.setAnimation(moveFirst);
                        headerLayout.setAnimation(moveSecond);
                        guideImage.setAnimation(moveThird);
                        handImage.setAnimation(moveFourth);
                        dialogButton.setAnimation(moveFifth);
                    }
                    // Marks the guide as seen before launching settings, then dismisses the dialog
                    // built for this tap.
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view2) {
                            LukoApp_Storage.this.editor.putInt("cacheFirst", 1).apply();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                LukoApp_Storage.this.startActivityForResult(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS), 0);
                            } else {
                                LukoApp_Storage.this.startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                            }
                            LukoApp_Storage.this.cacheDialog.dismiss();
                        }
                    });
                } else {
                    final TranslateAnimation moveFirst = (TranslateAnimation) AnimationUtils.loadAnimation(LukoApp_Storage.this.getApplicationContext(), R.anim.luko_movefirst_cache);
                    final TranslateAnimation moveSecond = (TranslateAnimation) AnimationUtils.loadAnimation(LukoApp_Storage.this.getApplicationContext(), R.anim.luko_movesecond_cache);
                    final TranslateAnimation moveThird = (TranslateAnimation) AnimationUtils.loadAnimation(LukoApp_Storage.this.getApplicationContext(), R.anim.luko_movethird_cache);
                    final TranslateAnimation moveFourth = (TranslateAnimation) AnimationUtils.loadAnimation(LukoApp_Storage.this.getApplicationContext(), R.anim.luko_movefourth_cache);
                    final TranslateAnimation moveFifth = (TranslateAnimation) AnimationUtils.loadAnimation(LukoApp_Storage.this.getApplicationContext(), R.anim.luko_movefifth_cache);
                    AlertDialog.Builder builder = new AlertDialog.Builder(LukoApp_Storage.this);
                    // The later-platform guide uses a different layout and button id; otherwise
                    // its flow matches the branch above.
                    View dialogView = LukoApp_Storage.this.getLayoutInflater().inflate(R.layout.luko_cacheoreo_dialog, null);
                    builder.setView(dialogView);
                    TextView dialogButton = dialogView.findViewById(R.id.cachePermisButton);
                    final RelativeLayout firstPanel = dialogView.findViewById(R.id.firstCacheDialog);
                    final RelativeLayout secondPanel = dialogView.findViewById(R.id.secondCacheDialog);
                    final RelativeLayout thirdPanel = dialogView.findViewById(R.id.thirdCacheDialog);
                    final ImageView mainImage = dialogView.findViewById(R.id.mainImageO);

                    final ImageView handImageFirst = dialogView.findViewById(R.id.handImageF);
                    final ImageView handImageSecond = dialogView.findViewById(R.id.handImageS);
                    final ImageView handImageThird = dialogView.findViewById(R.id.handImageT);
                    final TextView mainText = dialogView.findViewById(R.id.mainTextO);
                    try {
                        LukoApp_Storage.this.cacheDialog = builder.create();
                        if (LukoApp_Storage.this.cacheDialog != null && LukoApp_Storage.this.cacheDialog.getWindow() != null) {
                            LukoApp_Storage.this.cacheDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The button typeface is loaded from the asset file again on each tap.
                    dialogButton.setTypeface(Typeface.createFromAsset(LukoApp_Storage.this.getAssets(), "font/Luko_droidsans_bold.ttf"));
                    if (LukoApp_Storage.this.cacheDialog != null && LukoApp_Storage.this.cacheDialog.isShowing()) {
                        LukoApp_Storage.this.cacheDialog.dismiss();
                    } else if (LukoApp_Storage.this.preferences.getInt("cacheFirst", 0) == 1) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // This branch runs only on 26 and above, so once cacheFirst is set,
                            // taps open app-management settings.
                            LukoApp_Storage.this.startActivityForResult(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS), 0);
                        } else {
                            LukoApp_Storage.this.startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                        }
                    } else {
                        LukoApp_Storage.this.cacheDialog.show();
                        firstPanel.setVisibility(View.VISIBLE);
                        secondPanel.setVisibility(View.VISIBLE);
                        thirdPanel.setVisibility(View.VISIBLE);
                        mainImage.setVisibility(View.VISIBLE);
                        mainText.setVisibility(View.VISIBLE);
                        handImageFirst.setVisibility(View.VISIBLE);
                        handImageSecond.setVisibility(View.VISIBLE);
                        handImageThird.setVisibility(View.VISIBLE);
                        mainImage.setAnimation(moveFirst);
                        mainText.setAnimation(moveSecond);
                        firstPanel.setAnimation(moveThird);
                        secondPanel.setAnimation(moveFourth);
                        thirdPanel.setAnimation(moveFifth);
                        // moveFifth is one Animation object shared by the third panel, the button
                        // and the three hand images, so all of them move in step.
                        dialogButton.setAnimation(moveFifth);
                        handImageFirst.setAnimation(moveFifth);
                        handImageSecond.setAnimation(moveFifth);
                        handImageThird.setAnimation(moveFifth);
                    }
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view2) {
                            // Same order as the other guide: flag, launch, then dismiss.
                            LukoApp_Storage.this.editor.putInt("cacheFirst", 1).apply();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                LukoApp_Storage.this.startActivityForResult(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS), 0);
                            } else {
                                LukoApp_Storage.this.startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                            }
                            LukoApp_Storage.this.cacheDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs on the main thread from messageHandler, after onScanResults has filled group 1.
     */
    private void showScanResults() {
        if (this.scanComplete) {
            // Cleared so that onResume stops replacing the unnecessary-data line with a zero size.
            scanFinished = false;
            showStorageInfo();
            CacheGroup categoriesCollection = categories.get(1);
            // The old list is set aside and a new one is built, so the loop reads one list while
            // it appends to another.
            ArrayList<CacheEntry> prevCollection = categoriesCollection.items;
            categoriesCollection.items = new ArrayList<>();
            // flatten nested entries into the top-level list
            for (CacheEntry entry : prevCollection) {
                categoriesCollection.items.add(entry);
                ArrayList<CacheEntry> children = entry.children;
                // An entry whose children list is null adds only itself. Example: A with children
                // a1 and a2, then B with null, yields A, a1, a2, B.
                if (children != null) {
                    categoriesCollection.items.addAll(children);
                }
            }

            // getTotalSize covers both groups. Flattening leaves totalSize unchanged, so children
            // added here are not counted again.
            String sizeText = CacheUtils.formatSize(this, getTotalSize());
            // An empty formatted string falls back to a fixed English 0 MB label instead of the
            // string resource.
            if (sizeText.length() > 0) {
                this.txt_unnecess_data.setText(getString(R.string.unnecessarydata) + " " + sizeText);
            } else {
                this.txt_unnecess_data.setText("Unnecessary data: " + "0 MB");
            }
            this.storageAnimLayout.setVisibility(View.GONE);
            this.storageInfoLayout.setVisibility(View.VISIBLE);

            // The ring shows the used share of internal storage, not the scanned size. The percent
            // is a string that is parsed back to an int here.
            showUsedProgress(Integer.parseInt(getUsedPercent()));
        }
    }

    /**
     * Animates the ring from currentProgress up to progress, one percent per tick: first tick
     * after 100 ms, then every 50 ms. currentProgress is pre-incremented, so from 0 the first
     * value shown is 1. The runnable stops re-posting itself once the target is reached.
     */
    private void showUsedProgress(final int progress) {
        Runnable step = new Runnable() {
            @Override
            public void run() {
                // currentProgress is shared with showDefaultProgress. Starting either animation
                // cancels the running one and carries on from where the counter stands.
                if (++LukoApp_Storage.this.currentProgress <= progress) {
                    // progressHandler already runs on the main thread, so runOnUiThread applies
                    // the update at once.
                    LukoApp_Storage.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LukoApp_Storage.this.cp_storage_progress.setProgress(LukoApp_Storage.this.currentProgress);
                            LukoApp_Storage.this.cp_storage_progress.setText(String.valueOf(LukoApp_Storage.this.currentProgress) + "%");
                        }
                    });
                }
                // Trace: from 0 with a target of 75, the ticks show 1 through 75, and the 75th
                // tick stops posting. If the counter is already at or above the target, one tick
                // raises it by one, shows nothing and stops, so the ring never moves down.
                if (LukoApp_Storage.this.currentProgress < progress) {
                    LukoApp_Storage.this.progressHandler.postDelayed(this, 50);
                }
            }
        };
        // Cancels the previous step, whichever of the two methods posted it, before storing this
        // one.
        this.progressHandler.removeCallbacks(this.progressRunnable);
        this.progressRunnable = step;
        this.progressHandler.postDelayed(step, 100);
    }

    /**
     * Same stepping as showUsedProgress. Used by showInfoRunnable, which passes the used percent.
     * The counter continues from wherever currentProgress already stands.
     */
    private void showDefaultProgress(final int progress) {
        Runnable step = new Runnable() {
            @Override
            public void run() {
                // Example: scan results had driven the counter to 40 on the way to 75 when this
                // starts with 75; the count carries on from 41 to 75.
                if (++LukoApp_Storage.this.currentProgress <= progress) {
                    LukoApp_Storage.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LukoApp_Storage.this.cp_storage_progress.setProgress(LukoApp_Storage.this.currentProgress);
                            LukoApp_Storage.this.cp_storage_progress.setText(String.valueOf(LukoApp_Storage.this.currentProgress) + "%");
                        }
                    });
                }
                if (LukoApp_Storage.this.currentProgress < progress) {
                    LukoApp_Storage.this.progressHandler.postDelayed(this, 50);
                }
            }
        };
        this.progressHandler.removeCallbacks(this.progressRunnable);
        this.progressRunnable = step;
        this.progressHandler.postDelayed(step, 100);
    }

    /**
     * Only toggles visibility and the spinner, so calls from both showInfoRunnable and
     * showScanResults leave the same state.
     */
    void showStorageInfo() {
        this.storageAnimLayout.setVisibility(View.GONE);
        this.storageInfoLayout.setVisibility(View.VISIBLE);
        this.pw_spinner.stopSpinning();
        this.pw_spinner.setVisibility(View.GONE);
        this.cp_storage_progress.setVisibility(View.VISIBLE);

    }

    /**
     * Initializes Category Maps
     */
    private void initCategoriesMap() {
        // Resets both flags, so the new scan starts as not complete and onResume does not show a
        // zero size.
        scanFinished = false;
        this.scanComplete = false;
        // Replaces the static map; the scan started afterwards writes only into group 1.
        categories = new HashMap<>();
        CacheGroup appCleanCategory = new CacheGroup();
        AppContext.getString(R.string.cache_clean);
        appCleanCategory.items = new ArrayList<>();
        // Key 1 must be present before startScan, because onScanResults and showScanResults fetch
        // it directly and use the result.
        categories.put(1, appCleanCategory);

        CacheGroup processCategory = new CacheGroup();
        AppContext.getString(R.string.process_clean);
        processCategory.items = new ArrayList<>();
        categories.put(0, processCategory);
    }

    /**
     * Works in whole megabytes with integer division, so the result is truncated, and each value
     * is cut to MB before the subtraction. Example: 65536 MB total and 16384 MB free gives (65536
     * - 16384) * 100 / 65536 = 75. A total under 1 MB makes totalMb zero, and the long division
     * then throws ArithmeticException.
     */
    public String getUsedPercent() {
        long totalMb = Luko_AppMain_Activity.getTotalInternalBytes() / 1048576L;
        return String.valueOf((totalMb - Luko_AppMain_Activity.getAvailableInternalBytes() / 1048576L) * 100L / totalMb);
    }

    /**
     * On SDK 24 and above, the storage info and the used-% ring are shown after 3 s even if the
     * scan has not reported yet. onDestroy removes that callback. Results still drive the ring
     * through showScanResults when they arrive.
     */
    public void startScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.handler.postDelayed(this.showInfoRunnable, 3000);
        }
        // The callbacks read the static categories and messageHandler when they fire, so
        // initCategoriesMap and findMainViews must already have run.
        new ScanTask(new ScanCallback() {
            @Override
            public void onScanResults(ArrayList<CacheEntry> result) {
                CacheGroup cacheGroup = categories.get(1);
                // Only the size of each top-level result entry is summed into totalSize; children
                // join the list later, in showScanResults.
                cacheGroup.items.addAll(result);
                for (CacheEntry item : result) {
                    cacheGroup.totalSize += item.size;
                }
                // Hands control to the main thread, where showScanResults reads group 1.
                messageHandler.obtainMessage(4099).sendToTarget();
            }

            @Override
            public void onItemAdded(CacheEntry item) {
                // The entry travels as the message object under what 4098.
                Message msg = messageHandler.obtainMessage(4098);
                msg.obj = item;
                msg.sendToTarget();
            }

            @Override
            public void onScanFinished() {
                messageHandler.obtainMessage(4097).sendToTarget();
            }
        }).execute(new Void[0]);
    }

    /**
     * Builds the bottom bar, then runs setup in a fixed order: views and handlers, totals, group
     * map, spinner, scan, and only then the category rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luko_storage_layout);
        // "SmartManager" is the file holding the "cacheFirst" flag.
        this.preferences = getSharedPreferences("SmartManager", Context.MODE_PRIVATE);
        this.editor = this.preferences.edit();
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "font/Luko_josefinsans_bold.ttf");
        this.homeLayout = findViewById(R.id.homeLin);
        this.advanceLayout = findViewById(R.id.advanceLin);
        this.statusLayout = findViewById(R.id.statusLin);
        this.settingLayout = findViewById(R.id.settingLin);
        this.iv_drawer = findViewById(R.id.iv_drawer);
        this.toolbarHeading = findViewById(R.id.toolbar_heading);
        this.toolbarHeading.setTypeface(custom_font);
        // Created here, before startScan posts showInfoRunnable to it.
        this.handler = new Handler();
        this.homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each bar button highlights itself yellow and dims the other three before
                // leaving; onResume repaints Home as the selected tab.
                LukoApp_Storage.this.homeLayout.setBackgroundColor(LukoApp_Storage.this.getResources().getColor(R.color.yellow_color));
                LukoApp_Storage.this.advanceLayout.setBackgroundColor(LukoApp_Storage.this.getResources().getColor(R.color.main_card_color));
                LukoApp_Storage.this.statusLayout.setBackgroundColor(LukoApp_Storage.this.getResources().getColor(R.color.main_card_color));
                LukoApp_Storage.this.settingLayout.setBackgroundColor(LukoApp_Storage.this.getResources().getColor(R.color.main_card_color));
                Intent intent = new Intent(LukoApp_Storage.this, Luko_AppMain_Activity.class);
                // An existing main activity instance is brought forward with the activities
                // above it cleared.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                LukoApp_Storage.this.startActivity(intent);
                LukoApp_Storage.this.overridePendingTransition(R.anim.luko_fade_in, R.anim.luko_fade_out);
                // This screen finishes after every bar navigation, so it does not stay under the
                // target screen.
                LukoApp_Storage.this.finish();
            }
        });
        this.advanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LukoApp_Storage.this.homeLayout.setBackgroundColor(LukoApp_Storage.this.getResources().getColor(R.color.main_card_color));
                LukoApp_Storage.this.advanceLayout.setBackgroundColor(LukoApp_Storage.this.getResources().getColor(R.color.yellow_color));
                LukoApp_Storage.this.statusLayout.setBackgroundColor(LukoApp_Storage.this.getResources().getColor(R.color.main_card_color));
                LukoApp_Storage.this.settingLayout.setBackgroundColor(LukoApp_Storage.this.getResources().getColor(R.color.main_card_color));
                Intent intent = new Intent(LukoApp_Storage.this, Luko_Advance_TabActivity.class);
                LukoApp_Storage.this.startActivity(intent);
                LukoApp_Storage.this.overridePendingTransition(R.anim.luko_fade_in, R.anim.luko_fade_out);
                LukoApp_Storage.this.finish();
            }
        });
        this.statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LukoApp_Storage.this.homeLayout.setBackgroundColor(LukoApp_Storage.this.getResources().getColor(R.color.main_card_color));
                LukoApp_Storage.this.advanceLayout.setBackgroundColor(LukoApp_Storage.this.getResources().getColor(R.color.main_card_color));
                LukoApp_Storage.this.statusLayout.setBackgroundColor(LukoApp_Storage.this.getResources().getColor(R.color.yellow_color));
                LukoApp_Storage.this.settingLayout.setBackgroundColor(LukoApp_Storage.this.getResources().getColor(R.color.main_card_color));
                Intent intent = new Intent(LukoApp_Storage.this, Luko_Device_Status.class);
                LukoApp_Storage.this.startActivity(intent);
                LukoApp_Storage.this.overridePendingTransition(R.anim.luko_fade_in, R.anim.luko_fade_out);
                LukoApp_Storage.this.finish();
            }
        });
        this.settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LukoApp_Storage.this.homeLayout.setBackgroundColor(LukoApp_Storage.this.getResources().getColor(R.color.main_card_color));
                LukoApp_Storage.this.advanceLayout.setBackgroundColor(LukoApp_Storage.this.getResources().getColor(R.color.main_card_color));
                LukoApp_Storage.this.statusLayout.setBackgroundColor(LukoApp_Storage.this.getResources().getColor(R.color.main_card_color));
                LukoApp_Storage.this.settingLayout.setBackgroundColor(LukoApp_Storage.this.getResources().getColor(R.color.yellow_color));
                Intent intent = new Intent(LukoApp_Storage.this, Luko_App_Setting.class);
                LukoApp_Storage.this.startActivity(intent);
                LukoApp_Storage.this.overridePendingTransition(R.anim.luko_fade_in, R.anim.luko_fade_out);
                LukoApp_Storage.this.finish();
            }
        });
        this.iv_drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer icon only closes this screen.
                LukoApp_Storage.this.finish();
            }
        });

        // findMainViews must come before setupStorageViews and startScan, which use the ring, text
        // views and messageHandler that it assigns. initCategoriesMap must come before startScan.
        findMainViews();
        setupStorageViews();
        initCategoriesMap();
        showLoadingIndicator();
        startScan();
        findCategoryViews();
        setupCategoryClicks();

    }


    /**
     * Below 23 the permission is granted at install time, so true is returned. From 23 on, a
     * missing grant starts a request with code 147 and returns false; the caller stops, and
     * onRequestPermissionsResult finishes the action.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.i("iaminfgf", "Permission is granted");
                return true;
            }
            Log.i("iaminfgf", "Permission is revoked");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 147);
            return false;
        }
        Log.i("iaminfgf", "Permission is granted");
        return true;
    }

    @Override
    protected void onDestroy() {
        // Removes the delayed showInfoRunnable and a running ring animation.
        if (this.handler != null) {
            this.handler.removeCallbacks(this.showInfoRunnable);
        }
        this.progressHandler.removeCallbacks(this.progressRunnable);
        super.onDestroy();
    }

    /**
     * Runs after onCreate and on every return to this screen. It refreshes the totals and marks
     * Home as the selected tab.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setupStorageViews();

        this.homeLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
        this.statusLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
        this.advanceLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
        this.settingLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
        // When scanFinished is true, the unnecessary-data line shows a formatted zero instead of
        // the scanned size.
        if (scanFinished) {
            String sizeText = CacheUtils.formatSize(this, 0L);
            if (sizeText.length() > 0) {
                this.txt_unnecess_data.setText(getString(R.string.unnecessarydata) + " " + sizeText);
            } else {
                this.txt_unnecess_data.setText("Unnecessary data: " + "0 MB");
            }
        }
    }

    /**
     * Opens the detail screen only when the storage permission is already held. Otherwise the
     * permission request takes over, and onRequestPermissionsResult repeats the launch.
     */
    public void openCategoryDetails() {
        if (checkStoragePermission()) {
            Intent intent = new Intent(getBaseContext(), Luko_App_Details.class);
            intent.putExtra("key", this.categoryKey);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reads the grant again from the system instead of trusting grantResults, then opens the
        // category chosen before the request. A denial, or a cancelled request with empty results,
        // does nothing.
        if (requestCode == 147 && grantResults.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(getBaseContext(), Luko_App_Details.class);
            intent.putExtra("key", this.categoryKey);
            startActivity(intent);
        }
    }

    /**
     * Wraps the base context with Calligraphy's ContextWrapper so the library's font handling
     * applies to views inflated by this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Shown before the scan starts; nothing in this class hides it again.
     */
    void showLoadingIndicator() {
        this.loadingIndicator.setVisibility(View.VISIBLE);
    }

}

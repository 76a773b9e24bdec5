/*
 * Lists the apps that currently have notifications and asks a separate listener component, over
 * broadcasts, to cancel them. When prefs.isServiceNotiRun() is true, onCreate builds the list
 * screen. Each onResume then empties notificationItems, registers NotificationEventReceiver and
 * broadcasts a listData request, and each "getNameData" reply adds one row per package. The
 * clean-all button broadcasts one clearall command per row. Each "notification_removed_done" reply
 * counts the cancellation, drops the row and schedules showSuccessRunnable, whose check-mark
 * animation in turn schedules showTestingRunnable. When the flag is false, onCreate sends the user
 * to the overlay and notification-listener settings and polls every 500 ms until it can relaunch
 * itself.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.model.CacheInfo;

import com.airbnb.lottie.LottieAnimationView;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.Luko_Guide_Service;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.NotificationListAdapter;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.PreferenceStore;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import java.util.ArrayList;

public class LukoNotification_CleanActivity extends AppCompatActivity {

    /**
     * Static, so the count is shared by every instance of this activity and outlives a single
     * screen. It is reset to 0 only in onDestroy, and only while the flag is true. It counts
     * notifications reported cancelled, not rows.
     */
    static int clearedCount = 0;
    RecyclerView junkList;
    Handler restHandler;
    Handler scrollHandler;
    LinearLayout restLayout;
    TextView successText;
    LottieAnimationView successLottie;
    /**
     * Holds the value of whichever string extra the receiver read last; each handled extra
     * overwrites it before use.
     */
    String lastEventData = null;
    /**
     * One CacheInfo per package and the same list instance the adapter reads, so every change must
     * be followed by an adapter notification. It is only created in the flag-true branch of
     * onCreate.
     */
    ArrayList<CacheInfo> notificationItems;
    NotificationListAdapter notificationAdapter;
    TextView clearedText, noNotificationText, cleanAllButton, successDoneButton, toolbarHeading;
    private NotificationEventReceiver notificationReceiver;
    /**
     * Starts at -1 and goes up by one for each "allData" report; onDestroy sets it to 0.
     */
    int removeAllCount = -1;
    PreferenceStore prefs;
    ScrollView scrollView;
    LinearLayout successCardLayout, testingLayout, appsCooledLayout;
    LottieAnimationView checkMarkLottie;
    ImageView drawerIcon;
    /**
     * Request code sent with the overlay-permission settings request in requestOverlayPermission.
     */
    int overlayRequestCode = 2525;

    //recursive handlers
    Handler serviceCheckHandler, overlayCheckHandler;
    /**
     * Stop conditions for the two pollers: each poller reposts itself while its flag is true and
     * clears the flag once its condition is met, so its action runs once.
     */
    boolean needsServiceLaunch = false, awaitingOverlayGrant = false;


    /**
     * Checks every 500 ms whether overlay drawing is allowed. On the first check that sees the
     * grant, it opens notification-listener settings and starts Luko_Guide_Service, using
     * startForegroundService on O and above.
     */
    private Runnable overlayPermissionPoller = new Runnable() {
        @Override
        public void run() {
            if (Settings.canDrawOverlays(LukoNotification_CleanActivity.this) && awaitingOverlayGrant) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    Intent intent = new Intent(
                            "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    // NO_HISTORY keeps the settings screen out of the back stack, so it is dropped
                    // as soon as the user leaves it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                    startForegroundService(new Intent(LukoNotification_CleanActivity.this, Luko_Guide_Service.class));
                } else {
                    Intent intent = new Intent(
                            "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                    startService(new Intent(LukoNotification_CleanActivity.this, Luko_Guide_Service.class));

                }
                // Clearing the flag stops the polling; without it the settings screen would reopen
                // every 500 ms.
                awaitingOverlayGrant = false;
            } else if (awaitingOverlayGrant) {
                overlayCheckHandler.postDelayed(this, 500);
            }
        }
    };
    /**
     * Polls every 500 ms until prefs.isServiceNotiRun() turns true, then relaunches this activity
     * so that onCreate takes the list branch.
     */
    private Runnable servicePoller = new Runnable() {
        @Override
        public void run() {

            Log.i("running", "run: runnn NLService");
            if (prefs.isServiceNotiRun() && needsServiceLaunch) {
                // NotificationService is now running

                Intent mainIntent = new Intent(LukoNotification_CleanActivity.this, LukoNotification_CleanActivity.class);
                // With the default launch mode, CLEAR_TOP finishes any existing instance of this
                // activity and everything above it and creates a fresh one, which reruns onCreate.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(mainIntent);
                needsServiceLaunch = false;

            } else if (needsServiceLaunch) {
                serviceCheckHandler.postDelayed(this, 500);
            }

        }
    };

    /**
     * Opens the overlay settings only when the grant is missing; if it is already granted, nothing
     * opens and overlayPermissionPoller acts on its first run.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestOverlayPermission() {
        if (!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivityForResult(intent, overlayRequestCode);
        }
    }

    @Override
    public void onBackPressed() {
        // Without the flag this instance is on the settings path, so back finishes it directly.
        if (!prefs.isServiceNotiRun()) {
            Log.i("finish", "onBackPressed: goneeee");
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new PreferenceStore(this);
        // The flag picks the screen: true builds the notification list, false starts the
        // permission and settings flow.
        if (prefs.isServiceNotiRun()) {
            setContentView(R.layout.luko_activitynotification_cleaner);
            restHandler = new Handler();
            scrollHandler = new Handler();
            // One typeface is loaded from assets and used for both the toolbar heading and the
            // clean-all button.
            Typeface headingTypeface = Typeface.createFromAsset(getAssets(), "font/Luko_josefinsans_bold.ttf");
            notificationReceiver = new NotificationEventReceiver();
            notificationItems = new ArrayList<>();
            junkList = findViewById(R.id.junk_list_acce);
            clearedText = findViewById(R.id.notiClosedAll);
            successText = findViewById(R.id.successText);
            successDoneButton = findViewById(R.id.successDone);
            restLayout = findViewById(R.id.restLayout);
            appsCooledLayout = findViewById(R.id.appsCooled);
            successCardLayout = findViewById(R.id.successCard);
            testingLayout = findViewById(R.id.testingLayout);
            scrollView = findViewById(R.id.scrollActive);
            successLottie = findViewById(R.id.successLottie);
            checkMarkLottie = findViewById(R.id.checkMarkDoneCooled);
            toolbarHeading = findViewById(R.id.toolbar_heading);
            toolbarHeading.setTypeface(headingTypeface);
            noNotificationText = findViewById(R.id.noNoti);
            drawerIcon = findViewById(R.id.iv_drawer);
            drawerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // Chains the success screens: the check mark is played by showSuccessRunnable, and 2 s
            // after it ends showTestingRunnable shows the final card.
            checkMarkLottie.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    scrollHandler.postDelayed(showTestingRunnable, 2000);
                }
            });
            successDoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // The adapter wraps notificationItems itself, so changes to the list appear after the
            // adapter is notified.
            junkList.setItemAnimator(new app.anim.ListItemAnimator());
            junkList.setLayoutManager(new LinearLayoutManager(this));
            notificationAdapter = new NotificationListAdapter(this, notificationItems);
            junkList.setAdapter(notificationAdapter);
            cleanAllButton = findViewById(R.id.cleanAll);
            cleanAllButton.setTypeface(headingTypeface);
            cleanAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the flag is false or the list is null, the tap opens
                    // notification-listener settings instead.
                    if (prefs.isServiceNotiRun() && notificationItems != null) {

                        // Stays disabled on this screen, so a second tap cannot ask to clear the
                        // same items again.
                        cleanAllButton.setEnabled(false);
                        for (int x = 0; x < notificationItems.size(); x++) {
                            // Only items with status "on" are cleared; every item added from
                            // "getNameData" starts as "on".
                            if (notificationItems.get(x).getStatus().equals("on")) {

                                // The anonymous Runnable can only capture effectively final
                                // locals. The package is read now, as the list may be rebuilt on
                                // resume before the broadcast goes 1 s later.
                                String finalPackage = notificationItems.get(x).getPackageName();
                                Handler mainHandler = new Handler();
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // One broadcast per "on" row, each carrying its own
                                        // package in "indiviPackage" and all due about 1 s after
                                        // the tap. For example, 3 rows give 3 broadcasts, and each
                                        // cancellation reply comes back through
                                        // NotificationEventReceiver.
                                        Intent intent = new Intent("com.example.nlsexample.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
                                        intent.putExtra("command", "clearall");
                                        intent.putExtra("indiviPackage", finalPackage);
                                        sendBroadcast(intent);
                                    }
                                }, 1000);

                            }
                        }

                    } else {
                        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        startActivity(intent);
                    }
                }
            });

        } else {

            // Both handlers and flags are set up before any poller is posted, because each poller
            // checks its flag and reposts through its handler.
            serviceCheckHandler = new Handler();
            overlayCheckHandler = new Handler();
            needsServiceLaunch = true;
            awaitingOverlayGrant = true;

            // Reads the flag again; if it is set by now, the activity relaunches at once and
            // servicePoller is not needed.
            if (prefs.isServiceNotiRun()) {
                startActivity(new Intent(this, LukoNotification_CleanActivity.class));
                needsServiceLaunch = false;
            } else {
                // On M and above the overlay grant comes first and both pollers run. Below M there
                // is no runtime overlay grant, so it goes straight to listener settings and only
                // servicePoller runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestOverlayPermission();
                    overlayCheckHandler.postDelayed(overlayPermissionPoller, 500);
                    serviceCheckHandler.postDelayed(servicePoller, 500);
                } else {
                    Intent intent = new Intent(
                            "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                    startService(new Intent(this, Luko_Guide_Service.class));
                    serviceCheckHandler.postDelayed(servicePoller, 500);
                }
            }


        }
    }

    /**
     * First success step: hides restLayout, fades appsCooledLayout in from 0 to 1 alpha over 2 s,
     * and plays the check mark, whose end listener posts showTestingRunnable.
     */
    private Runnable showSuccessRunnable = new Runnable() {
        @Override
        public void run() {
            restLayout.setVisibility(View.GONE);
            appsCooledLayout.setVisibility(View.VISIBLE);
            ObjectAnimator fade = ObjectAnimator.ofFloat(appsCooledLayout, "alpha", 0.0f, 1.0f);
            fade.setDuration(2000);
            fade.start();
            checkMarkLottie.playAnimation();

        }
    };

    /**
     * Final success step: swaps the cooled view for the scroll view and success card, plays
     * successLottie and slides testingLayout in with the move animation.
     */
    private Runnable showTestingRunnable = new Runnable() {
        @Override
        public void run() {
            appsCooledLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            successCardLayout.setVisibility(View.VISIBLE);
            successLottie.playAnimation();
            TranslateAnimation moveAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.luko_move_animation);
            testingLayout.setVisibility(View.VISIBLE);
            testingLayout.setAnimation(moveAnimation);
        }
    };


    @Override
    protected void onDestroy() {

        // Clears the delayed success steps so they cannot touch views after destruction. It also
        // resets the counters, because clearedCount is static and would otherwise carry over to
        // the next screen.
        if (prefs.isServiceNotiRun()) {
            removeAllCount = 0;
            clearedCount = 0;
            if (restHandler != null) {
                restHandler.removeCallbacks(showSuccessRunnable);
            }
            if (scrollHandler != null) {
                scrollHandler.removeCallbacks(showTestingRunnable);
            }
            if (serviceCheckHandler != null) {

                serviceCheckHandler.removeCallbacks(servicePoller);

            }
            if (overlayCheckHandler != null) {

                overlayCheckHandler.removeCallbacks(overlayPermissionPoller);

            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is only active while the screen
        // is in front.
        if (prefs.isServiceNotiRun()) {
            if (notificationReceiver != null) {
                unregisterReceiver(notificationReceiver);
            }
        }
    }

    @Override
    protected void onResume() {
        if (prefs.isServiceNotiRun()) {
            // Rows are rebuilt from scratch from the replies to the request below, so apps whose
            // notifications went away while paused do not reappear.
            notificationItems.clear();

            // ask the listener service for the current notifications
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.example.nlsexample.NOTIFICATION_LISTENER_EXAMPLE");
            registerReceiver(notificationReceiver, filter);
            Intent intent = new Intent("com.example.nlsexample.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
            intent.putExtra("comand", "listData");
            sendBroadcast(intent);
        } else {
            // Without the flag, the instance finishes as soon as it resumes.
            finish();
        }
        super.onResume();
    }

    /**
     * Handles four independent string extras, and one intent may carry more than one. Any
     * exception is caught and logged, so a failed report does not end the activity.
     */
    class NotificationEventReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // "notification_event" is only recorded and logged.
                if (intent.getStringExtra("notification_event") != null) {
                    lastEventData = intent.getStringExtra("notification_event");
                    Log.i("ReceiveData", "onReceive: received==" + lastEventData);
                }
                if (intent.getStringExtra("notification_removed_done") != null) {
                    lastEventData = intent.getStringExtra("notification_removed_done");
                    Log.i("ReceiveData", "onReceive: received==" + lastEventData);

                    // Matches by package name. The matching entry is marked "on" and, 1 s later,
                    // its own row is removed (if an earlier report has not removed it already).
                    for (CacheInfo notificationModel : notificationItems) {
                        if (notificationModel.getPackageName().equals(lastEventData)) {
                            // The listener reports once per cancelled notification.
                            clearedCount++;
                            final int position = notificationItems.indexOf(notificationModel);
                            Log.i("index", "onReceive: indexxxx" + position);

                            // Sets the package to the value it already matched, then marks the row
                            // "on" again.
                            notificationItems.get(position).setPackageName(lastEventData);
                            notificationItems.get(position).setStatus("on");
                            Log.i("index", "onReceive: sdfsdfsd" + position);
                            notificationAdapter.notifyDataSetChanged();


                            Handler myPostHandler = new Handler();
                            myPostHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // action that will be executed after few second
                                    Log.i("listPos", "run: " + position + "\n" + notificationItems.size());
                                    // The index is looked up again when the removal runs, because
                                    // earlier removals in that second may have shifted positions;
                                    // the captured position is only logged. If the row is gone
                                    // already, current is -1 and nothing is removed.
                                    int current = notificationItems.indexOf(notificationModel);
                                    if (current >= 0) notificationAdapter.removeNotification(current);
                                }
                            }, 1000);


                            // After 1 s, both texts show clearedCount, the notifications reported
                            // cancelled so far: 4 notifications of 3 apps give "4 Notifications
                            // cleaned". The success sequence then starts 100 ms later, once for
                            // reports that arrive together.
                            Handler mainHandler = new Handler();
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    clearedText.setText(clearedCount + " Notifications cleaned");
                                    successText.setText(clearedCount + " Notifications cleaned");
                                    restHandler.removeCallbacks(showSuccessRunnable);
                                    restHandler.postDelayed(showSuccessRunnable, 100);

                                }
                            }, 1000);
                        }
                    }
                }
                // "getNameData" carries one package name that has at least one notification.
                if (intent.getStringExtra("getNameData") != null) {
                    lastEventData = intent.getStringExtra("getNameData");


                    // Skips empty names, this app's own package, so the app never lists itself, and
                    // packages already listed, so an app with several notifications gets one row.
                    boolean listed = CacheInfo.isListed(notificationItems, lastEventData);
                    if (lastEventData != null && lastEventData.length() > 0 &&
                            !lastEventData.equals(getString(R.string.package_name)) && !listed) {
                        CacheInfo item = new CacheInfo();

                        item.setPackageName(lastEventData);
                        item.setStatus("on");

                        notificationItems.add(item);
                        notificationAdapter.notifyDataSetChanged();
                        // The list has just grown, so this branch shows the list, hides the empty
                        // text and sets the active button background.
                        if (notificationItems.size() > 0) {
                            noNotificationText.setVisibility(View.GONE);
                            junkList.setVisibility(View.VISIBLE);
                            cleanAllButton.setBackgroundResource(R.drawable.luko_terms_button_gradient);
                        } else {
                            cleanAllButton.setBackgroundResource(R.drawable.luko_font_back_rounded);
                            noNotificationText.setVisibility(View.VISIBLE);
                            junkList.setVisibility(View.GONE);
                        }

                        Log.i("sizeNoti", "onReceive: sizeee" + notificationItems.size());

                    }
                }

                // Only the value "allData" counts; other values of this extra are ignored.
                if (intent.getStringExtra("notification_removed_all") != null) {

                    if (intent.getStringExtra("notification_removed_all").equals("allData")) {
                        removeAllCount++;
                        Log.i("sizeNoti", "onReceive:f dfgdfvbxcb");
                    }
                }

                // Runs after every broadcast, whatever it carried, so the button background
                // follows the list: empty gives the rounded background, and a non-empty or null
                // list gives the gradient.
                if (notificationItems != null && notificationItems.isEmpty()) {
                    cleanAllButton.setBackgroundResource(R.drawable.luko_font_back_rounded);
                } else {
                    cleanAllButton.setBackgroundResource(R.drawable.luko_terms_button_gradient);
                }

            } catch (Exception e) {
                Log.i("error", "onReceive: error=" + e.toString());
                e.printStackTrace();
            }
        }
    }

}

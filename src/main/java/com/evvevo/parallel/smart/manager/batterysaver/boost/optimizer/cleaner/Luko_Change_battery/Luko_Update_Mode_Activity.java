/*
 * Lets the user adjust and save one battery mode, then pushes its values into system settings.
 * onCreate presets the labels and switches for the mode in batteryMode. Save reads the switches
 * and, depending on API level and granted permissions, either applies at once or starts two 500 ms
 * polls on separate Handlers: one opens the permission screens and the other applies once both
 * permissions are granted. If battery saver is on, its settings screen opens instead, and onResume
 * finishes the job on return once saver is off. Both apply paths write the mode's brightness,
 * timeout code and category id, then finish the activity.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.kyleduo.switchbutton.SwitchButton;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.PreferenceStore;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import app.cache.util.FacebookAds;

/**
 * Screen for the battery mode named by the static batteryMode: "1", "2", or anything else for the
 * third mode. On save it writes brightness, screen timeout, ringer, Wi-Fi, Bluetooth, master sync
 * and haptic feedback. On API 23+ this requires write-settings permission and isServiceNotiRun()
 * to be true first.
 */
public class Luko_Update_Mode_Activity extends AppCompatActivity {
    Handler applyModeHandler;
    Handler permissionHandler;
    SwitchButton bluetoothSwitch;
    SwitchButton syncSwitch;
    SwitchButton feedbackSwitch;
    TextView brightnessText;
    TextView timeoutText;
    Vibrator vibrator;
    WifiManager wifiManager;
    PreferenceStore permissionHelper;
    AudioManager audioManager;
    BluetoothAdapter bluetoothAdapter;
   /**
    * Static and read in onCreate and on every save, so it must hold the wanted mode before the
    * activity is created; its initial value is "2".
    */
   public static String batteryMode = "2";
   /**
    * Set in onCreate and cleared in onDestroy only if it still points at this activity, so an
    * older instance's destruction does not wipe a newer one.
    */
   public static Luko_Update_Mode_Activity instance;
    AppPreferences appPreferences;
    TextView headingText;
    EditText nameEdit;
    SwitchButton wifiSwitch;
    SwitchButton vibrateSwitch;
    TextView saveButton;
    ImageView drawerIcon;
    /**
     * Set only when the battery saver screen is actually launched; onResume reads it to know the
     * mode still needs applying.
     */
    boolean batterySaverOpened = false;
    /**
     * Keeps permissionRunnable from opening the write-settings screen on every 500 ms tick;
     * onResume clears it.
     */
    boolean writeSettingsRequested = false;
    /**
     * These five strings hold "On" or "Off" and are what applySettings receives. Every apply path
     * calls readSwitches first, so the values set in onCreate matter only until then.
     */
    String vibrateState = "Off";
    String wifiState = "Off";
    String bluetoothState = "Off";
    String syncState = "Off";
    String feedbackState = "Off";
    // Polls until write-settings and notification access are granted, asking for each once
    private Runnable permissionRunnable = new Runnable() {

        @Override
        public void run() {

            // Below API 23 the runnable does nothing and never reposts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(getApplicationContext());

                if (canWrite) {

                    if (permissionHelper.isServiceNotiRun()) {
                        // Both permissions are present, so nothing is asked; removeCallbacks
                        // clears any post still queued, and because canWrite is true nothing
                        // reposts below.
                        permissionHandler.removeCallbacks(permissionRunnable);
                    } else {
                        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                        // No history is kept, so the settings screen leaves
                        // the back stack once the user leaves it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        // Notification access is asked for once: write permission is already
                        // granted here, so this poll ends and applyModeRunnable keeps waiting on
                        // its own.
                        permissionHandler.removeCallbacks(permissionRunnable);
                    }
                } else {
                    if (!writeSettingsRequested) {
                        writeSettingsRequested = true;
                        Intent intent2 = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).setData(Uri.parse("package:" + getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent2);
                    }
                }

                if (!canWrite) {
                    // Only a missing write permission keeps this poll alive, ticking every 500 ms
                    // until it is granted.
                    permissionHandler.postDelayed(permissionRunnable, 500);
                }
            }
        }
    };
    // Polls until both permissions are granted, then applies the selected mode
    private Runnable applyModeRunnable = new Runnable() {

        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean granted = Settings.System.canWrite(getApplicationContext());

                if (granted && permissionHelper.isServiceNotiRun()) {
                    // Switch positions are read only once both permissions are confirmed, so a
                    // slow grant still applies what the user left on screen at that moment.
                    readSwitches();
                    // Returns without reposting, so this poll ends; onResume applies the mode
                    // later, which needs openBatterySaverSettings to have set batterySaverOpened.
                    if (isPowerSaveOn()) {
                        openBatterySaverSettings();
                        showBatterySaverToast();
                        return;
                    }

                    // Mode values: "1" writes brightness 204 (204/255 ≈ 80 %) with timeout code 10
                    // = 10 min, "2" writes 128 (≈ 50 %) with code 2 = 2 min, and anything else
                    // writes 40 (≈ 16 %) with code 15 = 15 s. These match the labels onCreate
                    // shows.
                    if (batteryMode.equals("1")) {
                        applySettings(204, 10, vibrateState, wifiState, bluetoothState, syncState, feedbackState);
                        Luko_Update_Mode_Activity.this.appPreferences.setCatId( 1);
                    } else if (batteryMode.equals("2")) {
                        applySettings(128, 2, vibrateState, wifiState, bluetoothState, syncState, feedbackState);
                        Luko_Update_Mode_Activity.this.appPreferences.setCatId( 2);
                    } else {
                        applySettings(40, 15, vibrateState, wifiState, bluetoothState, syncState, feedbackState);
                        Luko_Update_Mode_Activity.this.appPreferences.setCatId(3);
                    }

                    // Unlike applyModeAndFinish, this path shows no ad and opens Luko_Battery
                    // before finishing.
                    Intent intent = new Intent(Luko_Update_Mode_Activity.this, Luko_Battery.class);
                    startActivity(intent);


                    finish();
                    applyModeHandler.removeCallbacks(applyModeRunnable);
                } else {
                    granted = false;
                }

                if (!granted) {
                    // Reposts itself every 500 ms while either permission is missing; it stops on
                    // applying, on the battery saver return above, when a new Save tap clears it,
                    // or in onDestroy.
                    applyModeHandler.postDelayed(this, 500);
                }
            }
        }
    };

    private void showBatterySaverToast() {
        // From API 26 on, only the settings screen opens and no toast is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Toast.makeText(this, "Turn Off Battery Saver first", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns to Luko_Battery without saving anything and closes this screen.
     */
    public void Back_Mode(View view) {
        startActivity(new Intent(this, Luko_Battery.class));
        finish();
    }

    /**
     * Applies the same mode values as applyModeRunnable but checks no permission itself. On API
     * 23+ the callers in this class reach it only after canWrite and isServiceNotiRun have passed,
     * since Settings.System writes need the write-settings grant. It then shows the ad through
     * showAd and finishes instead of opening Luko_Battery.
     */
    public void applyModeAndFinish() {
        readSwitches();
        if (batteryMode.equals("1")) {
            applySettings(204, 10, vibrateState, wifiState, bluetoothState, syncState, feedbackState);
            this.appPreferences.setCatId( 1);
        } else if (batteryMode.equals("2")) {
            applySettings(128, 2, vibrateState, wifiState, bluetoothState, syncState, feedbackState);
            this.appPreferences.setCatId( 2);
        } else {
            applySettings(40, 15, vibrateState, wifiState, bluetoothState, syncState, feedbackState);
            this.appPreferences.setCatId( 3);
        }
        FacebookAds.showAd();
        finish();
    }

    // Takes the switch positions the user left as the values to apply
    private void readSwitches() {
        vibrateState = vibrateSwitch.isChecked() ? "On" : "Off";
        wifiState = wifiSwitch.isChecked() ? "On" : "Off";
        bluetoothState = bluetoothSwitch.isChecked() ? "On" : "Off";
        syncState = syncSwitch.isChecked() ? "On" : "Off";
        feedbackState = feedbackSwitch.isChecked() ? "On" : "Off";
    }

    /**
     * Below API 21 this always reports false, so older devices never take the battery saver
     * detour.
     */
    public boolean isPowerSaveOn() {
        Log.i("iaminp", " check_power_off");

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && powerManager.isPowerSaveMode()) {
            Log.i("iaminp", " power oN");
            return true;
        }
        Log.i("iaminp", " power off");
        return false;

    }

    /**
     * brightness is 0–255. timeoutCode: 0→5 s, 1→10 s, 15→15 s, 30→30 s, 60→1 min,
     * 2→2 min, 10→10 min, 20→20 min; any other code leaves the timeout as it is. For the five modes,
     * exactly "On" enables the feature and any other value disables it. A null value throws
     * NullPointerException.
     */
    public void applySettings(int brightness, int timeoutCode, String ringerMode, String wifiMode, String bluetoothMode, String syncMode, String hapticMode) {
        Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);

        // -1 marks an unknown code, for which the write below is skipped; for example, code 10
        // gives 600000 ms, while code 5 leaves the timeout as it was.
        long timeoutMs = -1;
        if (timeoutCode == 0) {
            timeoutMs = 5000;
        } else if (timeoutCode == 1) {
            timeoutMs = 10000;
        } else if (timeoutCode == 15) {
            timeoutMs = 15000;
        } else if (timeoutCode == 30) {
            timeoutMs = 30000;
        } else if (timeoutCode == 60) {
            timeoutMs = 60000;
        } else if (timeoutCode == 2) {
            timeoutMs = 120000;
        } else if (timeoutCode == 10) {
            timeoutMs = 600000;
        } else if (timeoutCode == 20) {
            timeoutMs = 1200000;
        }
        if (timeoutMs != -1) Settings.System.putLong(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeoutMs);


        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // "On" selects vibrate mode, not normal ringing, and anything else selects silent, so this
        // method never sets audible ringing.
        if (ringerMode.equals("On")) {
            this.audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        } else {
            this.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }

        this.wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMode.equals("On")) {
            this.wifiManager.setWifiEnabled(true);
        } else {
            this.wifiManager.setWifiEnabled(false);
        }

        // Wi-Fi, Bluetooth and master sync are each set to the requested state on every call,
        // whether or not they already match it.
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothMode.equals("On")) {
            this.bluetoothAdapter.enable();
        } else {
            this.bluetoothAdapter.disable();
        }
       
        if (syncMode.equals("On")) {
            ContentResolver.setMasterSyncAutomatically(true);
        } else {
            ContentResolver.setMasterSyncAutomatically(false);
        }
        
        this.vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

        if (hapticMode.equals("On")) {
            Settings.System.getInt(getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
            Settings.System.putInt(getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        } else {
            Settings.System.putInt(getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
            // Turning haptic feedback off ends with a 200 ms vibration; onDestroy cancels it if
            // the activity closes first.
            this.vibrator.vibrate(200);
        }
    }


    /**
     * Request code 123 has no result handler here; onResume notices the return instead. If no
     * activity resolves, or below API 22 where the screen does not exist, brightness is set to 50;
     * if launching throws, it is set to 70.
     */
    public void openBatterySaverSettings() {
        Intent launchIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            launchIntent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
        }
        ResolveInfo resolveInfo = launchIntent == null ? null : getPackageManager().resolveActivity(launchIntent, 0);
        try {
            if (resolveInfo != null) {
                // Set only on a successful launch, so onResume knows a return from this screen is
                // pending.
                this.batterySaverOpened = true;
                startActivityForResult(launchIntent, 123);
            } else {
                // In this fallback, and in the catch below, only brightness is written;
                // batterySaverOpened stays false, so onResume will not apply the mode.
                Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 50);
            }
        } catch (Exception e) {
            Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 70);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.luko_appactivityupdate_mode);

        // Both Handlers are created on the main thread, so the polls run there and can touch
        // views.
        this.permissionHelper = new PreferenceStore(this);
        this.applyModeHandler = new Handler();
        this.permissionHandler = new Handler();
        // The font is applied only to the toolbar heading.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/Luko_josefinsans_bold.ttf");

        this.brightnessText = findViewById(R.id.txt_screenupd_brightness);
        this.timeoutText = findViewById(R.id.txt_screenupd_timeout);
        this.nameEdit = findViewById(R.id.edt_screenupd_name);
       
        this.bluetoothSwitch = findViewById(R.id.img_screenupd_bluetooth);
        this.feedbackSwitch = findViewById(R.id.img_screenupd_feedback);
        this.syncSwitch = findViewById(R.id.img_screenupd_sync);
        this.wifiSwitch = findViewById(R.id.img_screenupd_wifi);
        this.vibrateSwitch = findViewById(R.id.img_screenupd_vibrate);
        this.saveButton = findViewById(R.id.btn_modeupd_save);
        this.drawerIcon = findViewById(R.id.iv_drawer);
        this.headingText = findViewById(R.id.toolbar_heading);

        this.headingText.setTypeface(typeface);
        // The drawer icon closes the screen without saving.
        this.drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Luko_Update_Mode_Activity.this.finish();
            }
        });
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On API 23+ pending polls are cleared first, so repeated taps never stack extra
                // 500 ms loops.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Luko_Update_Mode_Activity.this.applyModeHandler != null) {
                        Luko_Update_Mode_Activity.this.applyModeHandler.removeCallbacks(Luko_Update_Mode_Activity.this.applyModeRunnable);
                    }
                    if (Luko_Update_Mode_Activity.this.permissionHandler != null) {
                        Luko_Update_Mode_Activity.this.permissionHandler.removeCallbacks(Luko_Update_Mode_Activity.this.permissionRunnable);
                    }

                    // With both permissions present the mode is applied at once; only battery
                    // saver being on diverts to its settings screen.
                    if (Settings.System.canWrite(getApplicationContext())
                            && Luko_Update_Mode_Activity.this.permissionHelper.isServiceNotiRun()) {

                        if (Settings.System.canWrite(getApplicationContext())) {
                            if (permissionHelper.isServiceNotiRun()) {

                                if (isPowerSaveOn()) {
                                    openBatterySaverSettings();
                                    showBatterySaverToast();
                                    return;
                                }

                                applyModeAndFinish();

                            } else {
                                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(intent);
                            }
                        } else {
                            Intent intent2 = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).setData(Uri.parse("package:" + getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent2);
                        }

                    } else {
                        // Either permission missing starts both polls together: permissionRunnable
                        // opens the settings screens, while applyModeRunnable waits and applies
                        // once both are granted.
                        applyModeHandler.postDelayed(applyModeRunnable, 500);
                        permissionHandler.postDelayed(permissionRunnable, 500);
                    }

                } else {
                    // Below API 23 no permission is checked; only battery saver, on API 21+, can
                    // hold up the apply.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isPowerSaveOn()) {
                        openBatterySaverSettings();
                        showBatterySaverToast();
                        return;
                    }
                    applyModeAndFinish();
                }
            }
        });
        instance = this;
        // appPreferences must exist before any Save tap, since every apply path calls setCatId on
        // it.
        this.appPreferences = new AppPreferences(this);
        // Only modes "1" and "2" preset the labels and switches. Any other mode keeps the layout's
        // defaults: "16 %" and "15 sec", which Save applies for it, and switches "Off". Save
        // applies the switch positions as the user leaves them.
        if (batteryMode.equals("1")) {
            // The labels are fixed text with no listener, so brightness and timeout cannot be
            // edited here; Save writes the mode's fixed values behind them.
            this.brightnessText.setText("80 %");
            this.timeoutText.setText("10 min");
            this.bluetoothState = "On";
            this.bluetoothSwitch.setCheckedImmediately(true);
            this.bluetoothSwitch.setThumbColorRes(R.color.white);
            this.bluetoothSwitch.setBackColorRes(R.color.main_card_color);
            this.wifiState = "On";
            this.wifiSwitch.setCheckedImmediately(true);
            this.wifiSwitch.setThumbColorRes(R.color.white);
            this.wifiSwitch.setBackColorRes(R.color.main_card_color);
            this.vibrateState = "On";
            this.vibrateSwitch.setCheckedImmediately(true);
            this.vibrateSwitch.setThumbColorRes(R.color.white);
            this.vibrateSwitch.setBackColorRes(R.color.main_card_color);
            this.syncState = "On";
            this.syncSwitch.setCheckedImmediately(true);
            this.syncSwitch.setThumbColorRes(R.color.white);
            this.syncSwitch.setBackColorRes(R.color.main_card_color);
            this.feedbackState = "On";
            this.feedbackSwitch.setCheckedImmediately(true);
            this.feedbackSwitch.setThumbColorRes(R.color.white);
            this.feedbackSwitch.setBackColorRes(R.color.main_card_color);
        } else if (batteryMode.equals("2")) {
            this.brightnessText.setText("50 %");
            this.timeoutText.setText("2 min");
            this.bluetoothState = "Off";
            // Mode "2" starts with Bluetooth, sync and feedback off, and Wi-Fi and vibrate on.
            this.bluetoothSwitch.setCheckedImmediately(false);
            this.bluetoothSwitch.setThumbColorRes(R.color.main_card_color);
            this.bluetoothSwitch.setBackColorRes(R.color.white);
            this.wifiState = "On";
            this.wifiSwitch.setCheckedImmediately(true);
            this.wifiSwitch.setThumbColorRes(R.color.white);
            this.wifiSwitch.setBackColorRes(R.color.main_card_color);
            this.vibrateState = "On";
            this.vibrateSwitch.setCheckedImmediately(true);
            this.vibrateSwitch.setThumbColorRes(R.color.white);
            this.vibrateSwitch.setBackColorRes(R.color.main_card_color);
            this.syncState = "Off";
            this.syncSwitch.setCheckedImmediately(false);
            this.syncSwitch.setThumbColorRes(R.color.main_card_color);
            this.syncSwitch.setBackColorRes(R.color.white);
            this.syncSwitch.setBackgroundResource(R.drawable.luko_toggle_off);
            this.feedbackState = "Off";
            this.feedbackSwitch.setCheckedImmediately(false);
            this.feedbackSwitch.setThumbColorRes(R.color.main_card_color);
            this.feedbackSwitch.setBackColorRes(R.color.white);
            this.feedbackSwitch.setBackgroundResource(R.drawable.luko_toggle_off);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels vibration and pending polls so no runnable fires on a finished activity, and
        // lets go of the static instance.
        if (this.vibrator != null) {
            this.vibrator.cancel();
        }
        if (this.applyModeHandler != null) {
            this.applyModeHandler.removeCallbacks(this.applyModeRunnable);
        }
        if (this.permissionHandler != null) {
            this.permissionHandler.removeCallbacks(this.permissionRunnable);
        }
        if (instance == this) instance = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies and finishes only when returning from the battery saver screen with saver now
        // off; if saver is still on, the flag stays set for the next resume.
        if (this.batterySaverOpened && !isPowerSaveOn()) {
            this.batterySaverOpened = false;
            applyModeAndFinish();
        }
        // Cleared on every resume, so if the user comes back from the write-settings screen
        // without granting, the next poll tick opens it again.
        this.writeSettingsRequested = false;
    }
}

/*
 * Shows the battery level, an estimated remaining time and three power modes, and gates an
 * optimize action on this app's accessibility service and overlay permission. onCreate binds views
 * and the bottom tabs. Each onResume registers the battery receiver, starts AppLoadTask (which
 * refills the static installedApps list through loadUserApps and then enables or disables the
 * optimize button), refreshes any open permission dialog and calls setupListeners. setupListeners
 * reads the level, animates the progress circle and wires the mode and optimize clicks. The mode
 * number stored in AppPreferences (1, 2 or 3), the stored battery-hour text and the static
 * Luko_Update_Mode_Activity.batteryMode string are shared by most methods. Two runnables recheck
 * the permission grants every 500 ms while their waiting flags are set.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity.Luko_Advance_TabActivity;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity.Luko_AppMain_Activity;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity.Luko_App_Setting;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity.Luko_Device_Status;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.PreferenceStore;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;
import com.synetro.progressviews.CircleProgressBar;

import app.cache.model.CacheInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Luko_Battery extends AppCompatActivity {

    public static ArrayList<CacheInfo> cachedApps = new ArrayList<>();

    /**
     * Static list of launchable user apps. AppLoadTask clears it before loading and replaces it on
     * a background thread; onResume and onPostExecute read its size for the app count.
     */
    static public ArrayList<CacheInfo> installedApps;
    /**
     * Main-thread handler for accessCheckRunnable. It is created in onCreate, so it exists before
     * any click can post to it.
     */
    Handler accessHandler;
    /**
     * Main-thread handler for overlayCheckRunnable. Its pending posts are removed in onDestroy and
     * before a dialog button click restarts polling.
     */
    Handler overlayHandler;
    /**
     * A new task is created on every onResume, and the most recent one is cancelled in onDestroy.
     */
    AppLoadTask loadAppsTask;
    /**
     * Set by showAccessibilityDialog. onResume updates its icons while it shows, and onBackPressed
     * dismisses it first.
     */
    AlertDialog permissionDialog;
    /**
     * Request code for the overlay-permission screen, matched again in onActivityResult.
     */
    int overlayRequestCode = 2525;
    /**
     * Set only when openBatterySaverSettings actually launches the system saver screen. On API
     * 21–25, refreshBatteryStatus consumes it once by calling restoreModeSettings, then clears it.
     */
    boolean batterySaverPending = false;
    /**
     * Holds the stored mode number and the battery-hour text. It is created in initViews, which
     * must run before any method that reads it.
     */
    AppPreferences powerModeManager;
    WifiManager wifiManager;
    AudioManager audioManager;
    BluetoothAdapter bluetoothAdapter;
    ImageView drawerIcon, accessRadioIcon, floatRadioIcon;
    TextView optimiseAppsText,
            toolbarHeadingText,
            powerText,
            optimizeButton,
            batteryDetailText;
    TextView remainingTimeText;
    private Handler progressHandler;
    private Runnable progressRunnable;
    /**
     * The value the progress animation has reached. It is reset to 0 on each
     * startProgressAnimation call.
     */
    protected int displayedLevel = 0;
    /**
     * While true, accessCheckRunnable keeps posting itself every 500 ms until the accessibility
     * service is on.
     */
    boolean accessWaiting = false;
    /**
     * While true, overlayCheckRunnable keeps posting itself every 500 ms until the overlay
     * permission is granted.
     */
    boolean overlayWaiting = false;
    /**
     * Polls for the accessibility service. Once it is on, it sets the setup flags, brings this
     * screen back, starts the service and stops polling. This happens even if the start throws,
     * because the flag is cleared after the catch. If the flag was already false and the service
     * is off, the chain simply ends.
     */
    private Runnable accessCheckRunnable = new Runnable() {
        public void run() {
            if ( Luko_App_Accessibility_Service.isAccessibilityEnabled( getBaseContext() ) ) {
                try {
                    Luko_App_Accessibility_Service.pendingSetup = true;

                    AppPreferences.defaultEnabled = true;

                    // CLEAR_TOP returns to this activity from the settings screen and finishes
                    // anything stacked above it in the task.
                    startActivity( new Intent( Luko_Battery.this, Luko_Battery.class ).setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP ) );
                    startService( new Intent( Luko_Battery.this, Luko_App_Accessibility_Service.class ) );
                } catch ( Exception e ) {
                    Log.i( "oreo", "onClick: error access" + e.toString() );
                    e.printStackTrace();
                }
                // Clearing the flag here ends the poll, so a later run stops rather than
                // relaunching the screen again.
                accessWaiting = false;
            } else if ( accessWaiting ) {
                accessHandler.postDelayed( this, 500L );
            }
        }
    };
    /**
     * Polls for the overlay permission. Once it is granted while waiting, it opens the
     * accessibility settings if the service is still off; below O it also starts
     * Luko_Guide_Service. Then it stops. Otherwise it reposts every 500 ms.
     */
    private Runnable overlayCheckRunnable = new Runnable() {
        public void run() {
            if ( Settings.canDrawOverlays( Luko_Battery.this ) &&
                    overlayWaiting ) {
                if ( ! Luko_App_Accessibility_Service.isAccessibilityEnabled( getBaseContext() ) && overlayWaiting ) {
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                        // start the accessibility settings
                        Intent intent = new Intent( Settings.ACTION_ACCESSIBILITY_SETTINGS );
                        // NO_HISTORY keeps the settings screen off the back stack once the user
                        // leaves it.
                        intent.setFlags( Intent.FLAG_ACTIVITY_NO_HISTORY );
                        startActivity( intent );
                    } else {
                        Intent intent = new Intent( Settings.ACTION_ACCESSIBILITY_SETTINGS );
                        intent.setFlags( Intent.FLAG_ACTIVITY_NO_HISTORY );
                        startActivity( intent );
                        startService( new Intent( Luko_Battery.this, Luko_Guide_Service.class ) );
                    }
                }
                // The overlay step is done whether or not the accessibility settings were opened,
                // so polling stops here.
                overlayWaiting = false;
            } else if ( overlayWaiting ) {
                overlayHandler.postDelayed( this, 500L );
            }
        }
    };
    ImageView savingModeIcon,
            ultraSavingModeIcon,
            offModeIcon;
    RelativeLayout powerSavingLayout,
            ultraPowerSavingLayout,
            offModeLayout;
    TextView midModeText, maxModeText;
    private LinearLayout homeLayout, advanceLayout, statusLayout, settingLayout;
    TextView optimisationTipText;
    private CircleProgressBar batteryProgress;
    /**
     * Registered in onResume and unregistered in onPause, so updates arrive only while the screen
     * is in front. A missing level extra gives -1, which updateRemainingTime puts in the lowest
     * band.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        int level = -1;

        @Override
        public void onReceive( Context context, Intent intent ) {

            level = intent.getIntExtra( BatteryManager.EXTRA_LEVEL, -1 );

            updateRemainingTime( level );

            // Shows the text that updateRemainingTime has just stored for this level.
            remainingTimeText.setText( powerModeManager.getBatteryHour() );
            // Only levels above 90 or below 20 recolour the text. A level between keeps whatever
            // colour was set last.
            if ( level > 90 ) {
                remainingTimeText.setTextColor( getResources().getColor( R.color.status_green ) );
            } else if ( level < 20 ) {
                remainingTimeText.setTextColor( getResources().getColor( R.color.red ) );
            }
        }
    };
    // function display installed apps
    public static ArrayList<CacheInfo> loadUserApps( Context context ) {

        ArrayList<CacheInfo> itemsList = new ArrayList<>();
        String applicationName;
        String applicationPackageName;
        String applicationDirPath;
        Drawable applicationIcon;

        Intent mainIntent = new Intent( Intent.ACTION_MAIN, null );
        mainIntent.addCategory( Intent.CATEGORY_LAUNCHER );

        // A flags value of 0 applies no extra match filtering to the query.
        List<ResolveInfo> pkgAppsList = context.getPackageManager().queryIntentActivities( mainIntent, 0 );

        // An app with several launcher activities is added once only, as the accessibility run
        // lists it.
        for ( ResolveInfo resInf : pkgAppsList ) {
            applicationIcon = context.getPackageManager().getApplicationIcon( resInf.activityInfo.applicationInfo );
            applicationDirPath = resInf.activityInfo.applicationInfo.publicSourceDir;
            applicationPackageName = resInf.activityInfo.applicationInfo.packageName;
            applicationName = ( resInf != null ) ? ( String ) context.getPackageManager().getApplicationLabel( resInf.activityInfo.applicationInfo ) : "???";
            // Only packages whose source directory starts with /data/app/ are considered. Every
            // other entry is dropped without any further lookup.
            if ( applicationDirPath.startsWith( "/data/app/" ) ) {
                try {
                    ApplicationInfo applicationInfo = context.getApplicationContext().getPackageManager().getApplicationInfo( applicationPackageName, 0 );
                    // FLAG_STOPPED is set for a package in the stopped state, for example after a
                    // force stop. Such apps are not counted.
                    if ( ( applicationInfo.flags & ApplicationInfo.FLAG_STOPPED ) != 0 ) {
                        continue;
                    } else {
                        Log.i( "iamin", "Package : " + applicationPackageName );

                        // A fixed set of package names is excluded from the list.
                        if ( applicationPackageName.equals( "com.google.android.gms" ) ) {
                            continue;
                        }
                        if ( applicationPackageName.equals( "com.android.vending" ) ) {
                            continue;
                        }
                        if ( applicationPackageName.equals( "com.google.android.apps.plus" ) ) {
                            continue;
                        }
                        if ( applicationPackageName.equals( "com.skyfire.browser.luko_apptoolbar" ) ) {
                            continue;
                        }
                        if ( applicationPackageName.equals( "com.android.chrome" ) ) {
                            continue;
                        }
                        if ( applicationPackageName.equals( "com.whatsapp" ) ) {
                            continue;
                        }
                        if ( applicationPackageName.equals( "com.facebook.orca" ) ) {
                            continue;
                        }
                        if ( applicationPackageName.equals( "com.facebook.katana" ) ) {
                            continue;
                        }
                        if ( applicationPackageName.equals( "com.linkedin.android" ) ) {
                            continue;
                        }
                        if ( applicationPackageName.equals( "com.google.android.gm" ) ) {
                            continue;
                        }
                        // Any package whose name starts with com.google is excluded as well.
                        if ( applicationPackageName.startsWith( "com.google" ) ) {
                            continue;
                        }
                        // Excludes this app itself, whose package name is read from the
                        // package_name string resource.
                        if ( applicationPackageName.equals( context.getResources().getString( R.string.package_name ) ) ) {
                            continue;
                        } else {
                            if ( CacheInfo.isListed( itemsList, applicationPackageName ) ) {
                                continue;
                            }
                            CacheInfo cacheInfo;
                            cacheInfo = new CacheInfo();
                            // The package name, not the label, is what gets stored as the name.
                            cacheInfo.setName( applicationPackageName );
                            cacheInfo.setIcon( applicationIcon );
                            itemsList.add( cacheInfo );
                        }
                    }
                } catch ( PackageManager.NameNotFoundException e ) {
                    e.printStackTrace();
                }
            }

        }
        return itemsList;
    }

    /**
     * Runs on every onResume inside a try, so the listeners are set again and the animation
     * restarts from 0 each time. The level comes from the sticky ACTION_BATTERY_CHANGED intent.
     * Registering a null receiver returns that intent without keeping any registration.
     */
    private void setupListeners() {
        refreshBatteryStatus();
        Intent intent = registerReceiver( null, new IntentFilter( Intent.ACTION_BATTERY_CHANGED ) );
        int level = intent.getIntExtra( BatteryManager.EXTRA_LEVEL, -1 );
        startProgressAnimation( level );

        // Opens the system power usage screen only when some activity resolves the intent, so the
        // tap does nothing rather than throwing.
        batteryDetailText.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent( Intent.ACTION_POWER_USAGE_SUMMARY );
                if ( getPackageManager().resolveActivity( intent, 0 ) != null ) {
                    startActivity( intent );
                }
            }
        } );

        //handle click of power saving friendly
        powerSavingLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // On O and above the stored mode becomes 2 and the labels are rehighlighted before
                // the branch below runs, which stores 2 again from API 21 on.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                    powerModeManager.setCatId( 2 );
                    updateModeText();
                }
                // Below API 21 the mode screen opens with mode "2". On newer versions the stored
                // mode becomes 2 and the system battery saver screen opens; if that screen cannot
                // be resolved, brightness is set to 50 instead, and to 70 if launching throws,
                // each only where this app may write system settings.
                if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
                    Luko_Update_Mode_Activity.batteryMode = "2";
                    startActivity( new Intent( Luko_Battery.this, Luko_Update_Mode_Activity.class ) );
                } else {
                    powerModeManager.setCatId( 2 );
                    Luko_Update_Mode_Activity.batteryMode     = "2";
                    Intent batterySaverIntent = new Intent( Settings.ACTION_BATTERY_SAVER_SETTINGS );
                    ResolveInfo resolveInfo   = getPackageManager().resolveActivity( batterySaverIntent, 0 );
                    try {
                        if ( resolveInfo != null ) {
                            // The saver screen is started with request code 123. onActivityResult
                            // only checks overlayRequestCode, so nothing else happens on return
                            // here.
                            startActivityForResult( batterySaverIntent, 123 );
                        } else if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite( getApplicationContext() ) ) {
                            Settings.System.putInt( getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 50 );
                        }
                    } catch ( Exception e ) {
                        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite( getApplicationContext() ) )
                            Settings.System.putInt( getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 70 );
                    }
                }

            }
        } );

        // Every branch sets batteryMode to "3". When the system battery saver is on,
        // enableSaverMode sends the user to the saver settings. Otherwise
        // Luko_Update_Mode_Activity opens. On O and above the labels are refreshed first.
        ultraPowerSavingLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                    updateModeText();
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                        if ( isPowerSaveMode() ) {
                            enableSaverMode();
                            Luko_Update_Mode_Activity.batteryMode = "3";
                        } else {
                            Luko_Update_Mode_Activity.batteryMode = "3";
                            startActivity( new Intent( Luko_Battery.this, Luko_Update_Mode_Activity.class ) );
                        }
                    } else if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
                        Luko_Update_Mode_Activity.batteryMode = "3";
                        startActivity( new Intent( Luko_Battery.this, Luko_Update_Mode_Activity.class ) );
                    }
                } else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                    if ( isPowerSaveMode() ) {
                        enableSaverMode();
                        Luko_Update_Mode_Activity.batteryMode = "3";
                    } else {
                        Luko_Update_Mode_Activity.batteryMode = "3";
                        startActivity( new Intent( Luko_Battery.this, Luko_Update_Mode_Activity.class ) );
                    }
                } else if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
                    Luko_Update_Mode_Activity.batteryMode = "3";
                    startActivity( new Intent( Luko_Battery.this, Luko_Update_Mode_Activity.class ) );
                }
            }
        } );

        //handle click off mode
        offModeLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                    updateModeText();
                }
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                    if ( isPowerSaveMode() ) {
                        enableSaverMode();
                        Luko_Update_Mode_Activity.batteryMode = "1";
                    } else {
                        Luko_Update_Mode_Activity.batteryMode = "1";
                        startActivity( new Intent( Luko_Battery.this, Luko_Update_Mode_Activity.class ) );
                    }
                } else {
                    Luko_Update_Mode_Activity.batteryMode = "1";
                    startActivity( new Intent( Luko_Battery.this, Luko_Update_Mode_Activity.class ) );
                }
            }
        } );
        // Sets both waiting flags, then branches by version. On O and above, the dialog appears if
        // accessibility is off; otherwise the overlay is requested and both polls start. On M to
        // N, both polls start only when both grants already exist; otherwise the dialog appears.
        // Below M, only the accessibility poll runs, and the settings open directly.
        optimizeButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                try {
                    overlayWaiting = true;
                    accessWaiting = true;
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {

                            if ( ! Luko_App_Accessibility_Service.isAccessibilityEnabled( getBaseContext() ) ) {
                                showAccessibilityDialog();
                            } else {
                                requestOverlayPermission();
                                overlayHandler.postDelayed( overlayCheckRunnable, 500L );
                                accessHandler.postDelayed( accessCheckRunnable, 500L );
                            }
                        } else {
                            // On M to N the dialog is shown unless both grants exist. When both
                            // exist, requestOverlayPermission launches nothing and the polls find
                            // the grants on their first run.
                            if ( Luko_App_Accessibility_Service.isAccessibilityEnabled( Luko_Battery.this ) && Settings.canDrawOverlays( Luko_Battery.this ) ) {
                                requestOverlayPermission();
                                overlayHandler.postDelayed( overlayCheckRunnable, 500L );
                                accessHandler.postDelayed( accessCheckRunnable, 500L );
                            } else {
                                showAccessibilityDialog();
                            }
                        }
                    } else {
                        accessHandler.postDelayed( accessCheckRunnable, 500L );
                        if ( ! Luko_App_Accessibility_Service.isAccessibilityEnabled( getBaseContext() ) ) {
                            Log.i( "agya", "onCreate: 5.0 cpu..." );
                            Intent intent = new Intent( Settings.ACTION_ACCESSIBILITY_SETTINGS );
                            intent.setFlags( Intent.FLAG_ACTIVITY_NO_HISTORY );
                            // setFlags replaces rather than adds, so this intent carries only
                            // FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS.
                            intent.setFlags( Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS );
                            startActivity( intent );
                            startService( new Intent( getBaseContext(), Luko_Guide_Service.class ) );
                        }
                    }


                } catch ( ActivityNotFoundException e ) {
                    Intent intent = new Intent( Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS );
                    startActivity( intent );
                }
            }
        } );
    }

    /**
     * Counts displayedLevel up by one every 50 ms after a 100 ms start, so a target of 80 from 0
     * is reached after about 100 + 80 × 50 = 4100 ms. The runnable stops posting itself there;
     * onPause removes a run still under way.
     */
    private void startProgressAnimation( final int targetLevel ) {
        displayedLevel = 0;
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                displayedLevel++;
                // A target of 0 or -1 shows nothing: the counter becomes 1, which is above the
                // target, so there is no update and no repost.
                if ( displayedLevel <= targetLevel ) {
                    // progressHandler was created on the main thread in initViews, so this posts
                    // from that thread and runOnUiThread runs the update at once.
                    runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            batteryProgress.setProgress( displayedLevel );
                            batteryProgress.setText( String.valueOf( displayedLevel ) + "%" );
                        }
                    } );
                }
                if ( displayedLevel < targetLevel ) progressHandler.postDelayed( this, 50 ); // every 50ms
            }
        };

        // The first step comes 100 ms after the call. An earlier chain still pending is not
        // removed here; onPause removes only the runnable stored last.
        progressHandler.postDelayed( progressRunnable, 100 );
    }

    /**
     * Maps the level to a fixed text in 10-point bands and stores it in powerModeManager for the
     * caller to read back. For example, 85 falls in 80–89 and gives "27 h 30 m", 90 to 100 give
     * "30 h 20 m", and -1 takes the last branch, giving "3 h 38 m".
     */
    private void updateRemainingTime( int level ) {

        if ( level >= 90 ) {
            powerModeManager.setBatteryHour( "30 h 20 m" );
        } else if ( level < 90 && level >= 80 ) {
            powerModeManager.setBatteryHour( "27 h 30 m" );
        } else if ( level < 80 && level >= 70 ) {
            powerModeManager.setBatteryHour( "24 h 56 m" );
        } else if ( level < 70 && level >= 60 ) {
            powerModeManager.setBatteryHour( "22 h 45 m" );
        } else if ( level < 60 && level >= 50 ) {
            powerModeManager.setBatteryHour( "19 h 00 m" );
        } else if ( level < 50 && level >= 40 ) {
            powerModeManager.setBatteryHour( "16 h 25 m" );
        } else if ( level < 40 && level >= 30 ) {
            powerModeManager.setBatteryHour( "12 h 55 m" );
        } else if ( level < 30 && level >= 20 ) {
            powerModeManager.setBatteryHour( "9 h 50 m" );
        } else if ( level < 20 && level >= 10 ) {
            powerModeManager.setBatteryHour( "6 h 20 m" );
        } else if ( level < 10 ) {
            powerModeManager.setBatteryHour( "3 h 38 m" );
        }
    }

    /**
     * Must run before setupListeners, refreshBatteryStatus and the end of onCreate, since all of
     * them use these views and powerModeManager. It also creates progressHandler, which the
     * animation and onPause need.
     */
    private void initViews() {
        progressHandler = new Handler();

        batteryDetailText      = findViewById( R.id.battery_detail );
        optimizeButton         = findViewById( R.id.optimize );
        powerSavingLayout      = findViewById( R.id.powersavingmode );
        ultraPowerSavingLayout = findViewById( R.id.ultrapowersavingmode );
        offModeLayout          = findViewById( R.id.offmode );
        optimiseAppsText       = findViewById( R.id.txt_optimise_apps );
        remainingTimeText      = findViewById( R.id.txt_battery_remaining_time );
        midModeText            = findViewById( R.id.tv_mid_mode );
        savingModeIcon         = findViewById( R.id.txtsaving );
        ultraSavingModeIcon    = findViewById( R.id.txtultrasaving );
        offModeIcon            = findViewById( R.id.txtoff );
        maxModeText            = findViewById( R.id.tv_max_mode );
        powerModeManager = new AppPreferences( this );

        batteryProgress = findViewById( R.id.battery_progress );
        batteryProgress.setTextColor( getResources().getColor( R.color.main_card_color ) );
        if ( batteryProgress != null ) {
            batteryProgress.setRoundEdgeProgress( false );
        }
// Customize
        if ( batteryProgress != null ) {
            batteryProgress.setTextSize( 52 );
            batteryProgress.setStartPositionInDegrees( 270 );
            batteryProgress.setProgressColor( getResources().getColor( R.color.yellow_color ) );
        }

    }

    /**
     * Builds the permission dialog from its layout, applies the bold font, hides the overlay row
     * below M and sets each radio icon from the current grant state. Its button restarts the
     * permission polling. Each call inflates and shows a new dialog and stores it in
     * permissionDialog.
     */
    private void showAccessibilityDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder( this );

        LayoutInflater inflater = getLayoutInflater();

        View dialogView = inflater.inflate( R.layout.luko_accesspermis_dialog, null );
        Button accessButton = dialogView.findViewById( R.id.accessPermisButton );
        accessRadioIcon = dialogView.findViewById( R.id.accessRadio );
        floatRadioIcon = dialogView.findViewById( R.id.floatRadio );

        // The font is loaded from assets again on every call to this method.
        Typeface typeFace = Typeface.createFromAsset( getAssets(), "font/Luko_josefinsans_bold.ttf" );
        TextView accessText = dialogView.findViewById( R.id.fontAccess );
        TextView floatText = dialogView.findViewById( R.id.fontFloat );


        floatText.setTypeface( typeFace );
        accessText.setTypeface( typeFace );

        // Overlay permission exists only from API 23, so below M the dialog shows only the
        // accessibility row.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {

            LinearLayout floatLayout = dialogView.findViewById( R.id.floatLin );
            floatLayout.setVisibility( View.GONE );
        }

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            if ( Luko_App_Accessibility_Service.isAccessibilityEnabled( Luko_Battery.this ) && Settings.canDrawOverlays( Luko_Battery.this ) ) {
                permissionDialog.dismiss();
            } else {
                if ( Luko_App_Accessibility_Service.isAccessibilityEnabled( Luko_Battery.this ) ) {

                    accessRadioIcon.setImageResource( R.drawable.luko_access_on );
                } else {
                    accessRadioIcon.setImageResource( R.drawable.luko_access_off );
                }
                if ( Settings.canDrawOverlays( Luko_Battery.this ) ) {
                    floatRadioIcon.setImageResource( R.drawable.luko_access_on );
                } else {
                    floatRadioIcon.setImageResource( R.drawable.luko_access_off );
                }
            }

        } else {
            if ( Luko_App_Accessibility_Service.isAccessibilityEnabled( Luko_Battery.this ) ) {
                accessRadioIcon.setImageResource( R.drawable.luko_access_on );
            } else {
                accessRadioIcon.setImageResource( R.drawable.luko_access_off );
            }
        }
        try {
            builder.setView( dialogView );
            permissionDialog = builder.create();
            if ( permissionDialog != null ) {
                if ( permissionDialog.getWindow() != null ) {

                    permissionDialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
                }
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        // Pending polls are removed first, so repeated taps do not leave two self-reposting chains
        // of the same runnable running side by side.
        accessButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                overlayWaiting = true;
                accessWaiting = true;
                if ( overlayHandler != null ) {
                    overlayHandler.removeCallbacks( overlayCheckRunnable );
                }
                if ( accessHandler != null ) {
                    accessHandler.removeCallbacks( accessCheckRunnable );
                }
                // Below M only the accessibility grant is polled. From M the overlay screen is
                // requested and both polls start.
                if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
                    if ( accessHandler != null )
                        accessHandler.postDelayed( accessCheckRunnable, 500L );
                } else {
                    requestOverlayPermission();
                    overlayHandler.postDelayed( overlayCheckRunnable, 500L );
                    accessHandler.postDelayed( accessCheckRunnable, 500L );
                }

            }
        } );
        // The dialog stays open while the user visits settings. onResume updates its icons, or
        // dismisses it once the grants exist.
        permissionDialog.show();
    }

    /**
     * Rehighlights the mode labels from the stored mode number. For mode 1 no label is whitened
     * and the remaining-time text is rewritten. Any other stored value changes nothing.
     */
    private void updateModeText() {
        if ( powerModeManager.getCatId() == 1 ) {
            clearModeHighlights();
            remainingTimeText.setText( powerModeManager.getBatteryHour() );

        } else if ( powerModeManager.getCatId() == 2 ) {
            clearModeHighlights();
            midModeText.setTextColor( getResources().getColor( R.color.white ) );

        } else if ( powerModeManager.getCatId() == 3 ) {
            clearModeHighlights();
            maxModeText.setTextColor( getResources().getColor( R.color.white ) );

        }
    }

    /**
     * The toast appears only below O. On O and above the saver screen opens with no hint.
     */
    private void showTurnOffSaverToast() {
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.O ) {
            Toast.makeText( Luko_Battery.this, "Turn Off Battery Saver first", Toast.LENGTH_SHORT ).show();
        }
    }

    /**
     * On M and above, opening the saver settings requires the write-settings permission, because
     * openBatterySaverSettings may fall back to writing the screen brightness. Without it, the
     * write-settings screen for this package opens instead and the saver screen is not opened.
     */
    public void enableSaverMode() {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            if ( Settings.System.canWrite( getApplicationContext() ) ) {
                openBatterySaverSettings();
                showTurnOffSaverToast();
            } else {
                startActivity( new Intent( android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS ).setData( Uri.parse( "package:" + getPackageName() ) ).addFlags( Intent.FLAG_ACTIVITY_NEW_TASK ) );
            }
        } else {
            openBatterySaverSettings();
            showTurnOffSaverToast();
        }
    }

    /**
     * Launches the overlay permission screen only when the permission is missing, so callers may
     * call this whether or not it was granted. The grant itself is picked up by
     * overlayCheckRunnable.
     */
    @TargetApi( Build.VERSION_CODES.M )
    public void requestOverlayPermission() {
        if ( ! Settings.canDrawOverlays( this ) ) {
            startActivityForResult(
                    new Intent( Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse( "package:" + getPackageName() ) ), overlayRequestCode );
        }
    }

    /**
     * Applies the preset for the mode chosen before the saver screen was opened, then stores that
     * mode number. Mode "2" uses brightness 128, a 120000 ms timeout (code 2), vibrate ringer,
     * Wi-Fi on, and Bluetooth, sync and haptics off. Mode "3" uses brightness 40, a 15000 ms
     * timeout (code 15), silent ringer and everything off. Mode "1" or any other value changes
     * nothing.
     */
    public void restoreModeSettings() {

        if ( ! Luko_Update_Mode_Activity.batteryMode.equals( "1" ) ) {
            if ( Luko_Update_Mode_Activity.batteryMode.equals( "2" ) ) {
                applyModeSettings( 128, 2, "On", "On", "Off", "Off", "Off" );
                powerModeManager.setCatId( 2 );

            } else if ( Luko_Update_Mode_Activity.batteryMode.equals( "3" ) ) {
                applyModeSettings( 40, 15, "Off", "Off", "Off", "Off", "Off" );
                powerModeManager.setCatId( 3 );
            }
        }
    }

    @Override
    protected void attachBaseContext( Context newBase ) {
        // Wraps the base context with Calligraphy so its font settings apply to this activity's
        // views.
        super.attachBaseContext( CalligraphyContextWrapper.wrap( newBase ) );
    }

    /**
     * Resets both mode labels to main_card_color. Callers then whiten the active label, if any.
     */
    public void clearModeHighlights() {
        midModeText.setTextColor( getResources().getColor( R.color.main_card_color ) );
        maxModeText.setTextColor( getResources().getColor( R.color.main_card_color ) );
    }

    /**
     * Below API 21 this always returns false, since PowerManager.isPowerSaveMode exists only from
     * that level.
     */
    public boolean isPowerSaveMode() {
        Log.i( "iaminp", " check_power_off" );
        PowerManager powerManager = ( PowerManager ) getSystemService( Context.POWER_SERVICE );
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            if ( powerManager.isPowerSaveMode() ) {
                Log.i( "iaminp", " power oN" );
                return true;
            }
        }
        Log.i( "iaminp", " power off" );
        return false;
    }

    /**
     * Writes system settings and toggles radios from the given preset. Brightness is written as
     * given, in the 0–255 range of SCREEN_BRIGHTNESS. For every mode flag, only the exact string
     * "On" counts as on; any other string is treated as off.
     */
    public void applyModeSettings( int bright, int delay, String ringermode, String wifimode, String bluetoothmode, String syncmode, String hapticmode ) {
        // Screen Brightness
        Settings.System.putInt( getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, bright );
        // Converts the delay code to a timeout in milliseconds. Example: 30 gives 30000 ms, 10
        // gives 600000 ms, 60 gives 60000 ms. A code with no match leaves the timeout as it is.
        int sleepTime;
        if ( delay == 0 ) {
            sleepTime = 5000;
        } else if ( delay == 1 ) {
            sleepTime = 10000;
        } else if ( delay == 15 ) {
            sleepTime = 15000;
        } else if ( delay == 30 ) {
            sleepTime = 30000;
        } else if ( delay == 60 ) {
            sleepTime = 60000;
        } else if ( delay == 2 ) {
            sleepTime = 120000;
        } else if ( delay == 10 ) {
            sleepTime = 600000;
        } else if ( delay == 20 ) {
            sleepTime = 1200000;
        } else {
            sleepTime = -1;
        }
        if ( sleepTime != -1 ) Settings.System.putLong( getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, sleepTime );        // Ringer mode

        audioManager = ( AudioManager ) getSystemService( Context.AUDIO_SERVICE );
        if ( ringermode.equals( "On" ) ) {
            // "On" selects vibrate rather than normal ringing. Any other value makes the ringer
            // silent.
            audioManager.setRingerMode( AudioManager.RINGER_MODE_VIBRATE );
        } else {
            audioManager.setRingerMode( AudioManager.RINGER_MODE_SILENT );
        }

        wifiManager = ( WifiManager ) getApplicationContext().getSystemService( Context.WIFI_SERVICE );
        if ( wifimode.equals( "On" ) ) {
            wifiManager.setWifiEnabled( true );
        } else
            wifiManager.setWifiEnabled( false );

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if ( bluetoothmode.equals( "On" ) ) {
            bluetoothAdapter.enable();
        } else {
            bluetoothAdapter.disable();
        }

        // Sets the global auto-sync switch that applies to all accounts.
        if ( syncmode.equals( "On" ) ) {
            ContentResolver.setMasterSyncAutomatically( true );
        } else {
            ContentResolver.setMasterSyncAutomatically( false );
        }
        Vibrator vibrator = ( Vibrator ) getApplicationContext().getSystemService( Context.VIBRATOR_SERVICE );
        if ( hapticmode.equals( "On" ) ) {
            Settings.System.getInt( getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1 );
            Settings.System.putInt( getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1 );

        } else {
            // Turning haptics off writes 0 to the setting and then calls vibrate with a 0 ms
            // duration.
            Settings.System.putInt( getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0 );
            vibrator.vibrate( 0 );

        }
    }

    /**
     * Opens the system battery saver screen and marks batterySaverPending so that a later
     * refreshBatteryStatus can apply the chosen preset. If no activity resolves the intent,
     * brightness is set to 50. If the launch throws, brightness is set to 70 and the flag keeps
     * its earlier value.
     */
    public void openBatterySaverSettings() {
        Intent batterySaverIntent = new Intent( Settings.ACTION_BATTERY_SAVER_SETTINGS );
        ResolveInfo resolveInfo = getPackageManager().resolveActivity( batterySaverIntent, 0 );
        try {
            if ( resolveInfo != null ) {
                batterySaverPending = true;
                startActivityForResult( batterySaverIntent, 123 );
            } else {
                Settings.System.putInt( getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 50 );
            }
        } catch ( Exception e ) {
            Settings.System.putInt( getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 70 );
        }
    }

    /**
     * Reads the level from the sticky battery intent. On API 21–25 it reconciles the stored mode
     * with the system battery saver. It then highlights the label for the stored mode and fills
     * the remaining-time, mid and max texts, reading the stored battery-hour text right after each
     * BatteryLifeEstimator call. Levels above 90 turn the remaining-time text green, and levels
     * below 20 turn it red.
     */
    void refreshBatteryStatus() {
        Intent batteryStatus = registerReceiver( null, new IntentFilter( Intent.ACTION_BATTERY_CHANGED ) );
        int level = batteryStatus.getIntExtra( BatteryManager.EXTRA_LEVEL, -1 );
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.O ) {
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                // While the system saver is on, the stored mode is forced to 2 and a pending
                // preset is left for a later refresh.
                if ( isPowerSaveMode() ) {
                    powerModeManager.setCatId( 2 );
                } else if ( powerModeManager.getCatId() == 3 ) {
                } else if ( batterySaverPending ) {
                    // Reached after returning from the saver screen with the system saver off and
                    // the stored mode not 3. The preset chosen in batteryMode is applied once, and
                    // the flag is then cleared.
                    restoreModeSettings();
                    batterySaverPending = false;
                }
            }
        }

        if ( powerModeManager.getCatId() == 1 ) {
            BatteryLifeEstimator.estimateHoursLowPower( this, level );
            clearModeHighlights();
            remainingTimeText.setText( powerModeManager.getBatteryHour() );
        } else if ( powerModeManager.getCatId() == 2 ) {
            BatteryLifeEstimator.estimateHoursFromLevel( this, level );
            clearModeHighlights();
            midModeText.setTextColor( getResources().getColor( R.color.white ) );
        } else if ( powerModeManager.getCatId() == 3 ) {
            BatteryLifeEstimator.estimateHoursFromPercent( this, level );
            clearModeHighlights();
            maxModeText.setTextColor( getResources().getColor( R.color.white ) );
        }
        // Overwrites the text set in the mode-1 branch, so every mode shows the text left by the
        // estimator call just above.
        remainingTimeText.setText( powerModeManager.getBatteryHour() );
        if ( level > 90 ) {
            remainingTimeText.setTextColor( getResources().getColor( R.color.status_green ) );
        } else if ( level < 20 ) {
            remainingTimeText.setTextColor( getResources().getColor( R.color.red ) );
        }
        // Each label reads the stored text right after its own estimator call, so these calls must
        // stay paired and in this order. The stored text ends up holding the last call's result
        // until the receiver stores a new band.
        BatteryLifeEstimator.estimateHoursFromLevel( this, level );
        midModeText.setText( powerModeManager.getBatteryHour() );
        BatteryLifeEstimator.estimateHoursFromPercent( this, level );
        maxModeText.setText( powerModeManager.getBatteryHour() );
    }

    @TargetApi( Build.VERSION_CODES.M )
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // The grant is not acted on here. overlayCheckRunnable detects it on its next 500 ms
        // check.
        if ( requestCode == overlayRequestCode ) {
            Settings.canDrawOverlays( this );
        }
    }

    /**
     * Back first closes a showing permission dialog. Otherwise, when the accessibility service's
     * windowManager is set, removeOverlay is called and the screen stays. Only when neither
     * applies does it open the main screen and finish.
     */
    @Override
    public void onBackPressed() {
        if ( permissionDialog != null ) {
            if ( permissionDialog.isShowing() ) {
                permissionDialog.dismiss();
            } else {

                if ( Luko_App_Accessibility_Service.windowManager != null ) {
                    Luko_App_Accessibility_Service.removeOverlay();
                } else {
                    startActivity( new Intent( this, Luko_AppMain_Activity.class ) );
                    finish();
                }
            }

        } else {

            if ( Luko_App_Accessibility_Service.windowManager != null ) {
                Luko_App_Accessibility_Service.removeOverlay();
            } else {
                startActivity( new Intent( this, Luko_AppMain_Activity.class ) );
                finish();
            }
        }

    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.luko_batterylayout_testing_new );

        // The new PreferenceStore is not kept. It is built here with this context before any other
        // setup.
        new PreferenceStore( this );
        // Both handlers must exist before any click or onResume path posts a polling runnable.
        accessHandler = new Handler();
        overlayHandler = new Handler();
        // A fresh empty list is needed because onResume reads its size and AppLoadTask's
        // onPreExecute clears it before the first load ends.
        installedApps = new ArrayList<>();
        Typeface typeFace = Typeface.createFromAsset( getAssets(), "font/Luko_josefinsans_bold.ttf" );
        homeLayout = findViewById( R.id.homeLin );
        advanceLayout = findViewById( R.id.advanceLin );
        statusLayout = findViewById( R.id.statusLin );
        settingLayout = findViewById( R.id.settingLin );


        optimisationTipText = findViewById( R.id.optimisation_tip );
        drawerIcon = findViewById( R.id.iv_drawer );
        toolbarHeadingText = findViewById( R.id.toolbar_heading );
        powerText = findViewById( R.id.powerText );
        powerText.setTypeface( typeFace );
        toolbarHeadingText.setTypeface( typeFace );
        drawerIcon.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                startActivity( new Intent( Luko_Battery.this, Luko_AppMain_Activity.class ) );
                finish();
            }
        } );
        // initViews runs here, after the toolbar setup and before the tab listeners and the
        // progress colours below that use its views.
        initViews();

        // Each tab highlights itself, opens its screen with a fade and finishes this activity.
        // Only the home tab uses CLEAR_TOP, reusing an existing main activity further down the
        // task.
        homeLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                homeLayout.setBackgroundColor( getResources().getColor( R.color.yellow_color ) );
                advanceLayout.setBackgroundColor( getResources().getColor( R.color.main_card_color ) );
                statusLayout.setBackgroundColor( getResources().getColor( R.color.main_card_color ) );
                settingLayout.setBackgroundColor( getResources().getColor( R.color.main_card_color ) );

                Intent intent = new Intent( Luko_Battery.this, Luko_AppMain_Activity.class );
                intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                startActivity( intent );
                overridePendingTransition( R.anim.luko_fade_in, R.anim.luko_fade_out );
                finish();
            }

        } );
        advanceLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                homeLayout.setBackgroundColor( getResources().getColor( R.color.main_card_color ) );
                advanceLayout.setBackgroundColor( getResources().getColor( R.color.yellow_color ) );
                statusLayout.setBackgroundColor( getResources().getColor( R.color.main_card_color ) );
                settingLayout.setBackgroundColor( getResources().getColor( R.color.main_card_color ) );

                Intent intent = new Intent( Luko_Battery.this, Luko_Advance_TabActivity.class );
                startActivity( intent );
                overridePendingTransition( R.anim.luko_fade_in, R.anim.luko_fade_out );
                finish();
            }

        } );
        statusLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                homeLayout.setBackgroundColor( getResources().getColor( R.color.main_card_color ) );
                advanceLayout.setBackgroundColor( getResources().getColor( R.color.main_card_color ) );
                statusLayout.setBackgroundColor( getResources().getColor( R.color.yellow_color ) );
                settingLayout.setBackgroundColor( getResources().getColor( R.color.main_card_color ) );

                Intent intent = new Intent( Luko_Battery.this, Luko_Device_Status.class );
                startActivity( intent );
                overridePendingTransition( R.anim.luko_fade_in, R.anim.luko_fade_out );
                finish();
            }

        } );
        settingLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                homeLayout.setBackgroundColor( getResources().getColor( R.color.main_card_color ) );
                advanceLayout.setBackgroundColor( getResources().getColor( R.color.main_card_color ) );
                statusLayout.setBackgroundColor( getResources().getColor( R.color.main_card_color ) );
                settingLayout.setBackgroundColor( getResources().getColor( R.color.yellow_color ) );

                Intent intent = new Intent( Luko_Battery.this, Luko_App_Setting.class );
                startActivity( intent );
                overridePendingTransition( R.anim.luko_fade_in, R.anim.luko_fade_out );
                finish();
            }

        } );

        // These colours override the ones set in initViews, so the circle shows a yellow
        // background with a main_card_color arc and text.
        batteryProgress.setBackgroundColor( getResources().getColor( R.color.yellow_color ) );
        batteryProgress.setProgressColor( getResources().getColor( R.color.main_card_color ) );
        batteryProgress.setTextColor( getResources().getColor( R.color.main_card_color ) );

    }

    @Override
    protected void onDestroy() {
        // Stops both permission polls, so no runnable relaunches this screen after it is
        // destroyed.
        overlayHandler.removeCallbacks( overlayCheckRunnable );
        accessHandler.removeCallbacks( accessCheckRunnable );
        if ( loadAppsTask != null ) {
            // cancel(true) interrupts the background load. A cancelled AsyncTask delivers
            // onCancelled instead of onPostExecute, so the views are not touched afterwards.
            loadAppsTask.cancel( true );
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the progress animation, which restarts from 0 on the next onResume.
        progressHandler.removeCallbacks( progressRunnable );
        // Pairs with the registration in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay matched.
        unregisterReceiver( batteryReceiver );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering for the sticky ACTION_BATTERY_CHANGED broadcast also delivers its current
        // value, so onReceive runs soon after resume with the latest level.
        registerReceiver( batteryReceiver, new IntentFilter( Intent.ACTION_BATTERY_CHANGED ) );

        loadAppsTask = new AppLoadTask( this );
        // execute() runs onPreExecute synchronously on this thread, so installedApps is cleared
        // before the code below reads its size.
        loadAppsTask.execute();

        // refresh the permission dialog if it is showing
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            if ( permissionDialog != null && permissionDialog.isShowing() ) {
                if ( Luko_App_Accessibility_Service.isAccessibilityEnabled( Luko_Battery.this ) && Settings.canDrawOverlays( Luko_Battery.this ) ) {
                    permissionDialog.dismiss();
                } else {
                    if ( Luko_App_Accessibility_Service.isAccessibilityEnabled( Luko_Battery.this ) ) {
                        accessRadioIcon.setImageResource( R.drawable.luko_access_on );
                    } else {
                        accessRadioIcon.setImageResource( R.drawable.luko_access_off );
                    }

                    if ( Settings.canDrawOverlays( Luko_Battery.this ) ) {
                        floatRadioIcon.setImageResource( R.drawable.luko_access_on );
                    } else {
                        floatRadioIcon.setImageResource( R.drawable.luko_access_off );
                    }
                }
            }
        } else {
            if ( permissionDialog != null && permissionDialog.isShowing() ) {
                if ( Luko_App_Accessibility_Service.isAccessibilityEnabled( Luko_Battery.this ) ) {
                    accessRadioIcon.setImageResource( R.drawable.luko_access_on );
                    permissionDialog.dismiss();
                } else {
                    accessRadioIcon.setImageResource( R.drawable.luko_access_off );
                }

            }
        }


        // Home is always highlighted on resume, undoing any highlight a tab click set before
        // leaving.
        homeLayout.setBackgroundColor( getResources().getColor( R.color.yellow_color ) );
        statusLayout.setBackgroundColor( getResources().getColor( R.color.main_card_color ) );
        advanceLayout.setBackgroundColor( getResources().getColor( R.color.main_card_color ) );
        settingLayout.setBackgroundColor( getResources().getColor( R.color.main_card_color ) );

        // An exception from setupListeners is logged and skips the rest of this block, leaving the
        // app count text unset until onPostExecute writes it.
        try {
            setupListeners();

            // Shows the count from installedApps as it is at this moment. onPostExecute rewrites
            // the same text once the load ends.
            optimiseAppsText.setText( getString( R.string.optimising ) + " " + installedApps.size() + " " + getString( R.string.apps ) );
            optimiseAppsText.setTextColor( getResources().getColor( R.color.main_card_color ) );


        } catch ( Exception e ) {
            Log.i( "error", "onResume: error" + e.toString() );
        }


    }


    // loads the installed apps in the background
    public static class AppLoadTask extends AsyncTask<Void, Void, Void> {
        WeakReference<Luko_Battery> appRef;

        public AppLoadTask( Luko_Battery activity ) {
            this.appRef = new WeakReference<>( activity );
        }

        @Override
        protected Void doInBackground( Void... params ) {
            // Assigns a new list rather than filling the one cleared in onPreExecute. Readers see
            // the old, empty list until this assignment happens.
            installedApps = Luko_Battery.loadUserApps( appRef.get() );
            return null;
        }

        @Override
        protected void onPostExecute( Void aVoid ) {
            super.onPostExecute( aVoid );
            appRef.get().optimiseAppsText.setText( appRef.get().getString( R.string.optimising ) + " " + ( Luko_Battery.installedApps.size() ) + " " + appRef.get().getString( R.string.apps ) );

            appRef.get().optimiseAppsText.setTextColor( appRef.get().getResources().getColor( R.color.main_card_color ) );

            // A count above 0 turns the text red and enables the button as "Optimize". A count of
            // 0 disables it as "Optimised" with the plain shape.
            if ( Luko_Battery.installedApps.size() > 0 ) {
                appRef.get().optimiseAppsText.setTextColor( appRef.get().getResources().getColor( R.color.red ) );
                appRef.get().optimizeButton.setEnabled( true );
                appRef.get().optimizeButton.setText( "Optimize" );
                appRef.get().optimizeButton.setBackground( appRef.get().getResources().getDrawable( R.drawable.luko_myshape_on ) );
            } else {
                appRef.get().optimiseAppsText.setTextColor( appRef.get().getResources().getColor( R.color.main_card_color ) );
                appRef.get().optimizeButton.setEnabled( false );
                appRef.get().optimizeButton.setText( "Optimised" );
                appRef.get().optimizeButton.setBackground( appRef.get().getResources().getDrawable( R.drawable.luko_myshape ) );
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the calling thread before doInBackground, so the previous result is emptied
            // before the new load starts.
            Luko_Battery.installedApps.clear();
        }
    }

}

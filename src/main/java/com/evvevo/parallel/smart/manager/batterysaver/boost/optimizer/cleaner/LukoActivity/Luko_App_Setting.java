/*
 * A settings screen that shows and stores four on/off reminder toggles and a temperature unit in
 * the shared preference store, and offers a bottom bar for moving to the other main screens. On
 * create it loads the store, reads its values into the switches and unit label, and only then
 * attaches the change listeners, which write each change back to the store and recolour the
 * switch. The notification toggle also starts or stops the background notification service. The
 * unit is picked from one dialog that is built once and reused.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kyleduo.switchbutton.SwitchButton;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.Luko_New_BakNotification_Serv;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

public class Luko_App_Setting extends AppCompatActivity {

    /**
     * Both switch pairs are the same widget type and share one on/off colour scheme; their checked
     * state mirrors a boolean in the store.
     */
    SwitchButton tempRemSwitch, notiRemSwitch;
    /**
     * Holds every value this screen shows. It is read in refreshSwitches and written by the switch
     * listeners and the unit dialog buttons.
     */
    com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.PreferenceStore settings;
    LinearLayout homeLayout, advanceLayout, statusLayout, settingLayout, tempUnitsLayout;
    ImageView drawerIcon;
    NotificationManager notificationManager;
    LayoutInflater inflater;
    /**
     * Inflated and built once in onCreate. Each tap on the units row re-shows this same dialog
     * instead of creating a new one.
     */
    AlertDialog dialog;
    View dialogView;
    TextView tempText,toolbarHeading;
    SwitchButton junkRemSwitch,memoryRemSwitch;


    /**
     * Asks the ActivityManager for its list of running services and matches each entry's fully
     * qualified class name against the given class. Returns false if the manager is unavailable or
     * no entry matches.
     */
    private boolean isServiceRunning(Class<?> serviceClass){
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Copies the stored values into the widgets. setCheckedImmediately moves the switch without
     * its toggle animation. Each on branch uses the on colour and each off branch the off colour,
     * so a switch's colour and checked state always agree.
     */
    private void refreshSwitches(){
        // Only the exact strings "f" and "c" change the label. With a null or any other stored
        // unit, the text set in the layout stays.
        if(settings.getTempUnit() != null && settings.getTempUnit().equals("f"))
            tempText.setText("Fahrenheit");
        else if(settings.getTempUnit() != null && settings.getTempUnit().equals("c")) {
            tempText.setText("Celsius");
        }

        if(settings.isNotiToggle()){
            notiRemSwitch.setCheckedImmediately(true);
            // Stores the value that was just read, so the stored flag and the switch end up equal,
            // for example true stays true. The same happens for each of the other three toggles
            // below.
            settings.setNotiToggle(true);
            notiRemSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#00D82E")));
            notiRemSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
        }else{
            notiRemSwitch.setCheckedImmediately(false);
            settings.setNotiToggle(false);
            notiRemSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E7EC")));
            notiRemSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
        }

        if(settings.isJunkReminder()){
            junkRemSwitch.setCheckedImmediately(true);
            settings.setJunkReminder(true);
            junkRemSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#00D82E")));
            junkRemSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
        }else{
            junkRemSwitch.setCheckedImmediately(false);
            settings.setJunkReminder(false);
            junkRemSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E7EC")));
            junkRemSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
        }

        if(settings.isMemoryReminder()){
            memoryRemSwitch.setCheckedImmediately(true);
            settings.setMemoryReminder(true);
            memoryRemSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#00D82E")));
            memoryRemSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
        }else{
            memoryRemSwitch.setCheckedImmediately(false);
            settings.setMemoryReminder(false);
            memoryRemSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E7EC")));
            memoryRemSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
        }

        if(settings.isTempReminder()){
            tempRemSwitch.setCheckedImmediately(true);
            settings.setTempReminder(true);
            tempRemSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#00D82E")));
            tempRemSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
        }else{
            tempRemSwitch.setCheckedImmediately(false);
            settings.setTempReminder(false);
            tempRemSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E7EC")));
            tempRemSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
        }

    }

    /**
     * Back does not return to whatever screen was below. It opens the main activity with
     * CLEAR_TOP, which drops any activities stacked above an existing main instance, fades across,
     * and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Luko_App_Setting.this, Luko_AppMain_Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        overridePendingTransition(R.anim.luko_fade_in,R.anim.luko_fade_out);
        finish();

    }

    /**
     * The order of steps matters. Views are looked up first, then refreshSwitches sets their
     * starting state, and only after that are the change listeners attached. Because of this, the
     * initial setCheckedImmediately calls fire no listener, so opening the screen with the
     * notification toggle on does not try to start the service again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luko_settings);

        // A new store instance is created for this activity. All reads and writes on this screen
        // go through it.
        settings = new com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.PreferenceStore(this);

        // Taken from the application context and kept for cancel() when the notification toggle is
        // switched off.
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Font path
        String fontPath = "font/Luko_josefinsans_bold.ttf";
        // Loading Font Face
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);

        notiRemSwitch = findViewById(R.id.noti_Rem);
        junkRemSwitch = findViewById(R.id.junk_Rem);
        memoryRemSwitch = findViewById(R.id.memory_Rem);
        tempRemSwitch = findViewById(R.id.temp_Rem);
        drawerIcon = findViewById(R.id.iv_drawer);

        toolbarHeading = findViewById(R.id.toolbar_heading);
        //Applying font
        toolbarHeading.setTypeface(tf);

        homeLayout = findViewById(R.id.homeLin);
        advanceLayout = findViewById(R.id.advanceLin);
        statusLayout = findViewById(R.id.statusLin);
        settingLayout = findViewById(R.id.settingLin);

        tempUnitsLayout = findViewById(R.id.tempUnits);
        tempText = findViewById(R.id.tempText);

        inflater = LayoutInflater.from(this);
        // Inflated with a null parent, because the AlertDialog gives it its container through
        // setView.
        dialogView = inflater.inflate(R.layout.luko_custom_alertdialog, null);

        dialog = new AlertDialog.Builder(this).create();
        dialog.setView(dialogView);
        // Cancelable, so back or a tap outside closes the dialog without changing the unit.
        dialog.setCancelable(true);

        // The tab handlers first highlight the tapped tab and reset the other three, then leave
        // this screen. The highlight matters mostly for the brief fade. onResume restores the
        // settings highlight whenever this screen returns to the front.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getColor(int) on Resources is the older call without a theme argument, used the
                // same way for each tab colour on this screen.
                homeLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
                advanceLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                statusLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                settingLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));

                Intent intent = new Intent(Luko_App_Setting.this, Luko_AppMain_Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                overridePendingTransition(R.anim.luko_fade_in,R.anim.luko_fade_out);
                finish();
            }
        });

        // Unlike the home tab, this and the status tab start their activity without CLEAR_TOP.
        // Calling finish still removes this settings screen from the back stack.
        advanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                advanceLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
                statusLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                settingLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));

                Intent intent = new Intent(Luko_App_Setting.this,Luko_Advance_TabActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.luko_fade_in,R.anim.luko_fade_out);
                finish();
            }
        });

        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                advanceLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                statusLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
                settingLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));

                Intent intent = new Intent(Luko_App_Setting.this,Luko_Device_Status.class);
                startActivity(intent);

                overridePendingTransition(R.anim.luko_fade_in,R.anim.luko_fade_out);
                finish();
            }
        });

        // This screen is already the settings tab, so the handler only moves the highlight and
        // does not navigate.
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                advanceLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                statusLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
                settingLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));

            }
        });

        // Must run before the setOnCheckedChangeListener calls below; see the note on onCreate.
        refreshSwitches();

        // Behaves the same as the home tab and the back button, but leaves the tab colours
        // unchanged.
        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Luko_App_Setting.this, Luko_AppMain_Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                overridePendingTransition(R.anim.luko_fade_in,R.anim.luko_fade_out);
                finish();
            }
        });

        // The two unit buttons each update the label, close the dialog, and persist the unit as
        // the same "c" or "f" codes that refreshSwitches reads.
        dialogView.findViewById(R.id.celcuisButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempText.setText("Celsius");
                dialog.dismiss();
                settings.setTempUnit("c");
            }
        });

        dialogView.findViewById(R.id.fahrenButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempText.setText("Fahrenheit");
                dialog.dismiss();
                settings.setTempUnit("f");
            }
        });

        // Opens the shared unit dialog. The label shown here is only updated by the dialog's
        // buttons.
        tempUnitsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });

        // Tapping the switch fires this listener. When on, it saves true and starts the
        // notification service unless a service of that class is already listed as running, which
        // avoids starting it twice. When off, it saves false, stops the service and cancels its
        // notification.
        notiRemSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton _switch, boolean isChecked) {
                if(isChecked){
                    settings.setNotiToggle(true);

                    // start notification bar
                    if (!isServiceRunning(Luko_New_BakNotification_Serv.class)){
                        // From Android O on, an app in the background may not start a plain
                        // service, so startForegroundService is used there. The platform then
                        // expects the service to go to the foreground soon after it starts.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(new Intent(Luko_App_Setting.this, Luko_New_BakNotification_Serv.class));
                        } else {
                            startService(new Intent(Luko_App_Setting.this, Luko_New_BakNotification_Serv.class));
                        }
                    }

                    notiRemSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#00D82E")));
                    notiRemSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));

                }else{
                    // close notification bar
                    settings.setNotiToggle(false);

                    Intent serviceIntent = new Intent(Luko_App_Setting.this, Luko_New_BakNotification_Serv.class);
                    stopService(serviceIntent);
                    // Cancels the posted notification with id 11, so no notification is left in
                    // the bar after the service is stopped.
                    notificationManager.cancel(11);

                    notiRemSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E7EC")));
                    notiRemSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));

                }
            }
        });

        // The junk, memory and temperature listeners below work in the same way as each other.
        // Each only saves its flag and recolours its switch, and none of them starts or stops a
        // service on this screen.
        junkRemSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton _switch, boolean isChecked) {
                if(isChecked){
                    settings.setJunkReminder(true);

                    junkRemSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#00D82E")));
                    junkRemSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));

                }else{
                    settings.setJunkReminder(false);

                    junkRemSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E7EC")));
                    junkRemSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));

                }
            }
        });

        memoryRemSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton _switch, boolean isChecked) {
                if(isChecked){
                    settings.setMemoryReminder(true);

                    memoryRemSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#00D82E")));
                    memoryRemSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));

                }else{
                    settings.setMemoryReminder(false);

                    memoryRemSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E7EC")));
                    memoryRemSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));

                }
            }
        });

        tempRemSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton _switch, boolean isChecked) {
                if(isChecked){
                    settings.setTempReminder(true);

                    tempRemSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#00D82E")));
                    tempRemSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));

                }else{
                    settings.setTempReminder(false);

                    tempRemSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E7EC")));
                    tempRemSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));

                }
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs each time this screen returns to the front, including the first show, and puts the
     * highlight back on the settings tab, whatever tab handler last coloured the bar.
     */
    @Override
    protected void onResume() {
        super.onResume();
        homeLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
        statusLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
        advanceLayout.setBackgroundColor(getResources().getColor(R.color.main_card_color));
        settingLayout.setBackgroundColor(getResources().getColor(R.color.yellow_color));
    }
}

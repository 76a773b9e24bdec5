/*
 * Watches the sticky battery-changed broadcast while the screen is in front and writes its extras
 * into the labels on each delivery. A receiver registered in onResume and removed in onPause
 * carries the flow. Each broadcast sets the charge state and icon tint, voltage, technology and
 * temperature, then stores an hour estimate through AppPreferences and reads it back for the level
 * label. Battery capacity is read once in onCreate by reflection. The temperature unit is read
 * from PreferenceStore on every broadcast, so a change in Settings shows on the next update.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.AppPreferences;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.PreferenceStore;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows live battery level, charge state, voltage, technology and temperature, plus an estimated
 * remaining time picked from the level.
 */
public class Luko_Device_Status extends AppCompatActivity {

    /**
     * Every view field is filled in onCreate, which always runs before onResume registers the
     * receiver that writes to them.
     */
    TextView batteryLevelText;
    ImageView chargingImage;
    TextView chargeStatusText, capacityText, voltageText, batteryTypeText, temperatureText,toolbarHeading;
    /**
     * Holds the estimated hour string between updateBatteryLife writing it and onReceive reading
     * it back for the level label.
     */
    AppPreferences batteryHelper;
    ImageView drawerIcon;

    //Tracking battery
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        // -1 means nothing received yet. These fields persist across broadcasts because the
        // receiver object is reused.
        int level = -1;
        int voltage = -1;
        int tempCelsius = -1;
        int tempFahrenheit = -1;
        String tech = null;
        // Delivered on the main thread because registerReceiver is called without a Handler, so
        // the views can be set directly here.
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives -1, which matches no plug type, so the battery is shown as not
            // charging.
            int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // The plug extra is a single value, so at most one of these flags is true; any other
            // value, such as wireless, is left to the check below.
            boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
            boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
            boolean isCharging = acCharge || usbCharge;
            // wireless charging is only reported above Jelly Bean
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                isCharging = isCharging || chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS;
            }

            // Used directly as the percentage shown, without dividing by EXTRA_SCALE.
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Null when the extra is missing, and setText(null) then shows an empty label.
            tech = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
            // The extra is in tenths of a degree Celsius. Integer division truncates, e.g. 347
            // becomes 34. A missing extra shows 0.
            tempCelsius = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
            tempFahrenheit = toFahrenheit(tempCelsius);
            // Shown in the unit chosen in Settings ("c" or "f"); both when none is stored.
            String unit = new PreferenceStore(Luko_Device_Status.this).getTempUnit();
            // With the unit "f" and 34 C this shows "93F"; with no stored unit it shows "34C/93F".
            temperatureText.setText("c".equals(unit) ? tempCelsius + "C" : "f".equals(unit) ? tempFahrenheit + "F" : tempCelsius+"C/"+tempFahrenheit+"F");

            // In millivolts, or -1 when the extra is absent.
            voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
            batteryTypeText.setText(tech);

            if (isCharging) {
                // MULTIPLY tints the icon and keeps its shape: yellow while charging, and white,
                // which leaves its colours unchanged, otherwise.
                PorterDuffColorFilter tint = new PorterDuffColorFilter(getResources().getColor(R.color.yellow_color), PorterDuff.Mode.MULTIPLY);
                chargingImage.setColorFilter(tint);
                chargeStatusText.setText("Charging");
            } else {
                PorterDuffColorFilter tint = new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                chargingImage.setColorFilter(tint);
                chargeStatusText.setText("Not\nCharging");
            }

            // Formatted with a dot whatever the locale, so the text always parses back.
            try {
                // Voltage arrives in millivolts: 4123 * 0.001 = 4.123, formatted with one decimal
                // to 4.1.
                double rawVolt = voltage * 0.001;
                // Rounds by formatting and then parsing back, so 4.0 V formats as "4" and prints
                // as "4.0 VOLT" because volt is a double.
                double volt = Double.valueOf(new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US)).format(rawVolt));
                // A reading of zero leaves the label with its previous text instead of showing
                // 0.0.
                if (rawVolt != 0.0) {
                    voltageText.setText(volt + " VOLT");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Must run before the next line, which reads the hour string this call stores.
            updateBatteryLife(level);
            batteryLevelText.setText(level+"%\n"+ batteryHelper.getBatteryHour());
        }
    };

    /**
     * Fixed lookup in ten-point bands, not a measurement. For example, 85 gives "27h 30m".
     * Anything under 10, including the -1 default, gives "3h 38m".
     */
    private void updateBatteryLife(int level){
        // Each later lower-bound check repeats what the earlier branches already excluded, so the
        // order alone picks the band; 100 and anything above land here.
        if (level >= 90) {
            batteryHelper.setBatteryHour("30h 20m");
        } else if (level < 90 && level >= 80) {
            batteryHelper.setBatteryHour("27h 30m");
        } else if (level < 80 && level >= 70) {
            batteryHelper.setBatteryHour("24h 56m");
        } else if (level < 70 && level >= 60) {
            batteryHelper.setBatteryHour("22h 45m");
        } else if (level < 60 && level >= 50) {
            batteryHelper.setBatteryHour("19h 00m");
        } else if (level < 50 && level >= 40) {
            batteryHelper.setBatteryHour("16h 25m");
        } else if (level < 40 && level >= 30) {
            batteryHelper.setBatteryHour("12h 55m");
        } else if (level < 30 && level >= 20) {
            batteryHelper.setBatteryHour("9h 50m");
        } else if (level < 20 && level >= 10) {
            batteryHelper.setBatteryHour("6h 20m");
        } else if (level < 10) {
            // Takes every remaining value, so an hour string is always stored before the level
            // label reads it.
            batteryHelper.setBatteryHour("3h 38m");
        }
    }

    /**
     * Reads capacity via reflection on an internal platform class. If the class or method is
     * missing, the exception is swallowed and the capacity label keeps its layout text. The value
     * prints as a double, e.g. "3000.0 MAH".
     */
    public void showBatteryCapacity(Context context) {
        try {
            Object powerProfile = null;

            // An internal platform class reached only by name, so this code compiles without it
            // being in the SDK.
            final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

            powerProfile = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class)
                    .newInstance(context);

            // invoke returns an Object; the cast unboxes a Double, and any other return type
            // throws ClassCastException into the catch below.
            double batteryCapacity = (Double) Class
                    .forName(POWER_PROFILE_CLASS).getMethod("getBatteryCapacity")
                    .invoke(powerProfile);

            // Written once per creation; later broadcasts never change this label.
            capacityText.setText((String.valueOf(batteryCapacity)+" MAH"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy must wrap the base context before any view is inflated for its fonts to
        // apply.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Unlike the tab screens, back simply finishes and returns to whichever activity started this
     * one.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luko_activitybattery_info);

        // Must exist before onResume registers the receiver, since every broadcast writes and
        // reads the hour string through it.
        batteryHelper = new AppPreferences(this);

        // Font path
        String fontPath = "font/Luko_josefinsans_bold.ttf";
        // Loading Font Face
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);

        batteryLevelText = findViewById(R.id.batteryLevel);
        voltageText = findViewById(R.id.voltText);
        chargingImage = findViewById(R.id.chargingImage);
        chargeStatusText = findViewById(R.id.chargeText);
        capacityText = findViewById(R.id.capacity);
        batteryTypeText = findViewById(R.id.batteryType);
        temperatureText = findViewById(R.id.temperature);
        drawerIcon = findViewById(R.id.iv_drawer);

        toolbarHeading = findViewById(R.id.toolbar_heading);
        //Applying font
        toolbarHeading.setTypeface(tf);

        //setting click to drawer
        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as back: the drawer icon only closes this screen.
                Luko_Device_Status.this.finish();
            }
        });

        // Writes into capacityText, so it has to stay after the view lookups.
        showBatteryCapacity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Balanced with the register in onResume, so the receiver is only live while the screen is
        // in front.
        unregisterReceiver(batteryReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the latest state at once and
        // the labels fill in on every resume.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Truncates toward zero: 34 gives 34 * 9 / 5 + 32 = 93.2, shown as 93.
     */
    private int toFahrenheit(float celsius){
        return (int) (celsius * 9.0f / 5 + 32);
    }
}

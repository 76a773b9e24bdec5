/*
 * Robolectric tests of the settings, advanced tab and device status screens. Each test builds a
 * real activity, clicks views by id and checks one of three things: stored preferences, intents
 * the shadow application recorded, or TextView text. Battery values come from the base class's
 * sticky broadcast, and idle advances the main looper so scheduled screen updates run.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.Luko_New_BakNotification_Serv;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.PreferenceStore;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainSettingsTest extends MainTestBase {

    /**
     * Pops the next recorded started-activity intent and returns its target class. Each call
     * consumes one intent, so calls must follow launch order, and an empty queue throws.
     */
    private String nextActivity() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void switchesAndUnitDialogAreStoredAndNotificationSwitchDrivesItsService() {
        // Preferences are set before the activity is created so that onCreate reads them. All
        // three reminders start on, so each click below shows one turning off.
        PreferenceStore prefs = new PreferenceStore(app);
        prefs.setJunkReminder(true);
        prefs.setMemoryReminder(true);
        prefs.setTempReminder(true);
        prefs.setTempUnit("f");
        Luko_App_Setting settings = Robolectric.setupActivity(Luko_App_Setting.class);
        assertEquals("Fahrenheit", ((TextView) settings.findViewById(R.id.tempText)).getText().toString());

        // The first click turns the flag on and starts the notification service; the second turns
        // it off and stops that service.
        settings.findViewById(R.id.noti_Rem).performClick();
        // A fresh PreferenceStore is read each time so the check sees the stored value.
        assertTrue(new PreferenceStore(app).isNotiToggle());
        assertEquals(Luko_New_BakNotification_Serv.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        settings.findViewById(R.id.noti_Rem).performClick();
        assertFalse(new PreferenceStore(app).isNotiToggle());
        assertEquals(Luko_New_BakNotification_Serv.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        for (int id : new int[]{R.id.junk_Rem, R.id.memory_Rem, R.id.temp_Rem}) settings.findViewById(id).performClick();
        prefs = new PreferenceStore(app);
        assertFalse(prefs.isJunkReminder() || prefs.isMemoryReminder() || prefs.isTempReminder());

        // Choosing Celsius in the unit dialog both stores "c" and relabels the open screen,
        // without recreating the activity.
        settings.findViewById(R.id.tempUnits).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.celcuisButton).performClick();
        assertEquals("c", new PreferenceStore(app).getTempUnit());
        assertEquals("Celsius", ((TextView) settings.findViewById(R.id.tempText)).getText().toString());
    }

    @Test
    public void settingsTabsAndBack() {
        Luko_App_Setting settings = Robolectric.setupActivity(Luko_App_Setting.class);
        // The tab for the current screen leaves the activity running; another tab opens its screen
        // and finishes this one.
        settings.findViewById(R.id.settingLin).performClick();
        assertFalse(settings.isFinishing());
        settings.findViewById(R.id.statusLin).performClick();
        assertEquals(Luko_Device_Status.class.getName(), nextActivity());
        assertTrue(settings.isFinishing());

        settings = Robolectric.setupActivity(Luko_App_Setting.class);
        settings.onBackPressed();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Luko_AppMain_Activity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void advanceTabOpensStorageAndSecurityAndSwitchesTabs() {
        Luko_Advance_TabActivity advance = Robolectric.setupActivity(Luko_Advance_TabActivity.class);
        advance.findViewById(R.id.storageLin).performClick();
        assertEquals(LukoApp_Storage.class.getName(), nextActivity());
        advance.findViewById(R.id.securityLin).performClick();
        assertEquals(LukoApp_Security.class.getName(), nextActivity());
        // Storage and security open their screens without finishing this activity, and its own tab
        // does not finish it either.
        advance.findViewById(R.id.advanceLin).performClick();
        assertFalse(advance.isFinishing());
        advance.findViewById(R.id.settingLin).performClick();
        assertEquals(Luko_App_Setting.class.getName(), nextActivity());
        assertTrue(advance.isFinishing());

        advance = Robolectric.setupActivity(Luko_Advance_TabActivity.class);
        advance.findViewById(R.id.homeLin).performClick();
        assertEquals(Luko_AppMain_Activity.class.getName(), nextActivity());
    }

    @Test
    public void deviceStatusShowsLiveBatteryWithTheChosenUnit() {
        // Under this comma locale, the voltage below still expects a point.
        java.util.Locale.setDefault(java.util.Locale.GERMANY); // a comma as decimal separator
        new PreferenceStore(app).setTempUnit("c");
        // Level 57 of 100 on AC. The base class fixes voltage at 4123 mV and temperature at 347
        // tenths of a degree Celsius.
        battery(57, 100, BatteryManager.BATTERY_PLUGGED_AC);
        Luko_Device_Status status = Robolectric.setupActivity(Luko_Device_Status.class);
        idle(100);
        assertEquals("57%\n19h 00m", text(status, R.id.batteryLevel));
        assertEquals("Charging", text(status, R.id.chargeText));
        assertEquals("4.1 VOLT", text(status, R.id.voltText));
        assertEquals("Li-ion", text(status, R.id.batteryType));
        // 347 tenths is 34.7 degrees, shown as the whole number 34.
        assertEquals("34C", text(status, R.id.temperature));

        // The screen stays open, so its next update must pick up the new unit and battery.
        new PreferenceStore(app).setTempUnit("f");
        battery(12, 100, 0);
        idle(100);
        assertEquals("12%\n6h 20m", text(status, R.id.batteryLevel));
        assertEquals("Not\nCharging", text(status, R.id.chargeText));
        // 93 matches 34 × 9/5 + 32 = 93.2 cut to a whole number; 34.7 would give 94.46.
        assertEquals("93F", text(status, R.id.temperature));
    }

    private static String text(Luko_Device_Status status, int id) {
        return ((TextView) status.findViewById(id)).getText().toString();
    }
}

/*
 * Robolectric tests for Luko_Update_Mode_Activity, which edits a battery mode and applies it, plus
 * Luko_Battery's matching apply method. The mode chosen through the static batteryMode is shown as
 * brightness and timeout labels with switches. Saving writes system brightness, screen timeout,
 * Wi-Fi, sync, haptics and ringer, stores the mode id and finishes. When write-settings access or
 * the notification-listener flag is missing, save first sends the user to the matching settings
 * screens, and applies only once both are in place.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery;

import static com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.BatteryScreenTest.allowWriteSettings;
import static com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.BatteryScreenTest.battery;
import static com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.BatteryScreenTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.TextView;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.PreferenceStore;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BatteryModeEditorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();

    @Before
    public void setUp() {
        // Every test starts with write-settings access off and the battery at 50, so tests that
        // need access turn it on themselves.
        allowWriteSettings(false);
        battery(50);
    }

    private long timeout() {
        // The default is returned only when no timeout has been written, so an unwritten setting
        // cannot match any expected value.
        return Settings.System.getLong(cr, Settings.System.SCREEN_OFF_TIMEOUT, -7);
    }

    @Test
    public void showsPresetAndSaveWritesTheSwitchesAsLeft() {
        allowWriteSettings(true);
        // With the notification flag already set, save goes straight to applying instead of
        // opening the listener settings.
        new PreferenceStore(app).setServiceNotiRun(true);
        Luko_Update_Mode_Activity.batteryMode = "1";
        Luko_Update_Mode_Activity a = Robolectric.buildActivity(Luko_Update_Mode_Activity.class).setup().get();
        // In the mode "1" preset, 80 % is later written as 204, which is 80 % of 255, and 10 min
        // as 600000 ms.
        assertEquals("80 %", ((TextView) a.findViewById(R.id.txt_screenupd_brightness)).getText().toString());
        assertEquals("10 min", ((TextView) a.findViewById(R.id.txt_screenupd_timeout)).getText().toString());
        SwitchButton wifi = a.findViewById(R.id.img_screenupd_wifi);
        assertTrue(wifi.isChecked());

        // Only the Wi-Fi switch is changed, which shows that save writes the switches as left
        // rather than the preset.
        wifi.setChecked(false);
        a.findViewById(R.id.btn_modeupd_save).performClick();

        assertEquals(204, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(600000, timeout());
        assertFalse(app.getSystemService(WifiManager.class).isWifiEnabled());
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertEquals(1, Settings.System.getInt(cr, Settings.System.HAPTIC_FEEDBACK_ENABLED, -1));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, app.getSystemService(AudioManager.class).getRingerMode());
        assertEquals(1, new AppPreferences(app).getCatId());
        assertTrue(a.isFinishing());
    }

    @Test
    public void ultraModeLabelsReadWhatSaveApplies() {
        allowWriteSettings(true);
        new PreferenceStore(app).setServiceNotiRun(true);
        Luko_Update_Mode_Activity.batteryMode = "3";
        Luko_Update_Mode_Activity a = Robolectric.buildActivity(Luko_Update_Mode_Activity.class).setup().get();
        // In mode "3", 16 % labels a write of 40, since 40 / 255 rounds to 16 %, and 15 sec
        // becomes 15000 ms.
        assertEquals("16 %", ((TextView) a.findViewById(R.id.txt_screenupd_brightness)).getText().toString());
        assertEquals("15 sec", ((TextView) a.findViewById(R.id.txt_screenupd_timeout)).getText().toString());
        a.findViewById(R.id.btn_modeupd_save).performClick();
        assertEquals(40, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(15000, timeout());
    }

    @Test
    public void saveWithoutPermissionsAsksForThemThenAppliesAndReturns() {
        Luko_Update_Mode_Activity.batteryMode = "2";
        Luko_Update_Mode_Activity a = Robolectric.buildActivity(Luko_Update_Mode_Activity.class).setup().get();
        a.findViewById(R.id.btn_modeupd_save).performClick();
        // Each idle gives the activity time to notice the missing or newly granted access and move
        // on to the next step.
        idle(500);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        allowWriteSettings(true);
        idle(500);
        // Write access alone is not enough: without the notification flag, the listener settings
        // open next.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
        new PreferenceStore(app).setServiceNotiRun(true);
        idle(500);

        // Mode "2" applies 128, about 50 % of 255, and 2 minutes, stores 2 as the cat id and
        // returns to Luko_Battery.
        assertEquals(128, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(120000, timeout());
        assertEquals(2, new AppPreferences(app).getCatId());
        assertEquals(new ComponentName(app, Luko_Battery.class), shadowOf(a).getNextStartedActivity().getComponent());
        assertTrue(a.isFinishing());
    }

    @Test
    public void saveOnApi21WithPowerSaverOnSetsBrightnessInstead() {
        Luko_Update_Mode_Activity a = Robolectric.buildActivity(Luko_Update_Mode_Activity.class).setup().get();
        shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        // SDK_INT is forced to 21 for the click only. The finally block puts back 35 even if the
        // click throws, so later tests don't run at 21.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
        try {
            a.findViewById(R.id.btn_modeupd_save).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // With power saver on at that level, save writes brightness 50; nothing else is checked.
        assertEquals(50, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void timeoutCodesReachOneMinuteAndUnknownCodesKeepTheTimeout() {
        allowWriteSettings(true);
        Luko_Update_Mode_Activity a = Robolectric.buildActivity(Luko_Update_Mode_Activity.class).setup().get();
        // The timeout is passed as a code, not in ms, and 60 becomes 60000.
        a.applySettings(128, 60, "On", "On", "Off", "Off", "On");
        assertEquals(60000, timeout());
        // An unknown code such as 99 leaves the previous 60000 in place.
        a.applySettings(128, 99, "On", "On", "Off", "Off", "On");
        assertEquals(60000, timeout());

        Luko_Battery b = Robolectric.buildActivity(Luko_Battery.class).setup().get();
        b.applyModeSettings(128, 1, "On", "On", "Off", "Off", "On");
        // Luko_Battery maps code 1 to 10000 ms, and its codes 60 and 99 behave as in the activity.
        assertEquals(10000, timeout());
        b.applyModeSettings(128, 60, "On", "On", "Off", "Off", "On");
        assertEquals(60000, timeout());
        b.applyModeSettings(128, 99, "On", "On", "Off", "Off", "On");
        assertEquals(60000, timeout());
    }
}

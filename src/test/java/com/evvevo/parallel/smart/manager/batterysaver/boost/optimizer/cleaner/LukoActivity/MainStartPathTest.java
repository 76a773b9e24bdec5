/*
 * Robolectric test that follows the launcher intent through the privacy consent screen and the
 * splash screen to the dashboard. Battery, memory and data-partition stats are faked first. Each
 * step's intent is taken from the shadow application and used to build the next activity, and the
 * dashboard's RAM and battery readings are then checked.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class MainStartPathTest extends MainTestBase {

    /**
     * Builds and sets up the activity named by the intent's component, passing the intent so its
     * extras reach it. The cast is unchecked, so a wrong expected type fails only where the result
     * is used.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) throws Exception {
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    @Test
    public void launcherIconLeadsThroughConsentAndSplashToTheDashboard() throws Exception {
        battery(64, 100, 0);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 8 GiB total and 2 GiB free give 6 GiB used, shown as "Used: 6.0 GB".
        memory.totalMem = 8L << 30;
        memory.availMem = 2L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 500000);

        Activity consent = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(consent instanceof Luko_Privacy_policy);
        consent.findViewById(R.id.btn_continue).performClick();
        Activity splash = start(shadowOf(app).getNextStartedActivity());
        assertTrue(splash instanceof LukoSplash_Screen);
        // 4500 ms lets the splash delay elapse.
        idle(4500);
        Activity main = start(shadowOf(app).getNextStartedActivity());
        assertTrue(main instanceof Luko_AppMain_Activity);
        idle(100);
        assertEquals("Used: 6.0 GB", ((TextView) main.findViewById(R.id.usedRam)).getText().toString());
        assertEquals("64%", circleText(main.findViewById(R.id.batteryProgress)));
    }
}

/*
 * Robolectric tests of the splash screen's timing. With storage permission granted, it starts the
 * duplicate data service at once. After about four and a half seconds of main-looper time it opens
 * the dashboard and finishes. Without permission no service starts, and a stop during the wait
 * holds back navigation until the screen resumes.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.Luko_Duplicate_Data_Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainSplashTest extends MainTestBase {

    @Test
    public void startsDuplicateServiceWithStorageAndOpensDashboardAfterFourAndAHalfSeconds() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LukoSplash_Screen splash = Robolectric.setupActivity(LukoSplash_Screen.class);
        assertEquals(Luko_Duplicate_Data_Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Nothing is launched at 4400 ms but the dashboard is launched by 4600 ms, so the delay
        // falls between the two.
        idle(4400);
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(200);
        assertEquals(Luko_AppMain_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingAndComingBackStillReachesDashboard() {
        ActivityController<LukoSplash_Screen> controller = Robolectric.buildActivity(LukoSplash_Screen.class).setup();
        assertNull(shadowOf(app).getNextStartedService());
        idle(2000);
        // Stopped at 2000 ms and then idled far past the delay; no dashboard appears while the
        // screen is stopped.
        controller.pause().stop();
        idle(10000);
        assertNull(shadowOf(app).getNextStartedActivity());

        controller.restart().start().resume();
        // 4600 ms after resuming is enough to reach the dashboard.
        idle(4600);
        assertEquals(Luko_AppMain_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

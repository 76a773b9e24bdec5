/*
 * Robolectric test for Luko_Guide_Service, which runs in the foreground and shows a guide overlay.
 * Pressing the overlay's hide button swaps it for two other windows. A timed sequence then moves
 * the guide window and the service stops itself, and destroying the service removes every window.
 * Overlays are read through Robolectric's window manager shadow.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery;

import static com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.BatteryScreenTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.WindowManager;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryGuideServiceTest {

    private static List<View> windows(Luko_Guide_Service s) {
        return ((ShadowWindowManagerImpl) Shadow.extract(s.getSystemService(Application.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void guideOverlayThenHideShowsClimbingArrowThenServiceStops() {
        ServiceController<Luko_Guide_Service> c = Robolectric.buildService(Luko_Guide_Service.class).create().startCommand(0, 1);
        Luko_Guide_Service s = c.get();
        assertEquals(13, shadowOf(s).getLastForegroundNotificationId());
        assertEquals(1, windows(s).size());
        View guide = windows(s).get(0);
        assertNotNull(guide.findViewById(R.id.allowTextSecond));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) guide.getLayoutParams();
        // The overlay must not take focus, so key input still goes to the screen beneath it.
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);

        s.hideButton.performClick();
        assertFalse(windows(s).contains(guide));
        assertTrue(windows(s).contains(s.guideLayout));
        assertTrue(windows(s).contains(s.secondaryLayout));
        // After 100 ms the sequence is still running; after 5100 ms in total it has stopped the
        // service.
        idle(100);
        assertFalse(shadowOf(s).isStoppedBySelf());
        idle(5000);
        assertTrue(shadowOf(s).isStoppedBySelf());
        // By then the counter has reached 100 ticks and the guide window sits at y = 220.
        assertEquals(100, s.tickCount);
        assertEquals(220, ((WindowManager.LayoutParams) s.guideLayout.getLayoutParams()).y);
        c.destroy();
        // Destroy must remove the remaining overlays, or they would outlive the service.
        assertTrue(windows(s).isEmpty());
    }
}

/*
 * Exercises the CPU cooler's permission flow and its cooling run. The helpers write accessibility
 * settings and register launcher entries. The tests then step the simulated clock with idle(600),
 * so the cooler's permission checkers can see each change and start the next screen. The cooling
 * result travels from the accessibility service back to the cooler as a sticky EventBus Title,
 * which the cooler must consume after it resumes.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.provider.Settings;

import com.airbnb.lottie.LottieAnimationView;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.Luko_App_Accessibility_Service;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import app.cache.util.Title;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** CPU cooler. */
@RunWith(RobolectricTestRunner.class)
public class CleanerCoolerTest extends CleanerTestBase {

    /**
     * Writes both secure settings the cooler can read: the global switch, and the enabled-services
     * list naming this app's service as package/class. The list is written even when the switch is
     * off, so only the switch decides.
     */
    private void accessibility(boolean on) {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, on ? 1 : 0);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + Luko_App_Accessibility_Service.class.getCanonicalName());
    }

    /** A launcher entry of an installed app; only apps under /data/app are user apps. */
    private void launcher(String pkg, String dir) {
        // The ResolveInfo answers MAIN/LAUNCHER queries, and its ApplicationInfo comes from
        // installApp, so the dir argument decides whether it counts as a system or a user app.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = installApp(pkg, dir);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
    }

    private Intent cooler() {
        return new Intent(app, Luko_Cpu_Cooler.class);
    }

    @Test
    public void withoutAccessibilityAsksForOverlayThenAccessibilityAndComesBack() {
        // With neither permission granted, the overlay request comes first.
        accessibility(false);
        ShadowSettings.setCanDrawOverlays(false);
        Luko_Cpu_Cooler a = start(Luko_Cpu_Cooler.class, cooler()).get();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(a).getNextStartedActivity().getAction());

        // idle(600) moves the clock far enough for the checker to notice the overlay grant and
        // open accessibility settings next.
        ShadowSettings.setCanDrawOverlays(true);
        idle(600);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        // Once the service is enabled, the checker restarts the cooler itself with
        // FLAG_ACTIVITY_CLEAR_TOP, bringing the user back from settings.
        accessibility(true);
        idle(600);
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(Luko_Cpu_Cooler.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void backWithoutAccessibilityStopsTheCheckers() {
        accessibility(false);
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<Luko_Cpu_Cooler> c = start(Luko_Cpu_Cooler.class, cooler());
        c.get().onBackPressed();
        c.pause().stop().destroy();
        // Starts queued during setup are discarded, so any later start could only come from a
        // checker still running after destroy.
        shadowOf(app).clearNextStartedActivities();

        accessibility(true);
        idle(600);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withOnlySystemAppsSaysAlreadyCool() throws Exception {
        accessibility(true);
        // A launcher app under /system/app/ is not a user app, so there is nothing to cool.
        launcher("com.example.system", "/system/app/");
        Luko_Cpu_Cooler a = start(Luko_Cpu_Cooler.class, cooler()).get();
        waitFor(() -> shown(a, R.id.successCard));
        assertTrue(shown(a, R.id.successCard));
        // The already-cool check mark played (one idle runs the whole chain), no app count shown.
        assertTrue(((LottieAnimationView) a.findViewById(R.id.checkMarkDone)).getProgress() > 0.5f);
        // On this path heatingApps stays empty rather than reading a zero count.
        assertEquals("", text(a, R.id.heatingApps));
    }

    @Test
    public void coolDownStartsTheServiceRunAndItsLateResultShowsSuccess() throws Exception {
        accessibility(true);
        ShadowSettings.setCanDrawOverlays(true);
        // One user app under /data/app/ gives the "1 Apps" heating count.
        launcher("com.example.game", "/data/app/");
        ActivityController<Luko_Cpu_Cooler> c = start(Luko_Cpu_Cooler.class, cooler());
        Luko_Cpu_Cooler a = c.get();
        waitFor(() -> shown(a, R.id.coolDownLayout));
        assertEquals("1 Apps", text(a, R.id.heatingApps));

        // After the click and idle(600), the accessibility service has been started and its static
        // pendingSetup flag set; being static, the flag outlives this activity.
        a.findViewById(R.id.coolDown).performClick();
        idle(600);
        assertEquals(Luko_App_Accessibility_Service.class.getName(),
                shadowOf(a).getNextStartedService().getComponent().getClassName());
        assertTrue(Luko_App_Accessibility_Service.pendingSetup);

        // The service reports while the cooler is paused under its overlay, as it does: sticky.
        c.pause();
        // A Title with status "YES" is the completion event. Posting it sticky lets the cooler
        // receive it on resume even though it was paused when the event was sent.
        Title done = new Title();
        done.setStatus("YES");
        EventBus.getDefault().postSticky(done);
        c.resume();
        waitFor(() -> shown(a, R.id.successCard));
        assertEquals("1 apps closed", text(a, R.id.appsClosedAll));
        assertTrue(shown(a, R.id.successCard));
        // The cooler removes the sticky event once it has handled it, so the same result cannot be
        // delivered a second time.
        assertNull(EventBus.getDefault().getStickyEvent(Title.class));
    }

    @Test
    public void coolDownAfterAccessibilityWasTurnedOffAsksInADialogUntilGranted() throws Exception {
        accessibility(true);
        launcher("com.example.game", "/data/app/");
        ActivityController<Luko_Cpu_Cooler> c = start(Luko_Cpu_Cooler.class, cooler());
        Luko_Cpu_Cooler a = c.get();
        waitFor(() -> shown(a, R.id.coolDownLayout));
        // Accessibility is switched off only after the list has loaded, so it is the click that
        // finds it missing and shows the permission dialog instead of starting the service.
        accessibility(false);
        ShadowSettings.setCanDrawOverlays(false);

        a.findViewById(R.id.coolDown).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.accessPermisButton).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(a).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        accessibility(true);
        // Pause then resume makes the cooler recheck; with both permissions granted it closes the
        // dialog, and idle(600) lets it start the service.
        c.pause().resume();
        assertFalse(dialog.isShowing());
        idle(600);
        assertEquals(Luko_App_Accessibility_Service.class.getName(),
                shadowOf(a).getNextStartedService().getComponent().getClassName());
    }
}

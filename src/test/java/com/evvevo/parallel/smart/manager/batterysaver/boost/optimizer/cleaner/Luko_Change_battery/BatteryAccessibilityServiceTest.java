/*
 * Robolectric tests for Luko_App_Accessibility_Service. The service walks through installed user
 * apps, opening each one's App-info screen and clicking "Force stop" and "OK" on it, while an
 * overlay window shows progress and then a success card. A custom node shadow stands in for the
 * Settings screen: appInfoScreenShown builds a root with those two buttons and sends it as a
 * window-change event, and every click is logged in a static list. setUp makes AsyncTasks run
 * inline, resets the service's static state and posts a sticky battery broadcast. Steps between
 * apps are delayed posts, so tests advance the main looper by fixed amounts between screens.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery;

import static com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.BatteryScreenTest.idle;
import static com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.BatteryScreenTest.installUserApp;
import static com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.BatteryScreenTest.secondLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.cache.util.Title;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BatteryAccessibilityServiceTest.SettingsScreenNode.class)
public class BatteryAccessibilityServiceTest {

    /** Node of a fake App-info screen: lookups by text and view id search its children; clicks are logged. */
    @Implements(AccessibilityNodeInfo.class)
    public static class SettingsScreenNode extends ShadowAccessibilityNodeInfo {
        /**
         * The list is static so clicks from every node land in one place; setUp clears it because
         * it outlives each test.
         */
        static final List<String> clicked = new ArrayList<>();
        /**
         * The real node this shadow belongs to, used to reach its children and its text.
         */
        @RealObject AccessibilityNodeInfo self;

        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
            List<AccessibilityNodeInfo> found = new ArrayList<>();
            for (int i = 0; i < self.getChildCount(); i++) {
                CharSequence t = self.getChild(i).getText();
                if (t != null && t.toString().toLowerCase().contains(text.toLowerCase())) found.add(self.getChild(i));
            }
            return found;
        }

        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String id) {
            List<AccessibilityNodeInfo> found = new ArrayList<>();
            for (int i = 0; i < self.getChildCount(); i++) {
                if (id.equals(self.getChild(i).getViewIdResourceName())) found.add(self.getChild(i));
            }
            return found;
        }

        @Override
        @Implementation
        protected boolean performAction(int action) {
            // Logs the node's text before the real action runs; a node without text is logged as
            // "null".
            clicked.add(String.valueOf(self.getText()));
            return super.performAction(action);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<Luko_App_Accessibility_Service> controller;

    @Before
    public void setUp() {
        // AsyncTasks run on the calling thread, so their work is done by the time the start
        // command returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SettingsScreenNode.clicked.clear();
        // These statics survive between tests in the same process, so each one is reset here.
        Luko_App_Accessibility_Service.windowManager = null;
        Luko_App_Accessibility_Service.appsKilled = 0;
        AppPreferences.defaultEnabled = true;
        // Every phone has a stored battery broadcast; the service's receiver gets it as it registers.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 85).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    @After
    public void tearDown() {
        // A test that already destroyed the service sets controller to null, which avoids a second
        // destroy.
        if (controller != null) controller.destroy();
        // Removes the sticky Title some tests post, so later runs don't start in banner mode.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private Luko_App_Accessibility_Service startRun() {
        controller = Robolectric.buildService(Luko_App_Accessibility_Service.class).create();
        // onServiceConnected is invoked directly, ahead of startCommand, so the service info it
        // sets is in place before the run begins.
        controller.get().onServiceConnected();
        // pendingSetup is raised before every startCommand; the receiver test raises it again
        // before its second start.
        Luko_App_Accessibility_Service.pendingSetup = true;
        controller.startCommand(0, 1);
        // Ten simulated milliseconds let the first posted step run, which opens the first app's
        // details screen.
        idle(10);
        return controller.get();
    }

    private List<View> overlays(Luko_App_Accessibility_Service s) {
        // Returns the views currently added to the service's window manager, read from
        // Robolectric's shadow. The overlay root must appear here while a run is on screen.
        return ((ShadowWindowManagerImpl) Shadow.extract(s.getSystemService(Application.WINDOW_SERVICE))).getViews();
    }

    private void appInfoScreenShown(Luko_App_Accessibility_Service s) {
        // Both buttons must be direct children of root, because the shadow searches only one level
        // down.
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo stop = AccessibilityNodeInfo.obtain();
        stop.setText("Force stop");
        AccessibilityNodeInfo ok = AccessibilityNodeInfo.obtain();
        ok.setText("OK");
        // button1 is the platform's positive dialog button id, so OK is matched by view id rather
        // than by text.
        ok.setViewIdResourceName("android:id/button1");
        shadowOf(root).addChild(stop);
        shadowOf(root).addChild(ok);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(root);
        // The event is delivered straight to the service as a window-state change, the same call
        // made when a new screen appears.
        s.onAccessibilityEvent(event);
    }

    /**
     * Takes the next started activity off the queue, so each call consumes one screen. The package
     * comes from the URI's scheme-specific part, e.g. "package:org.example.alpha" gives
     * "org.example.alpha".
     */
    private String appInfoOpenedFor() {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        return i.getData().getSchemeSpecificPart();
    }

    @Test
    public void runForceStopsEachAppAndReportsTheCount() {
        installUserApp("org.example.alpha", "Alpha");
        installUserApp("org.example.beta", "Beta");
        Luko_App_Accessibility_Service s = startRun();

        AccessibilityServiceInfo info = ReflectionHelpers.getField(s, "mInfo");
        // FLAG_REPORT_VIEW_IDS is needed for view-id lookups such as button1 to return anything.
        assertTrue((info.flags & AccessibilityServiceInfo.FLAG_REPORT_VIEW_IDS) != 0);
        assertTrue(overlays(s).contains(Luko_App_Accessibility_Service.overlayRoot));
        View content = s.contentView;
        // Measures and lays out the overlay at 1080×1920, so the list has child rows to read.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        // The list's first row shows Beta, while Alpha is the first app opened.
        assertEquals("Beta", ((TextView) s.junkList.getChildAt(0).findViewById(R.id.appname)).getText().toString());
        assertEquals("org.example.alpha", appInfoOpenedFor());
        assertEquals("16 h 45 m", s.batteryTimeHelper.getBatteryHour());

        appInfoScreenShown(s);
        // One screen yields exactly two clicks, "Force stop" then "OK".
        assertEquals("[Force stop, OK]", SettingsScreenNode.clicked.toString());
        // Half a simulated second passes before the next app is opened.
        idle(500);
        assertEquals("org.example.beta", appInfoOpenedFor());
        appInfoScreenShown(s);
        idle(500);
        // After the last app, a single BACK global action is sent to leave the settings screen.
        assertEquals("[" + AccessibilityService.GLOBAL_ACTION_BACK + "]", shadowOf(s).getGlobalActionsPerformed().toString());
        idle(1000);
        // The count is 2, one for each app confirmed.
        assertEquals("2 Apps have been put to sleep ", s.closedAppsText.getText().toString());
        idle(2000);
        // Two more seconds later the success card is shown, with the same count and a line break
        // in its text.
        assertEquals(View.VISIBLE, s.successCardLayout.getVisibility());
        assertEquals("2 Apps have been put\nto sleep ", s.putSleepText.getText().toString());
        appInfoScreenShown(s); // a later dialog, once the user has left the success card
        // The size stays 4: two clicks for each of the first two screens and none for the late
        // one, so a finished run ignores further dialogs.
        assertEquals(4, SettingsScreenNode.clicked.size());

        s.successDoneText.performClick();
        // Tapping Done removes the overlay and clears the static window manager.
        assertNull(Luko_App_Accessibility_Service.windowManager);
        assertFalse(overlays(s).contains(Luko_App_Accessibility_Service.overlayRoot));
    }

    @Test
    public void homeKeyStopsTheRun() {
        installUserApp("org.example.alpha", "Alpha");
        Luko_App_Accessibility_Service s = startRun();
        // CLOSE_SYSTEM_DIALOGS with reason "homekey" is the broadcast for the Home key; the
        // service stops the run on it.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle(10);
        assertNull(Luko_App_Accessibility_Service.windowManager);
        assertFalse(overlays(s).contains(Luko_App_Accessibility_Service.overlayRoot));
        appInfoScreenShown(s);
        // After stopping, a new App-info screen causes no clicks.
        assertTrue(SettingsScreenNode.clicked.isEmpty());
    }

    @Test
    public void runsKeepOneHomeKeyReceiverAndDestroyDropsIt() {
        startRun();
        Luko_App_Accessibility_Service.pendingSetup = true;
        // A second start in the same service must still leave only one receiver registered for the
        // home intent.
        controller.startCommand(0, 2);
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        assertEquals(1, shadowOf(app).getReceiversForIntent(home).size());
        controller.destroy();
        // Cleared so tearDown doesn't destroy the service a second time.
        controller = null;
        // Destroy unregisters that receiver.
        assertTrue(shadowOf(app).getReceiversForIntent(home).isEmpty());
    }

    @Test
    public void homeKeyAfterAConfirmOpensNoFurtherApp() {
        installUserApp("org.example.alpha", "Alpha");
        installUserApp("org.example.beta", "Beta");
        Luko_App_Accessibility_Service s = startRun();
        appInfoOpenedFor();
        appInfoScreenShown(s);
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // 500 ms is the gap after which the main test saw the next app open; here nothing may
        // open.
        idle(500);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void appWithTwoLauncherActivitiesIsStoppedOnce() {
        installUserApp("org.example.alpha", "Alpha");
        // Adds a second launcher activity for the same package, so alpha appears twice among
        // launcher entries.
        secondLauncher("org.example.alpha");
        Luko_App_Accessibility_Service s = startRun();
        assertEquals("org.example.alpha", appInfoOpenedFor());
        appInfoScreenShown(s);
        idle(500);
        // After the one confirm nothing else opens, so the package is handled only once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void coolerBannerEndsWithAStickyYesForTheCooler() {
        Title ok = new Title();
        ok.setTitle("OK");
        // A sticky Title "OK" waiting before the start turns the run into banner mode.
        EventBus.getDefault().postSticky(ok);
        Luko_App_Accessibility_Service s = startRun();
        assertTrue(Luko_App_Accessibility_Service.bannerMode);
        assertTrue(overlays(s).contains(Luko_App_Accessibility_Service.overlayRoot));

        // 3600 simulated milliseconds in all, enough for the banner to close itself.
        idle(1000 + 600 + 2000);
        assertNull(Luko_App_Accessibility_Service.windowManager);
        // On closing, the banner replaces the sticky Title with one reading "YES".
        assertEquals("YES", EventBus.getDefault().getStickyEvent(Title.class).getTitle());
    }
}

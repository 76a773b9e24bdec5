/*
 * Tests the first-run consent flow. The privacy screen either stores default settings and opens
 * the splash, or finishes itself on later runs. Its policy link opens the privacy URL, or shows a
 * toast when offline. The terms screen accepts its start button only after the policy text has
 * been scrolled to the end.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.PreferenceStore;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainConsentTest extends MainTestBase {

    @Test
    public void firstRunContinueStoresDefaultsAndOpensSplash() {
        Luko_Privacy_policy consent = Robolectric.setupActivity(Luko_Privacy_policy.class);
        consent.findViewById(R.id.btn_continue).performClick();

        // A new PreferenceStore reads what the screen saved, so the defaults must already be
        // stored by the time the click returns.
        PreferenceStore prefs = new PreferenceStore(app);
        assertTrue(prefs.isPrivacyView());
        assertTrue(prefs.isNotiToggle() && prefs.isJunkReminder() && prefs.isMemoryReminder() && prefs.isTempReminder());
        assertEquals("f", prefs.getTempUnit());
        assertEquals(LukoSplash_Screen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(consent.isFinishing());
    }

    @Test
    public void policyLinkOpensPrivacyUrlOrToastsWithoutNetwork() {
        Luko_Privacy_policy consent = Robolectric.setupActivity(Luko_Privacy_policy.class);
        consent.findViewById(R.id.privacy_link).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(app.getString(R.string.privacy_link), view.getDataString());

        // A null active network makes the same link show the no_internet toast instead of starting
        // a view intent.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        consent.findViewById(R.id.privacy_link).performClick();
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laterRunGoesStraightToSplash() {
        // Stored before the screen starts, so the screen finishes during setup without showing the
        // consent.
        new PreferenceStore(app).setPrivacyView(true);
        Luko_Privacy_policy consent = Robolectric.setupActivity(Luko_Privacy_policy.class);
        assertTrue(consent.isFinishing());
        assertEquals(LukoSplash_Screen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void termsShowPolicyTextAndScrollingToTheEndEnablesGetStarted() throws Exception {
        final Luko_Terms_and_Conditions_Activity terms = Robolectric.setupActivity(Luko_Terms_and_Conditions_Activity.class);
        final TextView info = terms.findViewById(R.id.tv_info);
        // The policy text is filled in after setup returns, so the test waits for it before
        // checking its last sentence.
        waitFor(() -> info.getText().length() > 0);
        assertTrue(info.getText().toString().contains("By continuing you agree to this policy."));

        // Before any scrolling, start opens nothing and the box stays unchecked.
        terms.findViewById(R.id.btn_start).performClick();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        CheckBox box = terms.findViewById(R.id.checkbox);
        assertFalse(box.isChecked());

        ScrollView scroll = terms.findViewById(R.id.scrollEnd);
        // scrollTo does not notify tree observers here, so the non-public dispatchOnScrollChanged
        // is called by reflection to reach the screen's scroll listener.
        scroll.scrollTo(0, scroll.getChildAt(0).getBottom());
        java.lang.reflect.Method dispatch = scroll.getViewTreeObserver().getClass().getDeclaredMethod("dispatchOnScrollChanged");
        dispatch.setAccessible(true);
        dispatch.invoke(scroll.getViewTreeObserver());
        assertTrue(box.isChecked());

        // With the box checked, start stores the privacy flag and opens the splash.
        terms.findViewById(R.id.btn_start).performClick();
        assertTrue(new PreferenceStore(app).isPrivacyView());
        assertEquals(LukoSplash_Screen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

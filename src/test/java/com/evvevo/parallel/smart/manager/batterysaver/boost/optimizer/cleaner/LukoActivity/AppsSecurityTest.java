/*
 * Checks that LukoApp_Security shows secure only while the package
 * com.appt.security.protector.applocker.free is installed, and that its link opens that package's
 * market page. The status is read again on resume, so after installing, the test pauses and
 * resumes and then checks the same TextView.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** App security: secure only while the app-lock app is installed; the link opens its store page. */
@RunWith(RobolectricTestRunner.class)
public class AppsSecurityTest {

    @Test
    public void saysSecureOnceTheAppLockIsInstalled() {
        ActivityController<LukoApp_Security> controller = Robolectric.buildActivity(LukoApp_Security.class).setup();
        TextView status = controller.get().findViewById(R.id.txtsecure);
        // At the start that package is not installed, so the status shows notsecure.
        assertEquals(controller.get().getString(R.string.notsecure), status.getText().toString());

        controller.get().findViewById(R.id.applocklink).performClick();
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        // A market: Uri whose id parameter is the package name.
        assertEquals("market://details?id=com.appt.security.protector.applocker.free", store.getDataString());

        PackageInfo info = new PackageInfo();
        info.packageName = "com.appt.security.protector.applocker.free";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Installed through the shadow package manager while the activity is running.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // The pause and resume make the screen check for the package again.
        controller.pause().resume();
        assertEquals(controller.get().getString(R.string.secure), status.getText().toString());
    }
}

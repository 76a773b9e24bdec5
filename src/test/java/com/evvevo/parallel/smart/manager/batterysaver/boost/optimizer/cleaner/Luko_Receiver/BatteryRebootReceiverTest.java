/*
 * Checks that boot completion starts background services according to the granted permissions and
 * the bar toggle. With storage permissions granted and the toggle on, the boot receiver is
 * expected to start the duplicate-data scan, then the notification monitor, and nothing else.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.Luko_Duplicate_Data_Service;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.Luko_New_BakNotification_Serv;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryRebootReceiverTest {

    @Test
    public void bootStartsDuplicateScanWithStorageAndMonitorWithBarOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted, which is the condition for the duplicate scan to
        // start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new PreferenceStore(app).setNotiToggle(true);
        // setPackage limits delivery to this app's receivers declared in the manifest.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // Broadcasts are delivered only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(new ComponentName(app, Luko_Duplicate_Data_Service.class), shadowOf(app).getNextStartedService().getComponent());
        assertEquals(new ComponentName(app, Luko_New_BakNotification_Serv.class), shadowOf(app).getNextStartedService().getComponent());
        // Started services come back in order, so these lines fix the order and show there is no
        // third service.
        assertNull(shadowOf(app).getNextStartedService());
    }
}

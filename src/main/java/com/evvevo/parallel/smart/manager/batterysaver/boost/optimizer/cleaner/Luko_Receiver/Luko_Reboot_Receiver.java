/*
 * Restarts the app's background services on each broadcast it receives. The duplicate data service
 * starts only when both storage permissions are granted. The notification service starts only when
 * the notification toggle is on and isServiceRunning finds no running instance. From Android O
 * both use startForegroundService.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Receiver;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.Luko_Duplicate_Data_Service;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.Luko_New_BakNotification_Serv;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.PreferenceStore;

public class Luko_Reboot_Receiver extends BroadcastReceiver {

    /**
     * Both read and write must be granted; either one alone gives false.
     */
    private boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,
                WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Matches the fully qualified class name against ActivityManager's list of running services; a
     * null manager counts as not running.
     */
    private boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    PreferenceStore settings;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Recreated on every broadcast, so the toggle is read fresh each time.
        settings = new PreferenceStore(context);
        // One try covers both starts. If the first throws, the notification service check never
        // runs and the error is only logged.
        try {
            if (hasStoragePermission(context)) {
                //start data service
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From O, a start from the background must use startForegroundService, which
                    // requires the service to call startForeground soon afterwards.
                    context.startForegroundService(new Intent(context, Luko_Duplicate_Data_Service.class));
                } else {
                    context.startService(new Intent(context, Luko_Duplicate_Data_Service.class));
                }
            }

            if (settings.isNotiToggle()) {
                if (!isServiceRunning(Luko_New_BakNotification_Serv.class, context)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent serviceIntent = new Intent(context, Luko_New_BakNotification_Serv.class);
                        context.startForegroundService(serviceIntent);
                    } else {
                        Intent serviceIntent = new Intent(context, Luko_New_BakNotification_Serv.class);
                        context.startService(serviceIntent);
                    }
                }
            }

        } catch (Exception e) {
            Log.i("reboot", "onReceive: " + e.toString());
        }

    }
}

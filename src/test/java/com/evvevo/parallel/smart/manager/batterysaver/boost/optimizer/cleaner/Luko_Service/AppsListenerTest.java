/*
 * Checks the notification listener service against its broadcast protocol. Commands arrive on the
 * "..._SERVICE_EXAMPLE" action and replies go out on "..._LISTENER_EXAMPLE". The test registers a
 * collector for replies, creates the service, adds two active notifications through the shadow,
 * asks for the list, and then asks to clear one package. Creating and destroying the service set
 * and clear the running flag in PreferenceStore.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The notification listener: its running flag, the listData replies and the per-app clearall. */
@RunWith(RobolectricTestRunner.class)
public class AppsListenerTest {

    @Test
    public void reportsNotificationsAndClearsOnlyTheAskedApp() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> names = new ArrayList<>(), removed = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each listed notification arrives in its own broadcast with the package under
                // "getNameData". A clear is confirmed with the package under
                // "notification_removed_done".
                if (intent.hasExtra("getNameData")) names.add(intent.getStringExtra("getNameData"));
                if (intent.hasExtra("notification_removed_done")) removed.add(intent.getStringExtra("notification_removed_done"));
            }
        }, new IntentFilter("com.example.nlsexample.NOTIFICATION_LISTENER_EXAMPLE"));
        ServiceController<Luko_Notification_ListnerServ> controller = Robolectric.buildService(Luko_Notification_ListnerServ.class).create();
        // Creating the service alone sets the flag, before any command arrives.
        assertTrue(new PreferenceStore(app).isServiceNotiRun());
        shadowOf(controller.get()).addActiveNotification("com.example.alpha", 1, new Notification());
        shadowOf(controller.get()).addActiveNotification("com.example.beta", 2, new Notification());

        // The list request uses the extra key "comand" as it stands, while the clear below uses
        // "command".
        app.sendBroadcast(new Intent("com.example.nlsexample.NOTIFICATION_LISTENER_SERVICE_EXAMPLE").putExtra("comand", "listData"));
        shadowOf(Looper.getMainLooper()).idle();
        // Names arrive in the order the notifications were added.
        assertEquals(Arrays.asList("com.example.alpha", "com.example.beta"), names);

        app.sendBroadcast(new Intent("com.example.nlsexample.NOTIFICATION_LISTENER_SERVICE_EXAMPLE")
                .putExtra("command", "clearall").putExtra("indiviPackage", "com.example.beta"));
        // 1,100 ms covers the delay before the clear runs and its confirmation is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(Arrays.asList("com.example.beta"), removed);
        // Only com.example.beta's notification is cancelled, and com.example.alpha's stays active.
        assertEquals(1, controller.get().getActiveNotifications().length);
        assertEquals("com.example.alpha", controller.get().getActiveNotifications()[0].getPackageName());

        controller.destroy();
        assertFalse(new PreferenceStore(app).isServiceNotiRun());
    }
}

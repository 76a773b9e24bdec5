/*
 * Abstract base for the Main* tests that supplies the application and a cleared EventBus before
 * each test. It also gives helpers to fake battery state, advance the main looper, poll for
 * background work and read a progress circle's text.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Shared set-up and waits for the Main* tests (abstract: not run itself). */
public abstract class MainTestBase {
    protected Application app;

    @Before
    public void baseSetUp() {
        app = RuntimeEnvironment.getApplication();
        // Sticky events are removed so that one test's posted state cannot reach the next test's
        // activities.
        EventBus.getDefault().removeAllStickyEvents();
    }

    protected void battery(int level, int scale, int plugged) {
        // Sent sticky, so screens that register or query later still receive it. Voltage,
        // technology and temperature are fixed; only level, scale and plug state vary.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion").putExtra(BatteryManager.EXTRA_TEMPERATURE, 347));
    }

    protected static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs the tasks now due.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Idles the main looper while background work (AsyncTask, threads, Room) finishes. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 200 times at 25 ms, about five seconds, and returns quietly if done is still
        // false.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The text a progress circle draws. */
    protected static String circleText(Object circle) throws Exception {
        // getDeclaredField looks only in the object's own class, not its superclasses, for a field
        // named text.
        java.lang.reflect.Field f = circle.getClass().getDeclaredField("text");
        f.setAccessible(true);
        return (String) f.get(circle);
    }
}

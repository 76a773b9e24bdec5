/*
 * Runs the app's start end to end under Robolectric and prints what each screen shows instead of
 * asserting. It first feeds the shadowed ActivityManager, StatFs and battery broadcast with this
 * host's /proc/meminfo, root filesystem and power-supply figures. It then starts the launcher
 * activity, taps Continue if that view exists, advances the simulated clock past the splash, and
 * builds whichever activity was started next. run() turns each recorded intent into a live
 * activity, because Robolectric only records started intents; texts() and collect() walk the view
 * tree for printing.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The app's start, run by the README's start command (the default test run leaves it out): the
 * device that Robolectric hosts is given this machine's memory, disk and battery figures, the app
 * is started from the launcher intent that the package manager gives, the user taps Continue on
 * the consent screen, the splash hands on to the dashboard, and what the dashboard shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        giveDeviceThisMachinesFigures(app);

        // Comes from the manifest's launcher activity; if there is none, this is null and run
        // fails.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = run(launch);
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts(screen));
        // If the first screen has no such view, this is null and the first screen is itself
        // treated as the one that hands on.
        View button = screen.findViewById(R.id.btn_continue);
        if (button != null) {
            button.performClick();
            // performClick only records the started intent, so run must build that activity
            // itself.
            screen = run(shadowOf(screen).getNextStartedActivity());
            System.out.println("== " + screen.getClass().getSimpleName() + " (after Continue)");
        }
        // Advances the simulated clock 4.6 s so the screen's delayed posts fire; if nothing was
        // started by then, run receives null and fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4600));
        screen = run(shadowOf(screen).getNextStartedActivity());
        // Gives the last screen 5 s of simulated time for delayed posts before its texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        System.out.println("== " + screen.getClass().getSimpleName() + " shows: " + texts(screen));
    }

    private static Activity run(Intent intent) throws Exception {
        // The class is loaded by name from the intent's component, so it must be on the test
        // classpath and be an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible, and passing the
        // intent lets getIntent return its extras.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work that the lifecycle calls posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void giveDeviceThisMachinesFigures(Application app) throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Lines read like "MemTotal:  16314236 kB", and the kB value times 1024 gives bytes
        // (16705777664); this needs a Linux host, otherwise the read throws.
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            String[] parts = line.split("\\s+");
            if (parts[0].equals("MemTotal:")) memory.totalMem = Long.parseLong(parts[1]) * 1024;
            if (parts[0].equals("MemAvailable:")) memory.availMem = Long.parseLong(parts[1]) * 1024;
        }
        // One tenth of total memory, for example 1.6 GB of 16 GB.
        memory.threshold = memory.totalMem / 10;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        File disk = new File("/");
        // The root filesystem's figures, in 4096-byte blocks, are registered for all three
        // directories; the int casts hold up to 2^31 blocks, about 8 TiB.
        for (File dir : new File[]{Environment.getDataDirectory(), Environment.getExternalStorageDirectory(), app.getFilesDir()}) {
            ShadowStatFs.registerStats(dir, (int) (disk.getTotalSpace() / 4096), (int) (disk.getFreeSpace() / 4096), (int) (disk.getUsableSpace() / 4096));
        }

        int level = 100;
        int plugged = BatteryManager.BATTERY_PLUGGED_AC;
        File supplies = new File("/sys/class/power_supply");
        // listFiles returns null when the directory is missing, which the check below treats the
        // same as finding no BAT entry.
        File[] batteries = supplies.listFiles((d, name) -> name.startsWith("BAT"));
        if (batteries != null && batteries.length > 0) {
            // The capacity file holds a percentage followed by a newline, trimmed before parsing;
            // plugged 0 means running on battery.
            level = Integer.parseInt(new String(Files.readAllBytes(batteries[0].toPath().resolve("capacity"))).trim());
            plugged = 0;
        } else {
            System.out.println("(this machine has no battery: the device is given a full battery on AC power)");
        }
        // Sent as sticky, so a later registerReceiver for ACTION_BATTERY_CHANGED gets this intent
        // back; temperature is in tenths of a degree (30.0 °C) and voltage is in mV.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
    }

    /** The visible texts of the screen, the progress rings' texts included, in layout order. */
    private static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        String text = null;
        if (view instanceof TextView) {
            text = ((TextView) view).getText().toString();
        } else if (view.getClass().getName().equals("com.synetro.progressviews.CircleProgressBar")) {
            text = ReflectionHelpers.getField(view, "text");
        }
        // Blank texts are dropped; each kept text goes on its own indented line, with any newlines
        // inside it turned into spaces.
        if (text != null && !text.trim().isEmpty()) out.append("\n  ").append(text.trim().replace('\n', ' '));
        // Depth first, with children in index order, which gives layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}

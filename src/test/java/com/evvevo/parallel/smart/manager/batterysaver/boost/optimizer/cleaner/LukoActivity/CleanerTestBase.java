/*
 * Shared set-up for the cleaner screen tests: resets the static process and PSS feeds, sets fixed
 * device memory, and tracks every started activity so it is torn down after each test. runningApp
 * feeds one process into both shadows under the same pid, so
 * AndroidProcesses.getRunningAppProcesses and ActivityManager.getProcessMemoryInfo agree. The view
 * helpers and idle/waitFor read the screen and drive the main looper's simulated clock for the
 * subclasses.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieTask;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Shared set-up for the Cleaner* tests (abstract: not run itself). The host has no Android app
 * processes in /proc and ActivityManager.getProcessMemoryInfo is not shadowed, so the tests that
 * use {@link Procs} and {@link Pss} (with instrumentedPackages for android-processes) feed both.
 */
public abstract class CleanerTestBase {
    protected Application app;
    /**
     * Holds every controller returned by start(), so tearDown can destroy them and no activity or
     * checker outlives its test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void cleanerSetUp() {
        app = RuntimeEnvironment.getApplication();
        // Animations are parsed at once, not on a pool thread in real time, so only the simulated
        // clock decides when one ends.
        LottieTask.EXECUTOR = Runnable::run;
        EventBus.getDefault().removeAllStickyEvents();
        // Procs.list and Pss.kb are static and shared by all tests, so they are cleared before
        // each one.
        Procs.list.clear();
        Pss.kb.clear();
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // 4 GiB total and 1 GiB available give the 75% used figure the RAM tests expect.
        mi.totalMem = 4L << 30;
        mi.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setMemoryInfo(mi);
    }

    @After
    public void cleanerTearDown() {
        // A controller that a test has already destroyed can throw here; the catch skips it so the
        // remaining ones are still closed.
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
    }

    protected <T extends Activity> ActivityController<T> start(Class<T> type, android.content.Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // already on screen.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c;
    }

    /** An installed app with one running process of the given PSS (kB). */
    protected void runningApp(String pkg, int pid, int pssKb) {
        installApp(pkg, "/data/app/");
        // Writes the fields in the order AndroidAppProcess.CREATOR reads them back: name, pid, a
        // zero byte and a uid. For example, pid 101 gets uid 10101.
        Parcel p = Parcel.obtain();
        p.writeString(pkg);
        p.writeInt(pid);
        p.writeByte((byte) 0);
        p.writeInt(10000 + pid);
        // Rewinds the parcel so CREATOR reads from the first field written.
        p.setDataPosition(0);
        Procs.list.add(AndroidAppProcess.CREATOR.createFromParcel(p));
        p.recycle();
        // The same pid keys the PSS map, which ties this process to its memory figure.
        Pss.kb.put(pid, pssKb);
    }

    protected ApplicationInfo installApp(String pkg, String dir) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        // For example, com.example.game under /data/app/ gets /data/app/com.example.game/base.apk
        // as both source dirs.
        pi.applicationInfo.publicSourceDir = dir + pkg + "/base.apk";
        pi.applicationInfo.sourceDir = pi.applicationInfo.publicSourceDir;
        shadowOf(app.getPackageManager()).installPackage(pi);
        return pi.applicationInfo;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.isShown();
    }

    protected static String rowText(Activity a, int listId, int row, int id) {
        RecyclerView rv = a.findViewById(listId);
        // Measuring at 480 by 800 and then laying out makes the RecyclerView bind its rows;
        // without a layout pass it has no children and findViewByPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return ((TextView) rv.getLayoutManager().findViewByPosition(row).findViewById(id)).getText().toString();
    }

    protected static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Lets background threads run in real time while the main looper's clock moves on. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        // Runs up to 400 rounds of 10 ms real sleep plus 50 ms of simulated time, about 4 s real
        // and 20 s simulated. It returns quietly on timeout, so the assertion after it is what
        // reports a failure.
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(10);
            idle(50);
        }
    }

    /** android-processes reads /proc; the host has no Android app processes, so tests feed them. */
    @Implements(AndroidProcesses.class)
    public static class Procs {
        static final List<AndroidAppProcess> list = new ArrayList<>();

        @Implementation
        protected static List<AndroidAppProcess> getRunningAppProcesses() {
            // Returns a copy, so the screen never holds the same list the tests clear.
            return new ArrayList<>(list);
        }
    }

    /** getProcessMemoryInfo is not shadowed by Robolectric; this gives each fed pid its PSS. */
    @Implements(ActivityManager.class)
    public static class Pss extends ShadowActivityManager {
        static final Map<Integer, Integer> kb = new HashMap<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] out = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                out[i] = new Debug.MemoryInfo();
                Integer v = kb.get(pids[i]);
                // Unknown pids get 0. The fed kB value goes into otherPss, and the other PSS
                // fields keep their defaults.
                out[i].otherPss = v == null ? 0 : v;
            }
            return out;
        }
    }
}

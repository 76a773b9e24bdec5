/*
 * Checks under Robolectric that ScanTask calls onScanResults before onScanFinished, for one
 * installed package that reports a cache, both when the size query answers and when it throws.
 * scan() installs the package and runs the task, then pumps the main looper until two callbacks
 * are logged or about two seconds pass. It returns the log as text, so a missing, extra or
 * reordered callback shows up as a string mismatch.
 */
package app.cache.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Looper;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Receiver.ScanCallback;

import app.cache.model.CacheEntry;
import app.cache.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.ArrayList;
import java.util.List;

/** The cache scan reports its end only after every package has answered. */
@RunWith(RobolectricTestRunner.class)
public class CleanerScanTaskTest {

    @Test
    public void finishesAfterTheResultsNotBefore() throws Exception {
        // The package's 4096-byte cache gives one result entry, and "finished" must come after it.
        assertEquals("[results 1, finished]", scan());
    }

    /** A platform that refuses the hidden size call: every package then counts as answered. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class RefusingSizes extends ShadowApplicationPackageManager {
        @Implementation
        protected void getPackageSizeInfoAsUser(String name, int user, Object observer) {
            // Thrown for every package, so no size stats reach the scan.
            throw new SecurityException("refused");
        }
    }

    @Test
    @Config(shadows = RefusingSizes.class)
    public void finishesWhenEverySizeRequestFails() throws Exception {
        // Even with no sizes, the scan must report zero results and still finish in that order.
        assertEquals("[results 0, finished]", scan());
    }

    private String scan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A static field set before the task is built; it is not reset between tests.
        AppContext.context = app;
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.game";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(pi.packageName);
        stats.cacheSize = 4096;
        shadowOf(app.getPackageManager()).addPackage(pi, stats);
        final List<String> calls = new ArrayList<>();
        new ScanTask(new ScanCallback() {
            // onItemAdded is ignored; only the two closing callbacks are recorded.
            public void onItemAdded(CacheEntry entry) { }
            public void onScanFinished() { calls.add("finished"); }
            public void onScanResults(ArrayList<CacheEntry> result) { calls.add("results " + result.size()); }
        }).execute();

        // Up to 200 rounds of 10 ms sleeps give the background work about 2 s, and each idle runs
        // the callbacks posted to the main thread. The loop stops early once both calls are in; on
        // a timeout, the shorter log fails the assertion.
        for (int i = 0; i < 200 && calls.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return calls.toString();
    }
}

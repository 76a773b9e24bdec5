/*
 * Checks the app cache cleaner against Robolectric's package manager in three cases: a full scan,
 * list and clean of two fed apps; recursive deletion of a folder that cannot be listed; and a
 * platform that throws from the hidden free-storage call. appWithCache registers each package with
 * its PackageStats, so the cleaner's size query sees both internal and external cache.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageStats;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import app.cache.util.AppContext;
import app.cache.util.CacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.File;

/** Cache cleaner. Robolectric's freeStorageAndNotify never answers. */
@RunWith(RobolectricTestRunner.class)
public class CleanerCacheTest extends CleanerTestBase {

    /**
     * Registers an installed package whose stats carry the given internal and external cache sizes
     * in bytes; FLAG_INSTALLED marks it installed for the scan.
     */
    private void appWithCache(String pkg, long cache, long externalCache) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(pkg);
        stats.cacheSize = cache;
        stats.externalCacheSize = externalCache;
        shadowOf(app.getPackageManager()).addPackage(pi, stats);
    }

    @Test
    public void scansListsCleansAndShowsTheAmountCleaned() throws Exception {
        // The game has 2 MB internal plus 1 MB external cache and chat has 1 MB, so the list has
        // two rows and the found and cleaned totals are both 4.00 MB.
        appWithCache("com.example.game", 2L << 20, 1L << 20);
        appWithCache("com.example.chat", 1L << 20, 0);
        Luko_App_JunkClean_Activity a = start(Luko_App_JunkClean_Activity.class,
                new Intent(app, Luko_App_JunkClean_Activity.class)).get();

        waitFor(() -> text(a, R.id.tv_junkfound).length() > 0);
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.junk_list)).getAdapter().getItemCount());
        assertEquals("4.00 MB junk cleaned", text(a, R.id.tv_junkfound));

        waitFor(() -> shown(a, R.id.successCard));
        assertTrue(shown(a, R.id.successCard));
        // Read after the groups were zeroed, it used to say 0.
        assertEquals("4.00 MB junk cleaned", text(a, R.id.successText));
        a.findViewById(R.id.successDone).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aCacheFolderThatCannotBeListedIsKeptInsteadOfThrowing() {
        File dir = new File(app.getCacheDir(), "other");
        new File(dir, "a.tmp").mkdirs();
        // The anonymous File returns null from list(), the value File gives for a folder it cannot
        // read, and deleteRecursive must answer false for it.
        File unreadable = new File(dir.getPath()) {
            @Override
            public String[] list() { return null; } // as another app's folder is
        };
        assertFalse(CacheUtils.deleteRecursive(unreadable));
    }

    /** A platform that refuses the hidden free-storage call. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class RefusingFree extends ShadowApplicationPackageManager {
        /**
         * Throws instead of ever calling the observer, so the only way clearCache can report the
         * end of the clean is from its own error handling.
         */
        @Implementation
        protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
            throw new SecurityException("refused");
        }
    }

    @Test
    @Config(shadows = RefusingFree.class)
    public void aRefusedFreeStorageStillTellsTheCallerTheCleanEnded() {
        // clearCache reads its context from AppContext, so it is set here without opening any
        // screen.
        AppContext.context = app;
        Handler handler = new Handler(Looper.getMainLooper());
        CacheUtils.clearCache(handler);
        // The main looper is not idled, so hasMessages sees message 4352 still queued, which means
        // it was sent during the clearCache call itself.
        assertTrue(handler.hasMessages(4352));
    }
}

/*
 * Tests the junk cleaner screen reached two ways. With the afterPermiss extra it reads usage stats
 * and storage stats itself. Without it, it takes the sticky JunkList and SectionList events that
 * the dashboard posts. Each case checks the found and cleaned totals and how the user leaves the
 * screen.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.storage.StorageManager;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import app.cache.model.JunkItem;
import app.cache.model.JunkList;
import app.cache.model.SectionList;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsageStatsManager;

/** Junk cleaner, opened from the dashboard's junk card. */
@RunWith(RobolectricTestRunner.class)
public class CleanerJunkTest extends CleanerTestBase {

    /**
     * Starts the cleaner the way it is opened after usage access was granted, so it runs its own
     * scan.
     */
    private LukoNewJunk_Cleaner afterPermission() {
        return start(LukoNewJunk_Cleaner.class,
                new Intent(app, LukoNewJunk_Cleaner.class).putExtra("afterPermiss", true)).get();
    }

    @Test
    public void usageAccessListsTodaysAppsCacheEndsThemAndReturnsToDashboard() throws Exception {
        long now = System.currentTimeMillis();
        // Daily usage stats with a window around now mark the game as used today; its StorageStats
        // carry 5 MB of cache, 5242880 bytes.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName("com.example.game").setFirstTimeStamp(now - 60000)
                        .setLastTimeStamp(now + 60000).setLastTimeUsed(now).build());
        StorageStats stats = new StorageStats();
        stats.cacheBytes = 5L << 20;
        shadowOf((StorageStatsManager) app.getSystemService(Context.STORAGE_STATS_SERVICE)).addStorageStats(
                StorageManager.UUID_DEFAULT, "com.example.game", Process.myUserHandle(), stats);
        LukoNewJunk_Cleaner a = afterPermission();

        waitFor(() -> text(a, R.id.junkTotalText).length() > 0);
        // The doubled and tripled spaces are part of the expected texts.
        assertEquals("Found  5 MB", text(a, R.id.junkTotalText));
        waitFor(() -> shown(a, R.id.successCard));
        assertEquals("Cleaned   5 MB", text(a, R.id.appsFinalClose));
        // The last package passed to killBackgroundProcesses is com.android.settings, so the
        // cleaner's kill calls end with that package.
        assertEquals("com.android.settings",
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());

        // closeDone opens the dashboard and finishes the cleaner.
        a.findViewById(R.id.closeDone).performClick();
        assertEquals(Luko_AppMain_Activity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void nothingUsedTodaySaysNoJunkFoundAndLetsTheUserLeave() throws Exception {
        // No usage stats are fed here, so the scan finds nothing to list.
        LukoNewJunk_Cleaner a = afterPermission();
        waitFor(() -> shown(a, R.id.successCard));
        assertTrue(shown(a, R.id.successCard));
        assertEquals("No Junk Found", text(a, R.id.appsFinalClose));

        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void dashboardJunkListShowsItsTotalEvenAfterTheGalleryPostsItsList() throws Exception {
        JunkList junk = new JunkList();
        JunkItem first = new JunkItem();
        first.setPackageName("com.example.game");
        first.setTotalSize(3L << 20);
        junk.add(first);
        // The SectionList is posted after the JunkList, as the gallery posts its list. The cleaner
        // must still read its 3 MB total from the JunkList.
        EventBus.getDefault().postSticky(junk);
        EventBus.getDefault().postSticky(new SectionList());
        LukoNewJunk_Cleaner a = start(LukoNewJunk_Cleaner.class, new Intent(app, LukoNewJunk_Cleaner.class)).get();

        // Read straight after setup, with no wait, so the total must come from the sticky event
        // delivered during creation.
        assertEquals("Found  3 MB", text(a, R.id.junkTotalText));
        waitFor(() -> shown(a, R.id.successCard));
        assertEquals("Cleaned   3 MB", text(a, R.id.appsFinalClose));
    }
}

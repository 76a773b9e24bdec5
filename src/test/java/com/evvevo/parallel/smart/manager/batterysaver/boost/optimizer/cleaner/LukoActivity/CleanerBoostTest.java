/*
 * Drives the memory boost screen on Robolectric, with running processes and their PSS fed through
 * the base class's Procs and Pss shadows. One test lists two apps, checks the row and total sizes,
 * boosts, and waits for the success card. It then opens a second screen to confirm that the stored
 * gate makes it say "Already Cleaned".
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import app.cache.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Memory boost, opened from the battery notification. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CleanerTestBase.Procs.class, CleanerTestBase.Pss.class},
        instrumentedPackages = "com.jaredrummler.android.processes")
public class CleanerBoostTest extends CleanerTestBase {

    @Test
    public void boostEndsAppsReachesSuccessAndGatesTheNextScan() throws Exception {
        // 20480 kB plus 10240 kB gives 30720 kB, which the screen shows as 30 MB; the game is fed
        // first, so it is row 0.
        runningApp("com.example.game", 101, 20480);
        runningApp("com.example.chat", 102, 10240);
        AppContext.context = null; // as when no other screen has set it
        Luko_Memory_Boost a = start(Luko_Memory_Boost.class, new Intent(app, Luko_Memory_Boost.class)).get();
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.junk_list)).getAdapter() != null);

        // PSS is in kB: 30720 kB is 30 MB, with one unit only.
        assertEquals("20 MB", rowText(a, R.id.junk_list, 0, R.id.ramusage));
        assertEquals("Boost 30 MB", text(a, R.id.boostText));

        // getBackgroundPackage returns the last package passed to killBackgroundProcesses, so
        // seeing the chat app means both rows were ended, in list order.
        a.findViewById(R.id.boostClick).performClick();
        // The kill goes through CacheUtils, which needs the AppContext this screen sets.
        assertEquals("com.example.chat",
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        waitFor(() -> shown(a, R.id.successCard));
        assertTrue(shown(a, R.id.successCard));
        assertEquals("30 MB Memory\nCleaned", text(a, R.id.successMemClean));

        // Two rows end before the fourth tick; the 5-minute gate is stored all the same.
        Luko_Memory_Boost again = start(Luko_Memory_Boost.class, new Intent(app, Luko_Memory_Boost.class)).get();
        // This is read on the second instance straight after setup, with no wait, so the gate must
        // be applied while the screen is created.
        assertEquals("Already Cleaned", text(again, R.id.appsMemClean));
    }
}

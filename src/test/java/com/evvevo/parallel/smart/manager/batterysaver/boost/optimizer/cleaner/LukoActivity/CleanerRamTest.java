/*
 * Tests the RAM booster against fed processes: the size of each row and of the whole list, ending
 * all apps, ending a single row, and the gate that makes a reopened booster say it has already
 * cleaned.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** RAM booster. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CleanerTestBase.Procs.class, CleanerTestBase.Pss.class},
        instrumentedPackages = "com.jaredrummler.android.processes")
public class CleanerRamTest extends CleanerTestBase {

    // Opens the booster and waits for the list's adapter, which the tests take as the sign that
    // loading has finished.
    private Luko_App_Ram open() throws Exception {
        final Luko_App_Ram a = start(Luko_App_Ram.class, new Intent(app, Luko_App_Ram.class)).get();
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.junk_list)).getAdapter() != null);
        return a;
    }

    // Returns the last package passed to killBackgroundProcesses.
    private String killed() {
        return shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage();
    }

    @Test
    public void listsAppsInMegabytesEndAllReachesResultAndGatesTheNextScan() throws Exception {
        runningApp("com.example.game", 101, 20480);
        runningApp("com.example.chat", 102, 10240);
        Luko_App_Ram a = open();

        // The base set-up feeds 4 GiB total and 1 GiB available, so 3 of 4 GiB in use reads 75.
        assertEquals("75", text(a, R.id.tv_rampercent));
        // PSS is in kB: 20480 kB is 20 MB, the whole list 30 MB.
        assertEquals("RAM:20 MB", rowText(a, R.id.junk_list, 0, R.id.ramusage));
        assertEquals("30 MB", text(a, R.id.tv_runingapps));

        a.findViewById(R.id.btn_end_allApps).performClick();
        waitFor(() -> shown(a, R.id.successCard));
        assertTrue(shown(a, R.id.successCard));
        assertEquals("30 MB Memory Cleaned", text(a, R.id.ramSuccessText));
        // The chat app, fed second, is the last one killed.
        assertEquals("com.example.chat", killed());

        a.findViewById(R.id.successDone).performClick();
        assertTrue(a.isFinishing());

        // A new booster opened right after shows the stored gate instead of a list.
        Luko_App_Ram again = start(Luko_App_Ram.class, new Intent(app, Luko_App_Ram.class)).get();
        assertEquals("Already Cleaned", text(again, R.id.ramSuccessText));
    }

    @Test
    public void endAllAfterLeavingAndComingBackStillShowsTheResult() throws Exception {
        // No processes are fed here, so the list is empty. After a pause and resume, the end-all
        // click must still reach the celebration view, and this is checked without waiting.
        ActivityController<Luko_App_Ram> c = start(Luko_App_Ram.class, new Intent(app, Luko_App_Ram.class));
        waitFor(() -> ((RecyclerView) c.get().findViewById(R.id.junk_list)).getAdapter() != null);
        c.pause().resume();
        c.get().findViewById(R.id.btn_end_allApps).performClick();
        assertTrue(shown(c.get(), R.id.rel_celebration));
    }

    @Test
    public void rowEndKillsThatAppAndUpdatesHeader() throws Exception {
        runningApp("com.example.game", 101, 20480);
        runningApp("com.example.chat", 102, 10240);
        Luko_App_Ram a = open();
        RecyclerView rv = a.findViewById(R.id.junk_list);
        // The returned text is unused; the call measures and lays out the list so that
        // findViewByPosition(0) returns a row.
        rowText(a, R.id.junk_list, 0, R.id.appname);

        rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.btnend).performClick();

        // Ending row 0 kills the game, removes it from the adapter and takes the header count from
        // 2 down to 1.
        assertEquals("com.example.game", killed());
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Background Applications: 1", text(a, R.id.totalapps));
    }
}

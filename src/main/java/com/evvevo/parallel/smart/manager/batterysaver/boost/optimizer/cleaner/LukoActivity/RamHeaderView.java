/*
 * Builds the list header for the RAM screen by inflating a layout into a RelativeLayout wrapper
 * and looking up its progress ring and memory text views.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoAdapter.Luko_Number_Animation_TextView;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;
import com.synetro.progressviews.CircleProgressBar;

public class RamHeaderView extends RelativeLayout {
    /**
     * These views are static so RamAppAdapter can refresh them after ending a process without
     * holding the header. Each construction overwrites them, so they point at the most recently
     * built header and are null before the first one is built.
     */
    public static CircleProgressBar ramProgress;
    public static TextView freeRamView, sysAppsView, totalRamView, totalAppsView;
    Luko_Number_Animation_TextView totalSizeView;
    TextView progressMsg;
    RelativeLayout junkHeaderLayout;

    private Context context;

    public RamHeaderView(Context context, ViewGroup rootView) {
        super(context);
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false, then added as a child of this wrapper.
        addView(inflater.inflate(R.layout.luko_ram_header, rootView, false));

        totalSizeView = findViewById(R.id.total_size_ram);
        progressMsg = findViewById(R.id.progress_msg);
        junkHeaderLayout = findViewById(R.id.rel_junk_header);
        sysAppsView = findViewById(R.id.txtsysapps);
        freeRamView = findViewById(R.id.txtfreeram);
        totalRamView = findViewById(R.id.txttotalram);
        totalAppsView = findViewById(R.id.totalapps);
        ramProgress = findViewById(R.id.ram_progress);
    }
}

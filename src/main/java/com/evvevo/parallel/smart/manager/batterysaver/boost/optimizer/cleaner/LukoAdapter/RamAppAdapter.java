/*
 * Lists running apps with icon, label and RAM use in a RecyclerView, and lets the user end each
 * one. The list lives in a static field that the constructor replaces, so the latest adapter's
 * list is the shared one. Ending an app asks ActivityManager to kill its background processes and
 * drops the row. It then rewrites the static RamHeaderView texts and progress ring from fresh
 * system memory figures computed by the helpers at the bottom.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoAdapter;

import android.app.ActivityManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.model.AppEntry;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity.Luko_App_Details;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity.RamHeaderView;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import java.util.ArrayList;

public class RamAppAdapter extends RecyclerView.Adapter<RamAppAdapter.AppViewHolder> {
    public static ArrayList<AppEntry> apps = new ArrayList<>();
    private Context context;

    public RamAppAdapter(Context context, ArrayList<AppEntry> appsResult) {
        this.context = context;
        apps = appsResult;

    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, int position) {
        final AppEntry entry = apps.get(position);
        holder.iconView.setImageDrawable(entry.getIcon());
        holder.nameView.setText(entry.getLabel());
        // getMemoryKb carries the process RAM (PSS) in kilobytes as a decimal string. A non-numeric
        // value throws NumberFormatException.
        long bytes = Long.valueOf(entry.getMemoryKb()) * 1024;
        // For example, 51200 KB times 1024 gives 52428800 bytes for formatSize.
        holder.ramView.setText("RAM:" + Luko_App_Details.formatSize(bytes));
        holder.endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // getProcessName carries the package name passed to killBackgroundProcesses, which
                // requires the KILL_BACKGROUND_PROCESSES permission.
                am.killBackgroundProcesses(entry.getProcessName());
                // position is the one captured at bind time; notifyDataSetChanged then rebinds
                // every row so each button captures its current position.
                removeItem(position);
                notifyDataSetChanged();
                // The header views are static fields, so this assumes a RamHeaderView was
                // constructed beforehand; otherwise they are null.
                RamHeaderView.totalAppsView.setText("Background Applications: " + String.valueOf(apps.size()));
                RamHeaderView.ramProgress.setText(getUsedRamPercent() + "%");
                RamHeaderView.ramProgress.setProgress(Integer.parseInt(getUsedRamPercent()));
                RamHeaderView.freeRamView.setText(String.valueOf(getFreeRamMb())+ " MB free");
                RamHeaderView.sysAppsView.setText("System and Apps: " + String.valueOf((getTotalRamMb() - getFreeRamMb()))+" MB");
                RamHeaderView.totalRamView.setText("Total: " + String.valueOf(getTotalRamMb()+" MB (excluded reserved memory)"));

            }

        });
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View appView = inflater.inflate(R.layout.luko_ram_row_layout, parent, false);
        return new AppViewHolder(appView);
    }

    public void removeItem(int position) {
        try {
            // An out-of-range position throws inside this try and is only logged, leaving the list
            // and view unchanged.
            apps.remove(position);
            notifyItemRemoved(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView iconView;
        private TextView ramView;
        private Button endButton;

        public AppViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.appname);
            iconView = itemView.findViewById(R.id.appicon);
            ramView = itemView.findViewById(R.id.ramusage);
            endButton = itemView.findViewById(R.id.btnend);
        }
    }
    /**
     * Dividing availMem by 0x100000 (1,048,576 bytes) gives whole megabytes, truncated; for
     * example, 1,610,612,736 bytes gives 1536.
     */
    long getFreeRamMb() {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memInfo);
        return memInfo.availMem / 0x100000L;
    }

    /**
     * Applies the same conversion to totalMem, which excludes memory the kernel reserves, matching
     * the header's wording.
     */
    long getTotalRamMb() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long totalRAM = memoryInfo.totalMem / 0x100000L;
        return totalRAM;
    }

    /**
     * Gives the used share in whole percent by integer division; for example, total 4096 MB and
     * free 1024 MB give 3072 * 100 / 4096 = 75. The free and total readings come from separate
     * calls, so they can be taken at slightly different moments.
     */
    String getUsedRamPercent() {
        return String.valueOf((getTotalRamMb() - getFreeRamMb()) * 100L / getTotalRamMb());
    }
}

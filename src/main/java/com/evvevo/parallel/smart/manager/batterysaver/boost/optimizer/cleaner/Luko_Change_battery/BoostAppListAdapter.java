/*
 * Binds a shared list of AppEntry rows to luko_boostrow_layout views, one row per entry. Each bind
 * converts the entry's memory figure from kilobytes to bytes for display and picks the tick image
 * from its status. removeItem deletes from that same static list and tells only this adapter which
 * row went.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.model.AppEntry;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity.Luko_App_Details;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import java.util.ArrayList;

/**
 * Shows AppEntry rows with an icon, the app label, a formatted memory use and a selection tick.
 */
public class BoostAppListAdapter extends RecyclerView.Adapter<BoostAppListAdapter.AppViewHolder> {
    private Context context;
    /**
     * Static, so every adapter shares one list, and each constructor replaces it for all of them.
     */
    public  static ArrayList<AppEntry> apps=new ArrayList<>();



    public BoostAppListAdapter(Context context, ArrayList<AppEntry> apps) {
        this.context=context;
        this.apps = apps;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        AppEntry app=apps.get(position);
        holder.iconView.setImageDrawable(app.getIcon());
        holder.appNameView.setText(app.getLabel());
        // getMemoryKb() must hold a decimal long here, the process PSS in kilobytes, for example
        // "2048". Anything else throws NumberFormatException during binding.
        long usage = Long.valueOf(app.getMemoryKb());
        // Converts to bytes before formatting, so "2048" kB becomes 2097152 bytes handed to
        // formatSize.
        holder.usageView.setText(Luko_App_Details.formatSize(usage * 1024));
        // Only the status "on" shows the selected tick. A null status or any other status shows the
        // unselected one.
        if(app.getStatus() != null &&  app.getStatus().equals("on")){
            holder.tickView.setImageResource(R.drawable.luko_selected_tick);
        }else {
            holder.tickView.setImageResource(R.drawable.luko_unselected_tick);
        }

    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the context given to the constructor rather than the parent's, so rows inflate with
        // that context's theme.
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.luko_boostrow_layout, parent, false);
        return new AppViewHolder(view);
    }


    /**
     * Inner rather than static, so each holder keeps a reference to its adapter; the four views
     * are looked up once here and reused on every bind.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {
        private TextView appNameView;
        private ImageView iconView;
        private TextView usageView;
        private ImageView tickView;

        public AppViewHolder(View view) {
            super(view);
            appNameView=view.findViewById(R.id.appname);
            iconView=view.findViewById(R.id.appicon);
            usageView=view.findViewById(R.id.ramusage);
            tickView=view.findViewById(R.id.tickMark);
        }
    }

    public void removeItem(int position) {
        // An out-of-range position throws inside the try, so the exception is printed and the list
        // stays unchanged.
        try {
            apps.remove(position);
            // Called after the removal so the position still names the row being animated out; any
            // other adapter sharing the static list loses the entry without being notified.
            notifyItemRemoved(position);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

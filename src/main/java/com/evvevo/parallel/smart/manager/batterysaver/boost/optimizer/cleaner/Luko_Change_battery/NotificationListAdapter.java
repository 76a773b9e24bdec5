/*
 * Shows a list of CacheInfo items in a RecyclerView, each row as an installed app's icon and label
 * plus a tick. CacheInfo's name is used as a package name and its path as an "on"/"off" flag. The
 * list sits in a static field that each constructor call replaces, so all adapter instances and
 * outside code work on the same list. A tap flips the flag in place and redraws that row.
 * removeNotification deletes a row by index, or sends a broadcast when the list is already empty.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.model.CacheInfo;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.NotificationViewHolder> {
    private Context context;
    /**
     * Static: the latest constructor argument replaces it for every instance, and the caller's
     * list object is held rather than copied.
     */
    public static List<CacheInfo> notifications = new ArrayList<>();

    public NotificationListAdapter(Context context, List<CacheInfo> notification) {
        this.context = context;
        this.notifications = notification;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Probes with getApplicationInfo and turns NameNotFoundException into false; flag 0 asks for
     * no extra metadata.
     */
    public boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, final int position) {

        // Both stay null for a package that is not installed. The null values then clear the icon
        // and label a recycled row kept from its previous item.
        String appName = null;
        Drawable iconDraw = null;

        if (isPackageInstalled(context, notifications.get(position).getName())) {
            Log.i("iamino", " pkg name  = " + notifications.get(position).getName());
            final PackageManager pm = context.getPackageManager();
            ApplicationInfo ai;
            // The lookup is repeated here. If it fails, the exception is only printed, and the
            // null icon and label are used.
            try {
                ai = context.getPackageManager().getApplicationInfo(notifications.get(position).getName(), 0);
                iconDraw = pm.getApplicationIcon(ai);
                appName = (String) pm.getApplicationLabel(ai);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }


        holder.iconView.setImageDrawable(iconDraw);
        holder.appNameView.setText(appName);

        // Any path other than "on" shows the unselected tick.
        if(notifications.get(position).getPath().equals("on")){
            holder.tickView.setImageResource(R.drawable.luko_selected_tick);
        }else {
            holder.tickView.setImageResource(R.drawable.luko_unselected_tick);
        }

        // A new listener is attached on every bind and replaces the one set for the row's previous
        // item.
        holder.trayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only "off" becomes "on"; "on", null or any other value becomes "off". The
                // position used is the row's current one, which removals above it have shifted; a
                // row that is itself being removed has none and is left alone.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                if(notifications.get(position).getPath() != null &&  notifications.get(position).getPath().equals("off")){
                    notifications.get(position).setPath("on");
                }else {
                    notifications.get(position).setPath("off");
                }
                notifyItemChanged(position);
            }
        });

    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.luko_notificationrow_layout, parent, false);
        return new NotificationViewHolder(view);
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder {
        private TextView appNameView;
        private ImageView iconView;
        private ImageView tickView;
        RelativeLayout trayView;
        public NotificationViewHolder(View view) {
            super(view);
            appNameView = view.findViewById(R.id.appname);
            iconView = view.findViewById(R.id.appicon);
            tickView = view.findViewById(R.id.tickMark);
            trayView = view.findViewById(R.id.trayRel);

        }
    }

    /**
     * notifyItemRemoved lets RecyclerView animate the removal and renumber the rows after it. On a
     * non-empty list, an index outside 0 to size-1 throws IndexOutOfBoundsException.
     */
    public void removeNotification(int position) {
        if (notifications.size()>0) {

            notifications.remove(position);
            notifyItemRemoved(position);
        }else {
            // Reached only when the list was already empty before the call. Removing the last
            // item, as when size goes from 1 to 0, does not send this broadcast.
            Intent intent = new Intent("com.example.nlsexample.NOTIFICATION_LISTENER_EXAMPLE");
            intent.putExtra("notification_removed_all","allData");
            context.sendBroadcast(intent);

        }
        Log.i("sizeNoti", "onReceive: sizeee"+notifications.size());
    }


}

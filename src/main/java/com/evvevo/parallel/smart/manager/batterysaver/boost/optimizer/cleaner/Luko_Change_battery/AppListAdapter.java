/*
 * Binds a list of CacheInfo entries, each naming a package, to rows that show the installed app's
 * icon and label. The list lives in a static field, so every adapter instance shares one list, and
 * each new adapter replaces it with the caller's list. Rows are inflated in onCreateViewHolder and
 * filled in onBindViewHolder by looking the package up through PackageManager. removeItem drops an
 * entry from that shared list.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.model.CacheInfo;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    /**
     * Static, and the constructor stores the caller's list reference without copying it, so
     * removals through removeItem change that same list object.
     */
    public static List<CacheInfo> appList = new ArrayList<>();
    private Context context;

    class AppViewHolder extends RecyclerView.ViewHolder {
        private TextView appNameText;
        private ImageView appIconView;
        private TextView ramUsageText;
        private Button endButton;

        public AppViewHolder(View view) {
            super(view);
            this.appNameText = view.findViewById(R.id.appname);
            this.appIconView = view.findViewById(R.id.appicon);
            this.ramUsageText = view.findViewById(R.id.ramusage);
            this.endButton = view.findViewById(R.id.btnend);
        }
    }

    public AppListAdapter(Context context, List<CacheInfo> list) {
        this.context = context;
        appList = list;
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    /**
     * Returns true when PackageManager finds the package; a NameNotFoundException is the only sign
     * that it is absent.
     */
    public boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onBindViewHolder(AppViewHolder appViewHolder, int i) {
        String appName = null;
        CacheInfo apps = appList.get(i);
        Drawable drawable = null;
        // getName() is used as a package name. For a package that is not installed, drawable and
        // appName both stay null, so the row's icon and text are cleared instead of keeping a
        // recycled row's values.
        if (isAppInstalled(this.context, appList.get(i).getName())) {
            Log.i("iamino", " pkg name  = " + appList.get(i).getName());
            PackageManager packageManager = this.context.getPackageManager();
            try {
                ApplicationInfo applicationInfo = this.context.getPackageManager().getApplicationInfo(appList.get(i).getName(), 0);
                ((ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE)).getProcessMemoryInfo(new int[]{applicationInfo.uid});
                drawable = packageManager.getApplicationIcon(applicationInfo);
                appName = (String) packageManager.getApplicationLabel(applicationInfo);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
         }
        appViewHolder.appIconView.setImageDrawable(drawable);
        appViewHolder.appNameText.setText(appName);



    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.luko_ram_row_layout_acc, viewGroup, false);
        return new AppViewHolder(view);
    }

    public void removeItem(int position) {
        // An empty list is left alone; a position outside a non-empty list still throws
        // IndexOutOfBoundsException.
        if (!appList.isEmpty()) {
            appList.remove(position);
        }
    }
}

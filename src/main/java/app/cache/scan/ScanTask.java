package app.cache.scan;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Receiver.ScanCallback;

import app.cache.model.CacheEntry;
import app.cache.util.AppContext;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Asks the package manager for each installed app's cache size. The totals reach the listener only
 * after every package has reported back.
 */
public class ScanTask extends AsyncTask<Void, Void, Void> {
    private int totalCount;
    private ArrayList<CacheEntry> results;
    private HashMap<String, String> labels;
    private int scannedCount;
    private ScanCallback listener;

    public ScanTask(ScanCallback listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {

        PackageManager pm = AppContext.context.getPackageManager();
        // A package whose size request fails is counted as a failed reply, so scannedCount still
        // reaches totalCount.
        List<ApplicationInfo> installedPackages = pm.getInstalledApplications(PackageManager.GET_GIDS);
        PackageStatsObserver observer = new PackageStatsObserver();
        scannedCount = 0;
        totalCount = installedPackages.size();
        results = new ArrayList<>();
        labels = new HashMap<>();
        // totalCount is set before any request goes out, so the observer can tell when the last
        // reply has arrived.
        for (int i = 0; i < totalCount; i++) {
            ApplicationInfo info = installedPackages.get(i);
            // The label is stored before the size request so the observer can look it up by
            // package name.
            labels.put(info.packageName, pm.getApplicationLabel(info).toString());
            requestPackageSize(info.packageName, observer);
        }

        Log.i("entered", "doInBackground: doninnnnnnnn ");
        return null;
    }




    /**
     * Any reflection failure is logged and answered here as a failed reply, since the system
     * sends none, so that package still adds to scannedCount.
     */
    public void requestPackageSize(String packageName, IPackageStatsObserver.Stub observer) {
        try {
            PackageManager pm = AppContext.context.getPackageManager();
            // getPackageSizeInfo is a hidden API, so it is reached through reflection
            pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class).invoke(pm, packageName, observer);
            Log.i("entered", "doInBackground: getPackageInfoooooooooo "  );
            return;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        try {
            observer.onGetStatsCompleted(null, false);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }





    /**
     * One observer instance receives the replies for all packages and accumulates them into the
     * task's fields. Replies may arrive on several binder threads at once, so each is handled
     * under the observer's lock and none is lost from the count.
     */
    private class PackageStatsObserver extends IPackageStatsObserver.Stub {
        @Override
        public synchronized void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            Log.i("entered", "doInBackground: PackageStatsObserverrrrrrrrrrr "  );
            // Every reply is counted, failed or not, so that completion depends only on the number
            // of replies.
            scannedCount++;
            if (pStats != null && succeeded) {
                CacheEntry entry = new CacheEntry();
                entry.packageName = pStats.packageName;
                entry.name = labels.get(entry.packageName);
                // Internal and external cache are summed. For example, 2048 + 1024 gives an entry
                // of 3072 bytes.
                entry.size = pStats.cacheSize + pStats.externalCacheSize;
                // Only packages with some cache go into the result list.
                if (entry.size > 0) {
                    results.add(entry);
                }
                // The listener is told about every successful reply, including zero-size ones.
                listener.onItemAdded(entry);
            }
            if (scannedCount == totalCount) {
                // The sort is ascending and then reversed, so the results run largest cache first.
                Collections.sort(results);
                Collections.reverse(results);
                listener.onScanResults(results);
                listener.onScanFinished();
            }
        }
    }
}

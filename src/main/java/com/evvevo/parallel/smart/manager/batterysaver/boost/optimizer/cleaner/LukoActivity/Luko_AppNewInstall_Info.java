/*
 * Shows details for one installed package named by the "pkgname" intent extra: its label, icon and
 * version, its combined code, data and cache size, and the memory its running process uses.
 * onCreate sets up three circular gauges and passes its launch intent to onNewIntent, which fills
 * the per-app views. onResume then refreshes the gauges with data-partition use, device RAM use
 * and battery level. The package fields carry the result of the installed-package scan to the view
 * binding, to logMemoryInfo's process matching and to the launch button. The static helpers read
 * storage and process data and format byte counts.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.cache.util.AppContext;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.Luko_Battery;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;
import com.synetro.progressviews.CircleProgressBar;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Semaphore;

public class Luko_AppNewInstall_Info extends AppCompatActivity {

    /**
     * Assigned only when the installed-package scan finds the requested name, otherwise it keeps
     * its earlier value (null on first use). logMemoryInfo and the launch listener read it after
     * the scan.
     */
    String packageName;
    String appLabel;
    String versionName;
    Drawable appIcon;
    int versionCode;
    String logTag = "SmartManager";

    ImageView iconView;
    TextView appNameView;
    TextView versionView;
    TextView packageView;
    TextView storageView;
    TextView ramView;

    TextView launchButton;

    LinearLayout adLayout;

    /**
     * Each gauge opens its own detail screen when clicked; their values are set in onResume, not
     * here.
     */
    private CircleProgressBar storageProgress, ramProgress, batteryProgress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luko_layoutnewapp_installed);

        // Runs after setContentView so that findViewById inside onNewIntent can find the views.
        // The first launch and later deliveries then share one binding path.
        onNewIntent(getIntent());
        AppContext.context = getApplicationContext();

        storageProgress = findViewById(R.id.storage_progress);
        storageProgress.setRoundEdgeProgress(false);
        storageProgress.setTextSize(getResources().getDimensionPixelSize(R.dimen._20sdp));
        storageProgress.setStartPositionInDegrees(270);


        ramProgress = findViewById(R.id.ram_progress);
        ramProgress.setRoundEdgeProgress(false);
        ramProgress.setTextSize(getResources().getDimensionPixelSize(R.dimen._20sdp));
        ramProgress.setStartPositionInDegrees(270);

        batteryProgress = findViewById(R.id.battry_progress);
        batteryProgress.setRoundEdgeProgress(false);
        batteryProgress.setTextSize(getResources().getDimensionPixelSize(R.dimen._20sdp));
        batteryProgress.setStartPositionInDegrees(270);


        // The three listeners differ only in the target screen, and each uses the base context to
        // build its intent.
        batteryProgress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getBaseContext(), Luko_Battery.class);
                startActivity(intent);
            }
        });



        ramProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), Luko_App_Ram.class);
                startActivity(intent);
            }
        });



        storageProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getBaseContext(),LukoApp_Storage.class);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("notificationintent",String.valueOf(intent.getAction()));
        Log.d("notificationintent",String.valueOf(getIntent().getStringExtra("pkgname")));

        // Read from the delivered intent, so a later install's notification shows that app. When
        // the extra is null no views are bound, no launch listener is set, and logMemoryInfo is
        // not run.
        final String pkname = intent.getStringExtra("pkgname");

        if (pkname!=null) {

            // These views are looked up only when a package name arrived, so nothing below touches
            // them otherwise.
            iconView = findViewById(R.id.mAppIcon);
            appNameView = findViewById(R.id.mAppName);
            versionView = findViewById(R.id.mAppVersion);
            packageView = findViewById(R.id.mAppPackage);
            storageView = findViewById(R.id.mAppStorageUsed);
            ramView = findViewById(R.id.mAppRamUsed);
            launchButton = findViewById(R.id.mAppLaunch);





            adLayout=findViewById(R.id.adlayout);

            PackageManager packageManager = getPackageManager();
            // Flag 0 asks for basic PackageInfo only. The loop keeps scanning after a match, but
            // package names are unique, so at most one entry is copied. If none matches, the
            // fields keep their earlier values: on first use versionView would read "version null
            // (0)".
            List<PackageInfo> pkgAppsList = packageManager.getInstalledPackages(0);
            for(int i=0; i<pkgAppsList.size(); i++)
            {
                PackageInfo packageInfo = pkgAppsList.get(i);
                // This local shadows the field, which is why the assignments below use this.
                String packageName = packageInfo.packageName;

                if(packageName.equals(pkname))
                {
                    this.packageName = pkname;
                    this.appLabel = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                    this.versionName = packageInfo.versionName;
                    this.versionCode = packageInfo.versionCode;
                    this.appIcon = packageInfo.applicationInfo.loadIcon(packageManager);
                }


            }

            PackageManager pm = getPackageManager();
            final Semaphore sema=new Semaphore(1,true);
            try {
                // Hidden API, reached through reflection
                Method getPackageSizeInfo = pm.getClass().getMethod(
                        "getPackageSizeInfo", String.class, IPackageStatsObserver.class);

                // The size arrives asynchronously through onGetStatsCompleted, so the storage line
                // is filled after the other views. If the method can't be found or the call
                // throws, the stack trace is printed and the storage line stays as the layout left
                // it.
                getPackageSizeInfo.invoke(pm, pkname,
                        new IPackageStatsObserver.Stub() {
                            @Override
                            public void onGetStatsCompleted(PackageStats stats,
                                                            boolean succeeded) {
                                // App code, data and cache in bytes. The sum is formatted with
                                // binary units and shown on the UI thread, as this may run on a
                                // binder thread. A failed lookup leaves the line as it was.
                                if (succeeded && stats != null) {
                                    // For example, 10 MB code + 2 MB data + 512 KB cache is
                                    // 13107200 bytes, which formatBytes shows as "12.5 MB".
                                    final long totalSizeBytes = stats.codeSize + stats.dataSize + stats.cacheSize;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            storageView.setText("lukoAppStorage used  : " + formatBytes(totalSizeBytes));
                                        }
                                    });
                                }
                                sema.release();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }


            // These use the fields from the scan above and do not wait for the size callback.
            iconView.setImageDrawable(appIcon);
            packageView.setText(packageName);
            appNameView.setText(appLabel);
            versionView.setText("version " +versionName+" (" + versionCode + ")");

            // Must come after the scan, because it matches running process names against
            // packageName.
            logMemoryInfo();






            // Installation is checked again at click time, since the app may be removed while this
            // screen is open. getLaunchIntentForPackage gives null for a package with no launcher
            // entry, in which case the click does nothing. This screen finishes only after the app
            // is started.
            launchButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(isPackageInstalled(Luko_AppNewInstall_Info.this, Luko_AppNewInstall_Info.this.packageName))
                    {
                        Intent launchIntent = getPackageManager()
                                .getLaunchIntentForPackage(Luko_AppNewInstall_Info.this.packageName);
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                            finish();
                        }
                    }

                }
            });

        }
    }




    /**
     * Picks the unit from the range the value falls in, then divides by the matching power of
     * 1024. For example, 1536 gives "1.5 KB" and 1023 gives "1023 byte". Negative values satisfy
     * the first test and come out as bytes, such as "-5 byte".
     */
    public static String formatBytes(long bytes){
        double finalSize=0;
        String sizeSymbol="";
        if(bytes<1024){
            finalSize=(double)bytes;
            sizeSymbol =formatDecimal(finalSize) +" byte";
        }
        else   if(bytes>=1024&&bytes<1048576){
            finalSize=((double)bytes)/1024L;
            sizeSymbol =formatDecimal(finalSize)+" KB";
        }
        else   if(bytes>=1048576&&bytes<1048576L*1024L){
            finalSize=((double)bytes)/1048576L;
            sizeSymbol =formatDecimal(finalSize)+" MB";
        }else if(bytes>=1048576L*1024L&&bytes<1048576L*1024L*1024L){
            finalSize=((double)bytes)/(1048576L*1024L);
            sizeSymbol =formatDecimal(finalSize)+" GB";
        }else if(bytes>=1048576L*1024L*1024L&&bytes<1048576L*1024L*1024L*1024L){
            finalSize=((double)bytes)/(1048576L*1024L*1024L);
            sizeSymbol =formatDecimal(finalSize)+" TB";
        }
        else if(bytes>=1048576L*1024L*1024L*1024L&&bytes<1048576L*1024L*1024L*1024L*1024L){
            finalSize=((double)bytes)/(1048576L*1024L*1024L*1024L);
            sizeSymbol =formatDecimal(finalSize)+" PB";
        }
        else if(bytes>=1048576L*1024L*1024L*1024L*1024L){
            finalSize=((double)bytes)/(1048576L*1024L*1024L*1024L*1024L);
            sizeSymbol =formatDecimal(finalSize)+" EB";
        }
        else
            sizeSymbol="???";

        return sizeSymbol;
    }

    /**
     * Only MEDIA_MOUNTED counts; other states, read-only mounts among them, give false.
     */
    public static boolean isExternalStorageMounted(){
        boolean mounted;
        String state= Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(state)){
            mounted = true;
        }
        else{
            mounted = false;
        }
        return mounted;
    }

    /**
     * "#.##" keeps at most two fraction digits and drops trailing zeros, so 2.0 gives "2" and
     * 1.256 gives "1.26". The decimal separator follows the default locale.
     */
    public static String formatDecimal(double value){
        String pattern = "#.##";
        String result;

        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        result = decimalFormat.format(value);
        return result;
    }


    /**
     * Bytes free to apps on the data partition: the block size times the count of available
     * blocks.
     */
    public static long getAvailableDataBytes(){


        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getAbsolutePath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long availableSize=blockSize*availableBlocks;

        return availableSize;
    }


    /**
     * Get a list of running processes
     *
     * @param context the context
     * @return a  list of running processes
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(final Context context) {
        // On API 22 and above, the list comes from the AndroidProcesses library and is converted
        // to RunningAppProcessInfo objects. Only the name, pid and uid are carried over, and
        // pkgList is null. Older versions ask ActivityManager directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();

            List<ActivityManager.RunningAppProcessInfo> result = new ArrayList<>();

            for (AndroidAppProcess process : processes) {
                ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(process.name, process.pid, null);
                info.uid = process.uid;

                result.add(info);
            }

            return result;
        }

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager.getRunningAppProcesses();
    }

    public static long getTotalDataBytes(){
        // Stays 1 unless external storage reports mounted. When it is mounted, the size is that of
        // the data directory's partition, not of external storage.
        long totalBytes=1;
        if(isExternalStorageMounted()){
            Environment.getExternalStorageDirectory();
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getAbsolutePath());
            long blockSize = stat.getBlockSize();
            totalBytes = stat.getBlockCount() * blockSize;
        }
        return totalBytes;
    }


    /**
     * getApplicationInfo throws NameNotFoundException for an unknown name, which is turned into
     * false. Other exceptions propagate to the caller.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        try {
            context.getPackageManager().getApplicationInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Integer percent, truncated. For example, a 64000 MB total with 16000 MB free gives 75. A
     * total under 1 MB, such as the 1 returned above, makes totalMb 0, so the division throws. The
     * catch then shows a toast, and "1" is returned so parseInt still succeeds.
     */
    public  String getStorageUsedPercent(){
        String percentUsed="1";
        try {
            long totalBytes = getTotalDataBytes();
            long totalMb=totalBytes/1048576L;
            long availableBytes = getAvailableDataBytes();
            long availableMb=availableBytes/1048576L;
            long usedMb=totalMb-availableMb;
            long usedPercent=(usedMb*100L)/totalMb;
            percentUsed=String.valueOf(usedPercent);
        }catch (Exception e){
            Toast.makeText(Luko_AppNewInstall_Info.this, "lukoAppStorage Not Available!!!", Toast.LENGTH_SHORT).show();
        }

        return percentUsed;
    }

    /**
     * Total device RAM in bytes, as reported in MemoryInfo.
     */
    long getTotalMemory() {
        ActivityManager activityManager =(ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }
    /**
     * Returns availMem in bytes; it is queried separately from getTotalMemory.
     */
    long getAvailableMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager =(ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        long availableBytes = memoryInfo.availMem;
        long availRatio = availableBytes / memoryInfo.totalMem;

        return availableBytes;
    }

    /**
     * Integer percent, truncated: a 4 GB total with 1 GB available gives 3 GB used and 75. The two
     * readings come from separate queries, so they may be taken at slightly different moments.
     */
    String getRamUsedPercent(){
        long totalMemory = getTotalMemory();
        long availableMemory = getAvailableMemory();

        long usedMemory = totalMemory - availableMemory;
        long usedPercent=(usedMemory*100L)/totalMemory;
        return String.valueOf(usedPercent);
    }


    /**
     * Logs device memory figures, then collects the processes whose name equals packageName
     * exactly. A process named with a ":" suffix therefore does not match. The TreeMap orders the
     * pids, and each pid is queried on its own. ramView is overwritten for every pid, so the last
     * one wins; if none match, ramView is left unchanged.
     */
    public void logMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);

        Log.i(logTag, " memoryInfo.availMem " + memInfo.availMem + "\n");
        Log.i(logTag, " memoryInfo.lowMemory " + memInfo.lowMemory + "\n");
        Log.i(logTag, " memoryInfo.threshold " + memInfo.threshold + "\n");

        List<ActivityManager.RunningAppProcessInfo> runningProcesses = getRunningProcesses(this);

        Map<Integer, String> pidMap = new TreeMap<Integer, String>();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningProcesses) {

            if (runningAppProcessInfo.processName.equals(packageName))
            {
                pidMap.put(runningAppProcessInfo.pid, runningAppProcessInfo.processName);
            }
        }

        for (Integer pidKey : pidMap.keySet()) {
            int pid = pidKey.intValue();
            int[] pids = {pid};
            Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(pids);
            for (Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {
                Log.i(logTag, String.format("** MEMINFO in pid %d [%s] **\n", pids[0], pidMap.get(pid)));
                Log.i(logTag, " pidMemoryInfo.getTotalPrivateDirty(): " + pidMemoryInfo.getTotalPrivateDirty()  + "\n");
                Log.i(logTag, " pidMemoryInfo.getTotalPss(): " + pidMemoryInfo.getTotalPss() + "\n");
                Log.i(logTag, " pidMemoryInfo.getTotalSharedDirty(): " + pidMemoryInfo.getTotalSharedDirty() + "\n");

                // getTotalPss is in kB.
                ramView.setText("Memory used  : " + formatBytes(pidMemoryInfo.getTotalPss() * 1024L));
            }
        }
    }



    /**
     * Runs on every return to the screen, so the gauges reflect current values. Each percent is
     * computed twice, once for the arc and once for the label, so a storage failure can show its
     * toast twice.
     */
    @Override
    protected void onResume() {
        super.onResume();


        storageProgress.setProgress(Integer.parseInt(getStorageUsedPercent()));
        storageProgress.setText(String.valueOf(Integer.parseInt(getStorageUsedPercent()))+ "%");

        ramProgress.setProgress(Integer.parseInt(getRamUsedPercent()));
        ramProgress.setText(String.valueOf(Integer.parseInt(getRamUsedPercent()))+ "%");


        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver registers nothing; it only returns the sticky battery broadcast.
        Intent batteryStatus = registerReceiver(null, filter);


        // -1 if the extra is absent. The level is used directly as the percentage on the gauge.
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        batteryProgress.setProgress(level);
        batteryProgress.setText(String.valueOf(level)+ "%");


    }



}

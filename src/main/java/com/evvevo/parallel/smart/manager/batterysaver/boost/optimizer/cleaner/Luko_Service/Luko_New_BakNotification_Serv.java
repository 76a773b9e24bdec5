/*
 * Runs as a service that, every 30 minutes, gathers four counts and broadcasts them as string
 * extras on the "com.evvevo.smartmanager" action. The counts are apps with active notifications,
 * running processes whose names resolve to installed packages, launchable user apps that are not
 * stopped or excluded, and the battery level. onCreate registers the receivers and sends the first
 * "listData" request to the notification listener, and onStartCommand schedules scanRunnable. That
 * runnable clears the lists and starts ScanTask, which fills runningAppEntries and backgroundApps
 * off the main thread and then reports on the main thread. AppNameReceiver fills notifiedApps from
 * the listener's replies, also on the main thread.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity.Luko_AppMain_Activity;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Receiver.BatteryNotificationReceiver;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import app.cache.model.AppEntry;
import app.cache.model.CacheInfo;
import app.cache.model.Counter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Luko_New_BakNotification_Serv extends Service {

    /**
     * Holds the battery level that is reported. onBatteryLevel sets it from a posted Counter, and
     * onPostExecute overwrites it from the sticky ACTION_BATTERY_CHANGED intent before each
     * report.
     */
    private Counter batteryLevelHolder;
    /**
     * loadMemoryInfo fills this on the AsyncTask worker thread, and onPostExecute reads its size
     * on the main thread as the "getOptimize" count; scanRunnable clears it before each task
     * starts.
     */
    ArrayList<AppEntry> runningAppEntries;
    /**
     * Each ScanTask replaces this with the new list from getLaunchableApps; its size becomes the
     * "getBackApps" count.
     */
    ArrayList<CacheInfo> backgroundApps;
    private Handler handler;
    private BatteryNotificationReceiver batteryReceiver;
    private AppNameReceiver appNameReceiver;

    /**
     * On API 22 and above, entries come from AndroidProcesses and are rebuilt as
     * RunningAppProcessInfo with no package list; only name, pid and uid are filled. Below that,
     * the ActivityManager list is returned as is.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){

            List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
            List<ActivityManager.RunningAppProcessInfo> infos = new ArrayList<>();

            for (AndroidAppProcess process : processes) {
                ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                        process.name,
                        process.pid,
                        null);
                info.uid = process.uid;
                infos.add(info);
            }

            return infos;
        }else {

            ActivityManager activityManager = (ActivityManager)  context.getSystemService(Context.ACTIVITY_SERVICE);
            return activityManager.getRunningAppProcesses();
        }



    }

    /**
     * Builds a new list on each call from every activity that answers ACTION_MAIN with
     * CATEGORY_LAUNCHER. An app is kept only if its APK path starts with /data/app/, it is not
     * flagged stopped, its package does not start with com.google, and it is not one of the listed
     * names or this app's own package. Each entry carries only a package name and an icon. Nothing
     * removes duplicates, so an app with two launcher activities is added twice.
     */
    public ArrayList<CacheInfo> getLaunchableApps() {

        ArrayList<CacheInfo> launchableApps = new ArrayList<CacheInfo>();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(mainIntent, 0);
        Iterator<ResolveInfo> it = resolveInfoList.iterator();
        while (it.hasNext()) {
            ResolveInfo info = it.next();
            Drawable appIcon = getBaseContext().getPackageManager().getApplicationIcon(info.activityInfo.applicationInfo);

            String pkgPath = info.activityInfo.applicationInfo.publicSourceDir;
            String packageName= info.activityInfo.applicationInfo.packageName;

            // Apps whose APK lies outside /data/app/, such as apps in the system image, are
            // dropped without a lookup.
            if (pkgPath.startsWith("/data/app/"))
            {
                try{

                    // If the package was removed after the query, this throws
                    // NameNotFoundException, and the catch skips that app.
                    ApplicationInfo sysInfo = getApplicationContext().getPackageManager().getApplicationInfo(packageName, 0);

                    boolean isNotStopped=true;

                    // Skip apps that are in the stopped state
                    if ((sysInfo.flags & ApplicationInfo.FLAG_STOPPED) !=0)
                    {
                        isNotStopped = false;
                    }

                    if(isNotStopped)
                    {
                        Log.i("iamin","Package : "+packageName);

                    }
                    else
                    {
                        continue;
                    }




                    // These are exact-name exclusions; the com.google prefix test below also
                    // covers the three com.google names among them.
                    if (packageName.equals("com.google.android.gms"))
                    {
                        continue;
                    }
                    if (packageName.equals("com.android.vending"))
                    {
                        continue;
                    }

                    if (packageName.equals("com.google.android.apps.plus"))
                    {
                        continue;
                    }
                    if (packageName.equals("com.skyfire.browser.luko_apptoolbar"))
                    {
                        continue;
                    }

                    if (packageName.equals("com.android.chrome"))
                    {
                        continue;
                    }
                    if (packageName.equals("com.whatsapp"))
                    {
                        continue;
                    }

                    if (packageName.equals("com.facebook.orca"))
                    {
                        continue;
                    }
                    if (packageName.equals("com.facebook.katana"))
                    {
                        continue;
                    }
                    if (packageName.equals("com.linkedin.android"))
                    {
                        continue;
                    }
                    if (packageName.equals("com.google.android.gm"))
                    {
                        continue;
                    }
                    if (packageName.startsWith("com.google"))
                    {
                        continue;
                    }

                    // Leaves out the package named by R.string.package_name.
                    if (packageName.equals(getString(R.string.package_name)))
                    {
                        continue;
                    }
                    CacheInfo cacheInfo = new CacheInfo();
                    cacheInfo.setPackageName(packageName);
                    cacheInfo.setIcon(appIcon);
                    launchableApps.add(cacheInfo);







                }catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }



        }
        return launchableApps;


    }

    /**
     * Appends one AppEntry to runningAppEntries per running process whose name resolves as a package,
     * carrying total PSS as a string. Names that are not package names throw NameNotFoundException
     * and are left out. The list is not cleared here; scanRunnable clears it before each scan.
     */
    public void loadMemoryInfo() {
        ActivityManager activityManager = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // If no ActivityManager is returned, the three logged values are the MemoryInfo defaults.
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }

        Log.i("backService", " memoryInfo.availMem " + memoryInfo.availMem + "\n");
        Log.i("backService", " memoryInfo.lowMemory " + memoryInfo.lowMemory + "\n");
        Log.i("backService", " memoryInfo.threshold " + memoryInfo.threshold + "\n");
        List<ActivityManager.RunningAppProcessInfo> pids = getRunningProcesses(getApplicationContext()); // Get list of running apps
        // Keying a TreeMap by pid visits the pids in ascending order, and a repeated pid keeps the
        // last name put.
        Map<Integer, String> pidMap = new TreeMap<Integer, String>();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : pids) {
            pidMap.put(runningAppProcessInfo.pid, runningAppProcessInfo.processName);
        }
        Collection<Integer> keys = pidMap.keySet();
        Log.i("iaminmg","keys.size  = "+keys.size());

        for (int pid : keys) {
            // Only one pid is queried per call, so each returned array holds the single entry for
            // that pid.
            int singlePid [] = new int[1]; // Get MemoryInfo of RunningApp
            singlePid[0] = pid;
            Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(singlePid);
            for (Debug.MemoryInfo pidMemoryInfo: memoryInfoArray) {
                Log.i("backService", String.format("** MEMINFO in pid %d [%s] **\n", singlePid[0], pidMap.get(singlePid[0])));
                 Log.i("backService", " pidMemoryInfo.getTotalPrivateDirty(): " + pidMemoryInfo.getTotalPrivateDirty() + "\n");
                Log.i("iaminmg", " pidMemoryInfo.getTotalPss(): acmeAppRam Usage =  " + pidMemoryInfo.getTotalPss() + "\n");


                Log.i("iaminmg", " pidMemoryInfo.getTotalSharedDirty(): " + pidMemoryInfo.getTotalSharedDirty() + "\n");

                PackageManager packageManager = this.getPackageManager();
                try{
                    // The process name is looked up as a package name. A secondary process such as
                    // "com.app:sync" does not resolve, so it throws and is not counted.
                    ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(pidMap.get(singlePid[0]), 0);
                    Drawable appIcon = packageManager.getApplicationIcon(appInfo);
                    String appName = (String) packageManager.getApplicationLabel(appInfo);
                    // Debug.MemoryInfo reports PSS in kilobytes, and it is stored as text: for
                    // example, 52340 becomes "52340".
                    runningAppEntries.add(new AppEntry(appIcon, appName,String.valueOf(pidMemoryInfo.getTotalPss()),pidMap.get(singlePid[0])));

                }catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }


    }




    @Override
    public void onCreate() {
        super.onCreate();
        // From API 26 the service runs in the foreground with notification id 1 on channel
        // "channel-01"; below API 26 it is not made foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager)       getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel nc = new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(nc);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(),"channel-01");
            builder.setSmallIcon(R.drawable.luko_ic_launcherap);
            builder.setOnlyAlertOnce(true);
            builder.setContentTitle("Smart Manager");
            builder.setContentText("Smart Manager running.");
            Intent notificationIntent = new Intent(this, Luko_AppMain_Activity.class);
            // Tapping the notification opens the main activity in a cleared task.
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 1.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 1, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(contentIntent);
            startForeground(1, builder.build());



        }


        EventBus.getDefault().register(this);


        Log.i("backService", "onCreate: BackSer Started.......");



        batteryReceiver = new BatteryNotificationReceiver();
        appNameReceiver = new AppNameReceiver();
        runningAppEntries = new ArrayList<AppEntry>();
        backgroundApps = new ArrayList<CacheInfo>();
        batteryLevelHolder = new Counter();

        // notifiedApps must exist before appNameReceiver is registered, because every reply to the
        // request below adds to it.
        notifiedApps = new ArrayList<CacheInfo>();
        handler = new Handler();
        // The battery receiver also listens for "com.evvevo.smartmanager", the action ScanTask
        // broadcasts its counts on.
        final IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        ifilter.addAction("com.evvevo.smartmanager");
        registerReceiver(batteryReceiver, ifilter);
        IntentFilter listenerFilter= new IntentFilter();
        // AppNameReceiver hears the listener's replies on this action, while requests to the
        // listener go out on the ..._SERVICE_EXAMPLE action.
        listenerFilter.addAction("com.example.nlsexample.NOTIFICATION_LISTENER_EXAMPLE");
        // Below API 33 this package's INTERNAL permission guards the receiver instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(appNameReceiver, listenerFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(appNameReceiver, listenerFilter, getPackageName() + ".permission.INTERNAL", null);
        }
        // Asks the listener for its active notifications straight away. The key "comand" is the
        // spelling the listener checks for "listData", and setPackage keeps the request inside
        // this app.
        Intent listRequest = new Intent("com.example.nlsexample.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
        listRequest.putExtra("comand","listData");
        listRequest.setPackage(getPackageName());
        sendBroadcast(listRequest);



    }

    @Override
    public void onDestroy() {
        // The battery receiver's pending refreshTask is removed before unregistering, and the scan
        // chain is removed, so neither runs after the service is destroyed.
        handler.removeCallbacks(scanRunnable);
        Handler receiverHandler = batteryReceiver.handler;
        if (receiverHandler != null) {
            receiverHandler.removeCallbacks(batteryReceiver.refreshTask);
        }
        // Each receiver registered in onCreate is unregistered once here. A second unregister of
        // the same receiver throws IllegalArgumentException.
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(appNameReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * As a sticky MAIN-thread subscriber, it also receives a Counter posted with postSticky before
     * this service registered. It copies the count rather than keeping the object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN ,sticky = true)
    public void onBatteryLevel(Counter postedLevel ) {
        batteryLevelHolder.setCount(postedLevel.getCount());

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 1800000 ms is 30 minutes. The handler was created on the main thread in onCreate, so
        // scanRunnable runs there whatever thread posts it. Each start command restarts the one
        // chain, so repeated starts do not stack 30-minute loops.
        final Thread t = new Thread(new Runnable() {
            public void run() {
                // First scan runs 30 minutes after start
                handler.removeCallbacks(scanRunnable);
                handler.postDelayed(scanRunnable, 1800000);
            }
        });
        t.start();

        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // then null, and this method does not read it.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients must start the service instead.
        return null;
    }
    // Apps that currently show notifications
    ArrayList<CacheInfo> notifiedApps;
    /**
     * Adds one CacheInfo with status "off" to notifiedApps for each "getNameData" reply, except
     * for the package "android". Other extras on this action, such as "notification_removed", are
     * ignored. Nothing merges duplicates, so a package with three notifications counts three
     * times.
     */
    class AppNameReceiver extends BroadcastReceiver {


        /**
         * Holds only the package name from the most recent reply.
         */
        String lastPackageName = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getStringExtra("getNameData") != null) {

                    lastPackageName = intent.getStringExtra("getNameData");


                    if (lastPackageName != null) {
                        if (!lastPackageName.equals("android")) {
                            CacheInfo notificationObject = new CacheInfo();
                            notificationObject.setPackageName(lastPackageName);
                            notificationObject.setStatus("off");

                            notifiedApps.add(notificationObject);
                        }
                    }

                }
            }catch(Exception e){
                Log.i("error","onReceive: error="+e.toString());
                e.printStackTrace();
            }

        }

    }

    // Rescans every 30 minutes
    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {

            Log.i("backService", "run: Hello Its Recursive Running...");
            // Lists are cleared so each broadcast reflects this cycle. notifiedApps holds the
            // replies to the last listData request, which ScanTask renews after each report.
            runningAppEntries.clear();
            backgroundApps.clear();

            // Each run starts a new ScanTask. On AsyncTask's default serial executor it waits for
            // any earlier task to finish.
            new ScanTask().execute();


            // The next run is posted before this scan completes, so runs start 30 minutes apart
            // however long a scan takes.
            handler.postDelayed(this,1800000);
        }

    };

    /**
     * doInBackground fills the two lists off the main thread. onPostExecute reads all four counts
     * on the main thread, broadcasts them, and then sends a new listData request.
     */
    public class ScanTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            loadMemoryInfo();
            // This replaces the list object instead of adding to the list that scanRunnable
            // cleared.
            backgroundApps = getLaunchableApps();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);




            // Counts the replies received since the previous request; for example, five
            // "getNameData" replies give "5".
            String notificationCount = String.valueOf(notifiedApps.size());
            String processCount = String.valueOf(runningAppEntries.size());
            String backgroundCount = String.valueOf(backgroundApps.size());
            // The level comes from the sticky battery broadcast, as no Counter is ever posted.
            Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // EXTRA_LEVEL is used as is, without dividing by EXTRA_SCALE, and it defaults to 0
            // when absent. A level of 73 is reported as "73".
            if (batteryStatus != null) batteryLevelHolder.setCount(batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
            String batteryLevel = String.valueOf(batteryLevelHolder.getCount());

            Intent in = new Intent();

            in.setAction("com.evvevo.smartmanager");
            // All four extras are strings, not ints, so receivers must parse them.
            in.putExtra("getNoti", notificationCount);
            in.putExtra("getOptimize", processCount);
            in.putExtra("getBackApps", backgroundCount);
            in.putExtra("getBatteryLev", batteryLevel);

            sendBroadcast(in);
            // Asks the listener again, so the next report counts the notifications shown then.
            notifiedApps.clear();
            Intent listRequest = new Intent("com.example.nlsexample.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
            listRequest.putExtra("comand","listData");
            listRequest.setPackage(getPackageName());
            sendBroadcast(listRequest);


        }
    }


}

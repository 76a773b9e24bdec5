/*
 * Samples CPU use every five minutes and posts a notification that lists the user apps using at
 * least 1%. onCreate sets the "servicerunning" flag and starts a background handler thread.
 * onStartCommand schedules the first check, and each check reposts itself on the same handler. A
 * check runs `top` once, matches its lines against running processes and refills alertApps, which
 * showNotification serializes into the intent for Luko_Battery. onDestroy clears the
 * "servicerunning" and "checkbox" flags and quits the thread, which ends the chain.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery.Luko_Battery;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import app.cache.model.CacheInfo;
import com.jaredrummler.android.processes.AndroidProcesses;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Luko_AppNotification_Service extends Service
{
    /**
     * Adds one for every app found at or above 1% in any check. It is never reset and nothing here
     * reads it.
     */
    int alertCount = 0;
    PackageManager packageManager;
    Notification notification;
    NotificationManager notificationManager;
    SharedPreferences preferences;
    /**
     * Rebuilt on the handler thread by each check, then passed to the notification intent.
     */
    ArrayList<CacheInfo> alertApps = new ArrayList<CacheInfo>();
    /**
     * Replaced by the list that each readTopOutput call returns.
     */
    ArrayList<String> topOutputLines = new ArrayList<String>();
    // The check and `top` run on this thread, off the main thread; onDestroy ends it.
    HandlerThread checkThread;
    Handler checkHandler;

    @Override
    public IBinder onBind(Intent intent)
    {
        // Started with startService only; binding is not supported.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        packageManager = getApplicationContext ().getPackageManager ();
        notificationManager = (NotificationManager) getSystemService (NOTIFICATION_SERVICE);
        // Same preferences file that the check reads for "checkbox".
        preferences = getSharedPreferences ("luko_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit ();
        editor.putBoolean ("servicerunning", true);
        editor.apply ();
        checkThread = new HandlerThread ("cpu-check");
        checkThread.start ();
        checkHandler = new Handler (checkThread.getLooper ());
    }

    @Override
    public void onDestroy()
    {
        SharedPreferences.Editor editor = preferences.edit ();
        editor.putBoolean ("servicerunning", false);
        editor.putBoolean ("checkbox", false);
        editor.apply ();
        // Quitting the looper drops the pending repost, so no check runs after the service is
        // destroyed.
        checkThread.quit ();
        super.onDestroy ();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.d ("nOTIFICATION SERVICE", "ChatHeadService.onStartCommand() -> startId=" + startId);
        // Each start command restarts the single five-minute chain, dropping the one scheduled by
        // an earlier start.
        scheduleCpuCheck ();
        // If the system kills and recreates the service, onStartCommand runs again and restarts
        // the chain; the intent is never read, so a null intent does no harm.
        return START_STICKY;
    }

    private void scheduleCpuCheck()
    {
        // Bound to checkThread's looper, so the check and `top` do not block the main thread.
        final Handler handler = checkHandler;
        // Passing null removes every pending callback and message on this handler, not just this
        // runnable.
        handler.removeCallbacksAndMessages (null);
        handler.postDelayed (new Runnable ()
        {
            @Override
            public void run()
            {
                // Clears the previous check's results so the notification shows only this round.
                alertApps.clear ();
                topOutputLines.clear ();
                topOutputLines = readTopOutput ();
                // Each running process is checked against the single `top` snapshot taken above.
                for (ActivityManager.RunningAppProcessInfo app : AndroidProcesses.getRunningAppProcessInfo (Luko_AppNotification_Service.this.getBaseContext ()))
                {
                    // Starts as a single empty word for each app, so the percent scan finds
                    // nothing unless a `top` line names this app.
                    String[] outputWords = {""};
                    // Skips platform-signed system apps, names that don't resolve to an installed
                    // package, this app, and the listed system processes. isSystemApp runs first
                    // and throws on a null process name.
                    if (!isSystemApp (app.processName) && isPackageInstalled (getBaseContext (), app.processName) && !app.processName.equals (getPackageName ()) && !app.processName.equals ("com.android.systemui") && !app.processName.equals ("system_server") && !app.processName.contains ("com.google.android"))
                    {
                        for (int i = 0; i < topOutputLines.size (); i++)
                        {
                            // The first line holding the process name anywhere wins, so a name
                            // that is a prefix of another package can match that package's line.
                            if (topOutputLines.get (i).contains (app.processName))
                            {
                                Log.e ("Output " + i, topOutputLines.get (i));
                                // Runs of spaces give empty words, which hold no "%" and are
                                // skipped below.
                                outputWords = topOutputLines.get (i).split (" ");
                                break;
                            }
                        }
                        for (int j = 0; j < outputWords.length; j++)
                        {
                            if (outputWords[j].contains ("%"))
                            {
                                outputWords[j] = outputWords[j].replace ("%", "");
                                outputWords[j] = outputWords[j].trim ();
                                // For example, a column "12%" becomes "12". Since 12 >= 1, the app
                                // is recorded with its percentage "12" as title and its uid as
                                // count. A decimal such as "0.5" is read as a number too.
                                if (Float.parseFloat (outputWords[j]) >= 1)
                                {
                                    alertCount++;
                                    CacheInfo ci = new CacheInfo ();
                                    ci.setName (app.processName);
                                    ci.setCount (app.uid);
                                    ci.setTitle (outputWords[j]);
                                    alertApps.add (ci);
                                }
                                System.out.println ("cpu utilization  " + app.processName + outputWords[j]);
                            }
                        }
                    }
                }
                // Posting this same runnable after 300000 ms (five minutes) keeps one
                // self-repeating chain until removeCallbacksAndMessages or quit ends it.
                handler.postDelayed (this, 300000); //Restarts the loop
                // "checkbox" counts as true when absent, but onDestroy writes false and onCreate
                // doesn't restore it. After a stop, alerts stay off until something else sets it
                // back.
                if (alertApps.size () > 0 && preferences.getBoolean ("checkbox", true))
                {
                    for (int g = 0; g < alertApps.size (); g++)
                        Log.d ("notification", alertApps.get (g).getName ());
                    showNotification ();
                }
            }
        }, 300000);
    }

    /**
     * True when the package manager resolves the name; a NameNotFoundException gives false.
     */
    public static boolean isPackageInstalled(Context context, String packagename)
    {
        try
        {
            PackageManager pm = context.getPackageManager ();
            pm.getApplicationInfo (packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /**
     * Runs `top` once (-n 1) for up to 150 processes and collects its standard output line by
     * line. On any failure it returns the lines read so far, possibly none, and then no app
     * matches.
     */
    private ArrayList<String> readTopOutput()
    {
        ArrayList<String> output = new ArrayList<String> ();
        java.lang.Process p = null;
        try
        {
            p = Runtime.getRuntime ().exec ("top -m 150  -d 1 -n 1", null, null);
            BufferedReader reader = new BufferedReader (new InputStreamReader (p.getInputStream ()));
            String line = reader.readLine ();
            while (line != null)
            {
                output.add (line);
                line = reader.readLine ();
            }
            p.waitFor ();
        } catch (Throwable t)
        {
            System.out.println ("Unable to fetch cpu data ---\n" + t.fillInStackTrace ());
        } finally
        {
            // destroy also closes the process's streams, so no descriptor is left open.
            if (p != null) p.destroy ();
        }
        return output;
    }

    private void showNotification()
    {
        Intent intent = new Intent (getBaseContext (), Luko_Battery.class);
        intent.addCategory (Intent.CATEGORY_LAUNCHER);
        intent.setAction (Intent.ACTION_MAIN);
        Bundle bundle = new Bundle();
        bundle.putSerializable("apps", alertApps);
        intent.putExtras(bundle);
        // FLAG_CANCEL_CURRENT with request code 1 replaces the earlier pending intent, so a tap
        // delivers the latest list.
        PendingIntent pi = PendingIntent.getActivity (this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification.Builder builder = new Notification.Builder (getApplicationContext ());
        builder.setContentInfo ("");
        builder.setAutoCancel (true);
        builder.setTicker ("Alert!");
        builder.setContentTitle ("Application consume power");
        builder.setContentText ("Please close app to increase battery life!!!");
        builder.setSmallIcon (R.drawable.luko_batteryalert);
        builder.setLargeIcon (BitmapFactory.decodeResource (getResources (), R.drawable.luko_ic_launcherap));
        builder.setContentIntent (pi);
        builder.setOngoing (false);
        notification = builder.build ();
        try
        {
            // Removes the earlier alert first, so the new one is posted afresh rather than updated
            // in place.
            notificationManager.cancel (12);
        } catch (Exception e)
        {
            e.printStackTrace ();
        }
        notificationManager.notify (12, notification);
    }

    /**
     * True only when the package has FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP and shares the first
     * signature of the "android" package. A preinstalled app with another signature therefore
     * counts as non-system and can be alerted. An unknown package gives false.
     */
    public boolean isSystemApp(String packageName)
    {
        if (packageName == null)
        {
            throw new IllegalArgumentException ("Package name can not be null");
        }
        try
        {
            final ApplicationInfo ai = getApplicationContext ().getPackageManager ().getApplicationInfo (packageName, 0);
            if (ai != null)
            {
                final int mask = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
                return ((ai.flags & mask) != 0) && hasPlatformSignature (packageName);
            }
        } catch (PackageManager.NameNotFoundException ex)
        {
            ex.printStackTrace ();
        }
        return false;
    }

    /**
     * Compares only the first signature of each package; any NameNotFoundException leaves the
     * result false.
     */
    public boolean hasPlatformSignature(String packageName)
    {
        boolean hasPlatformSignature = false;
        try
        {
            PackageInfo targetPkgInfo = packageManager.getPackageInfo (packageName, PackageManager.GET_SIGNATURES);
            PackageInfo sys = packageManager.getPackageInfo ("android", PackageManager.GET_SIGNATURES);

            if (targetPkgInfo != null && targetPkgInfo.signatures != null && sys.signatures[0].equals (targetPkgInfo.signatures[0]))
            {
                hasPlatformSignature = true;
            }
        } catch (PackageManager.NameNotFoundException e)
        {
        }
        return hasPlatformSignature;
    }
    
}

/*
 * Listens to the notification shade and exchanges broadcasts, limited to this package, with the
 * service. Commands arrive on the ..._SERVICE_EXAMPLE action: "clearall" cancels active
 * notifications, optionally for one package only, and "clearAllRam" cancels all of them. A
 * "comand" extra of "listData" is answered with one "getNameData" broadcast per active
 * notification. Replies and removal reports go out on the ..._EXAMPLE action, and the
 * serviceNotiRun flag in PreferenceStore is set true on create and false on destroy.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

/**
 * NotificationListenerService that reports notifications and clears them
 * on command broadcasts.
 */
public class Luko_Notification_ListnerServ extends NotificationListenerService {

    private String TAG = Luko_Notification_ListnerServ.class.getSimpleName();
    PreferenceStore prefs;
    private CommandReceiver commandReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        this.prefs = new PreferenceStore(this);
        // The flag records that the service object exists. It does not show whether the listener
        // is connected.
        prefs.setServiceNotiRun(true);
        commandReceiver = new CommandReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.nlsexample.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
        // Below API 33 this package's INTERNAL permission guards the receiver instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(commandReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(commandReceiver, filter, getPackageName() + ".permission.INTERNAL", null);
        }
    }

    @Override
    public void onDestroy() {
        if (prefs != null) {
            prefs.setServiceNotiRun(false);
        }
        unregisterReceiver(commandReceiver);
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.i(TAG,"**********  onNotificationPosted");
        Log.i(TAG,"ID getttt :" + sbn.getPackageName());
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i(TAG,"********** onNOtificationRemoved");
        // tickerText may be null, and string concatenation prints it as "null".
        Log.i(TAG,"ID :" + sbn.getId() + "t" + sbn.getNotification().tickerText + "t" + sbn.getPackageName());
        // Reports every removal, whatever its cause, with the package name under
        // "notification_removed". The service's AppNameReceiver does not read this extra.
        Intent i = new Intent("com.example.nlsexample.NOTIFICATION_LISTENER_EXAMPLE");
        i.putExtra("notification_removed",sbn.getPackageName());
        i.setPackage(getPackageName());
        sendBroadcast(i);
    }



    class CommandReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // "clearall" posts one delayed task per active notification of the "indiviPackage"
            // package (of every package when that extra is absent). Each cancels it a second
            // later and reports its package name as "notification_removed_done". Below API 21
            // nothing is cancelled or reported, nor while the listener is not connected.
            if(intent.getStringExtra("command") != null && intent.getStringExtra("command").equals("clearall")){
                StatusBarNotification[] sbnArray = getActiveNotifications();
                String onlyPackage = intent.getStringExtra("indiviPackage");
                for(final StatusBarNotification sbn : sbnArray == null ? new StatusBarNotification[0] : sbnArray){
                    if (onlyPackage != null && !onlyPackage.equals(sbn.getPackageName())) continue;


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // new Handler() binds to the looper of the current thread. onReceive runs
                        // on the main thread here, so the delayed tasks run there too.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    cancelNotification(sbn.getKey());
                                }
                                Intent intent = new Intent("com.example.nlsexample.NOTIFICATION_LISTENER_EXAMPLE");
                                intent.putExtra("notification_removed_done", sbn.getPackageName());
                                intent.setPackage(getPackageName());
                                sendBroadcast(intent);
                            }
                        }, 1000);
                    }


                }

            }
            // Cancels everything at once and sends a single "notification_removed_done" report
            // with the value "cleared" instead of a package name. A command that matches neither
            // value does nothing.
            if(intent.getStringExtra("command") != null && intent.getStringExtra("command").equals("clearAllRam")){
                cancelAllNotifications();
                Intent clearedReport = new Intent("com.example.nlsexample.NOTIFICATION_LISTENER_EXAMPLE");
                clearedReport.putExtra("notification_removed_done", "cleared");
                clearedReport.setPackage(getPackageName());
                sendBroadcast(clearedReport);
            }

            // The key here is "comand", the spelling the service's requests use; "command" carries
            // the two clearing actions.
            if(intent.getStringExtra("comand") != null && intent.getStringExtra("comand").equals("listData")){
                try{
                    // If the listener is not connected, the array can be null or the call can
                    // throw. The catch swallows both, so no reply is sent, and below API 21
                    // nothing is reported.
                    for(StatusBarNotification noti:getActiveNotifications()){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


                            Log.i("notiAll","onCreate: eeeeeeeeee"+noti.getPackageName());
                            Intent nameReport = new Intent("com.example.nlsexample.NOTIFICATION_LISTENER_EXAMPLE");
                            nameReport.putExtra("getNameData",noti.getPackageName());
                            nameReport.setPackage(getPackageName());
                            sendBroadcast(nameReport);
                        }
                    }
                }catch (Exception e){
                    Log.i("error","onReceive: notiiii"+e.toString());
                }
            }
        }
    }
}

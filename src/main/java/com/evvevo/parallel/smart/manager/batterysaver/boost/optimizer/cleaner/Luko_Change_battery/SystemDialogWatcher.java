/*
 * Detects home and recent-apps presses by receiving the close-system-dialogs broadcast and passing
 * its reason on to a HomeKeyListener. setListener must run before register, because it creates the
 * receiver. register and unregister both check the registered flag, so calling either one twice in
 * a row has no further effect.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Change_battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class SystemDialogWatcher {
    private Context context;
    private IntentFilter filter;
    private HomeKeyListener listener;
    private SystemDialogReceiver receiver;
    private boolean registered;

    public SystemDialogWatcher(Context context){
        super();
        this.context=context;
        // The filter admits only ACTION_CLOSE_SYSTEM_DIALOGS, so onReceive sees no other action.
        filter=new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setListener(HomeKeyListener listener){
        this.listener=listener;
        // The receiver only exists after this call, so register() before setListener() does
        // nothing. Each further call makes a new receiver object and drops the old one's
        // registration.
        unregister();
        receiver=new SystemDialogReceiver();
    }

    public void register(){
        if(receiver!=null && !registered){
            context.registerReceiver(receiver, filter);
            registered=true;
        }
    }

    public void unregister(){
        if(registered){
            context.unregisterReceiver(receiver);
            registered=false;
        }
    }

 class SystemDialogReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context c, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            // Only the reasons "homekey" and "recentapps" reach the listener. Any other reason is
            // logged and dropped, and a broadcast without a reason is ignored.
            String reason = intent.getStringExtra("reason");
            Log.i("hg", "action_all:"+action);
            if (reason != null) {
                Log.i("hg", "action:"+action+",reason:"+reason);
                if(listener!=null){
                    if(reason.equals("homekey")){
                        listener.onHomeKey();
                    }else if(reason.equals("recentapps")){
                        listener.onRecentApps();
                    }
                }
            }
        }
    }
}
}

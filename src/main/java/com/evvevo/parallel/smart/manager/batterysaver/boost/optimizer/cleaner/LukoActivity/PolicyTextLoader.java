package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import android.os.Handler;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads the policy asset into the shared StringBuilder off the main thread, then posts
 * PolicyTextApplier to the main looper, since views may only be touched there.
 */
class PolicyTextLoader implements Runnable {
final Luko_AppMain_Activity activity;
final StringBuilder text;
final TextView view;

PolicyTextLoader(Luko_AppMain_Activity openSource, StringBuilder textLoad, TextView textView) {
    this.activity = openSource;
    this.text = textLoad;
    this.view = textView;
}

@Override
public void run() {
    try {
        BufferedReader in = new BufferedReader(new InputStreamReader(activity.getAssets().open("luko_privacypolicy_s.txt")));

        String str;

        // readLine drops line breaks, so lines are joined with no separator; the HTML must carry
        // its own breaks.
        while ((str = in.readLine()) != null) {

            text.append(str);

        }

        in.close();

    } catch (IOException e) {
        e.printStackTrace();

    }

    new Handler(activity.getMainLooper()).
            post(new PolicyTextApplier(this));
}
}

/*
 * Reads the privacy-policy asset line by line into the shared StringBuilder, then posts a
 * PolicyTextApplier to the main looper. The view is touched only through that post, because views
 * belong to the main thread.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import android.os.Handler;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class PolicyTextLoader implements Runnable {
final Luko_AppMain_Activity activity;
final StringBuilder text;
final TextView view;

PolicyTextLoader(Luko_AppMain_Activity activity, StringBuilder text, TextView view) {
    this.activity = activity;
    this.text = text;
    this.view = view;
}

@Override
public void run() {
    try {
        BufferedReader in = new BufferedReader(new InputStreamReader(activity.getAssets().open("luko_privacypolicy_s.txt")));

        String line;

        while ((line = in.readLine()) != null) {

            // readLine drops line breaks, so the lines are joined directly; the HTML parsing
            // applied later ignores plain newlines anyway.
            text.append(line);

        }

        in.close();

    } catch (IOException e) {
        e.printStackTrace();

    }

    // Posted even after an IOException, so whatever was read, possibly nothing, is shown.
    new Handler(activity.getMainLooper()).
            post(new PolicyTextApplier(this));
}
}

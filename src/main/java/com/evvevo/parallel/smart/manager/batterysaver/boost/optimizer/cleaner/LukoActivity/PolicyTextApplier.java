/*
 * Runs on the main thread, putting the loader's collected text, trimmed and parsed as HTML, into
 * the loader's TextView.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import android.text.Html;
import android.util.Log;

class PolicyTextApplier implements Runnable {
final PolicyTextLoader loader;

PolicyTextApplier(PolicyTextLoader loader) {
    this.loader = loader;
}

@Override
public void run() {
    Log.i("lengthL", "run: asdaca" + loader.text.length());
    loader.view.setText(Html.fromHtml(loader.text.toString().trim()));
}
}

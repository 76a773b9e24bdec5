/*
 * Shows a full-screen splash, starts Luko_Duplicate_Data_Service when both storage permissions are
 * granted, and after 4.5 s in the foreground hands off to Luko_AppMain_Activity. The hand-off is
 * posted in onResume and removed in onPause, onDestroy and on back, so it fires only after 4.5 s
 * without interruption. AdHelper.showInterstitial is tried first; only when it returns false does
 * this activity start the main screen and finish itself.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoActivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.Luko_Duplicate_Data_Service;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Service.PreferenceStore;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LukoSplash_Screen extends AppCompatActivity {

    Handler splashHandler;

    /**
     * Both read and write must be granted; if either is missing the result is false and the
     * service is not started.
     */
    private boolean hasStoragePermissions() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The Calligraphy wrapper lets the custom fonts apply to the views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Cancels the pending hand-off so the main screen does not open after the user has left.
        if (splashHandler != null)
            splashHandler.removeCallbacks(launchMainRunnable);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.luko_activitysplash_screen);
        new PreferenceStore(this);
        if (hasStoragePermissions()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                startForegroundService(new Intent(this, Luko_Duplicate_Data_Service.class));
            } else {
                startService(new Intent(this, Luko_Duplicate_Data_Service.class));

            }
        }
        // Created here, before onResume posts to it.
        splashHandler = new Handler();


    }


    private Runnable launchMainRunnable = new Runnable() {
        @Override
        public void run() {
            // When showInterstitial returns true, this runnable neither starts the main screen nor
            // finishes the splash.
            if (!app.cache.util.AdHelper.showInterstitial(LukoSplash_Screen.this, Luko_AppMain_Activity.class, true)) {
                startActivity(new Intent(LukoSplash_Screen.this, Luko_AppMain_Activity.class));
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (splashHandler != null)
            splashHandler.removeCallbacks(launchMainRunnable);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the splash cancels the hand-off; onResume posts it again on return.
        if (splashHandler != null)
            splashHandler.removeCallbacks(launchMainRunnable);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume posts a fresh 4.5 s countdown; the removal in onPause keeps only one pending
        // at a time.
        splashHandler.postDelayed(launchMainRunnable, 4500);
    }
}

/*
 * Keeps one shared AdMob interstitial in a static field. loadInterstitial must run first; after
 * that, showInterstitial shows a loaded ad and opens the next screen once it is closed.
 */
package app.cache.util;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

public class AdHelper {
    static InterstitialAd interstitial;
    public static void loadInterstitial(Activity activity){
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(activity.getResources().getString(R.string.admobInterstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }
    /**
     * Returns false without showing anything or starting an activity when no ad has been requested
     * or none has finished loading yet.
     */
    public static boolean showInterstitial(final Activity activity, final Class screen, final boolean finish){
        if (interstitial==null || !interstitial.isLoaded())
            return false;
        interstitial.show();
        interstitial.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requests the next ad before navigating, so a later call can find a loaded ad
                // again.
                interstitial.loadAd(new AdRequest.Builder().build());
                activity.startActivity(new Intent(activity, screen));
                if (finish)
                    activity.finish();
            }
        });
        return true;
    }
}

package app.cache.util;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

/**
 * Holds one shared interstitial. Each loadAd call destroys the old one before replacing it.
 */
public class FacebookAds {
    static InterstitialAd interstitial;

    public static void loadAd(Context context) {
        if (interstitial != null) interstitial.destroy();
        interstitial = new InterstitialAd(context, context.getResources().getString(R.string.facebook_interstitial_id));
// Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                interstitial.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };


        // The listener is attached through the load config, so it only applies to ads loaded from
        // this call.
        interstitial.loadAd(
                interstitial.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());


        Log.i("faceBokui", "showFbAd: loading ");
    }

    /**
     * After this, showAd still sees a non-null instance until loadAd runs again.
     */
    public static void destroyAd() {
        Log.i("faceBokui", "showFbAd: ");
        if (interstitial != null) interstitial.destroy();
    }

    /**
     * Shows the ad only when one has loaded. Otherwise it just logs and returns.
     */
    public static void showAd() {

        if (interstitial != null) {
            if (interstitial.isAdLoaded()) interstitial.show();
            else Log.i("faceBokui", "showFbAd: not loadwed ");
        } else Log.i("faceBokui", "showFbAd: ");

    }
}

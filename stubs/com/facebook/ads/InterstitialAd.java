// Stand-in for the Facebook Audience Network class InterstitialAd: no ad ever loads. isAdLoaded()
// is always false and each loadAd ends in the listener's onError(NO_FILL), posted on the main
// looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        adListener = config.adListener;
        loadAd();
    }

    /** Loads again with the listener of the last config. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && adListener != null) {
                    adListener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    /**
     * This is true only after destroy here; the Audience Network ad also reports an ad that has
     * expired since it loaded.
     */
    public boolean isAdInvalidated() {
        return destroyed;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
        destroyed = true;
    }

    public static class InterstitialLoadAdConfig {
        final InterstitialAdListener adListener;

        InterstitialLoadAdConfig(InterstitialAdListener adListener) {
            this.adListener = adListener;
        }
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener adListener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(adListener);
        }
    }
}

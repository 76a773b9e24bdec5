// Stand-in for the Google Mobile Ads SDK class AdListener: no ad ever loads, so only
// onAdFailedToLoad is ever called by the stand-ins.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}

// Stand-in for the Google Mobile Ads SDK type InitializationStatus: no ad ever loads; it carries nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}

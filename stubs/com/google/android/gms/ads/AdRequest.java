// Stand-in for the Google Mobile Ads SDK class AdRequest: no ad ever loads; a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    /** The error code every load reports: no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

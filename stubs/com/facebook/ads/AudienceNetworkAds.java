// Stand-in for the Facebook Audience Network class AudienceNetworkAds: no ad ever loads;
// initialising does nothing.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}

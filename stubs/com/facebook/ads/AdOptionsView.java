// Stand-in for the Facebook Audience Network view AdOptionsView: no ad ever loads; an empty
// LinearLayout.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {

    /**
     * The ad and layout arguments are ignored, so no AdChoices icon appears.
     */
    public AdOptionsView(Context context, NativeAd ad, NativeAdLayout adLayout) {
        super(context);
    }
}

// Stand-in for the Facebook Audience Network interface Ad: no ad ever loads.
package com.facebook.ads;

public interface Ad {
}

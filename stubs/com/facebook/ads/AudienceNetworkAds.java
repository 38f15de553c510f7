// Stand-in for the Facebook Audience Network SDK's AudienceNetworkAds, written for this project's
// build: initializing does nothing.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}

// Stand-in for the AdMob SDK's UnifiedNativeAd (one native ad), written for this project's build:
// a blank ad.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}

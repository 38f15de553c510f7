// Stand-in for the AdMob SDK's InterstitialAd, written for this project's build:
// loads succeed at once with a blank ad, and show reports the close at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded());
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdClosed());
    }
}

// Stand-in for the AdMob SDK's shrunk class i (interstitial), written for this project's build:
// loads succeed at once with a blank ad, and show reports the close at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class i {
    private c listener;

    public i(Context context) {
    }

    public void e(String adUnitId) {
    }

    public void c(c listener) {
        this.listener = listener;
    }

    public void b(e request) {
        new Handler(Looper.getMainLooper()).post(() -> listener.k());
    }

    public void h() {
        new Handler(Looper.getMainLooper()).post(() -> listener.f());
    }
}

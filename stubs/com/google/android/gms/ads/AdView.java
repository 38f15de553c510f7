// Stand-in for the AdMob SDK's banner view, written for this project's build: an empty View
// whose loads succeed at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private c listener;
    private boolean loading;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(f size) {
    }

    public void setAdListener(c listener) {
        this.listener = listener;
    }

    public void c(e request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            listener.k();
        });
    }

    public void a() {
    }

    public boolean b() {
        return loading;
    }

    public void d() {
    }

    public void e() {
    }
}

// Stand-in for the AdMob SDK's shrunk class d (native ad loader), written for this project's
// build: a load delivers the number of blank ads asked for, and a() is false by the last one.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.formats.b;
import com.google.android.gms.ads.formats.g;

public class d {
    private final g.a listener;
    private int left;

    private d(g.a listener) {
        this.listener = listener;
    }

    public boolean a() {
        return left > 0;
    }

    public void c(e request, int count) {
        left = count;
        new Handler(Looper.getMainLooper()).post(() -> {
            while (left > 0) {
                left--;
                listener.d(new g());
            }
        });
    }

    public static class a {
        private g.a listener;

        public a(Context context, String adUnitId) {
        }

        public a e(g.a listener) {
            this.listener = listener;
            return this;
        }

        public a f(c listener) {
            return this;
        }

        public a g(b options) {
            return this;
        }

        public d a() {
            return new d(listener);
        }
    }
}

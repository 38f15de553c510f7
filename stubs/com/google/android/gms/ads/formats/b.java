// Stand-in for the AdMob SDK's shrunk class formats.b (native ad options), written for this
// project's build.
package com.google.android.gms.ads.formats;

public class b {
    public static class a {
        public a e(boolean value) {
            return this;
        }

        public a d(int value) {
            return this;
        }

        public b a() {
            return new b();
        }
    }
}

// Stand-in for the AdMob SDK's shrunk class formats.g (one native ad), written for this
// project's build: a blank ad.
package com.google.android.gms.ads.formats;

public class g {
    public interface a {
        void d(g ad);
    }
}

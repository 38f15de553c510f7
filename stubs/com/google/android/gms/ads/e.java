// Stand-in for the AdMob SDK's shrunk class e (ad request), written for this project's build.
package com.google.android.gms.ads;

public class e {
    public static class a {
        public e d() {
            return new e();
        }
    }
}

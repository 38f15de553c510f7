// Stand-in for the AdMob SDK's AdRequest, written for this project's build.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

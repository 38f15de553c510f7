// Stand-in for the AdMob SDK's NativeAdOptions, written for this project's build. The two
// setters keep their shrunk names e and d: their callers do not show which options they set.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
    public static class Builder {
        public Builder e(boolean value) {
            return this;
        }

        public Builder d(int value) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}

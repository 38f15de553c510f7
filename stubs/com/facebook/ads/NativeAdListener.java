// Stand-in for the Facebook Audience Network SDK's NativeAdListener, written for this project's
// build.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}

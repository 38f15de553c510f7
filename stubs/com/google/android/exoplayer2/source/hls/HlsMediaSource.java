// Stand-in for ExoPlayer's class HlsMediaSource, written for this project's build: marks the URI
// as an HLS playlist; z0 plays the first segment the playlist lists.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import com.google.android.exoplayer2.source.w;
import com.google.android.exoplayer2.upstream.s;

public class HlsMediaSource extends w {

    private HlsMediaSource(Uri uri, s factory) {
        super(uri, factory);
    }

    public static class Factory {
        private final s factory;

        public Factory(s factory) {
            this.factory = factory;
        }

        public HlsMediaSource a(Uri uri) {
            return new HlsMediaSource(uri, factory);
        }
    }
}

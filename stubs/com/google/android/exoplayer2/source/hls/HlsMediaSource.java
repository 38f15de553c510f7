// Stand-in for ExoPlayer's class HlsMediaSource, written for this project's build: marks the URI
// as an HLS playlist; SimpleExoPlayer plays the first segment the playlist lists.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class HlsMediaSource extends MediaSource {

    private HlsMediaSource(Uri uri, DefaultDataSourceFactory factory) {
        super(uri, factory);
    }

    public static class Factory {
        private final DefaultDataSourceFactory factory;

        public Factory(DefaultDataSourceFactory factory) {
            this.factory = factory;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri, factory);
        }
    }
}

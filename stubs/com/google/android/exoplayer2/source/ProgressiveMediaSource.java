// Stand-in for ExoPlayer's ProgressiveMediaSource, written for this project's build: a stream or
// file that SimpleExoPlayer reads from start to end.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class ProgressiveMediaSource extends MediaSource {

    private ProgressiveMediaSource(Uri uri, DefaultDataSourceFactory factory) {
        super(uri, factory);
    }

    public static class Factory {
        private final DefaultDataSourceFactory factory;

        public Factory(DefaultDataSourceFactory factory) {
            this.factory = factory;
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(uri, factory);
        }
    }
}

// Stand-in for ExoPlayer's shrunk class source.w (ProgressiveMediaSource), written for this
// project's build: the URI to play and the data source factory to open it with.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import com.google.android.exoplayer2.upstream.s;

public class w {

    public final Uri uri;
    public final s factory;

    protected w(Uri uri, s factory) {
        this.uri = uri;
        this.factory = factory;
    }

    /** Factory for progressive sources. */
    public static class a {
        private final s factory;

        public a(s factory) {
            this.factory = factory;
        }

        public w a(Uri uri) {
            return new w(uri, factory);
        }
    }
}

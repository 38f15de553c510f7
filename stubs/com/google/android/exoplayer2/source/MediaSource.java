// Stand-in for ExoPlayer's MediaSource, written for this project's build: the URI to play and the
// data source factory to open it with.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public abstract class MediaSource {

    public final Uri uri;
    public final DefaultDataSourceFactory factory;

    protected MediaSource(Uri uri, DefaultDataSourceFactory factory) {
        this.uri = uri;
        this.factory = factory;
    }
}

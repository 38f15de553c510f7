// Stand-in for ExoPlayer's class DefaultDataSourceFactory, written for this project's build:
// keeps the user agent that SimpleExoPlayer sends with HTTP requests.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory {

    public final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.userAgent = userAgent;
    }
}

// Stand-in for ExoPlayer's shrunk class upstream.s (DefaultDataSourceFactory), written for this
// project's build: keeps the user agent that z0 sends with HTTP requests.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class s {

    public final String userAgent;

    public s(Context context, String userAgent) {
        this.userAgent = userAgent;
    }
}

// Stand-in for ExoPlayer's shrunk class a0 (ExoPlaybackException), written for this project's
// build: the error z0 passes to q0.a.n(...) when playback fails.
package com.google.android.exoplayer2;

public class a0 extends Exception {

    public a0(Throwable cause) {
        super(cause);
    }
}

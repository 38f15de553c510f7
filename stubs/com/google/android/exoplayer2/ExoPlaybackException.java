// Stand-in for ExoPlayer's ExoPlaybackException, written for this project's build: the error
// SimpleExoPlayer passes to Player.EventListener.onPlayerError when playback fails.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}

// Stand-in for ExoPlayer's shrunk class n0 (PlaybackParameters), written for this project's
// build: only used as a listener parameter type.
package com.google.android.exoplayer2;

public class n0 {
}

// Stand-in for ExoPlayer's class Timeline, written for this project's build:
// only used as a listener parameter type.
package com.google.android.exoplayer2;

public class Timeline {
}

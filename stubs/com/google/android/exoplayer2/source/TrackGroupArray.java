// Stand-in for ExoPlayer's class TrackGroupArray, written for this project's build:
// only used as a listener parameter type.
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}

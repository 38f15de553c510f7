// Stand-in for ExoPlayer's interface ExoPlayer, written for this project's build:
// the type MainActivity.getPlayer() returns; SimpleExoPlayer implements it.
package com.google.android.exoplayer2;

public interface ExoPlayer extends Player {
}

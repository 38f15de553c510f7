// Stand-in for ExoPlayer's shrunk interface b0 (ExoPlayer), written for this project's build:
// the type MainActivity.getPlayer() returns; z0 implements it.
package com.google.android.exoplayer2;

public interface b0 extends q0 {
}

// Stand-in for ExoPlayer's shrunk interface q0 (Player), written for this project's build:
// it only holds the listener interface that MainActivity implements.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.g;

public interface q0 {

    /** Player event listener (Player.EventListener); exactly the methods MainActivity overrides. */
    interface a {
        void E(TrackGroupArray trackGroups, g trackSelections);

        void H(boolean isLoading);

        void P(boolean isPlaying);

        void c(n0 playbackParameters);

        void d(int reason);

        void d0(int repeatMode);

        /** Called whenever playWhenReady or the playback state (1 idle .. 4 ended) changes. */
        void e(boolean playWhenReady, int playbackState);

        void f(boolean shuffleModeEnabled);

        void g(int reason);

        /** Called when playback fails, before the change to state 1. */
        void n(a0 error);

        void q();

        void u(a1 timeline, int reason);

        @Deprecated
        void m(a1 timeline, Object manifest, int reason);
    }
}

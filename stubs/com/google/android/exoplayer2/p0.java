// Stand-in for ExoPlayer's shrunk class p0, written for this project's build: static helpers
// standing for q0.a's empty default methods, which MainActivity's listener calls. They do nothing.
package com.google.android.exoplayer2;

public final class p0 {

    private p0() {
    }

    public static void a(q0.a listener, boolean isPlaying) {
    }

    public static void d(q0.a listener, int reason) {
    }

    public static void j(q0.a listener, a1 timeline, int reason) {
    }

    public static void k(q0.a listener, a1 timeline, Object manifest, int reason) {
    }
}

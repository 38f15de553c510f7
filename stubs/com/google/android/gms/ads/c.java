// Stand-in for the AdMob SDK's shrunk class c (ad listener), written for this project's build.
package com.google.android.gms.ads;

public abstract class c {
    public void k() {
    }

    public void f() {
    }

    public void g(int errorCode) {
    }
}

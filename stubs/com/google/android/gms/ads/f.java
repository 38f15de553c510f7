// Stand-in for the AdMob SDK's shrunk class f (banner size), written for this project's build.
package com.google.android.gms.ads;

import android.content.Context;

public class f {
    public static f a(Context context, int widthDp) {
        return new f();
    }
}

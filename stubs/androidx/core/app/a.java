// Stand-in for ActivityCompat under its shrunk name a, written for this project's build: hands on to ActivityCompat.
package androidx.core.app;

import android.app.Activity;

public class a {
    public static boolean j(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}

// Stand-in for ContextCompat under its shrunk name a, written for this project's build: hands on to ContextCompat.
package androidx.core.content;

import android.content.Context;

public class a {
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}

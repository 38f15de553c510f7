// Stand-in for the shrunk helper class ie (ExoPlayer's Util.getUserAgent), written for this
// project's build: builds the user agent string sent with stream requests.
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class ie {

    /** Returns "applicationName/versionName (Linux;Android release)"; "?" if the version is unknown. */
    public static String W(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}

/*
 * Reports whether external storage is mounted with read and write access.
 */
package arab.radio.fm;

import android.os.Environment;

public class StorageUtil
{
    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}

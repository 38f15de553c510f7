package arab.radio.fm;

import android.app.Application;
import android.content.Context;

/**
 * Application class; hands out the application context to code that has no other.
 */
public class MyApplication extends Application
{
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}

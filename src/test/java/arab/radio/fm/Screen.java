package arab.radio.fm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import radiolist.StationListServer;

/**
 * Starts the app as a phone would: the stand-in station-list server up, external storage
 * mounted, then the manifest's launcher activity; and waits on what runs off the main thread.
 */
public class Screen {
    public final ActivityController<? extends Activity> controller;
    public final Activity activity;

    @SuppressWarnings("unchecked")
    public Screen() throws Exception {
        StationListServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(launcher, launch).setup();
        activity = controller.get();
    }

    /** Runs the main looper until the condition holds, giving worker threads up to 15 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    public void waitForList() throws InterruptedException {
        waitFor(() -> find(R.id.prg_loading).getVisibility() == View.GONE);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T find(int id) {
        return (T) activity.findViewById(id);
    }

    public String title() {
        return ((TextView) find(R.id.txt_title)).getText().toString();
    }

    /** The entries the list shows now. */
    public ArrayList<Object> items() {
        RecyclerView list = find(R.id.recycler_view);
        return list.getAdapter() == null ? new ArrayList<>() : ((StationAdapter) list.getAdapter()).getItems();
    }

    public ArrayList<String> names() {
        ArrayList<String> names = new ArrayList<>();
        for (Object o : items()) {
            if (o instanceof Station) {
                names.add(((Station) o).a);
            }
        }
        return names;
    }
}

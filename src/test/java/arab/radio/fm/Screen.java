package arab.radio.fm;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a phone would (external storage mounted), with the manifest's launcher activity. Helpers drive it as a user does and wait on
 * what runs off the main thread.
 */
public class Screen {
    public final ActivityController<? extends Activity> controller;
    public final MainActivity activity;

    public Screen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        activity = (MainActivity) controller.get();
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

    public Screen loaded() throws InterruptedException {
        waitFor(() -> find(R.id.prg_loading).getVisibility() == View.GONE);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T find(int id) {
        return (T) activity.findViewById(id);
    }

    public void click(int id) {
        find(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public String title() {
        return ((TextView) find(R.id.txt_title)).getText().toString();
    }

    /** The view the list shows at a position, laid out as on a phone. */
    public View item(int position) {
        RecyclerView list = find(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public void tap(int position) {
        item(position).performClick();
    }

    public void press(int position) {
        item(position).performLongClick();
    }

    /** Opens the popup menu behind a button and picks an entry by its title. */
    public void pick(int button, String title) {
        click(button);
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).getTitle().toString().startsWith(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The entries the list shows now. */
    public ArrayList<Object> items() {
        RecyclerView list = find(R.id.recycler_view);
        return ((StationAdapter) list.getAdapter()).getItems();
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

    public int position(String name) {
        return names().indexOf(name);
    }

    /** Presses a dialog's button, as a user does. */
    public static void answer(android.app.AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_message)).getText().toString();
    }

    public static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The resource a view's background was made from. */
    public int background(int id) {
        return shadowOf(find(id).getBackground()).getCreatedFromResId();
    }

    /** The view in the window that shows this text, or null. */
    public View withText(String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Answers a permission request with a refusal and returns the snackbar's action. */
    public View refuse(int code, int message, int action) {
        activity.onRequestPermissionsResult(code, new String[]{"a", "b"}, new int[]{-1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(withText(text(message)));
        return withText(text(action));
    }

    /** Does what the system does with the service of this type that the app started last. */
    public static <T extends Service> ServiceController<T> runService(Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }
}

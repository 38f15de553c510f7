/*
 * Tests the main station list as it loads from the station list server the tests start: the grid,
 * the category menu with its filters, search, the layout and day/night switches, error messages,
 * and the rate, contact and share menu. Each test builds a Screen, usually waits for the loading
 * spinner to go, then reads the list names, the title, toasts and started intents. The list holds
 * twelve stations, which the counts and orderings below rely on. One test stops the server to
 * force an error and restarts it in finally, so later tests still load.
 */
package arab.radio.fm;

import static arab.radio.fm.Screen.text;
import static arab.radio.fm.Screen.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;

import radiolist.StationListServer;

public class StationListTest extends AppCase {
    @Test
    public void launchShowsTheGridAndTheCategories() throws Exception {
        // Collecting AsyncTask runnables instead of running them holds back loading, so the
        // buttons can be seen disabled before any data arrives; running the first task then lets
        // the load finish.
        ArrayList<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        Screen screen = new Screen();
        assertFalse(screen.find(R.id.btn_play_pause).isEnabled());
        assertFalse(screen.find(R.id.img_category).isEnabled());
        tasks.get(0).run();
        screen.loaded();
        assertTrue(screen.find(R.id.img_search).isEnabled());
        assertEquals("Arab Radio FM", screen.title());
        assertTrue(screen.find(R.id.recycler_view) instanceof FastScrollRecyclerView);
        RecyclerView list = screen.find(R.id.recycler_view);
        // The default layout is a four-column grid on the fast-scroll list, showing all twelve
        // stations.
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(12, screen.names().size());
        screen.click(R.id.img_category);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        ArrayList<String> entries = new ArrayList<>();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            entries.add(menu.getMenu().getItem(i).getTitle().toString());
        }
        // The menu opens with the total count, then three action entries that start with a dash,
        // then the categories.
        assertEquals(Arrays.asList("All (12 stations)", "- Sort A-Z", "- Has logo", "- Records", "N/A", "News", "Music", "Quran", "Sports"), entries);

        // A saved station_name becomes the title of the next launch, read before any loading is
        // awaited.
        Prefs.putString(RuntimeEnvironment.getApplication(), "station_name", "Radio Sawa");
        assertEquals("Radio Sawa", new Screen().title());
    }

    @Test
    public void serverDownOrNoNetworkShowsItsMessage() throws Exception {
        // With the server stopped, the server error shows; with the active network also removed,
        // the no-network message and toast show instead.
        StationListServer.stop();
        try {
            Screen screen = new Screen().loaded();
            assertEquals(text(R.string.server_error), ((android.widget.TextView) screen.find(R.id.txt_message)).getText().toString());
            shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            screen = new Screen().loaded();
            assertEquals(text(R.string.no_network_connection_message), ((android.widget.TextView) screen.find(R.id.txt_message)).getText().toString());
            assertEquals(text(R.string.no_network_connection_toast), toast());
        } finally {
            StationListServer.start();
        }
    }

    @Test
    public void modeAndDayNightRedrawTheListThroughTheGate() throws Exception {
        Screen screen = new Screen().loaded();
        RecyclerView list = screen.find(R.id.recycler_view);
        // The mode button swaps the grid for a plain linear list and shows the grid icon as the
        // way back.
        screen.click(R.id.layout_mode);
        assertTrue(!(list.getLayoutManager() instanceof GridLayoutManager) && list.getLayoutManager() instanceof LinearLayoutManager);
        assertEquals(R.drawable.ic_grid, screen.background(R.id.img_mode));
        // The day/night button gives list items the night background colour; number_click counts
        // both presses, mode and day/night, reaching 2.
        screen.click(R.id.layout_privacy);
        assertEquals(R.drawable.ic_night, screen.background(R.id.img_privacy));
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.night_background), ((ColorDrawable) screen.item(0).getBackground()).getColor());
        assertEquals(2, Prefs.getInt(RuntimeEnvironment.getApplication(), "number_click"));
        screen.click(R.id.layout_mode);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void categoryMenuShowsEachChoice() throws Exception {
        Screen screen = new Screen().loaded();
        // Each pick reloads the list, so the expected names are awaited; the title follows the
        // chosen category.
        screen.pick(R.id.img_category, "News");
        Screen.waitFor(() -> screen.names().equals(Arrays.asList("Radio Sawa", "BBC Arabic", "Monte Carlo Doualiya")));
        assertEquals("News", screen.title());
        screen.pick(R.id.img_category, "N/A");
        Screen.waitFor(() -> screen.names().equals(Arrays.asList("amwaj fm", "Zaman FM")));
        screen.pick(R.id.img_category, "- Has logo");
        Screen.waitFor(() -> screen.names().equals(Arrays.asList("Radio Sawa", "BBC Arabic", "Rotana FM", "Mix FM", "Quran Radio", "amwaj fm")));
        screen.pick(R.id.img_category, "- Sort A-Z");
        // Under A-Z, the one name that starts in lower case sorts after every capitalised name, as
        // plain string order gives.
        Screen.waitFor(() -> screen.names().size() == 12 && screen.names().get(0).equals("Al Kass Sport") && screen.names().get(11).equals("amwaj fm"));
        // pick matches by prefix, so the station count in the title need not be spelled out.
        screen.pick(R.id.img_category, "All (");
        Screen.waitFor(() -> screen.names().get(0).equals("Radio Sawa") && screen.names().size() == 12);
    }

    @Test
    public void searchFiltersByNameAndCloseOrBackRestoresAll() throws Exception {
        Screen screen = new Screen().loaded();
        screen.click(R.id.img_search);
        ((EditText) screen.find(R.id.edt_search)).setText("fm");
        // The filter ignores case, since "fm" finds both "FM" and "fm", and applies at once with
        // no waiting; close and back both restore all twelve and the All title.
        assertEquals(Arrays.asList("Rotana FM", "Nogoum FM", "Mix FM", "amwaj fm", "Zaman FM"), screen.names());
        screen.click(R.id.img_close);
        assertEquals("All (12 stations)", screen.title());
        assertEquals(12, screen.names().size());
        ((EditText) screen.find(R.id.edt_search)).setText("quran");
        assertEquals(Arrays.asList("Quran Radio"), screen.names());
        screen.click(R.id.img_back);
        assertEquals("All (12 stations)", screen.title());
        assertEquals(12, screen.names().size());
    }

    @Test
    public void menuRatesContactsAndShares() throws Exception {
        Screen screen = new Screen().loaded();
        // With checkActivities on, starting an intent nothing resolves throws, which sends each
        // entry to its fallback: rating opens the registered web page, and contact shows a toast
        // until a mail handler exists.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=arab.radio.fm"));
        install(web);
        screen.pick(R.id.layout_rate, "Rate & Review");
        assertEquals(web.getData(), shadowOf(screen.activity).getNextStartedActivity().getData());
        screen.pick(R.id.layout_rate, "Contact Us");
        assertEquals(text(R.string.no_email_toast), toast());
        install(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        screen.pick(R.id.layout_rate, "Contact Us");
        assertEquals(Intent.ACTION_SENDTO, shadowOf(screen.activity).getNextStartedActivity().getAction());
        // With checking off, every intent starts, so rating now opens the market scheme page and
        // share goes through a chooser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        screen.pick(R.id.layout_rate, "Share");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen.activity).getNextStartedActivity().getAction());
        screen.pick(R.id.layout_rate, "Rate & Review");
        assertEquals("market://details?id=arab.radio.fm", shadowOf(screen.activity).getNextStartedActivity().getDataString());
    }

    /** Another app that handles the intent. */
    private static void install(Intent intent) {
        // A ResolveInfo with a package name, class name and application info is enough for the
        // shadow package manager to resolve the intent.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = info.activityInfo.name = "other.app";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void appUpdateEntryOpensItsStorePage() throws Exception {
        Screen screen = new Screen().loaded();
        // The update notice is an entry in the list itself; tapping it opens the market page and
        // leaves the title unchanged.
        screen.tap(screen.position("New version available"));
        assertEquals("market://details?id=arab.radio.fm", shadowOf(screen.activity).getNextStartedActivity().getDataString());
        assertEquals("Arab Radio FM", screen.title());
    }
}

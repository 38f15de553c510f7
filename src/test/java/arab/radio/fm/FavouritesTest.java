/*
 * Tests favourites through the screen, using long-press dialogs and the favourites button, and
 * also directly on FavouriteDb. The toggle helper presses a row, checks the dialog title says add
 * or remove, answers yes and waits for the loading spinner to hide, so checks after it see the
 * finished change. AppCase clears the FavouriteDb singleton before each test so every test builds
 * a new helper.
 */
package arab.radio.fm;

import static arab.radio.fm.Screen.text;
import static arab.radio.fm.Screen.toast;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class FavouritesTest extends AppCase {
    /** Long-presses a station and answers yes. */
    private static void toggle(Screen screen, String name, int expectedTitle) throws Exception {
        screen.press(screen.position(name));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(expectedTitle), org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        Screen.answer(dialog, DialogInterface.BUTTON_POSITIVE);
        Screen.waitFor(() -> screen.find(R.id.prg_loading).getVisibility() == View.GONE);
    }

    @Test
    public void longPressAddsAndRemovesAFavourite() throws Exception {
        Screen screen = new Screen().loaded();
        toggle(screen, "BBC Arabic", R.string.add_to_favourite);
        assertEquals(text(R.string.added_to_favourite_toast), toast());
        screen.click(R.id.img_close); // redraws the list
        // After the redraw the row's favourite mark is visible; after removal it is GONE.
        assertEquals(View.VISIBLE, screen.item(screen.position("BBC Arabic")).findViewById(R.id.img_favourite_mark).getVisibility());
        toggle(screen, "BBC Arabic", R.string.remove_from_favourite);
        assertEquals(text(R.string.removed_from_favourite_toast), toast());
        screen.click(R.id.img_close);
        assertEquals(View.GONE, screen.item(screen.position("BBC Arabic")).findViewById(R.id.img_favourite_mark).getVisibility());
    }

    @Test
    public void favouritesButtonShowsOnlyFavouritesOrTheHint() throws Exception {
        Screen screen = new Screen().loaded();
        // With no favourites, the button shows only a hint dialog and leaves all 12 stations
        // listed.
        screen.click(R.id.img_favourite);
        Screen.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(text(R.string.favourite_hint), org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(12, screen.names().size());
        toggle(screen, "Rotana FM", R.string.add_to_favourite);
        toggle(screen, "Mix FM", R.string.add_to_favourite);
        screen.click(R.id.img_favourite);
        // Only the two favourites remain, Rotana FM then Mix FM.
        Screen.waitFor(() -> screen.names().equals(Arrays.asList("Rotana FM", "Mix FM")));
        assertEquals(text(R.string.favourite_title), screen.title());
        // The favourites view shows its own title and a back button.
        assertEquals(View.VISIBLE, screen.find(R.id.img_back).getVisibility());
        toggle(screen, "Rotana FM", R.string.remove_from_favourite);
        // Removing a station from inside the favourites view takes its row out at once.
        assertEquals(Arrays.asList("Mix FM"), screen.names());
    }

    @Test
    public void favouritesOutlastARestart() throws Exception {
        Screen screen = new Screen().loaded();
        toggle(screen, "Quran Radio", R.string.add_to_favourite);
        // Destroying the activity and loading a new screen must read favourites back from the
        // database: f is 1 for the favourite and 0 for the others.
        screen.controller.pause().stop().destroy();
        Screen again = new Screen().loaded();
        assertEquals(1, ((Station) again.items().get(again.position("Quran Radio"))).f);
        assertEquals(0, ((Station) again.items().get(again.position("Mix FM"))).f);
    }

    @Test
    public void storeKeepsTheUrlsOfFavourites() {
        FavouriteDb db = FavouriteDb.getInstance(RuntimeEnvironment.getApplication());
        db.openDb();
        // Trace: a is added and kept at 1. b is added twice, and the second add is ignored; it is
        // then deleted, so setting it to 0 matches no row. it's checks that a quote in a bound
        // argument is stored as given.
        db.addFavourite("a");
        db.updateFavourite("a", 1);
        db.addFavourite("b");
        db.addFavourite("b");
        db.addFavourite("it's");
        db.removeFavourite("b");
        db.updateFavourite("b", 0);
        // The stored URLs come back as a then it's.
        assertEquals(Arrays.asList("a", "it's"), db.getFavouriteUrls());
        // Setting a to 0 keeps its row but leaves it out of the status-1 query.
        db.updateFavourite("a", 0);
        assertEquals(Arrays.asList("it's"), db.getFavouriteUrls());
        db.closeDb();
    }
}

package arab.radio.fm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): launches the app under Robolectric, lets the list load, prints the title and
 * the station names the list shows. Run on its own with -Dtest=Start; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        radiolist.StationListServer.start();
        Screen screen = new Screen();
        screen.loaded();
        System.out.println(screen.title());
        for (String name : screen.names()) {
            System.out.println("  " + name);
        }
    }
}

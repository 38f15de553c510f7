package arab.radio.fm;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What every test shares: the stand-in station-list server up, and the statics that outlive one
 * test's application reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    @Before
    public void resetStatics() throws Exception {
        radiolist.StationListServer.start();
        java.lang.reflect.Field db = FavouriteDb.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        MainActivity.setTimerActive(false);
    }

    @After
    public void releasePlayer() {
        MainActivity.releasePlayer();
    }
}

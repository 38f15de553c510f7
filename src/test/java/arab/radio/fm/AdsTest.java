/*
 * Robolectric tests drive MainActivity through Screen, write ad settings into Prefs, and then
 * check where banners, interstitials and native ads end up. Each test writes its settings before
 * new Screen().loaded(). The native-ad tests advance the main looper's clock so that delayed work
 * runs. Two tests reach private MainActivity members by reflection, so they depend on those names
 * and parameter types.
 */
package arab.radio.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

public class AdsTest extends AppCase {
    /**
     * Child 0 of a container holds the Google banner. The second screen below reads child 1 for
     * the com.facebook.ads view.
     */
    private static View banner(Screen screen, int container) {
        return ((ViewGroup) screen.find(container)).getChildAt(0);
    }

    /**
     * Writes into the same prefs file the app reads.
     */
    private static void set(String key, int value) {
        Prefs.putInt(RuntimeEnvironment.getApplication(), key, value);
    }

    @Test
    public void theConfiguredBannerShowsWhereItIsPlaced() throws Exception {
        set("banner_position", 2);
        // banner_position 2 is expected to place the banner in the upper-bottom container, and 0
        // in the top one.
        Screen screen = new Screen().loaded();
        Screen.waitFor(() -> banner(screen, R.id.ad_view_container_upper_bottom).getVisibility() == View.VISIBLE);
        assertTrue(banner(screen, R.id.ad_view_container_upper_bottom) instanceof com.google.android.gms.ads.AdView);
        set("ad_type", 1);
        set("banner_position", 0);
        // With ad_type 1, the com.facebook.ads banner must become visible while the Google slot in
        // the same container stays GONE.
        Screen facebook = new Screen().loaded();
        View fan = ((ViewGroup) facebook.find(R.id.ad_view_container_top)).getChildAt(1);
        Screen.waitFor(() -> fan.getVisibility() == View.VISIBLE);
        assertTrue(fan instanceof com.facebook.ads.AdView);
        assertEquals(View.GONE, banner(facebook, R.id.ad_view_container_top).getVisibility());
    }

    @Test
    public void everyFourthGatedActionShowsAnInterstitialAndStillRuns() throws Exception {
        Screen screen = new Screen().loaded();
        RecyclerView list = screen.find(R.id.recycler_view);
        // number_click counts gated actions. Three privacy taps raise it to 1, 2 and 3.
        for (int click = 1; click <= 3; click++) {
            screen.click(R.id.layout_privacy);
            assertEquals(click, Prefs.getInt(RuntimeEnvironment.getApplication(), "number_click"));
        }
        // The fourth gated action resets the count to 0 and still runs: the mode switch leaves the
        // list without a GridLayoutManager. The next action starts the count again at 1.
        screen.click(R.id.layout_mode);
        assertEquals(0, Prefs.getInt(RuntimeEnvironment.getApplication(), "number_click"));
        assertTrue(!(list.getLayoutManager() instanceof GridLayoutManager));
        screen.click(R.id.layout_mode);
        assertEquals(1, Prefs.getInt(RuntimeEnvironment.getApplication(), "number_click"));
    }

    /** Loads the list and lets the native ads arrive 10 s later. */
    private static Screen withNativeAds(int count) throws Exception {
        set("num_of_native_ad", count);
        Screen screen = new Screen().loaded();
        // Runs everything posted on the main looper within the next ten seconds of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return screen;
    }

    @Test
    public void nativeAdsStandInTheListSpanningThreeCells() throws Exception {
        Screen screen = withNativeAds(1);
        // 12 stations plus one ad make 13 entries, with the ad at index 5.
        Screen.waitFor(() -> screen.items().size() == 13);
        assertTrue(screen.items().get(5) instanceof UnifiedNativeAd);
        RecyclerView list = screen.find(R.id.recycler_view);
        // The ad spans all three grid columns, while a station spans one.
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup().getSpanSize(5));
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup().getSpanSize(4));
        // Back on All, the title counts 12 stations, so the ad is not counted.
        screen.click(R.id.img_close);
        assertEquals("All (12 stations)", screen.title());
        // With only News shown, the list has four entries and the ad at index 1.
        screen.pick(R.id.img_category, "News");
        Screen.waitFor(() -> screen.items().size() == 4 && screen.items().get(1) instanceof UnifiedNativeAd);

        // With is_ads_disable set, the list stays at the 12 stations even after the ten simulated
        // seconds.
        Prefs.putBoolean(RuntimeEnvironment.getApplication(), "is_ads_disable", true);
        Screen free = withNativeAds(1);
        // The real-time sleep gives work on other threads time to post back before the count is
        // checked.
        Thread.sleep(300);
        Screen.waitFor(() -> true);
        assertEquals(12, free.items().size());
    }

    @Test
    public void nativeAdsGoIntoTheShownListOnTheMainThread() throws Exception {
        set("num_of_native_ad", 1);
        Screen screen = new Screen().loaded();
        ArrayList<Thread> writers = new ArrayList<>();
        // showStations gets a list subclass that records the thread of each add(index, element),
        // so the test can see which thread inserts ads.
        Method show = MainActivity.class.getDeclaredMethod("showStations", ArrayList.class);
        show.setAccessible(true);
        show.invoke(screen.activity, new ArrayList<Object>(screen.items()) {
            @Override
            public void add(int index, Object element) {
                writers.add(Thread.currentThread());
                super.add(index, element);
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Exactly one insertion, made on the test thread, which under Robolectric is the main
        // thread.
        assertEquals(Arrays.asList(Thread.currentThread()), writers);
    }

    @Test
    public void adsGoAtFiveThenEveryTwentyOneAndTwentyThree() throws Exception {
        MainActivity activity = new Screen().activity;
        // Four native ads go straight into the private adList, and then injectAds runs over 47
        // bare stations.
        Field ads = MainActivity.class.getDeclaredField("adList");
        ads.setAccessible(true);
        ((ArrayList<Object>) ads.get(activity)).addAll(Arrays.asList(
                new UnifiedNativeAd(), new UnifiedNativeAd(), new UnifiedNativeAd(), new UnifiedNativeAd()));
        Method inject = MainActivity.class.getDeclaredMethod("injectAds", ArrayList.class, boolean.class);
        inject.setAccessible(true);
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < 47; i++) {
            list.add(new Station());
        }
        inject.invoke(activity, list, false);
        ArrayList<Integer> at = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof UnifiedNativeAd) {
                at.add(i);
            }
        }
        // Ads land at index 5, then 21 and 23 entries later, counted in the list as it grows: 26
        // and 49. In this 50-entry result the fourth ad is not placed.
        assertEquals(Arrays.asList(5, 26, 49), at);
    }

    @Test
    public void comingBackReloadsABannerThatIsNotShowing() throws Exception {
        Screen screen = new Screen().loaded();
        View banner = banner(screen, R.id.ad_view_container_top);
        Screen.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        // The banner is hidden by hand; pausing and resuming must make it visible again.
        banner.setVisibility(View.GONE);
        screen.controller.pause().resume();
        Screen.waitFor(() -> banner.getVisibility() == View.VISIBLE);
    }
}

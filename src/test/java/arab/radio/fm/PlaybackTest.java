/*
 * Tests playback through MainActivity. The play/pause button's background is the signal: ic_pause
 * while playing and ic_play otherwise, and play taps a station and waits for that. Network loss,
 * call state and permission answers are driven through Robolectric shadows of the system services.
 * AppCase releases the player after each test, since a playing stream can outlive a destroyed
 * screen.
 */
package arab.radio.fm;

import static arab.radio.fm.Screen.text;
import static arab.radio.fm.Screen.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.SeekBar;

import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class PlaybackTest extends AppCase {
    /**
     * Reads the drawable set on the button; ic_pause means playing.
     */
    static boolean playing(Screen screen) {
        return screen.background(R.id.btn_play_pause) == R.drawable.ic_pause;
    }

    /** Taps a station and waits until it plays. */
    static Screen play(String name) throws Exception {
        Screen screen = new Screen().loaded();
        screen.tap(screen.position(name));
        Screen.waitFor(() -> playing(screen));
        return screen;
    }

    private static void noNetwork() {
        // A null active network makes Prefs.isNetworkAvailable report false.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void tappingAStationPlaysItWithItsNotification() throws Exception {
        Screen screen = new Screen().loaded();
        // The title switches to the station and the spinner shows before playback starts; once
        // playing, the spinner hides.
        screen.tap(screen.position("Rotana FM"));
        assertEquals("Rotana FM", screen.title());
        assertEquals(View.VISIBLE, screen.find(R.id.prg_loading).getVisibility());
        Screen.waitFor(() -> playing(screen));
        assertEquals(View.GONE, screen.find(R.id.prg_loading).getVisibility());
        // android.text holds the notification's content text, here the station name.
        NotificationService service = Screen.runService(NotificationService.class).get();
        assertEquals("Rotana FM", shadowOf(service).getLastForegroundNotification().extras.getString("android.text"));
    }

    @Test
    public void aStationThatCannotBeOpenedOrNoNetworkGivesItsToast() throws Exception {
        Screen screen = new Screen().loaded();
        // Old Station cannot be opened, so the offline toast appears and the button stays ic_play.
        screen.tap(screen.position("Old Station"));
        Screen.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(text(R.string.radio_offline_message), toast());
        assertEquals(R.drawable.ic_play, screen.background(R.id.btn_play_pause));
        screen.tap(screen.position("Old Station"));
        noNetwork(); // the stream fails after the network went away
        Screen.waitFor(() -> toast().equals(text(R.string.no_network_connection_toast)));
        assertEquals(2, ShadowToast.shownToastCount()); // one toast a failure, however many stations were tapped
        // With no network, tapping another station only shows the no-network toast and leaves the
        // title on Old Station.
        screen.tap(screen.position("Mix FM"));
        assertEquals(text(R.string.no_network_connection_message), toast());
        assertEquals("Old Station", screen.title());
    }

    @Test
    public void hlsStationPlaysItsSegment() throws Exception {
        Screen screen = play("Nogoum FM");
        Thread.sleep(500); // the playlist alone would have ended by now
        Screen.waitFor(() -> true);
        // Still READY after the delay, so playback has gone on past the playlist.
        assertEquals(Player.STATE_READY, screen.activity.getPlayer().getPlaybackState());
    }

    @Test
    public void playPauseButtonPausesAndResumes() throws Exception {
        Screen screen = play("Mix FM");
        // Each press flips the drawable at once, without waiting.
        screen.click(R.id.btn_play_pause);
        assertEquals(R.drawable.ic_play, screen.background(R.id.btn_play_pause));
        screen.click(R.id.btn_play_pause);
        assertEquals(R.drawable.ic_pause, screen.background(R.id.btn_play_pause));
    }

    @Test
    public void aRingingCallPausesAndItsEndResumesOnlyWhatItPaused() throws Exception {
        Screen screen = play("Radio Sawa");
        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // Ringing pauses playback, and going idle resumes it because the call was what paused it.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(R.drawable.ic_play, screen.background(R.id.btn_play_pause));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(R.drawable.ic_pause, screen.background(R.id.btn_play_pause));
        // After a manual pause, a ring and hang-up leave playback paused, so idle resumes only
        // playback the call itself stopped.
        screen.click(R.id.btn_play_pause);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(R.drawable.ic_play, screen.background(R.id.btn_play_pause));
    }

    @Test
    public void launchAsksForThePhoneAndARefusalOffersToAskAgain() throws Exception {
        Screen screen = new Screen().loaded();
        // Loading asks for READ_PHONE_STATE with request code 101.
        ShadowActivity.PermissionsRequest request = shadowOf(screen.activity).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        // With the rationale flag set, refusing shows a snackbar. Its enable action must make a
        // new request with the same code.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        screen.refuse(101, R.string.main_activity_snackbar_message_3, R.string.snackbar_action_enable).performClick();
        assertNotSame(request, shadowOf(screen.activity).getLastRequestedPermission());
        assertEquals(101, shadowOf(screen.activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void leavingKeepsAPlayingStreamAndReleasesAStoppedOne() throws Exception {
        Screen screen = play("BBC Arabic");
        // Destroying the screen while playing keeps the stream, so a new Screen shows ic_pause.
        screen.controller.pause().stop().destroy();
        Screen again = new Screen();
        assertEquals(R.drawable.ic_pause, again.background(R.id.btn_play_pause));
        again.click(R.id.btn_play_pause);
        // The empty loop drains the queue of started services, so the read below gets only what
        // destroying the paused screen sends.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
        }
        again.controller.pause().stop().destroy();
        // Destroying a screen whose stream is paused sends stopforeground, and a further screen
        // shows ic_play.
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("arab.radio.fm.action.stopforeground", stop.getAction());
        assertEquals(R.drawable.ic_play, new Screen().background(R.id.btn_play_pause));
    }

    @Test
    public void volumeBarSetsTheMusicVolume() throws Exception {
        Screen screen = new Screen();
        ((SeekBar) screen.find(R.id.sb_volume)).setProgress(3);
        assertEquals(3, RuntimeEnvironment.getApplication().getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}

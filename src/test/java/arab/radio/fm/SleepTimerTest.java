/*
 * Tests the sleep timer dialog opened from the clock icon: the preset radio buttons, the on/off
 * toggle, typed minutes and the countdown service that OK starts. Tests read the dialog's time
 * label and move the main looper's clock forward to let the countdown run; CountDownService runs
 * only after Screen.runService builds it from the intent the app started. startTimer gives the
 * countdown, time-up and cancel tests one shared starting state, a playing station with a
 * 20-minute timer. The label shows hours then minutes, as the last test pins for several remaining
 * counts.
 */
package arab.radio.fm;

import static arab.radio.fm.Screen.text;
import static arab.radio.fm.Screen.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class SleepTimerTest extends AppCase {
    /**
     * Each call clicks the clock again and returns the newest dialog, so a reopened dialog shows
     * the current state.
     */
    private static Dialog open(Screen screen) {
        screen.click(R.id.img_clock);
        return ShadowDialog.getLatestDialog();
    }

    private static String label(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.txt_time)).getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void choicesAndToggleSetTheLabel() throws Exception {
        Dialog dialog = open(new Screen());
        // Picking a preset switches the toggle on, and the label reads one minute less than the
        // preset, so 10 shows 00:09'.
        click(dialog, R.id.rab10);
        assertEquals("00:09'", label(dialog));
        assertTrue(((CustomToggleButton) dialog.findViewById(R.id.tog_timer)).isChecked());
        click(dialog, R.id.rab30);
        assertEquals("00:29'", label(dialog));
        // Turning the toggle off clears the label; turning it back on selects the 60-minute
        // preset, not the 30 picked before.
        click(dialog, R.id.tog_timer);
        assertEquals("", label(dialog));
        click(dialog, R.id.tog_timer);
        assertEquals("00:59'", label(dialog));
        assertTrue(((android.widget.RadioButton) dialog.findViewById(R.id.rab60)).isChecked());
    }

    @Test
    public void typedMinutesOutsideTenToThreeHundredKeepTheDialogOpen() throws Exception {
        Dialog dialog = open(new Screen());
        // 5 and 301 fall outside 10 to 300 and "ten" is not a number; each shows the duration
        // toast and leaves the dialog open.
        for (String typed : new String[]{"5", "301", "ten"}) {
            ((EditText) dialog.findViewById(R.id.edt_edit)).setText(typed);
            click(dialog, R.id.btn_ok);
            assertEquals(text(R.string.sleep_timer_duration_toast), toast());
            assertTrue(dialog.isShowing());
        }
        ((EditText) dialog.findViewById(R.id.edt_edit)).setText("300");
        click(dialog, R.id.btn_ok);
        assertFalse(dialog.isShowing());
        assertEquals(300, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getIntExtra("countdown_minutes", 0));
    }

    /** Starts a 20-minute timer while a station plays, with its service running. */
    private static Screen startTimer() throws Exception {
        Screen screen = PlaybackTest.play("Radio Sawa");
        Dialog dialog = open(screen);
        click(dialog, R.id.rab20);
        click(dialog, R.id.btn_ok);
        assertEquals(text(R.string.sleep_timer_on_toast), toast());
        assertEquals(R.drawable.ic_clock_yellow, screen.background(R.id.img_clock));
        // Until this call the service intent only waits in the shadow's queue, and no countdown
        // runs.
        Screen.runService(CountDownService.class);
        return screen;
    }

    @Test
    public void okStartsTheCountdownThatTheDialogFollows() throws Exception {
        Screen screen = startTimer();
        Dialog dialog = open(screen);
        // A running 20-minute timer reads 00:20', and after five simulated minutes the open dialog
        // has updated itself to 00:15'.
        assertEquals("00:20'", label(dialog));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals("00:15'", label(dialog));
        // Dismissing and reopening gives the same reading, so the value outlives the dialog.
        dialog.dismiss();
        assertEquals("00:15'", label(open(screen)));
    }

    @Test
    public void timeUpPausesTheStream() throws Exception {
        Screen screen = startTimer();
        // 21 minutes passes the 20-minute mark: the player is idle, the play icon returns and the
        // clock icon loses its yellow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
        assertEquals(R.drawable.ic_play, screen.background(R.id.btn_play_pause));
        assertEquals(R.drawable.ic_clock, screen.background(R.id.img_clock));
        assertEquals(Player.STATE_IDLE, screen.activity.getPlayer().getPlaybackState());
    }

    @Test
    public void toggleOffAndOkCancelsTheTimer() throws Exception {
        Screen screen = startTimer();
        Dialog dialog = open(screen);
        // Toggling off and confirming shows the off toast and stops CountDownService.
        click(dialog, R.id.tog_timer);
        click(dialog, R.id.btn_ok);
        assertEquals(text(R.string.sleep_timer_off_toast), toast());
        assertEquals(R.drawable.ic_clock, screen.background(R.id.img_clock));
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertTrue(stopped.getComponent().getClassName().endsWith("CountDownService"));
    }

    @Test
    public void labelFormatsMinutesAsHoursAndMinutes() throws Exception {
        Screen screen = new Screen();
        // With the timer marked active, the label follows the countdown_remaining preference; for
        // example 75 minutes reads 01:15' and 305 reads 05:05', two digits each for hours and
        // minutes, with c[1] picking the expected string for each count.
        MainActivity.setTimerActive(true);
        for (int[] c : new int[][]{{9, 0}, {45, 1}, {60, 2}, {75, 3}, {305, 4}}) {
            Prefs.putInt(RuntimeEnvironment.getApplication(), "countdown_remaining", c[0]);
            assertEquals(new String[]{"00:09'", "00:45'", "01:00'", "01:15'", "05:05'"}[c[1]], label(open(screen)));
        }
    }
}

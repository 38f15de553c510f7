/*
 * Exercises recording under Robolectric: starting and naming a recording from the record button,
 * the permission requests and their refusals, the service that writes the file, the time limit and
 * pausing, and the Records category that lists and replays saved files. Each test drives a Screen
 * as a user would, clicking views and answering dialogs, then checks toasts, the drawables on the
 * record and play buttons, preference flags and files in the external storage folder. askToRecord
 * chains playback, the permission grant and the name dialog, so several tests start from a pending
 * recording. RecordService runs only where a test hands its started intent to Screen.runService.
 */
package arab.radio.fm;

import static arab.radio.fm.Screen.text;
import static arab.radio.fm.Screen.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

public class RecordingTest extends AppCase {

    /**
     * Recordings are looked for in PURecord under external storage, which Screen's constructor
     * marks mounted before each activity starts.
     */
    private static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "PURecord");
    }

    /**
     * Returns whichever alert dialog was shown last, so it must be read right after the action
     * that opens the wanted one; a later dialog replaces it.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Plays a station, presses record, grants the permissions and gives the name. */
    private static Screen askToRecord(String name) throws Exception {
        // Recording needs a playing station; with nothing playing, the record button only shows a
        // toast, as the first test checks.
        Screen screen = PlaybackTest.play("Radio Sawa");
        screen.click(R.id.layout_record);
        // The record click asks for permissions under request code 100, and the result is handed
        // back under that same code.
        ShadowActivity.PermissionsRequest request = shadowOf(screen.activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        // Granting in the shadow application first keeps later permission checks in line with the
        // results passed below, where both are 0, the value of PackageManager.PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        screen.activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{0, 0});
        // An empty name is passed through as well, which the second test uses to reach the
        // enter-a-name toast.
        name(name);
        return screen;
    }

    /**
     * The dialog's custom view is a FrameLayout whose first child is the name field; the text is
     * set directly, then Screen.answer presses the positive button and idles the main looper.
     */
    private static void name(String name) {
        ((EditText) ((FrameLayout) shadowOf(dialog()).getView()).getChildAt(0)).setText(name);
        Screen.answer(dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void recordWhileNothingPlaysShowsTheToast() throws Exception {
        // loaded() waits until the loading spinner is gone, so the click reaches a ready screen
        // with no station playing.
        new Screen().loaded().click(R.id.layout_record);
        assertEquals(text(R.string.main_activity_before_start_recording_toast), toast());
    }

    @Test
    public void aNamedRecordingFillsItsFileUntilStopped() throws Exception {
        // An empty name is refused: a toast asks for a name and the record icon stays white, so no
        // recording started.
        Screen screen = askToRecord("");
        assertEquals(text(R.string.main_activity_enter_record_name), toast());
        assertEquals(R.drawable.ic_record_white, screen.background(R.id.img_record));
        // With the permissions already granted, a second press leads straight to the name dialog.
        screen.click(R.id.layout_record);
        name("Morning");
        assertEquals(R.drawable.ic_record_red, screen.background(R.id.img_record));
        assertEquals(text(R.string.start_recording_toast), toast());
        Screen.answer(dialog(), DialogInterface.BUTTON_POSITIVE); // the alert, for good
        // The app only asked for RecordService to start; runService creates it and delivers that
        // intent so writing begins.
        ServiceController<RecordService> service = Screen.runService(RecordService.class);
        File file = new File(folder(), "Morning.mp3");
        // Writing happens off the main thread, so the test polls, for up to 15 s through waitFor,
        // until the file passes 10000 bytes, then checks that its first byte is 0x40.
        Screen.waitFor(() -> file.length() > 10000);
        assertEquals(0x40, Files.readAllBytes(file.toPath())[0]);

        screen.click(R.id.layout_record);
        assertEquals(R.drawable.ic_record_white, screen.background(R.id.img_record));
        assertEquals(text(R.string.stop_recording_toast), toast());
        // Stopping must go through stopService for RecordService, which the shadow application
        // records as the next stopped service.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName().endsWith("RecordService"));
        service.destroy();
        // After the service is destroyed, the length is sampled twice 300 ms apart; equal lengths
        // show nothing still writes to the file.
        Thread.sleep(300);
        long closed = file.length();
        Thread.sleep(300);
        assertEquals(closed, file.length());
        assertTrue(Prefs.getBoolean(screen.activity, "flag_record_alert_dialog"));
    }

    @Test
    public void pausingWhileRecordingAsksAndStopsBoth() throws Exception {
        // Pausing during a recording first asks for confirmation; accepting it pauses the stream
        // and ends the recording, so the play icon returns and record_is_running is cleared.
        Screen screen = askToRecord("Night");
        screen.click(R.id.btn_play_pause);
        assertEquals(text(R.string.main_activity_confirm_pause_recording_body), shadowOf(dialog()).getMessage().toString());
        Screen.answer(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(R.drawable.ic_play, screen.background(R.id.btn_play_pause));
        assertEquals(R.drawable.ic_record_white, screen.background(R.id.img_record));
        assertFalse(Prefs.getBoolean(screen.activity, "record_is_running"));
    }

    @Test
    public void theMinutesLimitEndsTheRecording() throws Exception {
        Screen screen = askToRecord("Long");
        // With the service running, idling the main looper for 60 simulated minutes runs the
        // delayed work due in that span, and the icon, toast and flag must show that the time
        // limit ended the recording.
        Screen.runService(RecordService.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60));
        assertEquals(R.drawable.ic_record_white, screen.background(R.id.img_record));
        assertEquals(text(R.string.main_activity_maximum_time_toast), toast());
        assertFalse(Prefs.getBoolean(screen.activity, "record_is_running"));
    }

    @Test
    public void refusedPermissionsOfferToAskAgainOrTheSettings() throws Exception {
        Screen screen = new Screen().loaded();
        // refuse hands back two results of -1, PackageManager.PERMISSION_DENIED. With no rationale
        // wanted, request 100 offers the settings action, and clicking it opens this app's details
        // page.
        screen.refuse(100, R.string.main_activity_snackbar_message_2, R.string.snackbar_action_setting).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen.activity).getNextStartedActivity().getAction());
        // Request 102 follows the same rule with its own message.
        screen.refuse(102, R.string.main_activity_snackbar_message_5, R.string.snackbar_action_setting);
        // Once a rationale is wanted for the storage permission, both refusals offer an enable
        // action instead, and clicking it repeats the request under its original code.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        screen.refuse(100, R.string.main_activity_snackbar_message_1, R.string.snackbar_action_enable).performClick();
        assertEquals(100, shadowOf(screen.activity).getLastRequestedPermission().requestCode);
        screen.refuse(102, R.string.main_activity_snackbar_message_4, R.string.snackbar_action_enable).performClick();
        assertEquals(102, shadowOf(screen.activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void recordsListsAndPlaysTheRecordings() throws Exception {
        // Three bytes are enough here; the list entry is the file name with .mp3 removed.
        folder().mkdirs();
        Files.write(new File(folder(), "Evening news.mp3").toPath(), new byte[]{1, 2, 3});
        Screen screen = new Screen().loaded();
        screen.pick(R.id.img_category, "- Records");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Choosing Records asks for storage access under request code 102; the folder is read
        // after the grant, and the names are awaited rather than read at once.
        screen.activity.onRequestPermissionsResult(102, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        Screen.waitFor(() -> screen.names().equals(Arrays.asList("Evening news")));
        // While record_is_running is set, tapping a recording only shows a toast; once the flag is
        // cleared, the same tap plays it and stores the file's absolute path as station_url.
        Prefs.putBoolean(screen.activity, "record_is_running", true);
        screen.tap(0);
        assertEquals(text(R.string.finish_recording_before_play_radio), toast());
        Prefs.putBoolean(screen.activity, "record_is_running", false);
        screen.tap(0);
        assertEquals("Evening news", screen.title());
        assertEquals(new File(folder(), "Evening news.mp3").getAbsolutePath(), Prefs.getString(screen.activity, "station_url"));
        // With storage unmounted, choosing Records again ends in the storage toast rather than a
        // list, and the toast is awaited.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        screen.pick(R.id.img_category, "- Records");
        Screen.waitFor(() -> toast().equals(text(R.string.storage_not_available_toast)));
    }

    @Test
    public void removeMp3ExtensionCutsAtTheExtensionOnly() throws Exception {
        MainActivity activity = new Screen().activity;
        // The surrounding space is trimmed and .mp3 cut off; a name without .mp3 comes back
        // trimmed but otherwise unchanged.
        assertEquals("Morning show", activity.removeMp3Extension("Morning show.mp3 "));
        assertEquals("clip.wav", activity.removeMp3Extension(" clip.wav"));
    }
}

/*
 * Runs the radio app's main screen. A background task downloads a JSON station list, groups it
 * into categories, and shows it in a RecyclerView as a grid or a list, with native ad objects
 * placed among the stations. One static ExoPlayer is shared by every instance of the activity and
 * kept through onDestroy while it is playing; it plays the chosen stream or local recording, and a
 * phone-state listener pauses it on ringing and resumes it when the call ends. Favourites,
 * categories, search and records each build a list from stations, usually pass it through
 * injectAds, and hand it to showStations, which rebuilds the adapter and click handlers.
 * Interstitials gate some actions through runActionWithAd and a click counter in Prefs, banner and
 * native ads come from Admob or Audience Network according to ad_type, and the sleep timer and
 * recording run in started services that report back through two receivers registered between
 * onResume and onPause.
 */
package arab.radio.fm;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;


/**
 * Holds UI state per instance. The player, its listener, the resumed flag, the timer flag and the
 * registered phone listener are static, so they carry over from one instance of the activity to
 * the next.
 */
public class MainActivity extends Activity
{
    /*
    Declarations
     */
    private FastScrollRecyclerView recyclerView;
    /**
     * Recreated by every showStations call, so it wraps the list most recently shown.
     * performAction redraws from adapter.getItems(), and the native ad callbacks inject into
     * adapter.getList().
     */
    private StationAdapter adapter;
    private ProgressBar progressBar;
    private ImageView favouriteButton, searchButton, backButton, closeButton;
    private TextView titleText, messageText, adHintText;
    private Button playPauseButton;
    private SeekBar volumeBar;
    private ImageView imgMode;
    private ImageView imgDayNight;
    private EditText searchEdit;
    private LinearLayout modeLayout, dayNightLayout, rateLayout, recordLayout, adHintLayout;
    private RelativeLayout searchBar, titleBar;
    private ImageView clockButton, categoryButton, imgRecordView;
    /**
     * 0 draws the stations in a four-span GridLayoutManager and any other value in a
     * LinearLayoutManager; performAction case 1 flips it between 0 and 1.
     */
    private int gridMode = 0;
    /**
     * Passed to each new StationAdapter; performAction case 2 flips it between 0 and 1.
     */
    private int nightMode = 0; // day
    /**
     * 1 while the favourites list is on screen, set by ShowFavouritesTask; the other list displays
     * reset it to 0. FavouriteToggleTask reads it to decide whether to rebuild the favourites view
     * after a removal.
     */
    private int favouriteMode;
    /**
     * Loaded native ad objects, either UnifiedNativeAd or NativeAd, cleared before each new native
     * load. injectAds copies them into a station list, and its size is subtracted from
     * stations.size() when the All title is built.
     */
    private ArrayList<Object> adList = new ArrayList<>();
    /**
     * The downloaded list. It can also hold ad objects, because the All category passes this very
     * list to injectAds and the native ad callbacks inject into whatever list the adapter shows,
     * so readers check instanceof Station before casting.
     */
    private ArrayList<Object> stations = new ArrayList<>();
    /**
     * Menu titles for showCategoryMenu, filled by LoadStationsTask. The final order is the All
     * entry, the three dash entries, N/A when added, and then the station categories in first-seen
     * order.
     */
    private ArrayList<String> categories = new ArrayList<String>();
    //Timer
    TextView timerText;
    RadioButton radio10;
    RadioButton radio20;
    RadioButton radio30;
    RadioButton radio60;
    Button btnOk;
    CustomToggleButton timerToggle;
    EditText customMinutesEdit;
    /**
     * Static so other classes can set it through setTimerActive; updateClockIcon and the timer
     * dialog read it.
     */
    static boolean timerActive;
    /**
     * Length of the next applied timer in minutes. The radio buttons set 10, 20, 30 or 60, the
     * custom field 10 to 300, and cancelling sets 0.
     */
    int timerMinutes = 60;
    /**
     * True when the dialog choice has changed and OK has not yet started the countdown service
     * with it; OK starts the service only while this is set.
     */
    boolean timerPending = false;
    /**
     * Static flag read through isActivityResumed. It is set in onResume and cleared only in onDestroy;
     * onPause leaves it true.
     */
    private static boolean resumed;
    /**
     * One player for the whole process, built from the application context by getPlayer.
     * releasePlayer sets it to null, so code that may run after a release calls getPlayer first.
     */
    private static SimpleExoPlayer player;
    /** The listener that the last playStation added to the player; the next one replaces it. */
    private static Player.EventListener playerListener;

    // Banner Ad
    private FrameLayout adContainer;
    private com.google.android.gms.ads.AdView admobBanner;
    private com.facebook.ads.AdView fanBanner;

    // Interstitial Ad
    boolean interstitialLoaded = false;
    /**
     * Shown by runActionWithAd when useAdmobInterstitial is false; loadFanInterstitial requests a
     * new one each time one is displayed.
     */
    private InterstitialAd fanInterstitial;
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    /**
     * Chooses which interstitial runActionWithAd shows. loadInterstitial sets it from ad_type, and
     * it switches to true when the Audience Network interstitial fails under ad_type 2.
     */
    private boolean useAdmobInterstitial;

    // Native Ad
    private AdLoader nativeAdLoader;

    // Resume
    boolean resumedOnce;
    /**
     * resumedOnce stays false until the first onResume after onCreate, so only later resumes
     * reload ads. pausedByCall is set only when the phone listener itself paused playback, so the
     * end of a call does not restart a stream the user paused.
     */
    boolean pausedByCall = false;

    /**
     * Only passes the result to the platform; no request code is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** The listener onCreate registered last, possibly a destroyed activity's; the next replaces it. */
    private static PhoneStateListener registeredPhoneListener;

    /*
    Pause playback on an incoming call and resume it when the call ends
     */
    PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            try {
                // Pauses only when the player is in the playing condition used throughout this
                // class (playWhenReady and STATE_READY). pausedByCall records that this listener
                // did the pausing.
                if(state == TelephonyManager.CALL_STATE_RINGING) {
                    if(player!=null && player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY) {
                        player.setPlayWhenReady(false);
                        updatePlayButton(false);
                        pausedByCall = true;
                    }
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    // On return to idle it resumes only a READY stream that is not set to play,
                    // and only if this listener paused it. pausedByCall is then cleared so the
                    // next call starts fresh.
                    if(player!=null && !player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY) {
                        if(pausedByCall) {
                            player.setPlayWhenReady(true);
                            updatePlayButton(true);
                            pausedByCall = false;
                        }
                    }
                }
            } catch (Exception e) {
                //
            }
            // The catch above swallows any player exception, so the superclass call still runs for
            // every state change.
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /*
    Create menu when user click on category button
     */
    private void showCategoryMenu(View v) {
        // Builds the menu fresh from categories on each click, so it shows whatever
        // LoadStationsTask collected; an empty list gives an empty menu.
        PopupMenu popup = new PopupMenu(this, v);
        for (String s : categories) {
            popup.getMenu().add(s);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Items are matched by title text, so the dash entries must keep the exact strings
                // that LoadStationsTask adds and CategoryLoadTask compares against.
                String categoryName = item.getTitle().toString();
                int position = item.getOrder();
                titleText.setText(categoryName); // category user choosed
                /*
                Record
                 */
                if (categoryName.equals("- Records")) {
                    // The records list reads external storage, so this path asks for the storage
                    // permission first and shows no interstitial.
                    requestStoragePermission();
                }
                /*
                Category
                 */
                else {
                    // Category loads count toward the interstitial click counter, like the mode
                    // and day/night toggles.
                    runActionWithAd(3, categoryName);
                }
                return true;
            }
        });
        popup.show();
    }

    /*
    Confirm to pause or stop a recording
     */
    private void confirmPauseRecording() {
        // Shown when pause is pressed while a recording runs, because stopping playback and
        // stopping the recording happen together here.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Humm...");
        builder.setMessage(getString(R.string.main_activity_confirm_pause_recording_body));
        builder.setPositiveButton(getString(R.string.main_activity_stop_action), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Stop pauses the player, resets both buttons and then stops the record service
                // through stopRecording, which also clears record_is_running.
                player.setPlayWhenReady(false);
                updatePlayButton(false);
                updateRecordButton(false);
                stopRecording();
            }
        });
        builder.setNegativeButton(getString(R.string.main_activity_no_action), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /*
    Show message by toast
     */
    private void showToast(String msg, int duration) {
        // Inflates the custom toast layout and attaches it to a Toast built on the application
        // context. duration is passed through unchanged as LENGTH_SHORT or LENGTH_LONG.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.view_custom_toast, findViewById(R.id.layout_root));
        TextView message = layout.findViewById(R.id.txt_message);
        message.setText(msg);
        Toast toast = new Toast(MyApplication.getAppContext());
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    /*
    Load interstitial ad then do an action
     */
    private void runActionWithAd(final int action, final Object data) {
        // Counts gated clicks in Prefs under number_click. Example with interstitial_count 3:
        // counts 0, 1 and 2 rise to 1, 2 and 3 and the action runs at once. At 3 a loaded
        // interstitial is shown and the count reset to 0; an unloaded one starts a new load, the
        // action runs, and the count stays at 3 so the next click tries again.
        int clickNum = Prefs.getInt(MyApplication.getAppContext(), "number_click");
        if (clickNum >= Prefs.getIntOrDefault(MyApplication.getAppContext(), "interstitial_count", 3)) { // Show interstitial after the configured number of clicks
            if (interstitialLoaded) {
                if (useAdmobInterstitial) {
                    // Here the action runs from this listener's onAdClosed(), not from the
                    // fall-through below, which is why the branch returns. onAdLoaded() repeats the
                    // interstitialLoaded update from the listener set in onCreate.
                    admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            interstitialLoaded = true;
                        }

                        @Override
                        public void onAdClosed() {
                            performAction(action, data);
                            loadInterstitial();
                        }
                    });
                    admobInterstitial.show();
                } else {
                    // The Audience Network path runs the action first and then shows the ad over
                    // it; the next ad is requested from onInterstitialDisplayed in
                    // loadFanInterstitial.
                    performAction(action, data);
                    fanInterstitial.show();
                }
                // Reset only when an ad was shown, so a missing ad keeps the counter at its
                // threshold.
                Prefs.putInt(MyApplication.getAppContext(), "number_click", 0);
                return;
            } else {
                loadInterstitial();
            }
        } else {
            Prefs.putInt(MyApplication.getAppContext(), "number_click", clickNum + 1);
        }
        // Reached on every path that shows no interstitial.
        performAction(action, data);
    }

    /*
    Show loading animation
     */
    private void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /*
    Show status message
     */
    private void showMessage(String msg) {
        if (messageText != null) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(msg);
        }
    }

    /*
    Do action (mode, day/night, category, station)
     */
    private void performAction(int actionId, Object data) {
        // Cases 1 and 2 flip a mode flag and its icon and then redraw the current adapter items.
        // Cases 3 and 4 hand off to a task or the player and return before the redraw, and unknown
        // ids do nothing.
        switch (actionId) {
            // Toggle List/Grid
            case 1:
                if (gridMode == 0) {
                    gridMode = 1;
                    imgMode.setBackgroundResource(R.drawable.ic_grid);
                } else {
                    gridMode = 0;
                    imgMode.setBackgroundResource(R.drawable.ic_list);
                }
                break;
            // Toggle Day/Night
            case 2:
                if (nightMode == 0) {
                    nightMode = 1;
                    imgDayNight.setBackgroundResource(R.drawable.ic_night);
                } else {
                    nightMode = 0;
                    imgDayNight.setBackgroundResource(R.drawable.ic_day);
                }
                break;
            // Category
            case 3:
                // The task's onPostExecute calls showStations, so no redraw is needed here.
                new CategoryLoadTask((String) data).execute((Void) null);
                return; // category will re-show stations for us
            // Station
            case 4:
                playStation((Station) data);
                return;
            default:
                return;
        }
        // Redraws the list already on screen. showStations builds a new adapter, which is how a
        // new gridMode or nightMode takes effect.
        showStations(adapter.getItems());
    }

    /*
    Show alert before recording
     */
    private void showRecordAlert() {
        // A one-time notice after a recording starts. The positive button stores the flag that
        // suppresses it from then on; the negative button only closes it, so it appears again next
        // time.
        if (Prefs.getBoolean(MainActivity.this, "flag_record_alert_dialog")) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(getString(R.string.main_activity_record_alert_title));
        builder.setMessage(getString(R.string.main_activity_record_alert_body));
        builder.setPositiveButton(getString(R.string.main_activity_record_alert_ok_action), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Prefs.putBoolean(MainActivity.this, "flag_record_alert_dialog", true);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /*
    Show alert diaolog to input name
     */
    private void showRecordNameDialog() {
        // Asks for the recording's file name. It is reached directly below API 23, or once both
        // recording permissions are granted.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        final EditText editText = new EditText(MainActivity.this);
        editText.requestFocus();

        FrameLayout container = new FrameLayout(MainActivity.this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        editText.setLayoutParams(params);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        container.addView(editText);

        builder.setTitle(getString(R.string.main_activity_enter_record_name));
        builder.setView(container);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String recordName = editText.getText().toString();
                // An empty name starts nothing and repeats the prompt as a toast.
                if (recordName != null && !recordName.equals("")) {
                    dialog.dismiss();
                    updateRecordButton(true);
                    // The button state is set before the service starts. startRecording also
                    // writes record_is_running, which playStation and the play button check.
                    startRecording(60, recordName); // Enter minutes to record, default is 60 minutes
                    showRecordAlert();
                }
                /*
                Name is empty
                 */
                else {
                    showToast(getString(R.string.main_activity_enter_record_name), Toast.LENGTH_SHORT);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.main_activity_cancel_action), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /*
    Pause media player
     */
    public static void pausePlayer() {
        // Stops playback but keeps the player object, unlike releasePlayer, so a later playStation
        // can prepare it again without building a new one.
        if (player != null) {
            player.stop();
        }
    }

    /*
    Update clock icon. Change color when timer is on
     */
    private void updateClockIcon() {
        // Yellow while timerActive is set. Called on resume and after each timer change so the
        // icon follows the static flag, which other code can change through setTimerActive.
        if (clockButton == null) {
            return;
        }
        if (timerActive) {
            clockButton.setBackgroundResource(R.drawable.ic_clock_yellow);
        } else {
            clockButton.setBackgroundResource(R.drawable.ic_clock);
        }
    }

    /*
    Update play/pause button
     */
    private void updatePlayButton(boolean isPlaying) {
        // Only the icon changes; the real play state lives in the player, and callers pass the
        // state they just set.
        if (playPauseButton == null) {
            return;
        }
        if (isPlaying) {
            playPauseButton.setBackgroundResource(R.drawable.ic_pause);
        } else {
            playPauseButton.setBackgroundResource(R.drawable.ic_play);
        }
    }

    /*
    Update record button
     */
    private void updateRecordButton(boolean isRecording) {
        // Null-checked so the broadcast receivers and dialogs can call it without depending on
        // view setup.
        if (imgRecordView == null) {
            return;
        }
        int backgroundId;
        if (isRecording) {
            backgroundId = R.drawable.ic_record_red;
        } else {
            backgroundId = R.drawable.ic_record_white;
        }

        imgRecordView.setBackgroundResource(backgroundId);
        // The drawable id is also stored as the view's tag, because the record click handler reads
        // the tag to tell start from stop; without a tag that handler would fail to unbox null.
        imgRecordView.setTag(backgroundId);
    }

    /*
    Request permission for Android >= API 23
     */
    @TargetApi(23)
    private void requestRecordPermissions() {
        // Both storage write and audio recording are needed before the name dialog opens.
        int havePermissionWd = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int havePermissionRa = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        /*
        Request if not granted
         */
        if (havePermissionWd + havePermissionRa != 0) { // PERMISSION_DENIED = -1, PERMISSION_GRANTED = 0
            // Both permissions are requested again even if one was already granted; the answer
            // arrives in onRequestPermissionsResult under code 100.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 100);
        } else {
            showRecordNameDialog();
        }
    }

    /*
    Request permission for Android >= API 23
     */
    @TargetApi(23)
    private void requestStoragePermission() {
        // Listing the records folder needs only write access to storage; a refusal is handled
        // under code 102.
        int havePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (havePermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
        } else {
            // The same load that the permission callback runs once access is granted.
            new CategoryLoadTask("- Records").execute((Void) null);
        }
    }

    /*
    Confirm add to/remove from favourite
     */
    private void confirmFavourite(final Station station) {
        // Title and message depend on field f, where 0 means the station is not a favourite yet.
        // Confirming runs FavouriteToggleTask, which flips it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(station.f == 0 ? R.string.add_to_favourite : R.string.remove_from_favourite));
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                new FavouriteToggleTask(station).execute((Void) null);
            }
        });
        builder.setMessage(getString(station.f == 0 ? R.string.confirm_add_to_favourite : R.string.confirm_remove_from_favourite));
        builder.show();
    }

    /*
    Disable main menu controls
     */
    private void disableControls() {
        // Called before the station list loads and undone by enableControls in
        // LoadStationsTask.onPostExecute, so these buttons cannot act on a list that does not
        // exist yet.
        playPauseButton.setEnabled(false);
        favouriteButton.setEnabled(false);
        categoryButton.setEnabled(false);
        searchButton.setEnabled(false);
    }

    /*
    Enable main menu controls
     */
    private void enableControls() {
        playPauseButton.setEnabled(true);
        favouriteButton.setEnabled(true);
        categoryButton.setEnabled(true);
        searchButton.setEnabled(true);
    }

    /*
    Define banner size
     */
    private com.google.android.gms.ads.AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        // The adaptive banner takes its width in dp, so the screen width in pixels is divided by
        // the display density.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Example: 1080 pixels at density 2.75 gives 392.7, which the cast truncates to 392 dp.
        int adWidth = (int) (widthPixels / density);

        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /*
    Hide loading animation
     */
    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /*
    Hide status message
     */
    private void hideMessage() {
        if (messageText != null) {
            messageText.setVisibility(View.GONE);
        }
    }

    /**
     * Inserts the loaded native ads into list in place and, when asked, redraws it. It does
     * nothing when ads are disabled, when there is no ad or no item, or when an ad already sits
     * where an earlier injection would have put one, so repeated calls on the same list do not
     * stack ads.
     */
    private void injectAds(final ArrayList<Object> list, boolean showImmediately) {
        try {
            // Disable ads
            boolean isAdsDisable = Prefs.getBoolean(MyApplication.getAppContext(), "is_ads_disable");
            if (isAdsDisable) {
                return;
            }
            // Ignore if no ad is loaded or there is no station
            if (adList.size() == 0 || list.size() == 0) {
                return;
            }
            // Skip if ads are already in the list
            if (list.size() > 1 && list.size() <= 5 && (list.get(1) instanceof UnifiedNativeAd || list.get(1) instanceof NativeAd)) {
                // Short lists get their first ad at index 1 and long ones at index 5, so these two
                // probes look for an earlier injection.
                return;
            } else if (list.size() > 5 && (list.get(5) instanceof UnifiedNativeAd || list.get(5) instanceof NativeAd)) {
                return;
            }
            // Example: 50 stations and 3 ads put ads at 5 (size 51), at 26 (size 52) and at 49
            // (size 53), and the next step would be 70. With 8 stations and 3 ads the first goes
            // to 1, and the next position, 22, is past the end, so the loop stops.
            int position = list.size() >= 10 ? 5 : 1;
            int jump = 21;
            for (Object o : adList) {
                if (position <= list.size()) { // Stop once past the end of the list
                    // list.add shifts later items up, so each step counts the ads already
                    // inserted. The caller's list itself is changed, not a copy.
                    list.add(position, o);
                    position = position + jump;
                    // Gaps alternate between 21 and 23
                    if (jump == 21) {
                        jump = 23;
                    } else {
                        jump = 21;
                    }
                } else {
                    break;
                }
            }
            // The native ad callbacks pass true and redraw here on the UI thread; the AsyncTask
            // callers pass false and redraw from onPostExecute.
            if (showImmediately) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showStations(list);
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    public static boolean isActivityResumed() {
        return resumed;
    }

    /*
    Load Admob native ad
     */
    private void loadAdmobNative() {
        // Drops earlier ads, then requests a batch of num_of_native_ad unified native ads from the
        // admob_native unit.
        adList.clear();
        AdLoader.Builder builder = new AdLoader.Builder(this, Prefs.getString(MainActivity.this, "admob_native"));
        NativeAdOptions.Builder options = new NativeAdOptions.Builder();
        options.e(true);
        options.d(2);
        NativeAdOptions adOptions = options.build();
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Each ad arrives in its own callback. Ads are injected only once the loader
                // reports it is no longer loading, so the batch goes in together.
                adList.add(unifiedNativeAd);
                // Both success and failure inject once isLoading() returns false, so a
                // failed request still places the ads that did load.
                if (!nativeAdLoader.isLoading()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Injects into the list the adapter currently shows, which can be
                            // stations, a category, search results or favourites.
                            injectAds(adapter.getList(), true);
                        }
                    });
                }
            }
        });
        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("MainActivity", "The previous native ad failed to load. Attempting to load another.");
                if (!nativeAdLoader.isLoading()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            injectAds(adapter.getList(), true);
                        }
                    });
                }
            }
        });
        builder.withNativeAdOptions(adOptions);
        nativeAdLoader = builder.build();
        int batchSize = Prefs.getInt(MainActivity.this, "num_of_native_ad");
        nativeAdLoader.loadAds(new AdRequest.Builder().build(), batchSize);
    }

    /*
    Load Facebook native ad
     */
    private void loadFanNative() {
        // Requests one Audience Network native ad from the fan_native unit; under ad_type 2 a
        // failure falls back to the Admob loader.
        adList.clear();
        final NativeAd nativeAd = new NativeAd(this, Prefs.getString(MainActivity.this, "fan_native"));
        final NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e("FBAudienceNetwork", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FBAudienceNetwork", "Native ad failed to load: " + adError.getErrorMessage());
                if (Prefs.getInt(MainActivity.this, "ad_type") == 2) {
                    loadAdmobNative();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad object other than the one requested here.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                int batchSize = Prefs.getInt(MainActivity.this, "num_of_native_ad");
                // The same ad object is added batchSize times. With num_of_native_ad 3 the list
                // holds three references to one ad, each placed at its own position by injectAds.
                for (int i = 0; i < batchSize; i++) {
                    adList.add(nativeAd);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        injectAds(adapter.getList(), true);
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        NativeAd.NativeLoadAdConfig loadAdConfig = nativeAd.buildLoadAdConfig().withAdListener(listener).build();
        nativeAd.loadAd(loadAdConfig);
    }

    /*
    Load native ad of the configured ad network
     */
    private void loadNativeAd() {
        // 0 chooses Admob. Every other value, including 2, starts with Audience Network, whose
        // error callback falls back to Admob only for 2.
        int adType = Prefs.getInt(MainActivity.this, "ad_type");
        if (adType == 0) { // admob
            loadAdmobNative();
        } else {
            loadFanNative();
        }
    }

    /*
    Be called when list of stations are loaded
     */
    private void onStationsLoaded(ArrayList<Object> list) {
        // Runs on the UI thread from LoadStationsTask.onPostExecute.
        hideProgress();
        // A fresh load shows all stations, so the favourites state is cleared.
        favouriteMode = 0;
        showStations(list);
        if (list.size() > 0) {
            hideMessage();
            loadBanner(); // don't load banner before list

            // The handler is created on the UI thread, so the native load runs there ten seconds
            // after the list appears.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadNativeAd();
                }
            }, 10000);
        } else {
            // An empty list follows a failed download or parse; the message tells a server problem
            // apart from having no network.
            if (Prefs.isNetworkAvailable(MyApplication.getAppContext())) {
                showMessage(getString(R.string.server_error));
            } else {
                showMessage(getString(R.string.no_network_connection_message));
                showToast(getString(R.string.no_network_connection_toast), Toast.LENGTH_SHORT); // duration short
            }
        }
    }

    /*
    Play an radio station
     */
    private void playStation(final Station station) {
        // Checks that the station can be played, stores it in Prefs as the last station, and
        // prepares the shared player with a fresh listener. Any exception along the way ends in
        // the generic error toast.
        try {
            // Case user is recording and plays a recorded file
            if (Prefs.getBoolean(MainActivity.this, "record_is_running") && station.e == 2) {
                // A station with e equal to 2 is a local file built by CategoryLoadTask for the
                // records list; such a file is refused while a recording runs, and only other
                // stations need a network connection.
                showToast(getString(R.string.finish_recording_before_play_radio), Toast.LENGTH_SHORT);
                return;
            }
            if (station.e != 2) { // Record is available offline
                if (!Prefs.isNetworkAvailable(MyApplication.getAppContext())) { // Show message if no connection for online station
                    showToast(getString(R.string.no_network_connection_message), Toast.LENGTH_SHORT);
                    return;
                }
            }
            titleText.setText(station.a);
            // Fields a, c and b are stored as station_name, station_url and station_logo; onCreate
            // reads station_name back to title the screen on the next start.
            Prefs.putString(MyApplication.getAppContext(), "station_name", station.a);
            Prefs.putString(MyApplication.getAppContext(), "station_url", station.c);
            Prefs.putString(MyApplication.getAppContext(), "station_logo", station.b);

            // Refreshes the rows after the new station has been stored in Prefs.
            adapter.notifyDataSetChanged();

            String url = station.c;
            Uri uri = Uri.parse(url);

            // Both sources are built from the same URI and data source factory, though only one is
            // prepared below.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "player.radiogalaxy"));
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            HlsMediaSource hlsMediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);

            // The static player may have been released to null, and addListener below is called on
            // that field, so the player has to exist first.
            getPlayer(); // need to be before listener
            if (playerListener != null) {
                player.removeListener(playerListener);
            }
            player.addListener(playerListener = new Player.EventListener() {
                @Override
                public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    Player.EventListener.super.onIsPlayingChanged(isPlaying);
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                }

                @Override
                public void onPlaybackSuppressionReasonChanged(int reason) {
                    Player.EventListener.super.onPlaybackSuppressionReasonChanged(reason);
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                }

                // Buffering shows the spinner. Only playWhenReady with STATE_READY counts as
                // playing and starts the notification service; every other case leaves the button
                // in its paused look.
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (playbackState == Player.STATE_BUFFERING) {
                        showProgress();
                    } else if (playWhenReady && playbackState == Player.STATE_READY) {
                        hideProgress();
                        updatePlayButton(true);
                        startNotificationService();
                        return;
                    } else {
                        hideProgress();
                    }
                    updatePlayButton(false);
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                }

                @Override
                public void onPlayerError(ExoPlaybackException exoPlaybackException) {
                    hideProgress();
                    updatePlayButton(false);
                    if (!Prefs.isNetworkAvailable(MyApplication.getAppContext())) {
                        showToast(getString(R.string.no_network_connection_toast), Toast.LENGTH_SHORT);
                    } else {
                        showToast(getString(R.string.radio_offline_message), Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onSeekProcessed() {
                }

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {
                    Player.EventListener.super.onTimelineChanged(timeline, reason);
                }

                @Override
                @Deprecated
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                    Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
                }
            });

            // A URL containing .m3u8 is treated as an HLS playlist; anything else, including a
            // local file path, goes to the progressive source.
            if (url.contains(".m3u8")) {
                player.prepare(hlsMediaSource);
            } else {
                player.prepare(mediaSource);
            }
            // Playback starts once the player is ready; the listener then updates the button and
            // starts the notification service.
            player.setPlayWhenReady(true);

        } catch (Exception ex) {
            showToast(getString(R.string.unknown_error_message), Toast.LENGTH_SHORT);
        }

    }

    /*
    Release player to stop all sounds
     */
    public static void releasePlayer() {
        // Stops the player, frees its resources and clears the static field, so the next getPlayer
        // builds a new one.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 100 covers recording (storage and audio), 101 the phone state permission asked in
        // onCreate, and 102 storage for the records list.
        boolean readyForRecord, readyForWrite, readyForPhone;
        Snackbar snackbar;
        View.OnClickListener clickListener;
        String snackbarAction;
        switch (requestCode) {
            case 100:
                // An empty result array, as when the request is interrupted, is ignored.
                if (grantResults.length <= 0) {
                    return;
                }
                // The indices follow the order of the request array: storage first, audio second.
                readyForWrite = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                readyForRecord = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (readyForRecord && readyForWrite) {
                    showRecordNameDialog();
                } else {
                    // When no rationale is to be shown for either permission, the snackbar sends
                    // the user to the app settings screen. Otherwise it offers to ask again.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                            !ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.RECORD_AUDIO)) {
                        snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.main_activity_snackbar_message_2), Snackbar.LENGTH_LONG);
                        snackbarAction = getString(R.string.snackbar_action_setting);
                        clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent settings = new Intent();
                                settings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                settings.addCategory(Intent.CATEGORY_DEFAULT);
                                settings.setData(Uri.parse("package:" + getPackageName()));
                                settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                settings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                settings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(settings);
                            }
                        };
                    } else {
                        snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.main_activity_snackbar_message_1), Snackbar.LENGTH_LONG);
                        snackbarAction = getString(R.string.snackbar_action_enable);
                        clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 100);
                            }
                        };
                    }
                    snackbar.setAction(snackbarAction, clickListener);
                    snackbar.show();
                }
                break;
            // Code 101; a snackbar appears only when shouldShowRequestPermissionRationale is true
            // for the phone permission.
            case 101:
                if (grantResults.length <= 0) {
                    return;
                }
                // Nothing happens when access is granted, because onCreate has already registered
                // the phone listener.
                readyForPhone = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (!readyForPhone) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                        snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.main_activity_snackbar_message_3), Snackbar.LENGTH_LONG);
                        snackbarAction = getString(R.string.snackbar_action_enable);
                        clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 101);
                            }
                        };
                        snackbar.setAction(snackbarAction, clickListener);
                        snackbar.show();
                    }
                }
                break;
            case 102:
                if (grantResults.length <= 0) {
                    return;
                }
                // Granted storage loads the records list at once. When it is refused, the snackbar
                // asks again if a rationale applies, and otherwise offers a shortcut to the app
                // settings screen.
                readyForPhone = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (readyForPhone) {
                    new CategoryLoadTask("- Records").execute((Void) null);
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.main_activity_snackbar_message_4), Snackbar.LENGTH_LONG);
                        snackbarAction = getString(R.string.snackbar_action_enable);
                        clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                            }
                        };
                    } else {
                        snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.main_activity_snackbar_message_5), Snackbar.LENGTH_LONG);
                        snackbarAction = getString(R.string.snackbar_action_setting);
                        clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent settings = new Intent();
                                settings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                settings.addCategory(Intent.CATEGORY_DEFAULT);
                                settings.setData(Uri.parse("package:" + getPackageName()));
                                settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                settings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                settings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(settings);
                            }
                        };
                    }
                    snackbar.setAction(snackbarAction, clickListener);
                    snackbar.show();
                }
                break;
        }
    }

    /*
    Release player, remove notification and stop services unless a station is playing
     */
    @Override
    public void onDestroy() {
        // Leaves a playing stream running. The static player, its notification, the sleep timer
        // and the phone listener are torn down only when nothing is playing, while the lists and
        // ad objects owned by this instance are cleared either way.
        resumed = false;
        if (stations != null) {
            stations.clear();
        }
        if (adList != null) {
            adList.clear();
        }
        if (categories != null) {
            categories.clear();
        }
        if (admobBanner != null) {
            admobBanner.destroy();
        }
        if (fanBanner != null) {
            fanBanner.destroy();
        }
        if (fanInterstitial != null) {
            fanInterstitial.destroy();
        }
        if (adapter != null) {
            adapter.release();
        }
        if (player != null && player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY) {
            // Do nothing
        } else {
            // Errors during teardown are ignored so super.onDestroy still runs.
            try {
                releasePlayer();
                pauseOrStopNotification();
                cancelSleepTimer();
                unregisterPhoneListener();
            } catch (Exception ignored) {
            }
        }
        super.onDestroy();
    }

    /*
    Unregister receivers
     */
    @Override
    public void onPause() {
        // Matches the registrations in onResume; broadcasts sent while the activity is paused are
        // not received.
        unregisterReceiver(countdownReceiver);
        unregisterReceiver(recordReceiver);
        // Pauses the Admob banner to match the resume call in onResume.
        admobBanner.pause();
        super.onPause();
    }

    /*
    Register receivers
     */
    @Override
    public void onResume() {
        // Sets the static flag read through isActivityResumed and refreshes the clock icon, whose
        // timer state may have changed while the activity was away.
        resumed = true;
        updateClockIcon();
        registerReceiver(countdownReceiver, new IntentFilter("arab.radio.fm.countdown_br"));
        registerReceiver(recordReceiver, new IntentFilter("arab.radio.fm.record_countdown_br"));
        admobBanner.resume();
        // The first resume after onCreate only marks resumedOnce, because the station load started
        // in onCreate loads the ads itself. Later resumes reload a banner that is not showing and
        // request native ads if none are held.
        if (adapter != null && resumedOnce) {
            int adType = Prefs.getInt(this, "ad_type");
            if (adType == 0) {
                if (!admobBanner.isLoading()) {
                    if (admobBanner.getVisibility() != View.VISIBLE) {
                        loadAdmobBanner();
                    }
                }
                // The loader check keeps a batch still in flight from being started again.
                if (adList.size() == 0 && (nativeAdLoader == null || !nativeAdLoader.isLoading())) {
                    loadAdmobNative();
                }
            } else {
                if (fanBanner.getVisibility() != View.VISIBLE) {
                    loadFanBanner();
                }
                if (adList.size() == 0) {
                    loadFanNative();
                }
            }
        } else {
            resumedOnce = true;
        }
        super.onResume();
    }

    /*
    Be called on start
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /*
    Be called onStop
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /*
    Create all play objects, initiate player, and listeners
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Create window, step 1
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The listener stays registered until onDestroy tears down a stopped player; while a
        // stream plays it is kept until the next activity's listener replaces it here.
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager != null && phoneListener != null) {
            if (registeredPhoneListener != null) {
                telephonyManager.listen(registeredPhoneListener, PhoneStateListener.LISTEN_NONE);
            }
            registeredPhoneListener = phoneListener;
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        // On API 23 and above the phone permission is requested at start; the answer arrives under
        // code 101.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 101);
        }

        /*
        Facebook Ad SDK
         */
        AudienceNetworkAds.initialize(this);
        // Reset here so the first onResume after creation skips the ad reload.
        resumedOnce = false;

        recyclerView = findViewById(R.id.recycler_view);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        titleText = findViewById(R.id.txt_title);
        titleText.setSelected(true); // to scroll text
        // Shows the last played station from Prefs, or the app name when none was stored.
        String lastTitle = Prefs.getString(MyApplication.getAppContext(), "station_name");
        if (lastTitle != null) {
            titleText.setText(lastTitle);
        } else {
            titleText.setText(getString(R.string.app_name));
        }

        favouriteButton = findViewById(R.id.img_favourite);
        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShowFavouritesTask().execute((Void) null);
            }
        });

        progressBar = findViewById(R.id.prg_loading);
        messageText = findViewById(R.id.txt_message);
        /*
        Search bar
         */
        searchBar = findViewById(R.id.layout_search);
        /*
        Title bar
         */
        titleBar = findViewById(R.id.layout_title);
        /*
        Start EditText
         */
        searchEdit = findViewById(R.id.edt_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering waits until the list has loaded.
                if (adapter == null || stations.size() <= 0) {
                    return;
                }
                // Matching ignores case and uses the trimmed query against field a; an empty query
                // restores the full list. Example: typing FM with spaces around it becomes fm and
                // keeps every station whose field a contains it in any case.
                String name = searchEdit.getText().toString().trim().toLowerCase();
                ArrayList<Object> list;
                if (name.equals("")) {
                    favouriteMode = 0;
                    list = stations;
                } else {
                    list = new ArrayList<>();
                    // Ad objects in stations are skipped, so search results carry no ads.
                    for (Object item : stations) {
                        if (item instanceof Station) {
                            if (((Station) item).a.toLowerCase().contains(name)) {
                                list.add(item);
                            }
                        }
                    }
                    favouriteMode = 0;
                }
                showStations(list);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        /*
        Grid/List mode button
         */
        modeLayout = findViewById(R.id.layout_mode);
        imgMode = findViewById(R.id.img_mode);
        modeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling before stations exist would redraw an adapter that has not been
                // created.
                if (adapter == null || stations.size() == 0) {
                    return;
                }
                runActionWithAd(1, null);
            }
        });
        /*
        Day/Night button
         */
        dayNightLayout = findViewById(R.id.layout_privacy);
        imgDayNight = findViewById(R.id.img_privacy); // Day/Night image
        dayNightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null || stations.size() == 0) {
                    return;
                }
                runActionWithAd(2, null);
            }
        });
        closeButton = findViewById(R.id.img_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the title bar and the normal buttons, hides the keyboard, and shows the
                // full list again.
                searchBar.setVisibility(View.GONE);
                titleBar.setVisibility(View.VISIBLE);

                backButton.setVisibility(View.GONE);
                clockButton.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
                favouriteButton.setVisibility(View.VISIBLE);
                categoryButton.setVisibility(View.VISIBLE);

                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                // Ads that injectAds placed in stations are subtracted so the title counts
                // stations only. Example: 120 entries of which 3 are ads give All (117 stations).
                titleText.setText("All (" + (stations.size() - adList.size()) + " stations)");
                favouriteMode = 0;
                showStations(stations);
            }
        });
        /*
        Timer button
         */
        clockButton = findViewById(R.id.img_clock);
        updateClockIcon();
        clockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSleepTimerDialog();
            }
        });
        /*
        Search button
         */
        searchButton = findViewById(R.id.img_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the title bar for the search bar and focuses the field so the keyboard can
                // open.
                searchBar.setVisibility(View.VISIBLE);
                titleBar.setVisibility(View.GONE);
                searchEdit.requestFocus();
                InputMethodManager mgr = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        /*
        Category button
         */
        categoryButton = findViewById(R.id.img_category);
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoryMenu(v);
            }
        });
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving favourites restores the same state the search close button does.
                titleText.setText("All (" + (stations.size() - adList.size()) + " stations)");
                searchBar.setVisibility(View.GONE);
                titleBar.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                clockButton.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
                favouriteButton.setVisibility(View.VISIBLE);
                categoryButton.setVisibility(View.VISIBLE);
                favouriteMode = 0;
                showStations(stations);
            }
        });
        /*
        Play/Pause button
         */
        playPauseButton = findViewById(R.id.btn_play_pause);
        // The static player may already be playing from an earlier instance, so the button starts
        // in the matching state.
        getPlayer(); // update current player
        if (player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY) {
            updatePlayButton(true);
        } else {
            updatePlayButton(false);
        }
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After releasePlayer the field is null, and the click does nothing until a
                // station is played.
                if (player == null) {
                    return;
                }
                /*
                Playing, click to pause
                 */
                if (player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY) {
                    // Pausing during a recording goes through a confirmation, which also stops the
                    // recording.
                    if (Prefs.getBoolean(MainActivity.this, "record_is_running")) {
                        confirmPauseRecording();
                        return;
                    }
                    player.setPlayWhenReady(false);
                    updatePlayButton(false);
                }
                /*
                Pausing, click to resume playing
                 */
                else if (player.getPlaybackState() == Player.STATE_READY) {
                    // Resume applies only to a READY stream; idle, buffering and ended states
                    // ignore the click.
                    player.setPlayWhenReady(true);
                    updatePlayButton(true);
                }
            }
        });
        /*
        Volume button
         */
        volumeBar = findViewById(R.id.sb_volume);
        try {
            // The seek bar maps straight onto the music stream's volume steps, from 0 to the
            // device maximum.
            final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    try {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0); // to suppress Toast and Animation, use flag 0
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } catch (Exception ignored) {
        }
        /*
        Record button
         */
        recordLayout = findViewById(R.id.layout_record);
        imgRecordView = findViewById(R.id.img_record);
        // Restores the record icon and its tag from the stored record_is_running flag; the click
        // handler below depends on that tag.
        updateRecordButton(Prefs.getBoolean(MainActivity.this, "record_is_running"));
        recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag written by updateRecordButton gives the button's state; the white icon
                // means no recording, so a click starts one.
                boolean isStart = (Integer) imgRecordView.getTag() == R.drawable.ic_record_white;
                if (isStart) {
                    // Recording needs the stream playing (playWhenReady and STATE_READY).
                    if (player == null || !player.getPlayWhenReady() || player.getPlaybackState() != Player.STATE_READY) {
                        showToast(getString(R.string.main_activity_before_start_recording_toast), Toast.LENGTH_SHORT);
                        return;
                    }
                    // Runtime permissions exist from API 23; older versions go straight to the
                    // name dialog.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestRecordPermissions();
                    } else {
                        showRecordNameDialog();
                    }
                } else {
                    // Stopping needs no permission check.
                    updateRecordButton(false);
                    stopRecording();
                }
            }
        });
        /*
        Menu button
         */
        rateLayout = findViewById(R.id.layout_rate);
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options are matched by their titles below, so both sets of strings must stay
                // the same.
                PopupMenu popup = new PopupMenu(MainActivity.this, v);
                popup.getMenu().add("Rate & Review");
                popup.getMenu().add("Contact Us");
                popup.getMenu().add("Share");
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        String option = item.getTitle().toString();
                        if (option.equals("Rate & Review")) {
                            try {
                                // Opens the store app's listing, and falls back to the web listing
                                // when no app handles the market scheme.
                                Uri uri = Uri.parse("market://details?id=" + MyApplication.getAppContext().getPackageName());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + MyApplication.getAppContext().getPackageName())));
                            }
                        } else if (option.equals("Share")) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Download " + getString(R.string.app_name) + " - Simple, Easy, Beautiful");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + MyApplication.getAppContext().getPackageName());
                            startActivity(Intent.createChooser(shareIntent, "Share this App via"));
                        } else if (option.equals("Contact Us")) {
                            sendFeedbackEmail("support@radio-app.example");
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
        /*
        Short hint to user why ad is clicked for experience user
         */
        adHintLayout = findViewById(R.id.layout_ad_hint);
        adHintText = findViewById(R.id.txt_5);
        /*
        Load Interstitial
         */
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        // This listener is replaced by the one set in runActionWithAd once an Admob interstitial
        // is shown.
        admobInterstitial.setAdUnitId(Prefs.getString(this, "admob_interstitial"));
        admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialLoaded = true;
            }
        });
        fanInterstitial = new InterstitialAd(this, Prefs.getString(this, "fan_interstitial"));
        // Picks the network from ad_type and starts the first interstitial load.
        loadInterstitial();
        // Banner
        int bannerPosition = Prefs.getInt(MainActivity.this, "banner_position");
        if (bannerPosition == 4) {
            // Value 4 picks one of the four positions, 0 to 3, at random each time the activity is
            // created.
            bannerPosition = new Random().nextInt(4);
        }
        // 0 is the top container, 1 the one under the top, 2 the one above the bottom, and any
        // other value the bottom.
        adContainer = findViewById(bannerPosition == 0 ? R.id.ad_view_container_top :
                bannerPosition == 1 ? R.id.ad_view_container_under_top :
                        bannerPosition == 2 ? R.id.ad_view_container_upper_bottom : R.id.ad_view_container_bottom);
        // Admob
        admobBanner = new com.google.android.gms.ads.AdView(this);
        admobBanner.setAdUnitId(Prefs.getString(this, "admob_banner"));
        // Both banners start hidden in the same container; the one that loads makes itself visible
        // and hides the other.
        admobBanner.setVisibility(View.GONE);
        com.google.android.gms.ads.AdSize adSize = getAdSize();
        admobBanner.setAdSize(adSize);
        adContainer.addView(admobBanner);
        // Facebook
        fanBanner = new AdView(this, Prefs.getString(this, "fan_banner"), AdSize.BANNER_HEIGHT_50);
        adContainer.addView(fanBanner);
        // The station list is loaded last, after every view that the task's callbacks touch has
        // been found.
        fanBanner.setVisibility(View.GONE);
        // Load Stations List
        new LoadStationsTask().execute((Void) null);
    }

    /*
    Load stations list
     */
    class LoadStationsTask extends AsyncTask<Void, Void, ArrayList<Object>> {
        /**
         * Downloads and parses the list into stations, marks favourites from the database and
         * builds the category menu. When response is null or parsing throws, stations keeps its
         * earlier contents, which at first start is empty, and the menu then gets only the All
         * entry.
         */
        @Override
        protected ArrayList<Object> doInBackground(Void... params) {
            try {
                String response = Prefs.downloadString("https://api.radio-list.example/all_a_r_a_b.txt");
                if (response != null) {
                    Gson gson = new GsonBuilder().create();
                    Type type = new TypeToken<ArrayList<Station>>() {
                    }.getType();
                    // Replaces the stations list with the parsed one, so ads injected into the old
                    // list are not carried over.
                    stations = gson.fromJson(response, type);
                    /**
                     * Turn on favourite status
                     */
                    FavouriteDb db = FavouriteDb.getInstance(MyApplication.getAppContext());
                    // Favourites are stored as a set of URLs, which the loop below copies onto
                    // each parsed station through field f.
                    db.openDb();
                    ArrayList<String> favourites = db.getFavouriteUrls();
                    db.closeDb();

                    /**
                     * Collect categories
                     */
                    boolean hasUndefine = false;
                    // Counts N/A stations so the N/A entry is added only when it splits the list.
                    // Example: 40 stations with 5 N/A add the entry; 40 with 40 N/A do not, since
                    // it would show the same stations as All.
                    int undefineCount = 0;
                    for (Object item : stations) {
                        if (item instanceof Station) {
                            String category = ((Station) item).getCategory();
                            if (category.equals("N/A")) {
                                hasUndefine = true;
                                undefineCount++;
                            } else if (!categories.contains(category)) {
                                categories.add(category);
                            }
                            /**
                             * Update favourite status
                             */
                            if (favourites.contains(((Station) item).c)) {
                                ((Station) item).f = 1;
                            }
                        }
                    }
                    /**
                     * Add N/A group only if not all stations are undefined
                     */
                    if (hasUndefine && undefineCount != stations.size()) {
                        // Placed at the front of the collected categories, ahead of the named
                        // ones.
                        categories.add(0, "N/A");
                    }
                }
            } catch (Exception ignored) {
            }

            // The three dash entries appear only when stations exist. Each add at index 0 pushes
            // earlier ones down, so after the All entry the order is Sort A-Z, Has logo, Records.
            if (stations.size() > 0) {
                categories.add(0, "- Records");
                categories.add(0, "- Has logo");
                categories.add(0, "- Sort A-Z");
            }
            categories.add(0, "All (" + (stations.size() - adList.size()) + " stations)"); // Added last so it is shown first
            return stations;
        }

        @Override
        protected void onPostExecute(final ArrayList<Object> list) {
            // Runs on the UI thread after the background work, re-enabling what onPreExecute
            // disabled.
            enableControls();
            onStationsLoaded(list);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
            disableControls();
        }
    } // end LoadStations

    /*
    Add station to or remove it from favourites
     */
    class FavouriteToggleTask extends AsyncTask<Void, Void, Integer> {
        /**
         * favourites is filled in doInBackground only when a removal happens while favourites are
         * shown, and read back in onPostExecute under the same condition.
         */
        private ArrayList<Object> favourites;
        private Station station;

        public FavouriteToggleTask(Station station) {
            this.station = station;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            FavouriteDb db = FavouriteDb.getInstance(MyApplication.getAppContext());
            db.openDb();
            // Field f is read as 0 or not: 0 becomes 1 and the URL is added to the database, any
            // other value becomes 0 and it is removed.
            int favourite = station.f;
            String url = station.c;
            int newStatus;
            if (favourite == 0) {
                db.addFavourite(url);
                newStatus = 1;
            } else {
                db.removeFavourite(url);
                newStatus = 0;
            }
            // The stored row is updated as well, and the in-memory station is set last so the next
            // redraw shows the new state.
            db.updateFavourite(station.c, newStatus);
            db.closeDb();
            station.f = newStatus;
            /*
            Refresh favourite list when a station is removed while favourites are shown
             */
            if (newStatus == 0 && favouriteMode == 1) {
                // Rebuilds the shown favourites from stations without the removed one and injects
                // ads; drawing waits for onPostExecute, since views may only be touched on the UI
                // thread.
                favourites = new ArrayList<>();
                for (Object o : stations) {
                    if (o instanceof Station && ((Station) o).f == 1) {
                        favourites.add(o);
                    }
                }
                injectAds(favourites, false);
            }
            return newStatus;
        }

        @Override
        protected void onPostExecute(Integer result) {
            hideProgress();
            // 0 means the station was removed; only then can the favourites view be out of date.
            if (result.intValue() == 0) {
                showToast(getString(R.string.removed_from_favourite_toast), Toast.LENGTH_SHORT);
                if (favouriteMode == 1) {
                    showStations(favourites);
                }
            } else {
                showToast(getString(R.string.added_to_favourite_toast), Toast.LENGTH_SHORT);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }
    } // end FavouriteToggle

    /*
    Show/hide message from favourite
     */
    class ShowFavouritesTask extends AsyncTask<Void, Void, ArrayList<Object>> {
        @Override
        protected ArrayList<Object> doInBackground(Void... params) {
            // Collects each station with f equal to 1 in list order, then adds ads to the result.
            ArrayList<Object> favourites = new ArrayList<>();
            for (Object o : stations) {
                if (o instanceof Station && ((Station) o).f == 1) {
                    favourites.add(o);
                }
            }
            injectAds(favourites, false);
            return favourites;
        }

        @Override
        protected void onPostExecute(final ArrayList<Object> list) {
            hideProgress();
            // An empty result explains how to add favourites instead of switching the screen;
            // injectAds adds nothing to an empty list, so the size check is not thrown off by ads.
            if (list.size() == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(getString(R.string.favourite_title));
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                builder.setMessage(getString(R.string.favourite_hint));
                builder.show();
            } else {
                titleText.setText(getString(R.string.favourite_title));
                categoryButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                // Marks favourites mode so a later removal refreshes this view; the back button
                // leads out of it.
                favouriteMode = 1;
                showStations(list);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }
    } // end ShowFavourites

    /*
    Sort stations by name
    */
    public class StationComparator implements Comparator<Object> {
        @Override
        public int compare(Object lhs, Object rhs) {
            // Orders by trimmed field a with String.compareTo, which compares char values, so
            // capitalized names sort before lower-case ones. Both arguments must be Station
            // objects; CategoryLoadTask filters out ads before sorting.
            return ((Station) lhs).a.trim().compareTo(((Station) rhs).a.trim());
        }
    }

    /*
    Load station by category
     */
    class CategoryLoadTask extends AsyncTask<Void, Void, ArrayList<Object>> {
        String category;

        public CategoryLoadTask(String category) {
            this.category = category;
        }

        @Override
        protected ArrayList<Object> doInBackground(Void... params) {
            // Builds the list for one menu title. Every branch but the first fills this new list,
            // while All returns stations itself, so ads injected below land in the shared list.
            ArrayList<Object> list = new ArrayList<>();
            // The All title carries a count, so it is matched by its fixed parts rather than by
            // equality.
            if (category.contains("All (") && category.contains("stations)")) {
                list = stations;
            } else if (category.equals("- Has logo")) {
                for (Object item : stations) {
                    // Stations whose field b is blank after trimming are left out.
                    if (item instanceof Station && !((Station) item).b.trim().equals("")) {
                        list.add(item);
                    }
                }
            } else if (category.equals("- Sort A-Z")) {
                for (Object item : stations) {
                    if (item instanceof Station) {
                        list.add(item);
                    }
                }
                Collections.sort(list, new StationComparator());
            } else if (category.equals("- Records")) {
                if (StorageUtil.isStorageAvailable()) {
                    // Recordings are read from the PURecord folder under the external storage
                    // root; mkdir creates it on first use.
                    String recordPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PURecord/";
                    File folder = new File(recordPath);
                    folder.mkdir();
                    File[] files = folder.listFiles();
                    // listFiles returns null when the folder cannot be read, which leaves the list
                    // empty.
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            Station station = new Station();
                            String fileName = files[i].getName();
                            // Each file becomes a Station with e set to 2, which playStation
                            // treats as local, and field c holding the absolute path that is
                            // played.
                            station.a = removeMp3Extension(fileName);
                            station.e = 2;
                            station.c = files[i].getAbsolutePath(); // File path
                            station.d = "Record";
                            list.add(station);
                        }
                    }
                } else {
                    // Toasts need the UI thread, and doInBackground runs on a worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(getString(R.string.storage_not_available_toast), Toast.LENGTH_SHORT);
                        }
                    });
                }
            } else {
                // Any other title is a category from the download; stations whose getCategory
                // equals it exactly are kept.
                for (Object item : stations) {
                    if (item instanceof Station) {
                        String category = ((Station) item).getCategory();
                        if (category.equals(this.category)) {
                            list.add(item);
                        }
                    }
                }
            }
            // Ads are added to every category result, records included, before onPostExecute draws
            // it.
            injectAds(list, false);
            return list;
        }

        @Override
        protected void onPostExecute(final ArrayList<Object> list) {
            hideProgress();
            // A category view is not the favourites view, so a later favourite removal will not
            // redraw over it.
            favouriteMode = 0;
            showStations(list);
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }
    } // end LoadByCategory

    /*
    Clear decoration
     */
    private void clearItemDecorations() {
        if (recyclerView == null) {
            return;
        }
        // showStations adds a spacing decoration each time it builds a grid; removing them all
        // first keeps the spacing from adding up over repeated redraws.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
    }

    private void loadAdmobBanner() {
        // A new listener is set on each load. Success shows this banner and hides the Audience
        // Network one, and failure leaves both as they were.
        admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
                fanBanner.setVisibility(View.GONE);
                admobBanner.setVisibility(View.VISIBLE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        admobBanner.loadAd(adRequest);
    }

    /*
    Load Admob Interstitial
     */
    private void loadAdmobInterstitial() {
        // Cleared before the request so runActionWithAd does not try to show an ad that is still
        // loading; the listener sets it back on success.
        interstitialLoaded = false;
        AdRequest adRequest = new AdRequest.Builder().build();
        admobInterstitial.loadAd(adRequest);
    }

    /*
    Dependent on ad type, load Admob or Facebook banner
     */
    private void loadBanner() {
        // 0 loads the Admob banner; other values use Audience Network, which falls back to Admob
        // under 2.
        int adType = Prefs.getInt(MainActivity.this, "ad_type");
        if (adType == 0) { // Admob
            loadAdmobBanner();
        } else {
            loadFanBanner();
        }
    }

    private void loadFanBanner() {
        // Mirrors loadAdmobBanner: on success this banner is shown and the Admob one hidden.
        AdListener fanListener = new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                if (Prefs.getInt(MainActivity.this, "ad_type") == 2) { // Fall back to Admob
                    loadAdmobBanner();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                admobBanner.setVisibility(View.GONE);
                fanBanner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        AdView.AdViewLoadConfig loadConfig = fanBanner.buildLoadAdConfig().withAdListener(fanListener).build();
        fanBanner.loadAd(loadConfig);
    }

    /*
    Load Facebook Interstitial
     */
    private void loadFanInterstitial() {
        // Cleared first for the same reason as in loadAdmobInterstitial.
        interstitialLoaded = false;
        InterstitialAdListener fanListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // The next ad is requested as soon as one is displayed, so one can be ready when
                // the click counter next reaches its threshold.
                loadFanInterstitial();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (Prefs.getInt(MainActivity.this, "ad_type") == 2) { // Fall back to Admob
                    // From here on runActionWithAd shows the Admob interstitial, until
                    // loadInterstitial sets the flag again from ad_type.
                    useAdmobInterstitial = true;
                    loadAdmobInterstitial();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialLoaded = true;
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        InterstitialAd.InterstitialLoadAdConfig loadConfig = fanInterstitial.buildLoadAdConfig().withAdListener(fanListener).build();
        fanInterstitial.loadAd(loadConfig);
    }

    /*
    Dependent on ad type, load Admob or Facebook Interstitial
     */
    private void loadInterstitial() {
        // Sets useAdmobInterstitial to match the network it loads, so runActionWithAd shows the
        // matching object.
        int adType = Prefs.getInt(MainActivity.this, "ad_type");
        if (adType == 0) { // Admob
            useAdmobInterstitial = true;
            loadAdmobInterstitial();
        } else {
            useAdmobInterstitial = false;
            loadFanInterstitial();
        }
    }

    /*
    Send developer a mail
     */
    private void sendFeedbackEmail(String email) {
        // Opens a mail app with recipient, subject and text filled in; ACTION_SENDTO with a bare
        // mailto URI limits the choice to apps that handle mail.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        String[] recipients = {email};
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.feedback_mail_title));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_mail_body) + " - " + getString(R.string.app_name));
        boolean isIntentSafe = intent.resolveActivity(MyApplication.getAppContext().getPackageManager()) != null; // Verify that there is an Activity that can handle your intent
        if (isIntentSafe) {
            startActivity(intent);
        } else {
            showToast(getString(R.string.no_email_toast), Toast.LENGTH_SHORT);
        }
    }

    /*
    Show stations. Including favouriting state
     */
    private void showStations(final ArrayList<Object> list) {
        try {
            // Rebuilds the layout manager, decoration, adapter and click listeners for list, which
            // is also the list the click handlers index into. Exceptions are swallowed, so a
            // failure here shows no message.
            clearItemDecorations();
            if (gridMode == 0) {
                // Four columns; getSpanSize below decides how many columns each item takes.
                GridLayoutManager layoutManager = new GridLayoutManager(MainActivity.this, 4); // Number Span
                /**
                 * Native ads take 3 spans
                 **/
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int i) {
                        // NO_POSITION gets one span without indexing the list.
                        if (i == RecyclerView.NO_POSITION) {
                            return 1;
                        } else if (list.get(i) instanceof UnifiedNativeAd ||
                                list.get(i) instanceof com.facebook.ads.NativeAd) {
                            // An ad takes three of the four columns and each station takes one.
                            return 3;
                        } else {
                            return 1;
                        }
                    }
                });
                // Spacing 20 across 4 columns, matching the span count above.
                recyclerView.addItemDecoration(new GridSpacingDecoration(20, 4));
                recyclerView.setLayoutManager(layoutManager);
                adapter = new StationAdapter(MainActivity.this, list, gridMode, nightMode);
            } else {
                LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.this);
                recyclerView.setLayoutManager(layoutManager);
                adapter = new StationAdapter(MainActivity.this, list, gridMode, nightMode);
            }
            recyclerView.setAdapter(adapter);

            ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.ItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    try {
                        // position indexes the same list given to the adapter, so it lines up with
                        // the item on screen.
                        Object o = list.get(position);
                        if (o instanceof Station) {
                            Station station = (Station) o;
                            // Update
                            if (station.e == 1) {
                                // A station with e equal to 1 is not played; its field c is used
                                // as a package id for the store listing, with the web listing as
                                // the fallback.
                                try {
                                    Uri uri = Uri.parse("market://details?id=" + station.c);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + station.c)));
                                }
                            } else {
                                // radio_click_enable 0, the default, plays at once; any other
                                // value sends the click through the interstitial counter.
                                int instertialType = Prefs.getIntOrDefault(MyApplication.getAppContext(), "radio_click_enable", 0);
                                if (instertialType == 0) {
                                    playStation(station);
                                } else {
                                    runActionWithAd(4, station);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // Catch click on Ad
                    }
                }
            });

            ItemClickSupport.addTo(recyclerView).setOnItemLongClickListener(new ItemClickSupport.ItemLongClickListener() {
                @Override
                public boolean onItemLongClicked(RecyclerView recyclerView, int position, View v) {
                    if (position == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    try {
                        Object o = list.get(position);
                        // Only stations with e equal to 0 open the favourite dialog; ads and other
                        // entries take the long click without action.
                        if (o instanceof Station && ((Station) o).e == 0) {
                            // Long click on favourite animation
                            confirmFavourite((Station) o);
                        }
                        return true;
                    } catch (Exception ignored) {
                    }
                    return false;
                }
            });
        } catch (Exception ignored) {
        }
    }


    public static void setTimerActive(boolean status) {
        // Static so callers without an activity instance can change the flag; the clock icon
        // follows on the next updateClockIcon.
        timerActive = status;
    }

    /*
    Show timer dialog
    */
    public void showSleepTimerDialog() {
        // Not cancelable, so back or an outside touch does not close it; OK is the only way out.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.view_timer);

        radio10 = dialog.findViewById(R.id.rab10);
        radio20 = dialog.findViewById(R.id.rab20);
        radio30 = dialog.findViewById(R.id.rab30);
        radio60 = dialog.findViewById(R.id.rab60);
        btnOk = dialog.findViewById(R.id.btn_ok);
        timerToggle = dialog.findViewById(R.id.tog_timer);
        timerText = dialog.findViewById(R.id.txt_time);
        customMinutesEdit = dialog.findViewById(R.id.edt_edit);

        // A running timer shows the minutes last stored in countdown_remaining as hours and
        // minutes. Example: 75 gives hour 1 and minute 15, shown as 01:15'; 5 shows as 00:05'.
        if (timerActive) {
            timerToggle.setChecked(true, false);
            int remaining = Prefs.getInt(MyApplication.getAppContext(), "countdown_remaining");
            String text;
            if (remaining < 10) {
                text = "00:0" + remaining + "'";
            } else if (remaining >= 10 && remaining < 60) {
                text = "00:" + remaining + "'";
            } else {
                int hour = remaining / 60;
                remaining = remaining % 60;
                if (remaining < 10) {
                    text = "0" + hour + ":0" + remaining + "'";
                } else {
                    text = "0" + hour + ":" + remaining + "'";
                }
            }
            timerText.setText(text);
        } else {
            timerToggle.setChecked(false, false);
            timerText.setText("");
        }

        /**
         * Apply timer
         */
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A number in the custom field overrides the radio and toggle choice and must lie
                // from 10 to 300 minutes; out-of-range or non-numeric input shows a toast and
                // keeps the dialog open. Example: 45 applies, while 5 and 400 are refused.
                if (customMinutesEdit.getText().toString() != null && !customMinutesEdit.getText().toString().equals("")) {
                    try {
                        int minutes = Integer.valueOf(customMinutesEdit.getText().toString());
                        if (minutes < 10 || minutes > 300) {
                            showToast(getString(R.string.sleep_timer_duration_toast), Toast.LENGTH_SHORT);
                            return;
                        } else {
                            timerActive = true;
                            timerPending = true;
                            timerMinutes = minutes;
                        }
                    } catch (Exception ex) {
                        showToast(getString(R.string.sleep_timer_duration_toast), Toast.LENGTH_SHORT);
                        return;
                    }
                }
                // An active timer restarts the service only when something was chosen since the
                // last apply; OK on an unchanged running timer just closes the dialog.
                if (timerActive) {
                    if (timerPending) {
                        showToast(getString(R.string.sleep_timer_on_toast), Toast.LENGTH_SHORT);
                        // Stored so reopening the dialog can show the chosen length.
                        Prefs.putInt(MyApplication.getAppContext(), "countdown_remaining", timerMinutes);
                        startCountDownService(timerMinutes);
                        timerPending = false;
                        updateClockIcon();
                    }
                } else {
                    // With the timer off, OK stops the service and resets all timer state.
                    showToast(getString(R.string.sleep_timer_off_toast), Toast.LENGTH_SHORT);
                    timerPending = false;
                    timerMinutes = 0;
                    cancelSleepTimer();
                    timerText.setText("");
                    updateClockIcon();
                }
                dialog.dismiss();
            }
        });

        timerToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the toggle on selects 60 minutes by default; turning it off clears every
                // option, and OK then cancels the timer.
                if (isChecked) {
                    timerActive = true;
                    timerPending = true;
                    timerMinutes = 60;
                    radio10.setChecked(false);
                    radio20.setChecked(false);
                    radio30.setChecked(false);
                    radio60.setChecked(true);
                    // The preview shows one minute less than the chosen length, here 00:59' for
                    // 60, and the radio options follow the same pattern.
                    timerText.setText("00:59'");
                } else {
                    timerActive = false;
                    radio10.setChecked(false);
                    radio20.setChecked(false);
                    radio30.setChecked(false);
                    radio60.setChecked(false);
                    timerText.setText("");
                }
            }
        });

        radio10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option sets the length, marks the choice pending and unchecks the other
                // three itself.
                timerActive = true;
                timerPending = true;
                timerMinutes = 10;
                radio20.setChecked(false);
                radio30.setChecked(false);
                radio60.setChecked(false);
                timerToggle.setChecked(true, false);
                timerText.setText("00:09'");
            }
        });

        radio20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timerActive = true;
                timerPending = true;
                timerMinutes = 20;
                radio10.setChecked(false);
                radio30.setChecked(false);
                radio60.setChecked(false);
                timerToggle.setChecked(true, false);
                timerText.setText("00:19'");
            }
        });

        radio30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timerActive = true;
                timerPending = true;
                timerMinutes = 30;
                radio20.setChecked(false);
                radio10.setChecked(false);
                radio60.setChecked(false);
                timerToggle.setChecked(true, false);
                timerText.setText("00:29'");
            }
        });

        radio60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timerActive = true;
                timerPending = true;
                timerMinutes = 60;
                radio20.setChecked(false);
                radio30.setChecked(false);
                radio10.setChecked(false);
                timerToggle.setChecked(true, false);
                timerText.setText("00:59'");
            }
        });

        dialog.show();
    }

    /**
     * Start sleep timer service
     **/
    public void startCountDownService(int minutes) {
        // The minutes go to CountDownService as the countdown_minutes extra; progress comes back
        // through countdownReceiver.
        Intent serviceIntent = new Intent(this, CountDownService.class);
        serviceIntent.putExtra("countdown_minutes", minutes); // Set time timer to run
        startService(serviceIntent);
    }

    /**
     * Background Play
     **/
    public void startNotificationService() {
        Intent notificationService = new Intent(this, NotificationService.class);
        // Sent each time the player listener sees playing; the action string selects the start
        // behaviour in NotificationService.
        notificationService.setAction("arab.radio.fm.action.startforeground");
        startService(notificationService);
    }

    /**
     * Start recording service
     **/
    public void startRecording(int minutes, String name) {
        // The flag is written before the service starts so the checks elsewhere see the recording
        // at once.
        Prefs.putBoolean(MainActivity.this, "record_is_running", true);
        Intent serviceIntent = new Intent(MainActivity.this, RecordService.class);
        serviceIntent.putExtra("record_countdown_minutes", minutes); // Set time timer to run
        serviceIntent.putExtra("record_file_name", name);
        startService(serviceIntent);
        showToast(getString(R.string.start_recording_toast), Toast.LENGTH_SHORT);
    }

    /**
     * Cancel sleep timer
     **/
    public void cancelSleepTimer() {
        // Stops the countdown service and resets each piece of timer state, including the stored
        // remaining minutes the dialog shows.
        stopService(new Intent(this, CountDownService.class));
        setTimerActive(false);
        timerPending = false;
        timerMinutes = 0;
        Prefs.putInt(MyApplication.getAppContext(), "countdown_remaining", 0);
    }

    /**
     * Pause or Stop Notification
     **/
    public void pauseOrStopNotification() {
        Intent notificationIntent = new Intent(this, NotificationService.class);
        // Delivered through startService with the stop action rather than stopService, so
        // NotificationService receives it as a command.
        notificationIntent.setAction("arab.radio.fm.action.stopforeground");
        startService(notificationIntent);
    }

    /**
     * Stop Recording
     **/
    public void stopRecording() {
        // Clears the flag read by playStation, the play button and the record button's initial
        // state.
        Prefs.putBoolean(MainActivity.this, "record_is_running", false);
        stopService(new Intent(this, RecordService.class));
        showToast(getString(R.string.stop_recording_toast), Toast.LENGTH_SHORT);
    }

    /**
     * Receive status response from service
     **/
    private BroadcastReceiver countdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are ignored.
            if (intent == null || intent.getExtras() == null) {
                return;
            }
            // The remaining time arrives in milliseconds and is shown in whole minutes, rounded
            // down. Example: 125000 ms gives 2, shown as 00:02'; 4500000 ms gives 75, shown as
            // 01:15'.
            long millisUntilFinished = intent.getLongExtra("countdown_remaining", 0L);
            boolean isFinished = intent.getBooleanExtra("countdown_finished", false);
            // A finished countdown resets the timer state, shows the paused button and restores
            // the plain clock icon.
            if (isFinished) {
                timerActive = false;
                timerPending = false;
                timerMinutes = 0;
                cancelSleepTimer();
                updatePlayButton(false);
                updateClockIcon();
            } else {
                /**
                 * Show Timer duration
                 */
                if (timerText != null) {
                    int minutes = (int) (millisUntilFinished / 1000 / 60);
                    String text;
                    if (minutes < 10) {
                        text = "00:0" + minutes + "'";
                    } else if (minutes >= 10 && minutes < 60) {
                        text = "00:" + minutes + "'";
                    } else {
                        int hour = minutes / 60;
                        minutes = minutes % 60;
                        if (minutes < 10) {
                            text = "0" + hour + ":0" + minutes + "'";
                        } else {
                            text = "0" + hour + ":" + minutes + "'";
                        }
                    }
                    timerText.setText(text);
                }
            }
        }
    };

    /**
     * Receive status response from service
     **/
    private BroadcastReceiver recordReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getExtras() != null) {
                int elapsedMillis = intent.getIntExtra("record_countdown_elapsed", 0);
                boolean isFinished = intent.getBooleanExtra("record_countdown_finished", false);
                // When the recording reaches its limit, the button returns to idle and the
                // maximum-time toast is shown.
                if (isFinished) {
                    updateRecordButton(false);
                    showToast(getString(R.string.main_activity_maximum_time_toast), Toast.LENGTH_SHORT);
                }
            }
        }
    };

    /**
     * Unregister phone listener
     */
    public void unregisterPhoneListener() {
        // Removes this instance's listener, the one its onCreate registered; onDestroy calls this
        // only when nothing is playing.
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager != null && phoneListener != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Get current player, creating it if needed
     */
    public ExoPlayer getPlayer() {
        // Creates the shared player on first use with the application context, so the player does
        // not hold this activity and can outlive it.
        if (player == null) {
            player = new SimpleExoPlayer.Builder(getApplicationContext()).build();
        }
        return player;
    }

    /**
     * Returns the text before the first .mp3, trimmed. Example: Morning show.mp3 gives Morning
     * show; a name without .mp3 makes indexOf return -1, substring throws, and the whole name
     * comes back trimmed.
     */
    public String removeMp3Extension(String str) {
        try {
            int index = str.indexOf(".mp3");
            return str.substring(0, index).trim();
        } catch (Exception ex) {
            return str.trim();
        }
    }
}

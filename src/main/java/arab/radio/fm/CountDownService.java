/*
 * A new start command replaces any running countdown instead of adding a second one. The countdown
 * ends in one of two ways: onFinish or onDestroy. Only onFinish pauses the player, clears
 * MainActivity's timer flag and broadcasts countdown_finished before the service stops itself.
 */
package arab.radio.fm;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

/**
 * Sleep timer. Counts down "countdown_minutes", broadcasting the time left and keeping Prefs
 * "countdown_remaining" (minutes) current; at the end it pauses the player.
 */
public class CountDownService extends Service
{
    private CountDownTimer timer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancelling first means a repeated start restarts from the new minutes. Otherwise two
        // timers would tick side by side and both would pause the player.
        if (timer != null) {
            timer.cancel();
        }
        // A missing extra gives 0 minutes. CountDownTimer treats a zero length by calling onFinish
        // straight from start().
        int minutes = intent.getIntExtra("countdown_minutes", 0);
        // The long literal keeps the product in long arithmetic. For example, 40000 minutes gives
        // 2400000000 ms, which would overflow an int.
        timer = new CountDownTimer(minutes * 60000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down. At 90500 ms left it stores 1, and it stores 0
                // throughout the last minute.
                Prefs.putInt(MyApplication.getAppContext(), "countdown_remaining", (int) (millisUntilFinished / 60000));
                sendBroadcast(new Intent("arab.radio.fm.countdown_br").putExtra("countdown_remaining", millisUntilFinished));
            }

            @Override
            public void onFinish() {
                MainActivity.pausePlayer();
                MainActivity.setTimerActive(false);
                // The finished broadcast goes out with no remaining extra, so receivers tell it
                // apart from a tick by the countdown_finished flag.
                sendBroadcast(new Intent("arab.radio.fm.countdown_br").putExtra("countdown_finished", true));
                stopSelf();
            }
        };
        timer.start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Two things run at once. A background thread copies bytes from the source into the file.
 * Meanwhile a main-thread runnable re-posts itself every second to report the elapsed time and
 * stops the service once the limit passes. Both a stop from outside and the limit reach onDestroy,
 * which removes the ticker and interrupts the copier.
 */
package arab.radio.fm;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Records the stream at Prefs "station_url" into PURecord/<record_file_name>.mp3 on external
 * storage until stopped or "record_countdown_minutes" run out, broadcasting the time elapsed.
 */
public class RecordService extends Service
{
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Thread worker;
    private long startTime;
    /**
     * Recording length in milliseconds, set from the start intent.
     */
    private long limit;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            Intent status = new Intent("arab.radio.fm.record_countdown_br");
            // Elapsed milliseconds as an int, for example 90000 after a minute and a half.
            status.putExtra("record_countdown_elapsed", (int) elapsed);
            // Checked once a second, so the service stops up to a second after the limit. The
            // broadcast below still goes out in this same run, carrying the finished flag.
            if (elapsed >= limit) {
                Prefs.putBoolean(MyApplication.getAppContext(), "record_is_running", false);
                status.putExtra("record_countdown_finished", true);
                stopSelf();
            } else {
                handler.postDelayed(this, 1000);
            }
            sendBroadcast(status);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing extra means 60 minutes, which is 3600000 ms.
        limit = intent.getIntExtra("record_countdown_minutes", 60) * 60000L;
        final String url = Prefs.getString(this, "station_url");
        final File folder = new File(Environment.getExternalStorageDirectory(), "PURecord");
        folder.mkdirs();
        final File file = new File(folder, intent.getStringExtra("record_file_name") + ".mp3");
        // A failure while opening or copying is caught and ends the copy without notice. The
        // ticker goes on until the limit or a stop.
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // A station_url that starts with http is opened as a URL stream. Anything else is
                // read as a local file path.
                try (InputStream in = url.startsWith("http") ? new URL(url).openStream() : new FileInputStream(url);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // The interrupt flag is checked before each read, so a thread blocked inside
                    // read stops only once that read returns.
                    while (!Thread.currentThread().isInterrupted() && (n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        // Flushing after every chunk keeps what has been recorded on disk if the
                        // copy ends early.
                        out.flush();
                    }
                } catch (Exception ignored) {
                }
            }
        });
        worker.start();
        // Taken after the thread has started. The first tick comes one second later.
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(tick, 1000);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        if (worker != null) {
            worker.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

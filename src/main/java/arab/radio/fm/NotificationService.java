/*
 * The startforeground action builds the notification and makes the service a foreground service.
 * Any other action removes the notification and stops the service, so callers switch it on and off
 * with start commands alone.
 */
package arab.radio.fm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Keeps playback in the foreground with a notification naming the station; the notification
 * opens MainActivity.
 */
public class NotificationService extends Service
{
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ("arab.radio.fm.action.startforeground".equals(intent.getAction())) {
            Notification.Builder builder;
            // From API 26 a notification needs a channel. Creating the player channel again on
            // later starts leaves an existing channel's importance unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("player", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
                builder = new Notification.Builder(this, "player");
            } else {
                builder = new Notification.Builder(this);
            }
            PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
            // The station name is read from Prefs at build time, so the notification shows
            // whatever was stored before this start command.
            builder.setSmallIcon(R.drawable.ic_play)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(Prefs.getString(this, "station_name"))
                    .setContentIntent(open)
                    .setOngoing(true);
            // Reusing id 1 means a later start replaces the earlier notification instead of adding
            // a second one.
            startForeground(1, builder.build());
        } else {
            // Passing true also removes the notification.
            stopForeground(true);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package cool.emoji.fonts.myphoto.picture.keyboard.theme.photokeyboard;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * The daily reminder: the editor's alarm starts this service, which posts a notification whose
 * tap opens the editor with NotificationFlg.
 */
public class PhotoShowPhotoNotification extends Service {

    static final String CHANNEL_ID = "photo_reminder";
    static final int NOTIFICATION_ID = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Intent editor = new Intent(this, PhotoChooseKeypadImageActivity.class)
                .putExtra("NotificationFlg", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent open = PendingIntent.getActivity(this, 0, editor,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NOTIFICATION_ID, builder.setSmallIcon(android.R.drawable.ic_menu_gallery)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Put your photo behind your keyboard")
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}

/*
 * Subclasses call startNotification to put the service in the foreground with an ongoing,
 * low-importance notification, and stopNotification to take it out of the foreground. Binding
 * gives no interface, as onBind returns null.
 */
package cn.seldenor.ezcx.client.apublic.keepliving;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * A service that runs in the foreground while it works: startNotification shows its ongoing
 * notification, stopNotification removes it.
 */
public class NotiService extends Service {

    private static final String CHANNEL_ID = "location";
    private static final int NOTIFICATION_ID = 2;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void startNotification() {
        Notification.Builder builder;
        // From Android O a notification needs a channel, so the channel is created first; creating
        // it again with the same id does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "定位服务",
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID);
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }
        builder.setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle("正在定位")
                .setContentText("司机端正在后台获取位置")
                .setOngoing(true);
        // The id is the same on every call, so a repeated start replaces the one notification
        // instead of adding another.
        startForeground(NOTIFICATION_ID, builder.build());
    }

    public void stopNotification() {
        // Passing true also removes the notification; the service itself keeps running.
        stopForeground(true);
    }
}

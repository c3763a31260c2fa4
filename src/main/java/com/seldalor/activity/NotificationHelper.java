/*
 * Builds and posts a single auto-cancelling, maximum-priority notification under a fixed id. The
 * constructor obtains the NotificationManager and one builder. show fills the builder with the
 * intent, icons, texts and current time, turns the sound, vibrate and lights flags into the
 * defaults bitmask, sets the launcher icon as the large icon, and posts the result. Calling show
 * again reuses the same builder and id, so it replaces the earlier notification.
 */
package com.seldalor.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.v7.app.NotificationCompat;

@SuppressLint("NewApi")
public class NotificationHelper {
    private Context context;
    private int notificationId;
    private NotificationManager notificationManager;
    private Notification notification;
    private NotificationCompat.Builder builder;
    /**
     * 创建时的系统运行时间.
     */
    int uptimeBase = (int) SystemClock.uptimeMillis();

    public NotificationHelper(Context context, int ID) {
        this.notificationId = ID;
        this.context = context;
        this.notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        this.builder = new NotificationCompat.Builder(this.context);
    }


    private void configureBuilder(PendingIntent pendingIntent, int iconId,
                                  String tickText, String contentTitle, String contentText,
                                  boolean sound, boolean vibrate, boolean ligths) {

        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(iconId);
        builder.setTicker(tickText);
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setWhen(System.currentTimeMillis());
        // Auto-cancel removes the notification when the user taps it.
        builder.setAutoCancel(true);
        builder.setPriority(Notification.PRIORITY_MAX);

        // With sound and lights on and vibrate off, defaults becomes DEFAULT_SOUND |
        // DEFAULT_LIGHTS; all off gives 0, meaning no default sound, vibration or lights.
        int defaults = 0;
        if (sound) {
            defaults = defaults | Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults = defaults | Notification.DEFAULT_VIBRATE;
        }
        if (ligths) {
            defaults = defaults | Notification.DEFAULT_LIGHTS;
        }

        // 把参数直接封装为defaults
        builder.setDefaults(defaults);
    }


    /**
     * 配置并显示通知，大图标使用应用图标
     */
    public void show(PendingIntent pendingIntent, int iconId,
                     String tickText, String contentTitle, String contentText,
                     boolean sound, boolean vibrate, boolean ligths) {
        configureBuilder(pendingIntent, iconId, tickText, contentTitle,
                contentText, sound, vibrate, ligths);


        // The bitmap is decoded from resources again on every show call.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        builder.setLargeIcon(bitmap);

        postNotification();
    }

    private void postNotification() {

        // Keeps the last built notification in a field.
        notification = builder.build();
        notificationManager.notify(notificationId, notification);
    }
}

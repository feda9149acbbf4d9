/*
 * Posts a notification when a broadcast arrives, with the app's label as its title and the
 * intent's text extra as its body. The notification id comes from that text, so a later notice
 * with the same text replaces the one still shown.
 */
package brinetec.notice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Shows a local notice that NoticeScheduler set an alarm for.
 */
public final class NoticeReceiver extends BroadcastReceiver {
    static final String CHANNEL = "notices";

    @Override
    public void onReceive(Context context, Intent intent) {
        String text = intent.getStringExtra(NoticeScheduler.EXTRA_TEXT);
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence title = context.getApplicationInfo().loadLabel(context.getPackageManager());
        Notification.Builder builder;
        // From API 26 a notification needs a channel, so the "notices" channel is registered on
        // every receive before the builder is made.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        Notification notice = builder
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .build();
        // The text's hash is the id, so equal texts share one slot; a missing text falls back to
        // id 0.
        manager.notify(text == null ? 0 : text.hashCode(), notice);
    }
}

package a.h.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for the support library's notification builder; hands on to Notification.Builder.
 */
public class l {
    public final Notification r = new Notification();
    public PendingIntent f;
    private final Notification.Builder builder;

    public l(Context context, String channelId) {
        builder = new Notification.Builder(context, channelId);
    }

    public void e(CharSequence title) {
        builder.setContentTitle(title);
    }

    public void d(CharSequence text) {
        builder.setContentText(text);
    }

    public void c(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
    }

    public void g(Uri sound) {
        builder.setSound(sound);
    }

    public Notification a() {
        return builder.setSmallIcon(r.icon).setContentIntent(f).build();
    }
}

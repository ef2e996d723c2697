/*
 * Handles Firebase Cloud Messaging callbacks: a new registration token is logged and passed on to
 * sendRegistrationToServer, and each incoming message that has a notification part becomes a
 * system notification whose tap opens HomePage. The channel id comes from a string resource and is
 * registered with the NotificationManager before posting.
 */
package org.tallaren.pechaanusers.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.tallaren.pechaanusers.R;
import org.tallaren.pechaanusers.activities.HomePage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
	
	private static final String TAG = "MyFirebaseMsgService";
	
	@Override
	public void onNewToken(String token)
	{
		Log.d(TAG, "Refreshed token: " + token);
		sendRegistrationToServer();
	}
	
	public final void sendRegistrationToServer(){
	}
	
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		// A data-only message has no notification part to show.
		if (remoteMessage.getNotification() == null) {
			return;
		}
		Intent intent = new Intent(this, HomePage.class);
		// CLEAR_TOP brings an existing HomePage to the front by removing activities above it
		// instead of stacking another one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_ONE_SHOT lets this PendingIntent fire only once.
		PendingIntent pendingIntent =
				PendingIntent.getActivity(this, 0 /* Request code */, intent,
						PendingIntent.FLAG_ONE_SHOT);
		
		String channelId = getString(R.string.default_notification_channel_id);
		Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Notification.Builder notificationBuilder = new Notification.Builder(this, channelId);
		notificationBuilder.setSmallIcon(R.drawable.pehchanlogosplash);
		notificationBuilder.setContentTitle(remoteMessage.getNotification().getTitle());
		notificationBuilder.setContentText(remoteMessage.getNotification().getBody());
		notificationBuilder.setAutoCancel(true);
		notificationBuilder.setSound(defaultSoundUri);
		notificationBuilder.setContentIntent(pendingIntent);
		
		NotificationManager notificationManager =
				(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		// Since android Oreo notification channel is needed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(channelId,
					"Channel human readable title",
					NotificationManager.IMPORTANCE_DEFAULT);
			// Creating a channel whose id already exists makes no duplicate, so doing this for
			// every message is allowed.
			notificationManager.createNotificationChannel(channel);
		}
		
		// The fixed id 0 makes each new notification replace one still shown from an earlier
		// message.
		notificationManager.notify( 0 /* ID of notification */, notificationBuilder.build());
	}
}

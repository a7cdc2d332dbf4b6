/*
 * When the alarm broadcast arrives, posts a notification titled with the app name and carrying one
 * message picked at random from a fixed list. Tapping the notification opens DirtyHomeScreen and
 * dismisses it. DirtyHomeScreen.scheduleAlarm registers the repeating broadcast that reaches
 * onReceive.
 */
package me.dalvador;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.util.Random;

public class DirtyAlarmReceiver extends BroadcastReceiver {

	/**
	 * randomMessageIndex draws within this array's length, so entries can be added or removed
	 * freely, but the array must never be empty because nextInt(0) throws
	 * IllegalArgumentException.
	 */
	public final String[] messages = {
			"Share with your love ones new mesmerising love emoji",
			"Enjoy this season of love by getting free bunch of cutest romantic stickers",
			"Give your chat more romance ",
			"Let's share these beautiful love stickers",
			"Make your chat more loving by sending these emoji, Let's start now",
			"Do romance on social chat with love stickers, It's so easy now",
			"Bored with the traditional emoticons now it's time to get the new trendy emoticons",
			"Time for Most exciting and cutest love Stickers for your chat",
			"Make chat a heart felting and melodies experience by sharing these Romantic stickers, and have a great time",
			"Get here the Latest collection of Love Emoticons ever",
			"Share New Love Stickers over social media" };

	@Override
	public IBinder peekService(Context myContext, Intent service) {
		return super.peekService(myContext, service);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		showNotification(context);
	}

	private void showNotification(Context context) {
		// Request code 0 and flags 0 reuse one PendingIntent that opens the home screen.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, DirtyHomeScreen.class), 0);
		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		String message = messages[randomMessageIndex()];
		Notification notification = new NotificationCompat.Builder(context)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setSound(defaultSoundUri)
				.setSmallIcon(R.drawable.icon)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 0 makes each new notification replace the previous one instead of stacking.
		notificationManager.notify(0, notification);
	}

	// Picks one of the messages
	private int randomMessageIndex() {
		// nextInt(n) yields 0 to n-1; with the 11 messages above, an index from 0 to 10.
		return new Random().nextInt(messages.length);
	}
}

/*
 * Posts a system notification for a PushMessage that opens SplashActivity with a boolean extra
 * when tapped. GenerateNotification is the only public entry and routes to one of three private
 * builders by platform level. Each builder makes a PendingIntent with pushId as request code,
 * builds the notification and posts it under pushId through NotificationManager. The three paths
 * lay out the message differently: the oldest shows pm.name only as ticker, the middle one uses
 * the app name as title, and the newest uses pm.name as title and pm.content as text.
 */
package com.privonex.areyouin.Utilities;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.privonex.areyouin.UIObjects.PushMessage;
import com.privonex.areyouin.android.R;
import com.privonex.areyouin.android.SplashActivity;

public class NotificationHelper {

	/**
	 * Picks a builder by platform level: below 10 the plain Notification constructor, 10 to 19
	 * NotificationCompat.Builder, 20 and up the builder with category, visibility and an action button.
	 * pushId is the notify id and the request code of its PendingIntent, so reusing an id replaces
	 * the shown notification and its extra.
	 */
	public static void GenerateNotification(Context context, PushMessage pm, int pushId, String extraName, String action){
		
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1 )
		   GenerateOldestApiNotification(context, pm,  pushId, extraName, action);
		else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH)
			GenerateOldApiNotification(context, pm,  pushId, extraName, action);
		else
			GeneratePublicApiNotification(context, pm,  pushId, extraName, action);
		
	}
	
	private static void GenerateOldestApiNotification(Context context, PushMessage pm, int pushId, String extraName, String action){

		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The deprecated constructor takes icon, ticker text and post time; here the ticker is
        // pm.name and the time is now.
        Notification notification = new Notification(icon, pm.name, when);

        Intent notificationIntent = new Intent(context,SplashActivity.class);
        // extraName is the name of the extra, not its value; the value is always true.
        notificationIntent.putExtra(extraName, true);
        // With both flags, if SplashActivity is already in the task it is brought forward and
        // receives the intent instead of being created again, and the activities above it are
        // cleared; only this path sets these flags.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same pushId take this
        // intent's extras, so a repeated id keeps one live intent.
        notification.contentIntent = PendingIntent.getActivity(context, pushId,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        // Auto cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notificationManager.notify(pushId, notification);
		
	}
	
	private static void GenerateOldApiNotification(Context context, PushMessage pm, int pushId, String extraName, String action){

		Bitmap largeicon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		int icon = R.drawable.ic_launcher;
		Intent intent = new Intent(context, SplashActivity.class);
		intent.putExtra(extraName, true);

		PendingIntent pIntent = PendingIntent.getActivity(context, pushId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Unlike the other paths, the title is the app name, pm.name is the body text and
		// pm.content is the sub text; setWhen(0) gives a fixed time instead of the current one.
		Notification n = new NotificationCompat.Builder(context)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(pm.name)
				.setSmallIcon(icon).setContentIntent(pIntent)
				.setLargeIcon(largeicon)
				.setSubText(pm.content).setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_MAX).setWhen(0)
				.setDefaults(Notification.DEFAULT_SOUND).setTicker(pm.name).build();

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(pushId, n);
		
	}


	@SuppressLint({ "InlinedApi", "NewApi" })
	private static void GeneratePublicApiNotification(Context context, PushMessage pm, int pushId, String extraName, String action){

		Notification notification;
		
			Intent resultIntent = new Intent(context, SplashActivity.class);
			resultIntent.putExtra(extraName, true);
			PendingIntent resultPendingIntent = PendingIntent.getActivity(
					context,
					pushId,
					resultIntent,
					PendingIntent.FLAG_UPDATE_CURRENT
					);

			
			// The same PendingIntent backs both the tap on the notification and the action button
			// labelled by action, so either one opens SplashActivity with the extra. CATEGORY_CALL
			// with PRIORITY_MAX ranks it as urgent, and VISIBILITY_PUBLIC shows its content on the
			// lock screen.
			notification = new Notification.Builder(context)
					.setCategory(Notification.CATEGORY_CALL)
					.setContentTitle(pm.name)
					.setContentText(pm.content)
					.setSmallIcon(R.drawable.ic_launcher)
					.setAutoCancel(true)
					.setVisibility(Notification.VISIBILITY_PUBLIC)
					.addAction(android.R.drawable.ic_menu_view, action, resultPendingIntent)
	                .setContentIntent(resultPendingIntent)
	                .setPriority(Notification.PRIORITY_MAX)
					.build();

			NotificationManager notificationManager = (NotificationManager)
					context.getSystemService(Context.NOTIFICATION_SERVICE);

			notificationManager.notify(pushId, notification);

	}

}

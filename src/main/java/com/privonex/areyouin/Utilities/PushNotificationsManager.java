/*
 * Shows one notification for the PushMessage given at construction, using the Context given with
 * it for resources and system services. generateNotification picks a NotificationCompat builder
 * below platform level 20 and the framework builder from 20 up. Both paths post under id 0, so
 * each new push replaces the one shown before. The tap target is chosen when the notification is
 * built: ActivityMainTab when isAppRunning finds this app's package in front, SplashActivity
 * otherwise.
 */
package com.privonex.areyouin.Utilities;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.FensaLio.WebServices.AreYouInServices.WS_Enums;
import com.privonex.areyouin.UIObjects.PushMessage;
import com.privonex.areyouin.android.ActivityMainTab;
import com.privonex.areyouin.android.R;
import com.privonex.areyouin.android.SplashActivity;

import java.util.List;

public class PushNotificationsManager {

	private PushMessage push;
	private Context context;
	
	public PushNotificationsManager(PushMessage push, Context context){
		this.push = push;
		this.context = context;
	}

	public void generateNotification(){
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH)
			GenerateOldestApiNotification();
		else
			GeneratePublicApiNotification();
	}
	
	@SuppressWarnings("deprecation")
	private void GenerateOldestApiNotification(){
		
		String title = push.name;
		String content = push.content;
		
		Bitmap largeicon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		NotificationCompat.Builder mBuilder =  new NotificationCompat.Builder(context)
		        .setSmallIcon(R.drawable.ic_launcher)
		        .setContentTitle(title)
		        .setContentText(content)
		        .setTicker(title)
                .setLargeIcon(largeicon)
		        .setDefaults(Notification.DEFAULT_SOUND)
		        .setWhen(0)
		        .setAutoCancel(true);
		    
		// Creates an explicit intent for an Activity in your app
		Intent theIntent;
		
		// The check runs once at build time, so a notification tapped later still opens the
		// activity picked here, even if the app has since come to the front or left it.
		if(!isAppRunning()){
			theIntent = new Intent(context, SplashActivity.class);
		}else{
			theIntent = new Intent(context, ActivityMainTab.class);
		}
		// Request code 0 with FLAG_UPDATE_CURRENT means every notification from this class shares
		// one PendingIntent, which each call overwrites with the newest intent.
		PendingIntent pi = PendingIntent.getActivity(context, 0, theIntent,PendingIntent.FLAG_UPDATE_CURRENT);
				
		mBuilder.setContentIntent(pi);
		
		NotificationManager mNotificationManager =
		(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		mNotificationManager.notify(0, mBuilder.build());
	}
	
	@SuppressLint({ "InlinedApi", "NewApi" })
	private void GeneratePublicApiNotification(){
		
		Notification notification;
		
		String title = push.name;
		String content = push.content;

		// The content intent is not passed to the builder; it is set on the built notification's
		// contentIntent field below, after the running check.
		notification = new Notification.Builder(context)
				.setCategory(Notification.CATEGORY_CALL)
				.setContentTitle(title).setContentText(content).setWhen(0)
				.setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true)
				.setVisibility(Notification.VISIBILITY_PUBLIC)
				.setStyle(new Notification.InboxStyle())
	    		.setDefaults(Notification.DEFAULT_SOUND)
	    		.setTicker(title).setPriority(Notification.PRIORITY_MAX)
				.build();

		Intent theIntent;
		if(!isAppRunning()){
			theIntent = new Intent(context, SplashActivity.class);
		}else{
			theIntent = new Intent(context, ActivityMainTab.class);
		}
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, theIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		
		notification.contentIntent = pIntent;
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		notificationManager.notify(0, notification);
	}
	
	private String getNotificationTitle(int notificationId) {
		String res = "";
		WS_Enums.NotificationType type = WS_Enums.NotificationType.values()[notificationId - 1];
		
		switch (type) {
		default:
			break;
		}
		
		return res;
	}
	
	private String getNotificationContent(int notificationId) {
		String res = "";
		// Notification ids are 1-based: id 1 selects the first NotificationType constant, and 0 or
		// a value above the number of constants throws ArrayIndexOutOfBoundsException.
		WS_Enums.NotificationType type = WS_Enums.NotificationType.values()[notificationId - 1];
		
		// The six event and vote types yield an empty string; every other type yields the push's
		// own content.
		switch (type) {
		case CreatedEvent:
		case ConfirmedEvent:
		case ConfirmedEventAuto:
		case CanceledEvent:
		case VoteYes:
		case VoteNo:
			break;

		default:
			res = push.content;
			break;
		}
		
		return res;
	}
	
	public boolean isAppRunning() {
		List<ActivityManager.RunningTaskInfo> Services;
	
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for as many tasks as the platform will return, and the list comes
		// most recent first.
		Services = activityManager.getRunningTasks(Integer.MAX_VALUE);
		
		boolean isActivityFound = false;
		
		// Only the first task returned, the one in front, is compared with this package name,
		// ignoring case; with no task returned the app is not running.
		if (!Services.isEmpty() && Services.get(0).topActivity.getPackageName().toString().equalsIgnoreCase(context.getPackageName().toString())) {
			isActivityFound = true;
		}
		return isActivityFound;
	}
	
}

/*
 * Checks GCM registration and push handling, the notifications the app builds, and the app's
 * default uncaught exception handler, all under Robolectric. Robolectric records started services
 * instead of running them, so each broadcast to GCMBroadcastReceiver is followed by handle(),
 * which runs GCMIntentService on the recorded intent. The registration test then points the
 * service client at a loopback HTTP server to capture a request body, and puts the client's url
 * back to Consts.WEBSERVICEURL afterwards. Static state each test changes (SDK_INT, the default
 * exception handler) is restored in a finally block.
 */
package com.privonex.areyouin.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.privonex.areyouin.UIObjects.PushMessage;
import com.privonex.areyouin.Utilities.Consts;
import com.privonex.areyouin.Utilities.NotificationHelper;
import com.privonex.areyouin.Utilities.PushNotificationsManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Push and the crash handler. */
@RunWith(RobolectricTestRunner.class)
public class PushAndCrashTest {
	AYIApplication app = (AYIApplication) RuntimeEnvironment.getApplication();

	@Test
	public void registrationIdIsSentAndPushOpensNotificationsTab() throws Exception {
		TestSupport.newUser(app, "Gil Push", true);
		// the app's start registered with GCM, which answers through GCMBroadcastReceiver
		ShadowLooper.idleMainLooper();
		handle(shadowOf(app).getNextStartedService());
		String id = GCMRegistrar.getRegistrationId(app);
		assertFalse(id.isEmpty());
		// The registration id is stored on the user's credentials, so later service calls carry
		// it.
		assertEquals(id, app.userCred.devicePushId);

		// the next call carries it: what reaches a server at the service address
		StringBuilder sent = new StringBuilder();
		// Port 0 picks a free loopback port; the handler keeps the request body and answers 500,
		// which is enough to see what was sent.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			sent.append(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		server.start();
		try {
			app.AppServices.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/AreYouInServices.asmx";
			app.AppServices.UserGetFeed(app.appCred, app.userCred, 0);
		} finally {
			server.stop(0);
			app.AppServices.url = Consts.WEBSERVICEURL;
		}
		// The SOAP body must carry the registration id in a DevicePushId element.
		assertTrue(sent.toString().contains("<DevicePushId>" + id + "</DevicePushId>"));

		// The "pid" in the message becomes the notification id, which is why the notification is
		// looked up under 7.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.setClassName(app, "com.google.android.gcm.GCMBroadcastReceiver")
				.putExtra("message", "{\"pid\":7,\"uid\":2,\"type\":5,\"name\":\"Nina party\",\"content\":\"Ben is in\"}"));
		ShadowLooper.idleMainLooper();
		handle(shadowOf(app).getNextStartedService());
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
		assertEquals("Nina party", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Ben is in", n.extras.getString(Notification.EXTRA_TEXT));
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		// Opening the notification's saved intent goes through SplashActivity to the main tabs on
		// tab 1.
		ActivityMainTab tabs = (ActivityMainTab) TestSupport.next(Robolectric.buildActivity(SplashActivity.class, open).setup().get());
		assertEquals(1, tabs.tabBar.getSelectedTabPosition());
	}

	@Test
	public void eachNotificationOpensWithItsOwnExtraAndPostsWithNoTaskOfTheApp() throws Exception {
		PushMessage pm = new Gson().fromJson("{\"name\":\"Nina party\",\"content\":\"Ben is in\"}", PushMessage.class);
		ShadowNotificationManager shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		NotificationHelper.GenerateNotification(app, pm, 3, "first", "Open");
		NotificationHelper.GenerateNotification(app, pm, 4, "second", "Open");
		// Each notification keeps its own extra, so posting notification 4 did not replace the
		// intent of notification 3.
		Intent older = shadowOf(shown.getNotification(3).contentIntent).getSavedIntent();
		assertTrue(older.hasExtra("first"));
		assertFalse(older.hasExtra("second"));
		// below level 10 the plain notification carries the tap too
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is changed by reflection to 9 to take the path below level 10, and restored in
		// the finally block.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 9);
		try {
			NotificationHelper.GenerateNotification(app, pm, 5, "old", "Open");
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		assertTrue(shadowOf(shown.getNotification(5).contentIntent).getSavedIntent().hasExtra("old"));

		// The push manager posts under id 0 with an intent that opens SplashActivity.
		new PushNotificationsManager(pm, app).generateNotification();
		assertEquals(SplashActivity.class.getName(),
				shadowOf(shown.getNotification(0).contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/** Runs the GCMIntentService that GCMBroadcastReceiver started with this intent. */
	private static void handle(Intent intent) {
		assertEquals(GCMIntentService.class.getName(), intent.getComponent().getClassName());
		try {
			// getServiceInfo fails unless the manifest declares the service, turning that into a
			// clear failure message.
			RuntimeEnvironment.getApplication().getPackageManager().getServiceInfo(intent.getComponent(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			fail("GCMIntentService is not declared in the manifest");
		}
		// The service is created and onHandleIntent is called directly on the calling thread.
		Robolectric.buildService(GCMIntentService.class, intent).create().get().onHandleIntent(intent);
	}

	@Test
	public void uncaughtExceptionIsLoggedToldAndClosesTheActivity() throws Exception {
		// The app installs its own default handler, so the previous one is put back afterwards to
		// keep other tests unaffected.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		try {
			TestSupport.newUser(app, "Uri Crash", true);
			ActivityMainTab tabs = Robolectric.buildActivity(ActivityMainTab.class).setup().get();
			Thread work = new Thread(() -> {
				throw new IllegalStateException("boom");
			});
			work.start();
			// Joining guarantees the handler has run before the looper is idled to show the toast
			// and finish the activity.
			work.join();
			ShadowLooper.idleMainLooper();
			assertEquals(app.getString(R.string.global_error), ShadowToast.getTextOfLatestToast());
			assertTrue(tabs.isFinishing());
			boolean logged = false;
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnCaughtException"))
				logged |= item.throwable != null && "boom".equals(item.throwable.getMessage());
			assertTrue(logged);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}

package com.privonex.areyouin.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.privonex.areyouin.Utilities.ChatService;
import com.privonex.areyouin.Utilities.Consts;

import org.robolectric.Robolectric;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the tests and the start run it: the one setting, Consts.WEBSERVICEURL, points at the
 * stand-in server on this machine before AYIApplication reads it. As the host, it also does what
 * Android does and Robolectric does not: a bound ChatService is created and its binder handed to
 * the activity that binds it (the main tabs).
 */
public class TestAYIApplication extends AYIApplication {
	static StubServer server;

	@Override
	public void onCreate() {
		if (server == null)
			server = StubServer.start(0);
		Consts.WEBSERVICEURL = server.url();
		super.onCreate();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityPreCreated(Activity activity, Bundle state) {
				if (!(activity instanceof ActivityMainTab))
					return;
				Intent intent = new Intent(activity, ChatService.class);
				ChatService service = Robolectric.buildService(ChatService.class, intent).create().get();
				shadowOf(TestAYIApplication.this).setComponentNameAndServiceForBindService(
						new ComponentName(activity, ChatService.class), service.onBind(intent));
			}
			public void onActivityCreated(Activity activity, Bundle state) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		});
	}
}

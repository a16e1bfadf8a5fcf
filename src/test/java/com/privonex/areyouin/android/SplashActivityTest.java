package com.privonex.areyouin.android;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** J1 start. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	@Test
	public void freshInstallReachesSignIn() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(TestSupport.next(splash) instanceof ActivityFacebookLogin);
	}

	@Test
	public void registeredUserLogsInToMainTabs() {
		AYIApplication app = (AYIApplication) RuntimeEnvironment.getApplication();
		TestSupport.newUser(app, "Dana Levi", true);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(TestSupport.next(splash) instanceof ActivityMainTab);
		assertTrue(app.categories.size() > 0);
	}
}

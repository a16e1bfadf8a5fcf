/*
 * Tests run SplashActivity in Robolectric against the local server that TestAYIApplication points
 * the app at, and use TestSupport.next to check which screen it starts. Four cases are covered: a
 * fresh install goes to Facebook sign-in, and a user registered through TestSupport.newUser
 * reaches the main tabs with categories cached and the banner set. A newer server version shows an
 * update dialog that holds navigation until it is dismissed. A refused log-in or no network shows
 * an error and starts nothing.
 */
package com.privonex.areyouin.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import com.privonex.areyouin.Utilities.Consts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	/**
	 * newUser fills in this object's credentials and user, so each test's sign-in state lives
	 * here.
	 */
	private final AYIApplication app = (AYIApplication) RuntimeEnvironment.getApplication();

	@Test
	public void freshInstallReachesSignIn() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(TestSupport.next(splash) instanceof ActivityFacebookLogin);
	}

	@Test
	public void registeredUserLogsInToMainTabs() {
		TestSupport.newUser(app, "Dana Levi", true);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(TestSupport.next(splash) instanceof ActivityMainTab);
		assertTrue(app.categories.size() > 0);
		assertTrue(app.getSharedPreferences(Consts.MAIN_CACHE, 0).contains(Consts.CACHE_CATEGOROIES));
		assertNotNull(app.banner);
		assertEquals("local-placement-1", app.fbAds.extra2);
	}

	@Test
	public void newerServerVersionOffersTheUpdate() {
		TestSupport.newUser(app, "Noa Update", true);
		// The server is static and shared by every test in the run, so the finally block sets the
		// version back to 1.0 for later tests.
		TestAYIApplication.server.setSetting(Consts.SETTING_VERSION, "1.5", true);
		try {
			Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			// The version check answers in the background, so the looper is run until the dialog
			// appears.
			TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("A new version (1.5) is available.", shadowOf(update).getMessage().toString());
			assertNull(shadowOf(splash).peekNextStartedActivity());
			// Only after the negative button dismisses the offer does the splash go on to the main
			// tabs.
			update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			assertTrue(TestSupport.next(splash) instanceof ActivityMainTab);
		} finally {
			TestAYIApplication.server.setSetting(Consts.SETTING_VERSION, "1.0", true);
		}
	}

	/** A server that refuses the log-in, and no network: each shows its error and goes nowhere. */
	@Test
	public void refusedOrOfflineShowsTheError() {
		TestSupport.newUser(app, "Refused Login", true);
		// A wrong app password makes the server refuse the log-in, and the error arrives
		// asynchronously.
		app.appCred.appPwd = "wrong";
		Activity refused = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestSupport.waitUntil(() -> app.getString(R.string.system_down).equals(latestMessage()));
		assertNull(shadowOf(refused).peekNextStartedActivity());

		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Activity offline = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// No wait is needed here: with no active network, the error dialog is already up once
		// setup returns.
		assertEquals(app.getString(R.string.connection_error_msg), latestMessage());
		assertNull(shadowOf(offline).peekNextStartedActivity());
	}

	/**
	 * Returns null while no dialog exists, so waitUntil's condition can poll without throwing.
	 */
	static String latestMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}
}

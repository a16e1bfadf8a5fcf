/*
 * Drives the activation screen under Robolectric against the app's services. It covers a code
 * returned at registration that logs straight in, empty and wrong typed codes, the call-me
 * countdown and request, and the menu's support and reset items. Each test builds its user and
 * screen through start. The shared analytics hit list is emptied before each test, so hit only
 * sees events from the running test. The screen's timer is cancelled after each test so its
 * countdown does not run on into the next one.
 */
package com.privonex.areyouin.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.privonex.areyouin.Utilities.Consts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Activation. */
@RunWith(RobolectricTestRunner.class)
public class ActivationActivityTest {
	/**
	 * The application Robolectric created; the screen reads its credentials and user, and the
	 * assertions check them.
	 */
	private final AYIApplication app = (AYIApplication) RuntimeEnvironment.getApplication();
	private ActivationActivity activity;

	@Before
	public void clearHits() {
		// The hits list is static and shared by every test, so without clearing it, events from
		// earlier tests would make hit return true.
		GoogleAnalytics.hits.clear();
	}

	@After
	public void stopCountdown() {
		// activity stays null when a test fails before start builds the screen.
		if (activity != null)
			activity.timer.cancel();
	}

	/** Registered as phone registration leaves it; typed is true when no code came back, so the user types it. */
	private void start(String name, boolean typed) {
		TestSupport.newUser(app, name, true);
		// A zero activation code is the case the existing comment calls typed: the screen waits
		// for the user to enter the code.
		if (typed)
			app.userCred.activationCode = 0;
		// setup runs the activity through create, start and resume, so the screen is showing
		// before the test clicks anything.
		activity = Robolectric.buildActivity(ActivationActivity.class).setup().get();
	}

	@Test
	public void returnedCodeIsActivatedThenLogsInToMainTabs() {
		start("Tal Activated", false);
		// With a returned code, the screen shows it already filled in as its decimal text.
		assertEquals(String.valueOf(app.userCred.activationCode), ((TextView) activity.findViewById(R.id.txtActivationCode)).getText().toString());
		// The login runs in the background, so the test polls until the next activity has been
		// started.
		TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(ActivityMainTab.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ActivityMainTab.isFromSignUP && activity.isFinishing());
		assertTrue(hit(Consts.EVENT_ANALYTIC_ACTIVATION_SUCCESS) && hit(Consts.EVENT_ANALYTIC_LOGINSUCCESS));
	}

	/** An empty code and a wrong one: the error, and the form enabled again. */
	@Test
	public void emptyOrWrongCodeShowsTheError() {
		start("Gil Wrongcode", true);
		EditText code = activity.findViewById(R.id.txtActivationCode);
		View next = activity.findViewById(R.id.btnContinue);
		// With the field empty, the click shows the registration error at once and leaves the form
		// enabled.
		next.performClick();
		assertEquals(app.getString(R.string.error_register), SplashActivityTest.latestMessage());
		assertTrue(next.isEnabled() && code.isEnabled());

		code.setText("99999");
		next.performClick();
		// A non-empty code disables the button while the activation request is out.
		assertFalse(next.isEnabled());
		// Counting the dialogs shown so far lets the wait end only on a new dialog from this
		// request, not on the one from the empty click.
		int shown = ShadowDialog.getShownDialogs().size();
		TestSupport.waitUntil(() -> ShadowDialog.getShownDialogs().size() > shown);
		assertEquals(app.getString(R.string.error_register), SplashActivityTest.latestMessage());
		assertTrue(next.isEnabled() && code.isEnabled());
		// On failure the loading spinner is hidden again and no screen is started.
		assertEquals(View.GONE, activity.findViewById(R.id.spinnerLoading).getVisibility());
		assertNull(shadowOf(activity).peekNextStartedActivity());
	}

	@Test
	public void afterTheCountdownCallMeReachesTheServer() {
		int countdown = Consts.TIMER_AUTOCLOSE_CALL;
		// The countdown length is read while the screen is built, so it is lowered to 2 only
		// around start and restored at once; otherwise the static would keep the lowered value for
		// later tests.
		Consts.TIMER_AUTOCLOSE_CALL = 2;
		try {
			start("Rina Callme", true);
		} finally {
			Consts.TIMER_AUTOCLOSE_CALL = countdown;
		}
		View call = activity.findViewById(R.id.btnCallMe);
		TextView timer = activity.findViewById(R.id.tvTimer);
		assertEquals("2", timer.getText().toString());
		// During the countdown, performClick returns false, so no click listener ran.
		assertFalse(call.performClick());
		// When the countdown ends, the timer text turns into the make-call label.
		TestSupport.waitUntil(() -> app.getString(R.string.make_call).equals(timer.getText().toString()));
		// a refused request leaves the button for another try
		String pwd = app.appCred.appPwd;
		// A wrong app password makes the service refuse the call request.
		app.appCred.appPwd = "wrong";
		assertTrue(call.performClick());
		TestSupport.waitUntil(() -> hit(Consts.EVENT_ANALYTIC_ASK_CALL_FAILED));
		assertEquals(app.getString(R.string.error_call), SplashActivityTest.latestMessage());
		// After the refusal the button is enabled again for another try.
		assertTrue(call.isEnabled());
		app.appCred.appPwd = pwd;
		// Clearing the latest alert dialog lets the final assertNull see only what the successful
		// request shows, which is no alert.
		ShadowAlertDialog.reset();
		assertTrue(call.performClick());
		// The button is disabled while the second request is out.
		assertFalse(call.isEnabled());
		TestSupport.waitUntil(() -> hit(Consts.EVENT_ANALYTIC_ASK_CALL_OK));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void menuSupportOpensThePageAndResetStartsOver() {
		start("Menu Person", true);
		// Marks the app as waiting for activation so the reset can be seen clearing it.
		app.setWaitingForActivation(true);
		// The menu button sits in the action bar's custom view, not in the activity layout.
		View menu = activity.getSupportActionBar().getCustomView().findViewById(R.id.action_right_img);
		menu.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSupport).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("fb://page/1000000000000001", page.getDataString());

		menu.performClick();
		// Reset finishes this screen, opens sign-in, and wipes the user id, phone number, name,
		// waiting flag and cached user.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnReset).performClick();
		assertTrue(activity.isFinishing());
		Activity signIn = TestSupport.next(activity);
		assertTrue(signIn instanceof ActivityFacebookLogin && !signIn.isFinishing());
		assertEquals(0, app.userCred.userId);
		assertNull(app.userCred.phoneNumber);
		assertNull(app.myUser.fullName);
		assertFalse(app.isWaitingForActivation());
		assertFalse(app.getSharedPreferences(Consts.MAIN_CACHE, 0).getString(Consts.CACHE_USER, "").contains("Menu Person"));
	}

	private static boolean hit(String action) {
		// The list is read under its own lock; any hit whose action entry equals the event name
		// counts.
		synchronized (GoogleAnalytics.hits) {
			for (Map<String, String> h : GoogleAnalytics.hits)
				if (action.equals(h.get("action")))
					return true;
		}
		return false;
	}
}

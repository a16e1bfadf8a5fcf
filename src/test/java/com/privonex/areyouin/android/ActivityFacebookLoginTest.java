/*
 * Tests the sign-in screen in three cases. The first signs in with an account read from a
 * properties file named by the facebook.account system property. The second fails when no account
 * is given. The third skips sign-in with a typed name. A sign-in or an accepted name leads to
 * phone registration with the user's fields filled in and cached. Before each test, reflection
 * resets Session's static active and helpers fields so nothing from an earlier test's sign-in
 * carries over.
 */
package com.privonex.areyouin.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.FensaLio.WebServices.AreYouInServices.WS_Enums;
import com.facebook.Session;
import com.privonex.areyouin.Utilities.Consts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFacebookLoginTest {
	private final AYIApplication app = (AYIApplication) RuntimeEnvironment.getApplication();

	/** Each test signs in as a fresh process would: the stand-in session and helpers live on across tests. */
	@Before
	public void freshProcess() throws Exception {
		// Each named static field is cleared in place when it holds a Set and set to null
		// otherwise.
		for (String name : new String[] {"active", "helpers"}) {
			Field f = Session.class.getDeclaredField(name);
			f.setAccessible(true);
			if (f.get(null) instanceof Set)
				((Set<?>) f.get(null)).clear();
			else
				f.set(null, null);
		}
	}

	@Test
	public void facebookAccountFillsTheUserAndGoesToPhoneRegistration() throws Exception {
		// The account is written as key=value lines to a temp file, and the system property points
		// sign-in at it.
		File account = File.createTempFile("account", ".properties");
		Files.write(account.toPath(), ("id=1000123\nname=Maya Cohen\nemail=maya@example.com\ngender=female\n"
				+ "birthday=05/17/1990\nusername=maya.c\n").getBytes("UTF-8"));
		System.setProperty("facebook.account", account.getPath());
		try {
			Activity login = Robolectric.buildActivity(ActivityFacebookLogin.class).setup().get();
			login.findViewById(R.id.authButton).performClick();
			assertTrue(TestSupport.next(login) instanceof ActivityPhoneRegistration);
		} finally {
			// Clearing the property and deleting the file in finally keeps later tests, such as
			// the no-account one, without an account.
			System.clearProperty("facebook.account");
			account.delete();
		}
		assertEquals("Maya Cohen", app.myUser.fullName);
		assertEquals("maya@example.com", app.myUser.email);
		// A gender of "female" in the account becomes the Woman gender.
		assertEquals(WS_Enums.Gender.Woman, app.myUser.gender);
		assertEquals("05/17/1990", app.myUser.birthday);
		assertEquals("1000123", app.myUser.facebookId);
		assertEquals("1000123", app.userCred.facebookId);
		// Sign-in also stores a non-empty session id in the credentials.
		assertFalse(app.userCred.facebookSessionId.isEmpty());
		assertTrue(app.getSharedPreferences(Consts.MAIN_CACHE, 0).getString(Consts.CACHE_USER, "").contains("Maya Cohen"));
	}

	@Test
	public void noAccountShowsTheError() {
		Activity login = Robolectric.buildActivity(ActivityFacebookLogin.class).setup().get();
		login.findViewById(R.id.authButton).performClick();
		// With no account property, sign-in fails in the background and shows the general error,
		// and no screen is started.
		TestSupport.waitUntil(() -> app.getString(R.string.global_error).equals(SplashActivityTest.latestMessage()));
		assertNull(shadowOf(login).peekNextStartedActivity());
		assertNull(app.myUser.fullName);
	}

	@Test
	public void skipAsksForANameOfThreeLetters() {
		Activity login = Robolectric.buildActivity(ActivityFacebookLogin.class).setup().get();
		login.findViewById(R.id.skip).performClick();
		AlertDialog skip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.alert_fb_skip), shadowOf(skip).getMessage().toString());
		// The negative button of the skip alert leads to the name dialog, which shows after the
		// main looper runs.
		skip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();

		Dialog name = ShadowDialog.getLatestDialog();
		EditText etName = name.findViewById(R.id.etFullName);
		// Two letters are refused: the field's wrapper shows the enter_name error and no screen is
		// started.
		etName.setText("Al");
		name.findViewById(R.id.btnContinue).performClick();
		assertEquals(app.getString(R.string.enter_name),
				((TextInputLayout) name.findViewById(R.id.wrapperFullName)).getError().toString());
		assertNull(shadowOf(login).peekNextStartedActivity());

		// Three letters are accepted.
		etName.setText("Ali");
		name.findViewById(R.id.btnContinue).performClick();
		assertTrue(TestSupport.next(login) instanceof ActivityPhoneRegistration);
		assertEquals("Ali", app.myUser.fullName);
		// Skipping leaves the gender unknown.
		assertEquals(WS_Enums.Gender.Unkonwn, app.myUser.gender);
	}
}

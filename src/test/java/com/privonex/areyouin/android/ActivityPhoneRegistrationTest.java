/*
 * Tests phone registration. A country is picked through the country list, the number is confirmed
 * in a dialog, and the screen registers and then opens activation. Other tests cover an empty
 * number, a server refusal, and the terms page linked from the confirm dialog. One test calls the
 * services directly with unset enum fields. Screens started by a click are fetched with
 * TestSupport.next, and the server's answer is awaited with TestSupport.waitUntil.
 */
package com.privonex.areyouin.android;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.FensaLio.WebServices.AreYouInServices.AYIResponseOfInvitationEntity;
import com.FensaLio.WebServices.AreYouInServices.AYIResponseOfUserCredentials;
import com.FensaLio.WebServices.AreYouInServices.InvitationEntity;
import com.FensaLio.WebServices.AreYouInServices.UserCredentials;
import com.FensaLio.WebServices.AreYouInServices.UserEntity;
import com.FensaLio.WebServices.AreYouInServices.WS_Enums;
import com.privonex.areyouin.Utilities.Consts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone registration, through the country list and the terms page from the confirm dialog. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPhoneRegistrationTest {
	private final AYIApplication app = (AYIApplication) RuntimeEnvironment.getApplication();

	@Test
	public void confirmedNumberRegistersAndOpensActivation() {
		// The controller is kept so the registration screen can be paused, stopped and brought
		// back around the country screen, following the lifecycle an activity goes through when
		// another covers it.
		ActivityController<ActivityPhoneRegistration> controller = Robolectric.buildActivity(ActivityPhoneRegistration.class).setup();
		ActivityPhoneRegistration reg = controller.get();
		reg.findViewById(R.id.btnCountryCode).performClick();
		ActivityCountrySelect select = (ActivityCountrySelect) TestSupport.next(reg);
		controller.pause().stop();
		ActivityCountrySelectTest.tap(select, "Israel");
		// After restart and resume the button text shows the chosen country with its dial code.
		controller.restart().resume();
		assertEquals("Israel (+972)", ((TextView) reg.findViewById(R.id.txtCountryCode)).getText().toString());

		Dialog confirm = confirm(reg, "0541234567");
		// The dialog shows the dial code, then the number with its leading zero in brackets:
		// 0541234567 under +972 shows as +972-(0)541234567.
		assertEquals("+972-(0)541234567", ((TextView) confirm.findViewById(R.id.tvPhoneNumber)).getText().toString());
		confirm.findViewById(R.id.btnAccept).performClick();
		TestSupport.waitUntil(() -> shadowOf(reg).peekNextStartedActivity() != null);
		Intent next = shadowOf(reg).getNextStartedActivity();
		assertEquals(ActivationActivity.class.getName(), next.getComponent().getClassName());
		// The stored number drops the leading zero and prefixes the dial code: 972 and 541234567
		// give 972541234567.
		assertEquals("972541234567", app.userCred.phoneNumber);
		// The server returned a user id and an activation code, and the app is now waiting for
		// activation.
		assertTrue(app.userCred.userId > 0 && app.userCred.activationCode > 0);
		assertTrue(app.isWaitingForActivation());
		// The credentials are cached as JSON, so the code appears as "activationCode": followed by
		// its number.
		assertTrue(app.getSharedPreferences(Consts.MAIN_CACHE, 0).getString(Consts.CACHE_USER_CREDENTIALS, "")
				.contains("\"activationCode\":" + app.userCred.activationCode));
	}

	/** No number: no dialog. A refusal from the server: the error, and the form is enabled again. */
	@Test
	public void emptyNumberOrRefusalKeepsTheForm() {
		ActivityPhoneRegistration reg = Robolectric.buildActivity(ActivityPhoneRegistration.class).setup().get();
		reg.findViewById(R.id.btnContinue).performClick();
		// With no number typed, continue shows no dialog.
		assertNull(ShadowDialog.getLatestDialog());

		// A wrong app password makes the server refuse the registration.
		app.appCred.appPwd = "wrong";
		confirm(reg, "0529876543").findViewById(R.id.btnAccept).performClick();
		View next = reg.findViewById(R.id.btnContinue), number = reg.findViewById(R.id.txtPhoneNumber);
		// Continue is disabled while the request is out.
		assertFalse(next.isEnabled());
		TestSupport.waitUntil(() -> app.getString(R.string.error_register).equals(SplashActivityTest.latestMessage()));
		assertTrue(next.isEnabled() && number.isEnabled());
		assertEquals(View.GONE, reg.findViewById(R.id.spinnerLoading).getVisibility());
		assertNull(shadowOf(reg).peekNextStartedActivity());
		// After the refusal the user id stays 0, the spinner is hidden and no screen is started.
		assertEquals(0, app.userCred.userId);
	}

	/** The confirm dialog's link opens the terms page, which closes once shown. */
	@Test
	public void termsLinkOpensTheTermsPage() {
		ActivityWebView.isBanner = false; // the banner mode is set by the main tabs, in other tests of this process
		ActivityPhoneRegistration reg = Robolectric.buildActivity(ActivityPhoneRegistration.class).setup().get();
		confirm(reg, "0521112222").findViewById(R.id.tvPrivacypolicy).performClick();
		ActivityWebView terms = (ActivityWebView) TestSupport.next(reg);
		WebView web = terms.findViewById(R.id.webView);
		// The page loaded is the privacy terms URL, under the terms title.
		assertEquals(Consts.URL_PRIVACY_TERMS, shadowOf(web).getLastLoadedUrl());
		assertEquals(app.getString(R.string.title_terms), ((TextView) terms.findViewById(R.id.txtWebViewTitle)).getText().toString());
		View close = terms.findViewById(R.id.btnCancel);
		// The close button stays invisible until the page has finished; the test calls
		// onPageFinished itself to make it visible.
		assertEquals(View.INVISIBLE, close.getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, Consts.URL_PRIVACY_TERMS); // Robolectric loads no page
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		assertTrue(terms.isFinishing());
	}

	/** Credentials with no device type, a user with no gender and an invitation with no status are still sent. */
	@Test
	public void unsetDeviceTypeGenderAndStatusAreSent() {
		UserCredentials cred = new UserCredentials();
		cred.phoneNumber = "972509990001";
		UserEntity user = new UserEntity();
		user.fullName = "Noa Unset";
		// The user has no gender and the credentials no device type, yet the send still succeeds.
		AYIResponseOfUserCredentials sent = app.AppServices.RegisterationSendActivationCode(app.appCred, cred, user);
		assertTrue(sent != null && sent.isSuccess);
		// Activation uses the id and code that the send returned.
		cred.userId = sent.aYIData.userId;
		cred.activationCode = sent.aYIData.activationCode;
		assertTrue(app.AppServices.UserActivate(app.appCred, cred).aYIData);
		InvitationEntity inv = new InvitationEntity();
		inv.title = "Noa picnic";
		// Dates go to the service as MM/dd/yyyy HH:mm.
		inv.eventDate = "08/15/2030 12:00";
		inv.categoryId = 2;
		AYIResponseOfInvitationEntity created = app.AppServices.InvitationCreate(app.appCred, cred, inv);
		assertTrue(created != null && created.isSuccess);
		// An invitation sent with no status comes back Opened.
		assertEquals(WS_Enums.InvitationStatus.Opened, created.aYIData.status);
	}

	/** Types the number, presses continue and returns the confirm dialog. */
	private static Dialog confirm(ActivityPhoneRegistration reg, String number) {
		((EditText) reg.findViewById(R.id.txtPhoneNumber)).setText(number);
		reg.findViewById(R.id.btnContinue).performClick();
		return ShadowDialog.getLatestDialog();
	}
}

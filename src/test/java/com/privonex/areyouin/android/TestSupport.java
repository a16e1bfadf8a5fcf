package com.privonex.areyouin.android;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.FensaLio.WebServices.AreYouInServices.AYIResponseOfListOfUserEntity;
import com.FensaLio.WebServices.AreYouInServices.AppCredentials;
import com.FensaLio.WebServices.AreYouInServices.AreYouInServices;
import com.FensaLio.WebServices.AreYouInServices.InvitationAnswerEntity;
import com.FensaLio.WebServices.AreYouInServices.InvitationEntity;
import com.FensaLio.WebServices.AreYouInServices.UserCredentials;
import com.FensaLio.WebServices.AreYouInServices.UserEntity;
import com.FensaLio.WebServices.AreYouInServices.WS_Enums;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers the tests share: waiting for the app's background calls, following started screens. */
final class TestSupport {
	private TestSupport() {
	}

	private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 100000));

	/**
	 * Registers and activates a new user with the server, through the app's own service client,
	 * as phone registration and activation do. With signIn, the app itself is that user (as after
	 * phone registration and activation); otherwise the credentials of another person are returned.
	 */
	static UserCredentials newUser(AYIApplication app, String name, boolean signIn) {
		UserCredentials cred = signIn ? app.userCred : new UserCredentials();
		cred.deviceType = WS_Enums.Devices.Android;
		cred.countryCode = 972;
		cred.phoneNumber = "97250" + String.format("%07d", phones.incrementAndGet());
		UserEntity user = signIn ? app.myUser : new UserEntity();
		user.fullName = name;
		user.phoneNumber = cred.phoneNumber;
		UserCredentials answer = app.AppServices.RegisterationSendActivationCode(app.appCred, cred, user).aYIData;
		cred.userId = answer.userId;
		cred.activationCode = answer.activationCode;
		if (!app.AppServices.UserActivate(app.appCred, cred).aYIData)
			throw new AssertionError("activation refused");
		if (signIn) {
			app.saveUserCredCache();
			app.saveMeUserCache();
		}
		return cred;
	}

	/** Runs the main looper until the condition holds; background calls reach the real server. */
	static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				if (condition.call())
					return;
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not reached in time");
	}

	/** The next activity the given one started, created and resumed as Android would. */
	static Activity next(Activity from) {
		final Activity[] started = new Activity[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			started[0] = Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		return started[0];
	}

	/** Every shown text under the view, in layout order. */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	/** Another person's answer, as their own app sends it. */
	static void answer(AYIApplication app, UserCredentials who, InvitationEntity inv, boolean yes) {
		InvitationAnswerEntity a = new InvitationAnswerEntity();
		a.invitationId = inv.invitationId;
		a.userId = who.userId;
		a.answer = yes;
		assertTrue(app.AppServices.InvitationAnswer(app.appCred, who, a).aYIData);
	}

	/**
	 * From now on the app's first request for that page of an invitation's people fails (null, as
	 * a lost connection gives); the flag turns true when it has.
	 */
	static AtomicBoolean failPeoplePage(AYIApplication app, int page) {
		AtomicBoolean failed = new AtomicBoolean();
		AreYouInServices s = new AreYouInServices() {
			@Override
			public AYIResponseOfListOfUserEntity InvitaionGetUsersPartial(AppCredentials a, UserCredentials u, long id, int p) {
				return p == page && failed.compareAndSet(false, true) ? null : super.InvitaionGetUsersPartial(a, u, id, p);
			}
		};
		s.url = app.AppServices.url;
		s.timeOut = app.AppServices.timeOut;
		app.AppServices = s;
		return failed;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A pull on the swipe layout, as it reports one to its listener. */
	static void pull(View swipe) throws Exception {
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
	}

	/** Opens the board's menu (organizer's or guest's) and picks the item. */
	static void menu(DialogFragmentEventTab board, int item) {
		board.actionBar.findViewById(R.id.action_right_img).performClick();
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_gridview);
		for (int p = 0; p < grid.getAdapter().getCount(); p++)
			if (((MenuItem) grid.getAdapter().getItem(p)).getItemId() == item) {
				grid.performItemClick(null, p, item);
				ShadowLooper.idleMainLooper();
				return;
			}
		fail("not in the menu: " + item);
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}
}

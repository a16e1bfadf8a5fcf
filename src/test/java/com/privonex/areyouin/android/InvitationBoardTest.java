/*
 * Drives the invitation board, a dialog fragment over the main tabs, against the StubServer, as
 * guest and as organizer. It covers yes and no answers and the menu's calendar, call, WhatsApp,
 * SMS, report, pin, confirm and cancel items. It also covers sound, the full picture, paging
 * people, recreation, and menu items used before the people list has loaded. Tests set up users
 * and invitations through app.AppServices, then open the board as the app does, by pulling the
 * list and tapping a row or by tapping a notification row. Background work is awaited with
 * TestSupport.waitUntil. Hub connections are counted by reading the StubServer's connection map
 * through reflection.
 */
package com.privonex.areyouin.android;

import android.app.Dialog;
import android.content.Intent;
import android.provider.CalendarContract;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.FensaLio.WebServices.AreYouInServices.AnouncementEntity;
import com.FensaLio.WebServices.AreYouInServices.InvitationEntity;
import com.FensaLio.WebServices.AreYouInServices.UserCredentials;
import com.FensaLio.WebServices.AreYouInServices.UserEntity;
import com.FensaLio.WebServices.AreYouInServices.VectorUserEntity;
import com.FensaLio.WebServices.AreYouInServices.WS_Enums.InvitationStatus;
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

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;

import static com.privonex.areyouin.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The invitation board; its helpers serve the chat and invited people tests too. */
@RunWith(RobolectricTestRunner.class)
public class InvitationBoardTest {
	/**
	 * Invitations are created with this date as MM/dd/yyyy HH:mm; assertCalendar parses the same
	 * string.
	 */
	static final String DATE = "08/20/2031 19:30";
	AYIApplication app;

	@Before
	public void setUp() {
		app = (AYIApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void guestAnswersYesFromTheList() throws Exception {
		UserCredentials org = TestSupport.newUser(app, "Ora Org", false);
		TestSupport.newUser(app, "Gil Guest", true);
		ActivityMainTab main = mainTabs(app, false);
		InvitationEntity inv = invite(app, org, true, app.userCred);
		DialogFragmentEventTab board = openFromList(main, inv.invitationId);
		assertEquals("Picnic", text(board.actionBar, R.id.action_title_text));
		assertEquals("Hyde Park, London, UK", board.txtLocation.getText().toString());
		// The board shows the same date as dd/MM/yyyy HH:mm: 08/20/2031 19:30 shows as 20/08/2031
		// 19:30.
		assertEquals("20/08/2031 19:30", board.txtInvitationDate.getText().toString());
		assertEquals(app.getString(R.string.open), board.txtStatus.getText().toString());
		// In a public invitation the first attending cell is the add cell, and the organizer
		// follows it.
		assertEquals(app.getString(R.string.attending_add), text(board.rvAttending.findViewHolderForAdapterPosition(0).itemView, R.id.txtFullName));
		assertEquals("Ora Org", text(board.rvAttending.findViewHolderForAdapterPosition(1).itemView, R.id.txtFullName));
		board.btnYes.performClick();
		assertEquals(View.VISIBLE, board.viewYes.getVisibility());
		// Advancing the main looper 1.5 seconds lets the step delayed after the yes screen run,
		// after which the board closes.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		TestSupport.waitUntil(() -> !board.isAdded());
		// The cached count of yes answers becomes 1.
		assertEquals(1, app.getSharedPreferences(Consts.MAIN_CACHE, 0).getInt(Consts.CACHE_YES, 0));
		assertEquals(Boolean.TRUE, myAnswer(inv));
	}

	@Test
	public void guestSaysNoThenNoOrYesAgain() throws Exception {
		UserCredentials org = TestSupport.newUser(app, "Ora Org", false);
		TestSupport.newUser(app, "Gil Guest", true);
		ActivityMainTab main = mainTabs(app, false);
		InvitationEntity inv = invite(app, org, false, app.userCred);
		DialogFragmentEventTab board = openFromList(main, inv.invitationId);
		board.btnNo.performClick();
		// The no screen shows one of the sentences no_1 to no_8, looked up by resource name.
		boolean sentence = false; // one of the no_N sentences
		for (int n = 1; n <= 8; n++)
			sentence |= board.txtNoSentence.getText().toString().equals(app.getString(
					app.getResources().getIdentifier("no_" + n, "string", app.getPackageName())));
		assertTrue(sentence && board.viewNo.isShown());
		// The second no button confirms the answer and closes the board.
		board.btnNo2.performClick();
		TestSupport.waitUntil(() -> !board.isAdded());
		assertEquals(Boolean.FALSE, myAnswer(inv));
		// A no leaves the yes counter at 0.
		assertEquals(0, app.EventsSaidYes);
		DialogFragmentEventTab again = openFromList(main, inv.invitationId); // answered: the answer, no buttons
		assertEquals(app.getString(R.string.youarenotin), again.txtAreYouIn.getText().toString());
		assertFalse(again.btnYes.isShown() || again.btnNo.isShown());

		InvitationEntity other = invite(app, org, false, app.userCred);
		DialogFragmentEventTab second = openFromList(main, other.invitationId);
		second.btnNo.performClick();
		// No and then the second yes button switch from the no screen to the yes screen.
		second.btnYes2.performClick();
		assertTrue(second.viewYes.isShown() && !second.viewNo.isShown());
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		TestSupport.waitUntil(() -> !second.isAdded());
		assertEquals(Boolean.TRUE, myAnswer(other));
		// The yes counter rises to 1.
		assertEquals(1, app.EventsSaidYes);
	}

	@Test
	public void guestMenuSoundPinnedAndPicture() throws Exception {
		UserCredentials org = TestSupport.newUser(app, "Ora Org", false);
		TestSupport.newUser(app, "Gil Guest", true);
		ActivityMainTab main = mainTabs(app, false);
		InvitationEntity inv = invite(app, org, false, app.userCred);
		pin(org, inv, "Bring drinks");
		DialogFragmentEventTab board = openFromList(main, inv.invitationId);
		assertEquals(org.userId, board.invitation.usersInvited.get(0).userId); // not public: no add cell
		// The first announcement is the more-info entry, and the pinned text follows it.
		assertTrue(board.invitation.announcements.get(0).isMoreInfo);
		assertEquals("Bring drinks", board.invitation.announcements.get(1).anouncement);

		assertCalendar(main, board, R.id.addCalendat);
		// The organizer's stored number has no plus sign: call and SMS URIs add one, while
		// WhatsApp takes the number bare.
		String phone = "+" + org.phoneNumber;
		menu(board, R.id.callOrgenizer);
		assertEquals("tel:" + phone, shadowOf(main).getNextStartedActivity().getDataString());
		menu(board, R.id.whatsAppOrgenizer);
		assertEquals("https://api.whatsapp.com/send?phone=" + org.phoneNumber + "&text=", shadowOf(main).getNextStartedActivity().getDataString());
		menu(board, R.id.smsOrgenizer);
		assertEquals("smsto:" + phone, shadowOf(main).getNextStartedActivity().getDataString());
		menu(board, R.id.reportInvitation);
		awaitMessage(R.string.report_thanks);

		// The second right image toggles sound; the server then reports sound off and the icon
		// becomes soundoff.
		board.actionBar.findViewById(R.id.action_right_img2).performClick();
		TestSupport.waitUntil(() -> !board.invitation.sound);
		assertFalse(app.AppServices.InvitationById(app.appCred, app.userCred, inv.invitationId).aYIData.sound);
		assertEquals(R.drawable.soundoff, shadowOf(((ImageView) board.actionBar.findViewById(R.id.imgSound)).getDrawable()).getCreatedFromResId());

		// Tapping the background picture opens a full-screen dialog titled with the invitation.
		board.imgBgEvent.performClick();
		Dialog full = ShadowDialog.getLatestDialog();
		assertTrue(full.isShowing() && full.findViewById(R.id.imgFull) != null);
		assertEquals("Picnic", text(full.findViewById(R.id.toolbar), R.id.action_title_text));
	}

	@Test
	public void organizerFromNotificationPinsAndConfirms() throws Exception {
		TestSupport.newUser(app, "Ora Org", true);
		UserCredentials guest = TestSupport.newUser(app, "Gil Guest", false);
		InvitationEntity inv = invite(app, app.userCred, true, guest);
		// The guest answers yes on the server so that the organizer has a notification to open.
		answer(app, guest, inv, true);
		ActivityMainTab main = mainTabs(app, true);
		FragementNotifications feed = (FragementNotifications) main.getSupportFragmentManager().findFragmentByTag("tab1");
		DialogFragmentEventTab board = open(main, feed.lvMe, 0); // the guest's yes: the invitation loaded by its id
		assertEquals("Picnic", text(board.actionBar, R.id.action_title_text));
		assertEquals(app.getString(R.string.open), board.txtStatus.getText().toString());
		// The organizer gets no answer buttons; their container is invisible.
		assertEquals(View.INVISIBLE, board.buttonsContainer.getVisibility());
		assertEquals(app.userCred.userId, board.invitation.usersInvited.get(0).userId); // no add cell for the organizer

		menu(board, R.id.pin);
		Dialog pin = ShadowDialog.getLatestDialog();
		EditText field = pin.findViewById(R.id.etFullName);
		// "abc" is too short for a pin and shows pin_min_err.
		field.setText("abc");
		pin.findViewById(R.id.btnContinue).performClick();
		assertEquals(app.getString(R.string.pin_min_err), ((TextInputLayout) pin.findViewById(R.id.wrapperFullName)).getError().toString());
		field.setText("Bring drinks");
		pin.findViewById(R.id.btnContinue).performClick();
		awaitMessage(R.string.pin_success);
		board.extraLayout.performClick(); // opening the pinned messages refreshes them
		// After the refresh, the more-info entry and the new pin make two announcements.
		TestSupport.waitUntil(() -> board.invitation.announcements.size() == 2);
		assertTrue(board.invitation.announcements.get(0).isMoreInfo);
		assertEquals("Bring drinks", board.invitation.announcements.get(1).anouncement);

		menu(board, R.id.confirm);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitMessage(R.string.event_status_change);
		assertEquals(InvitationStatus.Confirmed, app.AppServices.InvitationById(app.appCred, app.userCred, inv.invitationId).aYIData.status);
		assertEquals(app.getString(R.string.on), board.txtStatus.getText().toString());
	}

	@Test
	public void organizerPagesPeopleConfirmsTooEarlyAndCancels() throws Exception {
		TestSupport.newUser(app, "Ora Org", true);
		ActivityMainTab main = mainTabs(app, false);
		// Twelve phone numbers of people without the app are invited.
		InvitationEntity inv = invite(app, app.userCred, false, phones(12));
		DialogFragmentEventTab board = openFromList(main, inv.invitationId);
		// The first page shows 10 cells.
		assertEquals(10, board.adapter.getItemCount());
		board.rvAttending.scrollBy(5000, 0); // sideways to the last one loads the next page
		// Twelve invited plus the organizer make 13 cells, with no add cell since the invitation
		// is not public.
		TestSupport.waitUntil(() -> board.adapter.getItemCount() == 13);

		menu(board, R.id.confirm);
		awaitMessage(R.string.confirm_error); // only the organizer said yes
		// The organizer's calendar item has its own id, calendar, where the guest's is
		// addCalendat.
		assertCalendar(main, board, R.id.calendar);
		menu(board, R.id.cancel);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitMessage(R.string.event_status_change);
		assertEquals(InvitationStatus.Canceled, app.AppServices.InvitationById(app.appCred, app.userCred, inv.invitationId).aYIData.status);
		assertEquals(app.getString(R.string.canceled), board.txtStatus.getText().toString());
	}

	@Test
	public void boardComesBackWhenTheScreenIsRecreated() throws Exception {
		UserCredentials org = TestSupport.newUser(app, "Ora Org", false);
		TestSupport.newUser(app, "Gil Guest", true);
		InvitationEntity inv = invite(app, org, false, app.userCred);
		ActivityMainTab main = mainTabs(app, false);
		openFromList(main, inv.invitationId);
		main.recreate(); // e.g. on rotation: the system makes the board anew, then it loads the invitation
		ShadowLooper.idleMainLooper();
		// app.currentActivity points at the new instance made by recreate.
		ActivityMainTab again = (ActivityMainTab) app.currentActivity;
		// The restored board is found under "ok", the tag that open also uses.
		DialogFragmentEventTab board = (DialogFragmentEventTab) again.getSupportFragmentManager().findFragmentByTag("ok");
		// The adapter is set only once the restored board has loaded the invitation.
		TestSupport.waitUntil(() -> board.adapter != null);
		assertNotSame(main, again);
		assertEquals("Picnic", text(board.actionBar, R.id.action_title_text));
		// Not public, so the organizer is the first cell.
		assertEquals("Ora Org", text(board.rvAttending.findViewHolderForAdapterPosition(0).itemView, R.id.txtFullName));
	}

	@Test
	public void guestAsksForTheOrganizerBeforeThePeopleLoad() throws Exception {
		UserCredentials org = TestSupport.newUser(app, "Ora Org", false);
		TestSupport.newUser(app, "Gil Guest", true);
		ActivityMainTab main = mainTabs(app, false);
		DialogFragmentEventTab board = boardWithoutPeople(main, invite(app, org, false, app.userCred));
		menu(board, R.id.callOrgenizer);
		// Calling the organizer needs the people list; with none loaded the general error shows.
		awaitMessage(R.string.global_error);
	}

	@Test
	public void organizerDuplicatesBeforeThePeopleLoad() throws Exception {
		TestSupport.newUser(app, "Ora Org", true);
		UserCredentials guest = TestSupport.newUser(app, "Gil Guest", false);
		ActivityMainTab main = mainTabs(app, false);
		menu(boardWithoutPeople(main, invite(app, app.userCred, false, guest)), R.id.duplicate);
		// Duplicating with no people loaded opens the duplicate dialog with 0 invited.
		assertEquals("0 invited", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.txtTotalInvited));
	}

	@Test
	public void yesScreenStaysWhileOtherCallsEndAndARefusedYesGivesTheButtonsBack() throws Exception {
		UserCredentials org = TestSupport.newUser(app, "Ora Org", false);
		TestSupport.newUser(app, "Gil Guest", true);
		ActivityMainTab main = mainTabs(app, false);
		InvitationEntity inv = invite(app, org, false, app.userCred);
		DialogFragmentEventTab board = openFromList(main, inv.invitationId);
		// The organizer cancels first on the server, so the guest's yes will be refused.
		assertTrue(app.AppServices.InvitationChangeStatus(app.appCred, org, inv.invitationId, InvitationStatus.Canceled).aYIData);
		board.btnYes.performClick();
		// Refreshing the pinned messages hides the loader when it ends, but the yes screen stays.
		pull(board.viewInvite.findViewById(R.id.swipeRefreshLayout)); // the pinned messages reload meanwhile
		TestSupport.waitUntil(() -> board.loader.getVisibility() == View.GONE);
		assertTrue(board.viewYes.isShown());
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS); // the yes is sent, and refused: the organizer canceled
		awaitMessage(R.string.global_error);
		// After the refusal the board is back on the invitation view with its buttons.
		assertTrue(board.viewInvite.isShown() && !board.viewYes.isShown());
	}

	// ---- helpers ----

	/** The invitation's board, opened as the list opens it, when its first page of people fails to load. */
	DialogFragmentEventTab boardWithoutPeople(ActivityMainTab main, InvitationEntity inv) {
		// The returned flag turns true once the first page of people has failed.
		AtomicBoolean failed = TestSupport.failPeoplePage(app, 0);
		InvitationEntity shown = app.AppServices.InvitationById(app.appCred, app.userCred, inv.invitationId).aYIData;
		// The board is built directly with the fetched invitation and shown under the "ok" tag,
		// the same tag open looks up.
		DialogFragmentEventTab board = new DialogFragmentEventTab(app, main, shown, false, main);
		board.show(main.getSupportFragmentManager(), "ok");
		// Waits for the failure and for the loader to hide.
		TestSupport.waitUntil(() -> failed.get() && board.loader.getVisibility() == View.GONE);
		return board;
	}

	/** An invitation on the server made by org, with the guests (credentials, or phone numbers of people without the app). */
	static InvitationEntity invite(AYIApplication app, UserCredentials org, boolean pub, Object... guests) {
		InvitationEntity inv = new InvitationEntity();
		inv.title = "Picnic";
		inv.eventDate = DATE;
		inv.locationName = "Hyde Park, London, UK";
		inv.locationPoint = "51.5073;-0.1657";
		inv.extraDetails = "Bring a blanket";
		inv.categoryId = 3;
		inv.isPublicInvitation = pub;
		// Sent as Opened, with title Picnic, the London location, the extra details and category
		// 3, which the assertions rely on.
		inv.status = InvitationStatus.Opened;
		inv.usersInvited = new VectorUserEntity();
		for (Object g : guests) {
			UserEntity u = new UserEntity();
			if (g instanceof UserCredentials)
				u.userId = ((UserCredentials) g).userId;
			else
				u.phoneNumber = (String) g;
			inv.usersInvited.add(u);
		}
		// Returns the invitation as the server created it, carrying its id.
		return app.AppServices.InvitationCreate(app.appCred, org, inv).aYIData;
	}

	/** The main tabs (on the notifications tab when asked), once their hub connection is up. */
	static ActivityMainTab mainTabs(AYIApplication app, boolean notifications) {
		// EXTRA_NOTIFICATION chooses whether the tabs open on notifications.
		Intent intent = new Intent(app, ActivityMainTab.class).putExtra(Consts.EXTRA_NOTIFICATION, notifications);
		ActivityMainTab main = Robolectric.buildActivity(ActivityMainTab.class, intent).setup().get();
		// Ready means the chat service exists, the user has a hub connection in any group, and the
		// loader is hidden.
		TestSupport.waitUntil(() -> app.chatService != null && hub(app.userCred.userId, 0) && main.loader.getVisibility() == View.GONE);
		return main;
	}

	/** True when the user has a hub connection on the server (in the invitation's group, when one is given). */
	static boolean hub(long user, long invitation) throws Exception {
		return hubs(user, invitation) > 0;
	}

	/** The user's hub connections on the server (those in the invitation's group, when one is given). */
	static int hubs(long user, long invitation) throws Exception {
		// Reads the server's private conns map, then each connection's user and groups; invitation
		// 0 counts every connection of the user.
		Field conns = StubServer.class.getDeclaredField("conns");
		conns.setAccessible(true);
		int n = 0;
		for (Object c : ((Map<?, ?>) conns.get(TestAYIApplication.server)).values()) {
			Field u = c.getClass().getDeclaredField("user"), g = c.getClass().getDeclaredField("groups");
			u.setAccessible(true);
			g.setAccessible(true);
			if (u.getLong(c) == user && (invitation == 0 || ((Set<?>) g.get(c)).contains(invitation)))
				n++;
		}
		return n;
	}

	/** Pulls the invitations list down (it shows what was made since) and taps the invitation. */
	static DialogFragmentEventTab openFromList(ActivityMainTab main, long invitationId) throws Exception {
		// Tab 0 holds the invitations list.
		FragementInvitations list = (FragementInvitations) main.getSupportFragmentManager().findFragmentByTag("tab0");
		// Pulling refreshes the list so invitations created since the tabs opened appear.
		pull(list.getView().findViewById(R.id.swipeRefreshLayout));
		TestSupport.waitUntil(() -> main.loader.getVisibility() == View.GONE);
		int row = 0;
		// Scans the app's invitations for the row with the id.
		while (list.app.invitations.get(row).invitationId != invitationId)
			row++;
		return open(main, list.lvMe, row);
	}

	/** Taps the row of the list and waits for the board it opens. */
	static DialogFragmentEventTab open(ActivityMainTab main, RecyclerView list, int row) {
		// The row must be laid out before its selector can be clicked.
		TestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(row) != null);
		list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rltSelector).performClick();
		// The board is added under "ok", and its adapter is set once the invitation has loaded.
		TestSupport.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("ok") != null);
		DialogFragmentEventTab board = (DialogFragmentEventTab) main.getSupportFragmentManager().findFragmentByTag("ok");
		TestSupport.waitUntil(() -> board.adapter != null);
		return board;
	}

	/** What pulling the list down starts: its own refresh listener. */
	/** The calendar item of the menu: the calendar's new-event screen with the invitation, then the success message. */
	static void assertCalendar(ActivityMainTab main, DialogFragmentEventTab board, int item) throws Exception {
		menu(board, item);
		Intent i = shadowOf(main).getNextStartedActivity();
		// The begin time is DATE parsed in the US locale and the default time zone.
		long begin = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US).parse(DATE).getTime();
		// Action, type, title, location and description are joined into one string so one
		// assertion checks all five.
		assertEquals(Intent.ACTION_EDIT + " vnd.android.cursor.item/event Picnic Hyde Park, London, UK Bring a blanket",
				i.getAction() + " " + i.getType() + " " + i.getStringExtra(CalendarContract.Events.TITLE) + " "
						+ i.getStringExtra(CalendarContract.Events.EVENT_LOCATION) + " " + i.getStringExtra(CalendarContract.Events.DESCRIPTION));
		assertEquals(begin, i.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		// The event ends one hour after it begins: 3600000 ms.
		assertEquals(begin + 3600000, i.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
		awaitMessage(R.string.calendar_success);
	}

	/** Waits for the app's message dialog with that text. */
	static void awaitMessage(int message) {
		String text = RuntimeEnvironment.getApplication().getString(message);
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& text.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// Dismissing and resetting the alert keeps a later wait from matching this dialog.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		ShadowAlertDialog.reset();
	}

	Boolean myAnswer(InvitationEntity inv) {
		// yourAnswer is TRUE after a yes and FALSE after a no.
		return app.AppServices.InvitationById(app.appCred, app.userCred, inv.invitationId).aYIData.yourAnswer;
	}

	void pin(UserCredentials org, InvitationEntity inv, String text) {
		AnouncementEntity a = new AnouncementEntity();
		a.invitationId = inv.invitationId;
		a.userId = org.userId;
		a.anouncement = text;
		assertNotNull(app.AppServices.AnouncementInsert(app.appCred, org, a, 0).aYIData);
	}

	/** Phone numbers of n people without the app. */
	static Object[] phones(int n) {
		Object[] p = new Object[n];
		for (int i = 0; i < n; i++)
			p[i] = "+4477" + (System.nanoTime() % 10000000 + 10000000 * (i + 1));
		return p;
	}
}

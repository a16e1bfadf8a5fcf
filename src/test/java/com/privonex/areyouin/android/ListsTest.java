/*
 * Drives the invitations tab (tab 0) and the notifications tab (tab 1) of ActivityMainTab under
 * Robolectric, against the service client the application holds. Each test makes its own users and
 * invitations through that client, opens the tabs, waits for the RecyclerView to hold an exact
 * number of rows, then acts on rows through their rltSelector view. It checks the rows, the
 * dialogs, the application's cached lists and the analytics hits. When a promotion is served it
 * takes position 0, so two invitations are awaited as three rows; with promotions returning null,
 * one invitation is a single row.
 */
package com.privonex.areyouin.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.FensaLio.WebServices.AreYouInServices.AYIResponseOfListOfInvitationEntity;
import com.FensaLio.WebServices.AreYouInServices.AppCredentials;
import com.FensaLio.WebServices.AreYouInServices.AreYouInServices;
import com.FensaLio.WebServices.AreYouInServices.InvitationEntity;
import com.FensaLio.WebServices.AreYouInServices.NotificationEntity;
import com.FensaLio.WebServices.AreYouInServices.UserCredentials;
import com.FensaLio.WebServices.AreYouInServices.VectorNotificationEntity;
import com.privonex.areyouin.Utilities.Consts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static com.privonex.areyouin.android.TestSupport.*;
import static com.privonex.areyouin.android.MainTabsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The invitations and notifications tabs. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	/**
	 * Robolectric's application, cast to the app's own class to reach its service client,
	 * credentials and cached invitations and notifications.
	 */
	AYIApplication app = (AYIApplication) RuntimeEnvironment.getApplication();

	@Test
	public void invitationsListRefreshOpenAndLeave() throws Exception {
		UserCredentials me = TestSupport.newUser(app, "Lior List", true);
		UserCredentials ben = TestSupport.newUser(app, "Ben Guest", false);
		invitation(app, me, "Lior picnic", "08/15/2030 12:00", 0);
		// Ben's invitation lists me as a guest and is left unanswered, so it is the one the first
		// load opens by itself.
		InvitationEntity asked = invitation(app, ben, "Ben dinner", "08/16/2030 20:30", 0, me);
		ActivityMainTab tabs = Robolectric.buildActivity(ActivityMainTab.class).setup().get();
		Fragment list = tab(tabs, 0);
		// Three rows: the sponsored promotion at 0, then Ben dinner at 1 and Lior picnic at 2.
		RecyclerView rv = rows(list, 3);
		assertEquals("Sponsored", text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.txtStatus));
		assertEquals("Ben dinner", text(row(rv, 1), R.id.txtNotification));
		assertEquals("Lior picnic", text(row(rv, 2), R.id.txtNotification));
		// the promotion's holder bound again to an invitation takes the invitation's look
		RecyclerView.ViewHolder promo = rv.findViewHolderForAdapterPosition(0);
		// Binding the promotion's holder to position 2 checks that the adapter resets the size and
		// typeface the promotion set, so a recycled holder carries no promotional styling into an
		// invitation row.
		rv.getAdapter().onBindViewHolder(promo, 2);
		for (int id : new int[] { R.id.txtUserFullName, R.id.txtStatus, R.id.txtTime }) {
			TextView was = promo.itemView.findViewById(id), plain = rv.findViewHolderForAdapterPosition(2).itemView.findViewById(id);
			// A delta of 0 demands the exact same text size as a holder that only ever showed an
			// invitation.
			assertEquals(plain.getTextSize(), was.getTextSize(), 0);
			assertEquals(plain.getTypeface(), was.getTypeface());
		}
		// Binds the holder back to the promotion so position 0 matches its data again before the
		// rest of the test.
		rv.getAdapter().onBindViewHolder(promo, 0);
		// the first load opens the invitation waiting for an answer
		TestSupport.waitUntil(() -> tabs.iInvitationEvents != null);
		// The dialog must be for Ben's pending invitation, not for the one me organizes.
		DialogFragmentEventTab pending = (DialogFragmentEventTab) tabs.iInvitationEvents;
		assertEquals(asked.invitationId, pending.invitation.invitationId);
		assertTrue(pending.getDialog().isShowing());
		// Dismissed first so the later click can be seen opening a new dialog instead of reusing
		// this one.
		pending.dismiss();

		invitation(app, ben, "Ben brunch", "08/17/2030 10:00", 0, me);
		pull(list);
		// Ben brunch is added at 1, which pushes Ben dinner down to position 2.
		rv = rows(list, 4);
		assertEquals("Ben brunch", text(row(rv, 1), R.id.txtNotification));
		row(rv, 2).performClick();
		DialogFragmentEventTab board = (DialogFragmentEventTab) tabs.iInvitationEvents;
		// A click builds a new DialogFragmentEventTab and stores it in iInvitationEvents in place
		// of the earlier one.
		assertNotSame(pending, board);
		assertEquals(asked.invitationId, board.invitation.invitationId);
		TestSupport.waitUntil(() -> board.getDialog() != null && board.getDialog().isShowing());
		assertTrue(hit("event", Consts.EVENT_ANALYTIC_SHOW_INVITATION_ACTIVITIES));
		board.dismiss();

		// long press, tap, confirm: the guest leaves
		row(rv, 2).performLongClick();
		row(rv, 2).performClick();
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		// Leaving removes the row locally, so the list is back to the promotion plus one
		// invitation.
		rows(list, 3);
		for (InvitationEntity i : app.invitations)
			assertNotEquals(asked.invitationId, i.invitationId);
		// Read through the service as Ben, the organizer, since me is no longer on the invitation;
		// the server's count drops to 1 once the leave has been sent.
		TestSupport.waitUntil(() -> app.AppServices.InvitationById(app.appCred, ben, asked.invitationId).aYIData.totalInvited == 1);
		assertTrue(hit("event", Consts.EVENT_ANALYTIC_INVITATION_LEAVE));
	}

	@Test
	public void leaveCancelledOrRefusedAndNothingToShowOffersForm() throws Exception {
		UserCredentials me = TestSupport.newUser(app, "Maya Own", true);
		invitation(app, me, "Maya party", "08/15/2030 21:00", 0);
		ActivityMainTab tabs = tabs(new Intent());
		RecyclerView rv = rows(tab(tabs, 0), 2);
		row(rv, 1).performLongClick();
		row(rv, 1).performClick();
		// The negative button cancels: the row's actions are hidden again and no row is removed.
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.actionsLayout).getVisibility());
		assertEquals(2, rv.getAdapter().getItemCount());
		// the organizer can't leave: the service refuses and the user is told
		row(rv, 1).performLongClick();
		row(rv, 1).performClick();
		// Confirming here asks the service for a leave it refuses, because me organizes this
		// invitation.
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& app.getString(R.string.global_error).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

		// a new user, with no invitations and no promotions to be had: the first load offers the form
		final AreYouInServices served = app.AppServices;
		// An anonymous client whose promotions call returns null, so no sponsored row is added
		// ahead of the invitations.
		app.AppServices = new AreYouInServices() {
			@Override
			public AYIResponseOfListOfInvitationEntity UserGetPromotionalInvitations(AppCredentials a, UserCredentials u, long last) {
				return null;
			}
		};
		// The url and timeOut are copied from the replaced client so every other call still
		// reaches the same server in the same way.
		app.AppServices.url = served.url;
		app.AppServices.timeOut = served.timeOut;
		// a refresh that finds no invitation left takes the old rows away
		UserCredentials gal = TestSupport.newUser(app, "Gal Gone", true);
		// Gal is only a guest on Ora's brunch, so with no promotion gal's list is that one row.
		InvitationEntity brunch = invitation(app, TestSupport.newUser(app, "Ora Host", false), "Ora brunch", "08/16/2030 11:00", 0, gal);
		Fragment galList = tab(tabs(new Intent()), 0);
		rows(galList, 1);
		// The leave goes straight through the service, so the list still shows the row until the
		// next pull.
		assertTrue(app.AppServices.InvitationLeave(app.appCred, gal, brunch.invitationId).aYIData);
		pull(galList);
		// A refresh that returns no invitation sets the cached list to null and hides list_me
		// instead of keeping the stale row.
		TestSupport.waitUntil(() -> app.invitations == null);
		assertEquals(View.GONE, galList.getView().findViewById(R.id.list_me).getVisibility());
		// Clears the recorded dialogs so the check below can only match one opened by the new
		// activity.
		ShadowDialog.reset();
		TestSupport.newUser(app, "Nir New", true);
		Robolectric.buildActivity(ActivityMainTab.class).setup();
		// A dialog holding btnSend is the new-invitation form, opened by the first load when there
		// is nothing to list.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnSend) != null);
		assertTrue(app.invitation.usersInvited.isEmpty());
	}

	@Test
	public void notificationsFeedCachedSeenRefreshedAndOpened() throws Exception {
		UserCredentials me = TestSupport.newUser(app, "Nina Feed", true);
		UserCredentials ben = TestSupport.newUser(app, "Ben Yes", false);
		UserCredentials dan = TestSupport.newUser(app, "Dan No", false);
		// Ben answers yes and then Dan answers no, giving two notifications with Dan's as the
		// newer one.
		InvitationEntity party = invitation(app, me, "Nina party", "08/15/2030 21:00", 0, ben, dan);
		answer(app, ben, party, true);
		answer(app, dan, party, false);
		// EXTRA_NOTIFICATION makes the activity open on tab 1 and set it as the current fragment.
		ActivityMainTab tabs = Robolectric.buildActivity(ActivityMainTab.class,
				new Intent().putExtra(Consts.EXTRA_NOTIFICATION, true)).setup().get();
		assertEquals(1, tabs.tabBar.getSelectedTabPosition());
		Fragment feed = tab(tabs, 1);
		assertSame(feed, tabs.currentFragement);
		RecyclerView rv = rows(feed, 2);
		// Newest first: Dan's "out" is at row 0, Ben's "in" at row 1; the feed names the user
		// beside the row, and the wording says "Someone".
		assertEquals("Dan No", text(row(rv, 0), R.id.txtUserFullName));
		assertEquals("Someone is out of Nina party", text(row(rv, 0), R.id.txtNotification));
		assertEquals("Ben Yes", text(row(rv, 1), R.id.txtUserFullName));
		assertEquals("Someone is in for Nina party", text(row(rv, 1), R.id.txtNotification));
		VectorNotificationEntity cached = app.GetNotificationsFromCache();
		assertEquals(2, cached.size());
		// The cache keeps the same order, with notification ids decreasing, and every entry is
		// marked open once shown.
		assertTrue(cached.get(0).notificationId > cached.get(1).notificationId);
		for (NotificationEntity n : cached)
			assertTrue(n.isOpen);

		// the next refresh asks from the newest id: only what is newer is added
		answer(app, ben, party, false);
		pull(feed);
		rv = rows(feed, 3);
		assertEquals("Ben Yes", text(row(rv, 0), R.id.txtUserFullName));
		assertEquals(3, app.GetNotificationsFromCache().size());

		row(rv, 0).performClick();
		DialogFragmentEventTab board = (DialogFragmentEventTab) tabs.iInvitationEvents;
		// The dialog opens on the tapped notification's invitation id, and its title appears once
		// the invitation has been loaded.
		TestSupport.waitUntil(() -> "Nina party".equals(board.invitation.title));
		assertEquals(party.invitationId, board.invitation.invitationId);
		assertTrue(hit("event", Consts.EVENT_ANALYTIC_SHOW_INVITATION_NOTIFICATIONS));
	}

	@Test
	public void feedWordsEachKindAndReportsFailure() {
		UserCredentials me = TestSupport.newUser(app, "Eli Words", true);
		UserCredentials ben = TestSupport.newUser(app, "Ben Two", false);
		UserCredentials dan = TestSupport.newUser(app, "Dan Gone", false);
		// A max of 2 with Dan leaving and Ben accepting yields three feed kinds: automatic
		// confirmation, an answer and a leave. The percent sign in the title checks that the
		// wording keeps it exactly as written.
		InvitationEntity game = invitation(app, me, "Eli 100% game", "08/15/2030 18:00", 2, ben, dan);
		assertTrue(app.AppServices.InvitationLeave(app.appCred, dan, game.invitationId).aYIData);
		answer(app, ben, game, true);
		ActivityMainTab tabs = tabs(new Intent().putExtra(Consts.EXTRA_NOTIFICATION, true));
		RecyclerView rv = rows(tab(tabs, 1), 3);
		assertEquals("Your event Eli 100% game was confirmed automatically", text(row(rv, 0), R.id.txtNotification));
		assertEquals("Someone is in for Eli 100% game", text(row(rv, 1), R.id.txtNotification));
		assertEquals("Dan Gone left Eli 100% game", text(row(rv, 2), R.id.txtNotification));
		// Bumping the stored activation code makes the next service call fail, which the tab
		// reports in an alert carrying global_error.
		app.userCred.activationCode++;
		tabs.ShouldRefresh();
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(app.getString(R.string.global_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}

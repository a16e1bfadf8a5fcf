/*
 * Opens an invitation's invited-people list from the board's attending list and checks its paging
 * against the server. The first test has the organizer and 13 guests, two of whom answer; the list
 * first shows 10 rows, scrolling to the end loads the rest up to 14, and pulling to refresh
 * reloads from the first page with the changed answer. The second test makes one page request fail
 * and shows that scrolling down again requests that page once more. Rows are read through row,
 * which joins a shown row's name and answer.
 */
package com.privonex.areyouin.android;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.FensaLio.WebServices.AreYouInServices.InvitationEntity;
import com.FensaLio.WebServices.AreYouInServices.UserCredentials;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import static com.privonex.areyouin.android.TestSupport.*;
import static com.privonex.areyouin.android.InvitationBoardTest.*;
import static org.junit.Assert.*;

/** The invited people of an invitation (CustomInvitedUsers), opened from the board's attending list. */
@RunWith(RobolectricTestRunner.class)
public class InvitedUsersTest {
	@Test
	public void answersAndOrganizerShownPagedAndReloaded() throws Exception {
		AYIApplication app = (AYIApplication) RuntimeEnvironment.getApplication();
		TestSupport.newUser(app, "Ora Org", true);
		UserCredentials yes = TestSupport.newUser(app, "Yael Yes", false), no = TestSupport.newUser(app, "Noam No", false);
		// Thirteen guests, the first two replaced by real users who then answer; with the
		// organizer that is 14 people, and the two yes answers are Yael and the organizer, hence
		// "(2/14)".
		Object[] guests = phones(13);
		guests[0] = yes;
		guests[1] = no;
		InvitationEntity inv = invite(app, app.userCred, false, guests);
		answer(app, yes, inv, true);
		answer(app, no, inv, false);
		ActivityMainTab main = mainTabs(app, false);
		// Position 1 of the attending list opens the people dialog.
		openFromList(main, inv.invitationId).rvAttending.findViewHolderForAdapterPosition(1).itemView.performClick();
		Dialog people = ShadowDialog.getLatestDialog();
		assertEquals("Picnic (2/14)", text(people.findViewById(R.id.toolbar), R.id.action_title_text));
		RecyclerView list = people.findViewById(R.id.list_me);
		// The first page holds 10 people.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
		assertEquals("Ora Org " + app.getString(R.string.said_yes), row(list, 0));
		assertTrue(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtOrgenizer).isShown());
		assertFalse(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txtOrgenizer).isShown());
		assertEquals("Yael Yes " + app.getString(R.string.said_yes), row(list, 1));
		assertEquals("Noam No " + app.getString(R.string.said_no), row(list, 2));
		assertTrue(row(list, 3).endsWith(app.getString(R.string.pending_answer)));

		// Scrolling past the last row asks for the next page, bringing the count to 14.
		list.scrollBy(0, 5000); // down to the last one loads the next page
		TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 14);
		answer(app, no, inv, true);
		// Noam's answer changes only on the server; the pull must reload from the first page, back
		// to 10 rows, with row 2 now a yes.
		pull(people.findViewById(R.id.swipeRefreshLayout));
		TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 10 && row(list, 2) != null
				&& row(list, 2).endsWith(app.getString(R.string.said_yes)));
	}

	@Test
	public void aPageThatFailedIsAskedForAgain() throws Exception {
		AYIApplication app = (AYIApplication) RuntimeEnvironment.getApplication();
		TestSupport.newUser(app, "Ora Org", true);
		InvitationEntity inv = invite(app, app.userCred, false, phones(13));
		ActivityMainTab main = mainTabs(app, false);
		DialogFragmentEventTab board = openFromList(main, inv.invitationId);
		// The returned flag is polled to know the failing page request has taken place before
		// scrolling again.
		AtomicBoolean failed = TestSupport.failPeoplePage(app, 1);
		board.rvAttending.findViewHolderForAdapterPosition(1).itemView.performClick();
		Dialog people = ShadowDialog.getLatestDialog();
		RecyclerView list = people.findViewById(R.id.list_me);
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
		list.scrollBy(0, 5000);
		TestSupport.waitUntil(() -> failed.get() && people.findViewById(R.id.action_spinner).getVisibility() == View.GONE);
		// Scrolling up and back down reaches the end again, which must ask for the failed page
		// once more.
		list.scrollBy(0, -100);
		list.scrollBy(0, 5000); // down again: the same page again
		TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 14);
	}

	/** A shown row: the name and the answer. */
	static String row(RecyclerView list, int position) {
		RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
		// Null when the position has no bound view, which the waits above allow for.
		return h == null ? null : text(h.itemView, R.id.txtFullName) + " " + text(h.itemView, R.id.txtStatus);
	}
}

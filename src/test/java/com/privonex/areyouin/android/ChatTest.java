/*
 * Tests the chat tab of an invitation board against the StubServer: loading the thread, sending,
 * and organizer messages arriving live over the hub connection. The board is opened from the
 * invitations list or from the notifications. Two tests check ChatService directly: starting
 * returns quickly while the hub server hangs, and starting twice keeps one connection. setUp makes
 * an organizer and then a guest, and app.userCred holds the guest, the second one made. Board
 * helpers come from InvitationBoardTest.
 */
package com.privonex.areyouin.android;

import android.support.v7.widget.RecyclerView;

import com.FensaLio.WebServices.AreYouInServices.ChatEntity;
import com.FensaLio.WebServices.AreYouInServices.InvitationEntity;
import com.FensaLio.WebServices.AreYouInServices.UserCredentials;
import com.privonex.areyouin.Utilities.ChatService;
import com.privonex.areyouin.Utilities.Consts;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.privonex.areyouin.android.TestSupport.*;
import static com.privonex.areyouin.android.InvitationBoardTest.*;
import static org.junit.Assert.*;

/** The chat of an invitation's board: the thread, sending, and messages arriving live through the hub. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	AYIApplication app;
	UserCredentials org;

	@Before
	public void setUp() {
		app = (AYIApplication) RuntimeEnvironment.getApplication();
		org = TestSupport.newUser(app, "Ora Org", false);
		TestSupport.newUser(app, "Gil Guest", true);
	}

	@Test
	public void threadLoadsMessageSentAndAnotherArrivesLive() throws Exception {
		ActivityMainTab main = mainTabs(app, false);
		InvitationEntity inv = invite(app, org, false, app.userCred);
		say(inv, "Who brings the ball?");
		// The board opened from the list shows the thread once its newest message is the
		// organizer's.
		DialogFragmentEventTab board = chat(openFromList(main, inv.invitationId), "Who brings the ball?");
		// Send is disabled while the text is empty and again while a message is being sent.
		assertFalse(board.btnSend.isEnabled());
		board.etChat.setText("I do");
		assertTrue(board.btnSend.isEnabled());
		board.btnSend.performClick();
		assertFalse(board.btnSend.isEnabled());
		TestSupport.waitUntil(() -> "I do".equals(newest(board)));
		// The first entry of the server's thread read by the organizer is the guest's reply.
		assertEquals("I do", app.AppServices.GetInvitationChat(app.appCred, org, inv.invitationId, 0).aYIData.get(0).messageContent);
		live(board, inv, "Great");
	}

	@Test
	public void messageArrivesLiveOnBoardOpenedFromNotifications() throws Exception {
		InvitationEntity inv = invite(app, org, false, app.userCred);
		ActivityMainTab main = mainTabs(app, true);
		say(inv, "Hello");
		// With the notifications extra set, the first notification row opens the board.
		DialogFragmentEventTab board = chat(open(main, ((FragementNotifications) main.getSupportFragmentManager()
				.findFragmentByTag("tab1")).lvMe, 0), "Hello");
		live(board, inv, "Are you in?");
	}

	@Test
	public void startLeavesTheMainThreadWhileTheHubIsSlow() throws Exception {
		CountDownLatch answer = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Every request to this server is held until the latch is released, for up to 10 seconds,
		// and then answered with 503.
		slow.createContext("/", ex -> {
			try {
				answer.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			ex.sendResponseHeaders(503, -1);
			ex.close();
		});
		slow.start();
		String url = Consts.WEBSERVICEURL;
		// Points the services at the holding server; the real URL is restored in finally.
		Consts.WEBSERVICEURL = "http://127.0.0.1:" + slow.getAddress().getPort() + "/AreYouInServices.asmx";
		ServiceController<ChatService> service = Robolectric.buildService(ChatService.class).create();
		long start = System.currentTimeMillis();
		try {
			service.startCommand(0, 1);
			// startCommand must return in under 5 seconds although each request is held for up to
			// 10, so the connection cannot be made on the calling thread.
			assertTrue(System.currentTimeMillis() - start < 5000);
		} finally {
			// Releasing the latch lets held requests answer so the server can stop.
			answer.countDown();
			Consts.WEBSERVICEURL = url;
			slow.stop(0);
			service.destroy();
		}
	}

	@Test
	public void startedTwiceKeepsOneHubConnection() throws Exception {
		ServiceController<ChatService> service = Robolectric.buildService(ChatService.class).create();
		service.get().startSignalR();
		service.get().startSignalR();
		// Two starts leave one connection for the user, counted across all groups since invitation
		// 0 matches any.
		assertEquals(1, hubs(app.userCred.userId, 0));
		service.destroy();
	}

	/** The board's chat tab, once its thread has loaded up to the newest message. */
	DialogFragmentEventTab chat(DialogFragmentEventTab board, String newest) {
		// Tab 1 of the board is the chat.
		board.tabs.getTabWidget().getChildTabViewAt(1).performClick();
		assertTrue(board.viewChat.isShown());
		TestSupport.waitUntil(() -> newest.equals(newest(board)));
		return board;
	}

	/** The organizer's message reaches the open board through the hub. */
	void live(DialogFragmentEventTab board, InvitationEntity inv, String text) {
		// Waits until the user's connection has joined the invitation's group, so the message is
		// sent only after the open board can receive it.
		TestSupport.waitUntil(() -> hub(app.userCred.userId, inv.invitationId));
		say(inv, text);
		TestSupport.waitUntil(() -> text.equals(newest(board)));
	}

	void say(InvitationEntity inv, String text) {
		ChatEntity c = new ChatEntity();
		c.invitationId = inv.invitationId;
		c.userId = org.userId;
		c.messageContent = text;
		// Non-null data means the server accepted the message.
		assertNotNull(app.AppServices.SendChatMessage(app.appCred, org, c).aYIData);
	}

	/** The text of the newest message shown. */
	static String newest(DialogFragmentEventTab board) {
		// Position 0 holds the newest message; it is null until laid out, so waits keep polling.
		RecyclerView.ViewHolder row = board.lvChat.findViewHolderForAdapterPosition(0);
		return row == null ? null : text(row.itemView, R.id.txtMessage);
	}
}

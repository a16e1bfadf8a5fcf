package com.privonex.areyouin.Utilities;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.FensaLio.WebServices.AreYouInServices.ChatEntity;
import com.google.gson.JsonPrimitive;
import com.privonex.areyouin.Interfaces.IChatHubEvents;
import com.privonex.areyouin.android.AYIApplication;

import java.util.concurrent.ExecutionException;

import microsoft.aspnet.signalr.client.Credentials;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.http.Request;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;
import microsoft.aspnet.signalr.client.transport.ClientTransport;
import microsoft.aspnet.signalr.client.transport.ServerSentEventsTransport;

/**
 * Holds the SignalR hub connection and forwards hub events to the static hubEvents listener.
 */
public class ChatService extends Service {
	/**
	 * There is a single static listener for all events. While it is null, events are dropped, and
	 * each callback checks for this.
	 */
	public static IChatHubEvents hubEvents = null;

	private HubConnection mHubConnection;
	private HubProxy mHubProxy;
	private Handler mHandler;
	private final IBinder mBinder = new LocalBinder(); // Binder given to
														// clients
	private boolean disconnectExpected = false;

	private AYIApplication app;
	private static final String SERVER_HUB_CHAT = "AYIHub"; // endpoints.
	private static final String CLIENT_METHOD_BROADAST_MESSAGE = "recievedNewMessage";

	public class LocalBinder extends Binder {
		public ChatService getService() {
			return ChatService.this;
		}
	}

	public void setLogin(String msg) {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = (AYIApplication) getApplicationContext();
		mHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Starting and binding both open the hub connection through startSignalR.
		final int result = super.onStartCommand(intent, flags, startId);
		startSignalRInBackground();
		return result;
	}

	@Override
	public void onDestroy() {
		if (mHubConnection != null)
			mHubConnection.stop();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		startSignalRInBackground();
		return mBinder;
	}

	/** Starting and binding happen on the main thread, so the blocking start runs on its own thread. */
	private void startSignalRInBackground() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				startSignalR();
			}
		}).start();
	}

	/**
	 * Blocks the caller until the hub connection has either started or failed. The service keeps
	 * one connection: while it has one, a later start or bind returns at once.
	 */
	public synchronized void startSignalR() {
		if (mHubConnection != null)
			return;
		Platform.loadPlatformComponent(new AndroidPlatformComponent());

		// authenticates every hub request with the current user's credentials
		Credentials credentials = new Credentials() {

			@Override
			public void prepareRequest(Request request) {
				// Sends the user id and activation code on each hub request. They are read when
				// the request is prepared, so they reflect the current credentials.
				request.addHeader("User-Id",
						String.valueOf(app.userCred.userId));
				request.addHeader("Token",
						String.valueOf(app.userCred.activationCode));
			}
		};

		String serverUrl = Utils.base() + "/signalr/hubs";
		mHubConnection = new HubConnection(serverUrl);
		mHubConnection.setCredentials(credentials);

		mHubProxy = mHubConnection.createHubProxy(SERVER_HUB_CHAT);
		ClientTransport clientTransport = new ServerSentEventsTransport(
				mHubConnection.getLogger());

		mHubConnection.connected(new Runnable() {

			@Override
			public void run() {
				if (hubEvents != null)
					hubEvents.SignalRConnected();
			}
		});

		mHubConnection.closed(new Runnable() {

			@Override
			public void run() {
				if (hubEvents != null)
					hubEvents.SignalRDisconnected();
			}
		});

		// The method name must match the name the server invokes. Each call's payload is
		// deserialized into a ChatEntity and then forwarded.
		mHubProxy.on(CLIENT_METHOD_BROADAST_MESSAGE,
				new SubscriptionHandler1<ChatEntity>() {
					@Override
					public void run(final ChatEntity msg) {
						if (hubEvents != null)
							hubEvents.RecivedChatMessage(msg);
					}
				}, ChatEntity.class);

		// The handlers are registered before the start, so the first connected event is not lost.
		SignalRFuture<Void> signalRFuture = mHubConnection
				.start(clientTransport);
		try {
			signalRFuture.get();
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
			// A failed start leaves no connection, so the next start or bind tries again.
			mHubConnection.stop();
			mHubConnection = null;
		}
	}

	/**
	 * Joins the hub group for this invitation. Any exception is discarded, so the caller gets no
	 * sign of failure.
	 */
	public void JoinInvitation(long invitationId) {
		try {
			mHubProxy.invoke("JoinGroup", new JsonPrimitive(invitationId));
		} catch (Exception ex) {
		}
	}

	/**
	 * Leaves the hub group for this invitation. Any exception is discarded.
	 */
	public void LeaveInvitation(long invitationId) {
		try {
			mHubProxy.invoke("LeaveGroup", new JsonPrimitive(invitationId));
		} catch (Exception ex) {
		}
	}
}

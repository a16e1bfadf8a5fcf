// Stand-in for the Facebook login SDK 3.x Request: the "me" request reads the account configured for
// the Session stand-in (see Session) and hands its GraphUser, or null when it can't be read, to the
// callback on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.io.IOException;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public void executeAsync() {
		GraphUser user = null;
		if (session.isOpened())
			try {
				user = new GraphUser(Session.account());
			} catch (IOException e) {
				// unreadable account: no user
			}
		final GraphUser result = user;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(result, new Response());
			}
		});
	}
}

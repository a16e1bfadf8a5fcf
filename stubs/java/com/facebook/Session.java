// Stand-in for the Facebook login SDK 3.x Session: a plain sign-in on this machine, no Facebook service.
// The account is configured by the Java system property "facebook.account", holding the path of a
// .properties file with the keys id, name, email, gender, birthday and username, e.g.
//   -Dfacebook.account=/path/account.properties   or   System.setProperty("facebook.account", path)
// Opening a session opens it, with an access token made here; the "me" request (Request) then gives
// that account's user, or no user when none is configured. Callbacks run on the main thread.
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	/** Callbacks of the live UiLifecycleHelpers: told of each change of the active session. */
	static final Set<StatusCallback> helpers = new LinkedHashSet<>();

	private static Session active;
	private SessionState state;
	private String token;

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, StatusCallback callback) {
		final Session session = active = new Session();
		session.token = UUID.randomUUID().toString();
		session.state = SessionState.OPENED;
		final Set<StatusCallback> callbacks = new LinkedHashSet<>(helpers);
		if (callback != null) callbacks.add(callback);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (StatusCallback c : callbacks) c.call(session, session.state, null);
			}
		});
		return session;
	}

	public static Session getActiveSession() {
		return active;
	}

	/** The configured account's properties. */
	static Properties account() throws IOException {
		String path = System.getProperty("facebook.account");
		if (path == null) throw new IOException("No account configured (system property facebook.account)");
		Properties p = new Properties();
		InputStream in = new FileInputStream(path);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		return p;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public SessionState getState() {
		return state;
	}

	public String getAccessToken() {
		return token;
	}
}

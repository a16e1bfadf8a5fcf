// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client), written from its callers in this app.
package microsoft.aspnet.signalr.client.hubs;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import microsoft.aspnet.signalr.client.Credentials;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.http.Request;
import microsoft.aspnet.signalr.client.transport.ClientTransport;

/**
 * A connection to the hub at url: POST url/connect gives a connection id, the transport keeps
 * GET url/events?connectionId=… open, and calls go as POST url/invoke?connectionId=…; stop() sends
 * POST url/disconnect?connectionId=…. Every request passes through the credentials. Start and
 * calls run in order on one background thread, so a call made before the connection is up waits
 * for it.
 */
public class HubConnection {
	private final String url;
	private final Logger logger = new Logger();
	private final Map<String, HubProxy> proxies = new HashMap<String, HubProxy>();
	private final List<Runnable> onConnected = new ArrayList<Runnable>();
	private final List<Runnable> onClosed = new ArrayList<Runnable>();
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	private Credentials credentials;
	private ClientTransport transport;
	private volatile String connectionId;
	private boolean isConnected;
	private boolean isClosed;

	public HubConnection(String url) {
		this.url = url;
	}

	public void setCredentials(Credentials credentials) {
		this.credentials = credentials;
	}

	public Logger getLogger() {
		return logger;
	}

	public HubProxy createHubProxy(String hubName) {
		HubProxy proxy = new HubProxy(this, hubName);
		proxies.put(hubName.toLowerCase(Locale.US), proxy);
		return proxy;
	}

	public SignalRFuture<Void> start(final ClientTransport clientTransport) {
		transport = clientTransport;
		return run(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				JsonObject session = JsonParser.parseString(read(request("POST", "connect", "{}"))).getAsJsonObject();
				connectionId = session.get("ConnectionId").getAsString();
				clientTransport.start(request("GET", "events", null), new SubscriptionHandler1<String>() {
					@Override
					public void run(String message) {
						receive(message);
					}
				}, new Runnable() {
					@Override
					public void run() {
						close();
					}
				});
				List<Runnable> toRun;
				synchronized (HubConnection.this) {
					isConnected = true;
					toRun = new ArrayList<Runnable>(onConnected);
				}
				for (Runnable r : toRun)
					r.run();
				return null;
			}
		});
	}

	/** Runs when the connection is up, at once if it already is. */
	public void connected(Runnable handler) {
		synchronized (this) {
			onConnected.add(handler);
			if (!isConnected)
				return;
		}
		handler.run();
	}

	/** Runs when the connection ends, at once if it already has. */
	public void closed(Runnable handler) {
		synchronized (this) {
			onClosed.add(handler);
			if (!isClosed)
				return;
		}
		handler.run();
	}

	public void stop() {
		if (connectionId != null && !sender.isShutdown())
			send("disconnect", "{}");
		sender.shutdown();
		if (transport != null)
			transport.stop();
		close();
	}

	/** POSTs body to url/path?connectionId=… after what was queued before. */
	SignalRFuture<Void> send(final String path, final String body) {
		return run(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				read(request("POST", path, body));
				return null;
			}
		});
	}

	private <V> SignalRFuture<V> run(Callable<V> operation) {
		SignalRFuture<V> future = new SignalRFuture<V>(operation);
		sender.execute(future);
		return future;
	}

	private Request request(String method, String path, String body) {
		String query = connectionId == null ? "" : "?connectionId=" + connectionId;
		Request request = new Request(method, url + "/" + path + query, body);
		if (credentials != null)
			credentials.prepareRequest(request);
		return request;
	}

	private String read(Request request) throws IOException {
		HttpURLConnection c = request.send();
		c.setReadTimeout(15000);
		if (c.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new IOException("hub answered HTTP " + c.getResponseCode());
		InputStream in = c.getInputStream();
		Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String text = s.hasNext() ? s.next() : "";
		in.close();
		return text;
	}

	/** A hub message {"H":hub,"M":method,"A":[arguments]} goes to that hub's proxy. */
	private void receive(String message) {
		try {
			JsonObject m = JsonParser.parseString(message).getAsJsonObject();
			HubProxy proxy = proxies.get(m.get("H").getAsString().toLowerCase(Locale.US));
			if (proxy != null)
				proxy.dispatch(m.get("M").getAsString(), m.getAsJsonArray("A"));
		} catch (RuntimeException e) {
			logger.log("message not handled: " + message + ": " + e);
		}
	}

	private void close() {
		List<Runnable> toRun;
		synchronized (this) {
			if (isClosed)
				return;
			isClosed = true;
			isConnected = false;
			toRun = new ArrayList<Runnable>(onClosed);
		}
		for (Runnable r : toRun)
			r.run();
	}
}

// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client), written from its callers in this app.
package microsoft.aspnet.signalr.client.transport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.http.Request;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;

/**
 * Keeps a server-sent events stream (text/event-stream) open on a background thread and hands on
 * the text of each "data: " line.
 */
public class ServerSentEventsTransport implements ClientTransport {
	private final Logger logger;
	private volatile HttpURLConnection stream;

	public ServerSentEventsTransport(Logger logger) {
		this.logger = logger;
	}

	@Override
	public void start(Request events, final SubscriptionHandler1<String> onMessage, final Runnable onClosed)
			throws IOException {
		final HttpURLConnection c = events.send();
		c.setReadTimeout(0);
		if (c.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new IOException("event stream refused: HTTP " + c.getResponseCode());
		stream = c;
		final BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String line;
					while ((line = in.readLine()) != null)
						if (line.startsWith("data: "))
							onMessage.run(line.substring(6));
				} catch (IOException e) {
					logger.log("event stream ended: " + e);
				}
				onClosed.run();
			}
		}, "SignalR events").start();
	}

	@Override
	public void stop() {
		HttpURLConnection c = stream;
		if (c != null)
			c.disconnect();
	}
}

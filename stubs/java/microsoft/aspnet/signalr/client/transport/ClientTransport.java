// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client), written from its callers in this app.
package microsoft.aspnet.signalr.client.transport;

import java.io.IOException;

import microsoft.aspnet.signalr.client.http.Request;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;

/** Carries the messages the hub sends to the client. */
public interface ClientTransport {
	/**
	 * Opens the stream that events describes and returns once the hub accepted it; each message
	 * (JSON text) then goes to onMessage, and onClosed runs when the stream ends.
	 */
	void start(Request events, SubscriptionHandler1<String> onMessage, Runnable onClosed) throws IOException;

	void stop();
}

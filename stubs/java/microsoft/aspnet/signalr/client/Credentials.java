// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client), written from its callers in this app.
package microsoft.aspnet.signalr.client;

import microsoft.aspnet.signalr.client.http.Request;

/** Called for every request the connection sends (connect, event stream, invoke, disconnect). */
public interface Credentials {
	void prepareRequest(Request request);
}

// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client), written from its callers in this app.
package microsoft.aspnet.signalr.client;

/** The connection's log: failures of the hub requests and the event stream. */
public class Logger {
	public void log(String message) {
		System.err.println("SignalR: " + message);
	}
}

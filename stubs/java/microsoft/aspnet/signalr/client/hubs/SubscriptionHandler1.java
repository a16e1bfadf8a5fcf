// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client), written from its callers in this app.
package microsoft.aspnet.signalr.client.hubs;

/** Receives a hub method call that has one argument, decoded to E. */
public interface SubscriptionHandler1<E> {
	void run(E argument);
}

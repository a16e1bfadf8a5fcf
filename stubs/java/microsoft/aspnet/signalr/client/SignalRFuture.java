// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client), written from its callers in this app.
package microsoft.aspnet.signalr.client;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The pending result of a hub operation: get() waits for it and throws ExecutionException when it
 * failed.
 */
public class SignalRFuture<V> extends FutureTask<V> {
	public SignalRFuture(Callable<V> operation) {
		super(operation);
	}
}

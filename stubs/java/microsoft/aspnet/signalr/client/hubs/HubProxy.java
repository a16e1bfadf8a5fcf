// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client), written from its callers in this app.
package microsoft.aspnet.signalr.client.hubs;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import microsoft.aspnet.signalr.client.SignalRFuture;

/** One hub of a connection: calls its methods and receives the methods it calls on the client. */
public class HubProxy {
	private final HubConnection connection;
	private final String hubName;
	private final Gson gson = new Gson();
	private final Map<String, SubscriptionHandler1<JsonElement>> handlers = new HashMap<String, SubscriptionHandler1<JsonElement>>();

	HubProxy(HubConnection connection, String hubName) {
		this.connection = connection;
		this.hubName = hubName;
	}

	/** The hub's calls of eventName go to handler, their first argument decoded by Gson to type. */
	public <E> void on(String eventName, final SubscriptionHandler1<E> handler, final Class<E> type) {
		SubscriptionHandler1<JsonElement> decoder = new SubscriptionHandler1<JsonElement>() {
			@Override
			public void run(JsonElement argument) {
				handler.run(gson.fromJson(argument, type));
			}
		};
		synchronized (handlers) {
			handlers.put(eventName.toLowerCase(Locale.US), decoder);
		}
	}

	/** Calls the hub method with the arguments (as JSON); the result completes when the hub took it. */
	public SignalRFuture<Void> invoke(String method, Object... args) {
		JsonArray a = new JsonArray();
		for (Object arg : args)
			a.add(gson.toJsonTree(arg));
		JsonObject call = new JsonObject();
		call.addProperty("H", hubName);
		call.addProperty("M", method);
		call.add("A", a);
		return connection.send("invoke", call.toString());
	}

	void dispatch(String method, JsonArray args) {
		SubscriptionHandler1<JsonElement> handler;
		synchronized (handlers) {
			handler = handlers.get(method.toLowerCase(Locale.US));
		}
		if (handler != null)
			handler.run(args != null && args.size() > 0 ? args.get(0) : JsonNull.INSTANCE);
	}
}

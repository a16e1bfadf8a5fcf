// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client), written from its callers in this app.
package microsoft.aspnet.signalr.client;

import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;

/**
 * Platform set-up of the client. The stand-in's requests always go through HttpURLConnection, which
 * the Android platform provides, so there is nothing further to load.
 */
public class Platform {
	public static void loadPlatformComponent(AndroidPlatformComponent component) {
	}
}

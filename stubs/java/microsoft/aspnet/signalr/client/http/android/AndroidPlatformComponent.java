// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client), written from its callers in this app.
package microsoft.aspnet.signalr.client.http.android;

/** Marks the Android platform for Platform.loadPlatformComponent. */
public class AndroidPlatformComponent {
}

// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client), written from its callers in this app.
package microsoft.aspnet.signalr.client.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/** One HTTP request to the hub; Credentials.prepareRequest adds its headers before it is sent. */
public class Request {
	private final String method;
	private final String url;
	private final String body;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	/** body null sends none (GET). */
	public Request(String method, String url, String body) {
		this.method = method;
		this.url = url;
		this.body = body;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	/** Sends the request; the caller reads the response from the returned connection. */
	public HttpURLConnection send() throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		c.setConnectTimeout(15000);
		for (Map.Entry<String, String> h : headers.entrySet())
			c.setRequestProperty(h.getKey(), h.getValue());
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		return c;
	}
}

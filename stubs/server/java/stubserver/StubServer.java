/*
 * Stand-in for the app's web service (AreYouInServices.asmx, SOAP 1.1) and its SignalR chat hub,
 * which can't be had here. It listens on 127.0.0.1 only, at a port chosen at start, and serves:
 *   POST /AreYouInServices.asmx       the SOAP methods (the work is done by Service, in memory)
 *   GET  /images/users/<id>.jpg, /images/invitations/<id>[_<guid>].jpg, /images/categories/<id>.jpg
 *   /signalr/hubs/...                  the hub (see hub())
 * Its data (app credentials, LogIn settings, places, promotions) is stubs/server/data/ayi-server.json.
 * Start: StubServer.main prints the service address.
 */
package stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StubServer {
	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/", NS = "http://tempuri.org/";
	private static final String HUB = "/signalr/hubs/", JSON = "application/json";
	private static final Pattern IMAGE = Pattern.compile("/images/(users|invitations|categories)/(\\d{1,18})(?:_(\\w+))?\\.jpg");

	/** A hub connection: its user, the invitation groups it joined and its open event stream. */
	private static final class Conn {
		final long user;
		final Set<Long> groups = ConcurrentHashMap.newKeySet();
		HttpExchange stream;

		Conn(long user) {
			this.user = user;
		}
	}

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Service service;
	private final Map<String, Conn> conns = new ConcurrentHashMap<>();
	private final Gson gson = new Gson();

	/** Starts on that port of 127.0.0.1 (0: any free one), with the data file read from the working directory. */
	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private StubServer(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		service = new Service(this, Files.readString(Path.of("stubs/server/data/ayi-server.json")), base());
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
	}

	/** The service address, the app's Consts.WEBSERVICEURL. */
	public String url() {
		return base() + "/AreYouInServices.asmx";
	}

	/** Changes a LogIn setting (Version, Banner, FacebookAds, ...). */
	public void setSetting(String key, String value, boolean active) {
		service.setSetting(key, value, active);
	}

	public void stop() {
		for (Conn c : conns.values())
			end(c);
		conns.clear();
		http.stop(0);
		pool.shutdownNow();
	}

	private String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.endsWith(".asmx") && ex.getRequestMethod().equals("POST"))
				soap(ex);
			else if (path.startsWith(HUB))
				hub(ex, path.substring(HUB.length()));
			else {
				Matcher m = IMAGE.matcher(path);
				byte[] b = m.matches() ? service.image(m.group(1), Long.parseLong(m.group(2)), m.group(3)) : null;
				reply(ex, b == null ? 404 : 200, "image/jpeg", b);
			}
		} catch (RuntimeException e) {
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		}
	}

	/** One SOAP call: its result as <Method>Result{IsSuccess, AYIData | ErrorMessage}, or a fault. */
	private void soap(HttpExchange ex) throws IOException {
		String out;
		int code = 200;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element body = Service.el(f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement(), "Body");
			Element call = Service.kids(body).get(0);
			String method = call.getLocalName();
			StringBuilder sb = new StringBuilder("<" + method + "Response xmlns=\"" + NS + "\">");
			synchronized (service) {
				Map<String, Object> r = new LinkedHashMap<>();
				try {
					r.put("IsSuccess", true);
					r.put("AYIData", service.call(method, call));
				} catch (Service.Fail e) {
					r.put("IsSuccess", false);
					r.put("ErrorMessage", e.getMessage());
				}
				xml(sb, method + "Result", r);
			}
			out = sb.append("</").append(method).append("Response>").toString();
		} catch (Exception e) {
			code = 500;
			out = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(String.valueOf(e))
					+ "</faultstring></soap:Fault>";
		}
		reply(ex, code, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
				+ SOAP + "\"><soap:Body>" + out + "</soap:Body></soap:Envelope>").getBytes(UTF_8));
	}

	/** Null and "" are left out; a Map's entries and an L's items become child elements. */
	private static void xml(StringBuilder sb, String name, Object v) {
		if (v == null || "".equals(v))
			return;
		sb.append('<').append(name).append('>');
		if (v instanceof Map<?, ?> m)
			m.forEach((k, x) -> xml(sb, (String) k, x));
		else if (v instanceof Service.L l)
			for (Object x : l.items())
				xml(sb, l.item(), x);
		else
			sb.append(esc(String.valueOf(v)));
		sb.append("</").append(name).append('>');
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * The hub, for users whose User-Id and Token headers match a registered user and code:
	 * POST connect → {"ConnectionId":id}; GET events?connectionId=id → a text/event-stream of
	 * "data: {"H":"AYIHub","M":"recievedNewMessage","A":[chat]}" lines; POST invoke?connectionId=id
	 * with {"H","M","A"}, M JoinGroup or LeaveGroup and A [invitationId]; POST disconnect?connectionId=id.
	 */
	private void hub(HttpExchange ex, String op) throws IOException {
		long user = service.hubUser(ex.getRequestHeaders().getFirst("User-Id"), ex.getRequestHeaders().getFirst("Token"));
		String q = ex.getRequestURI().getQuery(), id = q != null && q.startsWith("connectionId=") ? q.substring(13) : "";
		Conn c = conns.get(id);
		if (user < 0 || !op.equals("connect") && (c == null || c.user != user)) {
			reply(ex, 403, "text/plain", null);
			return;
		}
		switch (op) {
			case "connect" -> {
				id = UUID.randomUUID().toString();
				conns.put(id, new Conn(user));
				reply(ex, 200, JSON, ("{\"ConnectionId\":\"" + id + "\"}").getBytes(UTF_8));
			}
			case "events" -> {
				ex.getResponseHeaders().set("Content-Type", "text/event-stream");
				ex.sendResponseHeaders(200, 0);
				synchronized (c) {
					c.stream = ex;
				}
				push(c, ": connected\n\n");
			}
			case "invoke" -> {
				JsonObject call = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), UTF_8)).getAsJsonObject();
				String m = call.get("M").getAsString();
				long invitation = call.getAsJsonArray("A").get(0).getAsLong();
				if (m.equals("JoinGroup") && service.canSee(invitation, user))
					c.groups.add(invitation);
				else if (m.equals("LeaveGroup"))
					c.groups.remove(invitation);
				else {
					reply(ex, 400, "text/plain", null);
					return;
				}
				reply(ex, 200, JSON, "{}".getBytes(UTF_8));
			}
			case "disconnect" -> {
				conns.remove(id);
				end(c);
				reply(ex, 200, JSON, "{}".getBytes(UTF_8));
			}
			default -> reply(ex, 404, "text/plain", null);
		}
	}

	/** Sends the chat message (Java field names, as ChatEntity) to the other users' connections in its group. */
	void broadcast(long invitation, long from, Map<String, Object> chat) {
		Map<String, Object> a = new LinkedHashMap<>();
		chat.forEach((k, v) -> a.put(Character.toLowerCase(k.charAt(0)) + k.substring(1), v));
		String data = "data: " + gson.toJson(Map.of("H", "AYIHub", "M", "recievedNewMessage", "A", List.of(a))) + "\n\n";
		for (Conn c : conns.values())
			if (c.user != from && c.groups.contains(invitation))
				push(c, data);
	}

	private void push(Conn c, String text) {
		synchronized (c) {
			if (c.stream == null)
				return;
			try {
				OutputStream o = c.stream.getResponseBody();
				o.write(text.getBytes(UTF_8));
				o.flush();
			} catch (IOException e) {
				conns.values().remove(c);
				end(c);
			}
		}
	}

	private static void end(Conn c) {
		synchronized (c) {
			if (c.stream != null)
				c.stream.close();
			c.stream = null;
		}
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body == null ? -1 : body.length);
		if (body != null)
			ex.getResponseBody().write(body);
		ex.close();
	}
}

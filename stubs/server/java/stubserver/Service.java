/*
 * Stand-in for the app's web service (AreYouInServices.asmx), which can't be had here: the work
 * behind its 23 SOAP methods, in memory. Each method below is named as the SOAP method and takes
 * the request's method element; StubServer carries it over HTTP and writes the answer as AYIData.
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

final class Service {
	/** A refused call, answered with IsSuccess false and this message. */
	static final class Fail extends RuntimeException {
		Fail(String message) {
			super(message);
		}
	}

	/** A list, written as one element named item per entry. */
	record L(String item, List<?> items) {
	}

	static final class User {
		long id, created = System.currentTimeMillis();
		String phone, name, email, fb, gender = "Unkonwn", birthday;
		int code;
		boolean ayi;
	}

	static final class Member {
		final long user;
		Boolean answer;
		boolean sound = true;
		int seen;

		Member(long user, Boolean answer) {
			this.user = user;
			this.answer = answer;
		}
	}

	static final class Inv {
		long id, org, cat, max, date, created = System.currentTimeMillis();
		String title, point, place, extra, guid, status = "Opened";
		boolean pub, promo;
		byte[] pic;
		final Map<Long, Member> members = new LinkedHashMap<>();
		final List<Map<String, Object>> anns = new ArrayList<>(), chats = new ArrayList<>();
		final Set<Long> reports = new HashSet<>();
	}

	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	static final List<String> STATUSES = List.of("Opened", "Confirmed", "AutoConfirmed", "Canceled", "Irrelevant");
	static final long EPOCH_TICKS = 621355968000000000L;
	static final int PAGE = 10;

	private final StubServer server;
	private final String appUser, appPwd;
	private final List<Map<String, Object>> settings = new ArrayList<>(), places;
	private final Set<Long> categoryIds = new HashSet<>();
	private final Map<Long, User> users = new HashMap<>();
	private final Map<String, User> phones = new HashMap<>();
	private final TreeMap<Long, Inv> invs = new TreeMap<>();
	private final List<Map<String, Object>> notes = new ArrayList<>();
	private final Random random = new Random();
	/** The calling user and the country code of their credentials, while a call runs. */
	private User me;
	private long cc;

	@SuppressWarnings("unchecked")
	Service(StubServer server, String json, String base) {
		this.server = server;
		Map<String, Object> d = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
				.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
		appUser = (String) d.get("AppUser");
		appPwd = (String) d.get("AppPwd");
		places = (List<Map<String, Object>>) d.get("Places");
		for (Map<String, Object> s : (List<Map<String, Object>>) d.get("Settings")) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (String k : List.of("Key", "SettingValue", "Extra1", "Extra2", "IsActive"))
				m.put(k, s.get(k));
			List<Map<String, Object>> cats = (List<Map<String, Object>>) s.getOrDefault("Categories", List.of());
			for (Map<String, Object> c : cats) {
				categoryIds.add((Long) c.get("CategoryId"));
				c.putIfAbsent("ImageUrlBG", base + "/images/categories/" + c.get("CategoryId") + ".jpg");
			}
			m.put("Categories", new L("InvitationCategoryEntity", cats));
			settings.add(m);
		}
		Map<String, Object> p = (Map<String, Object>) d.get("Promoter");
		User promoter = user(norm((String) p.get("PhoneNumber")));
		promoter.name = (String) p.get("FullName");
		for (Map<String, Object> x : (List<Map<String, Object>>) d.get("Promotions")) {
			Inv i = create(promoter, k -> x.get(k) == null ? null : String.valueOf(x.get(k)));
			i.promo = i.pub = true;
		}
	}

	/** Checks the credentials and runs the method of that name; its Fail means IsSuccess false. */
	synchronized Object call(String method, Element c) throws Exception {
		Method h = null;
		try {
			if (Character.isUpperCase(method.charAt(0)))
				h = Service.class.getDeclaredMethod(method, Element.class);
		} catch (NoSuchMethodException e) {
		}
		if (h == null)
			throw new IllegalArgumentException("unknown method " + method);
		Element ac = el(c, "appCred"), uc = el(c, "userCred");
		if (!appUser.equals(txt(ac, "AppUser")) || !appPwd.equals(txt(ac, "AppPwd")))
			throw new Fail("wrong app credentials");
		cc = num(uc, "CountryCode");
		me = users.get(num(uc, "UserId"));
		boolean byCode = !method.startsWith("Registeration") && !method.equals("UserActivate");
		if (!method.equals("RegisterationSendActivationCode")
				&& (me == null || !me.ayi || byCode && me.code != num(uc, "ActivationCode")))
			throw new Fail("unknown user or wrong activation code");
		try {
			return h.invoke(this, c);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof Exception x ? x : e;
		}
	}

	// ---- the SOAP methods ----

	Object RegisterationSendActivationCode(Element c) {
		Element u = el(c, "user");
		String phone = txt(u, "PhoneNumber");
		User x = user(norm(phone != null ? phone : txt(el(c, "userCred"), "PhoneNumber")));
		x.name = or(txt(u, "FullName"), x.name);
		x.email = or(txt(u, "Email"), x.email);
		x.fb = or(txt(u, "FacebookId"), x.fb);
		x.gender = or(txt(u, "Gender"), x.gender);
		x.birthday = or(txt(u, "Birthday"), x.birthday);
		x.ayi = true;
		x.code = 1000 + random.nextInt(9000);
		return map("PhoneNumber", x.phone, "UserId", x.id, "ActivationCode", x.code);
	}

	Object UserActivate(Element c) {
		return me.code == num(el(c, "userCred"), "ActivationCode");
	}

	/** No phone call can be placed here; the code to tell stays the one generated at registration. */
	Object RegisterationSendActivationCodeByCall(Element c) {
		return true;
	}

	Object LogIn(Element c) {
		return new L("AppSettingsEntity", settings);
	}

	Object UserGetFeed(Element c) {
		return newest("NotificationEntity", notes, num(c, "lastNotificationId"), n -> n.get("ToUser").equals(me.id));
	}

	Object UserGetInvitations(Element c) {
		return invitations(num(c, "lastInvitationId"), false);
	}

	Object UserGetPromotionalInvitations(Element c) {
		return invitations(num(c, "lastInvitationId"), true);
	}

	Object InvitationLeave(Element c) {
		Inv i = inv(num(c, "invitationId"));
		if (i.org == me.id || i.members.remove(me.id) == null)
			throw new Fail("not a guest of this invitation");
		note(i, me.id, "UserLeaveInvitation", others(i));
		return true;
	}

	Object InvitationCreate(Element c) {
		Element e = el(c, "invitation");
		Inv i = create(me, k -> txt(e, k));
		note(i, me.id, "CreatedEvent", add(i, kids(el(e, "UsersInvited"))));
		return view(i);
	}

	Object InvitationEdit(Element c) {
		Element e = el(c, "invitation");
		Inv i = invs.get(num(e, "InvitationId"));
		if (i == null || i.org != me.id || i.promo)
			throw new Fail("not your invitation");
		fill(i, k -> txt(e, k));
		note(i, me.id, "EditInvitation", others(i));
		note(i, me.id, "CreatedEvent", add(i, kids(el(e, "UsersInvited"))));
		return view(i);
	}

	Object SearchLocation(Element c) {
		String q = Objects.toString(txt(c, "searchText"), "").toLowerCase(Locale.ROOT);
		List<Object> r = new ArrayList<>();
		for (Map<String, Object> p : places)
			if (((String) p.get("FormattedAddress")).toLowerCase(Locale.ROOT).contains(q))
				r.add(p);
		return new L("GeoAddressEntity", r);
	}

	/** Page (from 0) of PAGE invited users, in the order they were invited, the organizer first. */
	Object InvitaionGetUsersPartial(Element c) {
		List<Member> all = new ArrayList<>(inv(num(c, "invitationId")).members.values());
		List<Object> r = new ArrayList<>();
		for (int k = (int) num(c, "page") * PAGE; k >= 0 && k < all.size() && r.size() < PAGE; k++)
			r.add(userView(all.get(k)));
		return new L("UserEntity", r);
	}

	/** The contacts whose number belongs to a registered user, with that user's id. */
	Object SyncContacts(Element c) {
		List<Object> r = new ArrayList<>();
		for (Element k : kids(el(c, "contacts"))) {
			User u = phones.get(norm(txt(k, "PhoneNumber")));
			if (u != null && u.ayi)
				r.add(map("PhoneNumber", txt(k, "PhoneNumber"), "ContactFullName", txt(k, "ContactFullName"),
						"ContactAdPhone", txt(k, "ContactAdPhone"), "IsAppUser", true, "UserId", u.id));
		}
		return new L("ContactEntity", r);
	}

	/** The organizer adds people; on a public invitation every guest may. */
	Object InvitationAddMembers(Element c) {
		Inv i = inv(num(c, "invitationId"));
		if (i.org != me.id && !(i.pub && i.members.containsKey(me.id)))
			throw new Fail("only the organizer adds people");
		List<Long> before = others(i), added = add(i, kids(el(c, "users")));
		note(i, me.id, "CreatedEvent", added);
		if (!added.isEmpty())
			note(i, me.id, "AddedFriends", before);
		return true;
	}

	Object InvitationChangeStatus(Element c) {
		Inv i = inv(num(c, "invitationId"));
		String s = txt(c, "status");
		if (!STATUSES.contains(s))
			throw new IllegalArgumentException("no status " + s);
		if (i.org != me.id)
			throw new Fail("not your invitation");
		i.status = s;
		String type = switch (s) {
			case "Confirmed" -> "ConfirmedEvent";
			case "AutoConfirmed" -> "ConfirmedEventAuto";
			case "Canceled" -> "CanceledEvent";
			default -> null;
		};
		if (type != null)
			note(i, me.id, type, others(i));
		return true;
	}

	Object InvitationReport(Element c) {
		inv(num(c, "invitationId")).reports.add(me.id);
		return true;
	}

	Object GetInvitationAnouncements(Element c) {
		Inv i = inv(num(c, "invitationId"));
		return newest("AnouncementEntity", i.anns, num(c, "lastAnouncementId"), a -> true);
	}

	/**
	 * A guest's yes or no; on a public invitation anyone who sees it may answer and so joins it. A
	 * yes is refused (false) once MaxPeople said yes; the yes that reaches it auto-confirms.
	 */
	Object InvitationAnswer(Element c) {
		Element a = el(c, "answer");
		Inv i = inv(num(a, "InvitationId"));
		if (i.status.equals("Canceled") || i.status.equals("Irrelevant"))
			throw new Fail("the invitation is closed");
		Member m = i.members.computeIfAbsent(me.id, u -> new Member(u, null));
		boolean yes = bool(a, "Answer");
		if (yes && !Boolean.TRUE.equals(m.answer) && i.max > 0 && yeses(i) >= i.max)
			return false;
		m.answer = yes;
		note(i, me.id, yes ? "VoteYes" : "VoteNo", others(i));
		if (yes && i.max > 0 && yeses(i) >= i.max && i.status.equals("Opened")) {
			i.status = "AutoConfirmed";
			note(i, i.org, "ConfirmedEventAuto", i.members.keySet());
		}
		return true;
	}

	Object InvitationById(Element c) {
		return view(inv(num(c, "invitationId")));
	}

	/** The thread newest first (a message's id is its position from 1); it counts as read. */
	Object GetInvitationChat(Element c) {
		Inv i = inv(num(c, "invitationId"));
		Member m = i.members.get(me.id);
		if (m != null)
			m.seen = i.chats.size();
		return newest("ChatEntity", i.chats, num(c, "lastChatId"), x -> true);
	}

	/** Stores the message and sends it to the invitation's hub group (not to the sender). */
	Object SendChatMessage(Element c) {
		Element e = el(c, "chat");
		Inv i = inv(num(e, "InvitationId"));
		String text = txt(e, "MessageContent");
		if (!i.members.containsKey(me.id) || text == null || text.isEmpty())
			throw new Fail("no message, or not a guest of this invitation");
		long now = System.currentTimeMillis();
		Map<String, Object> m = map("InvitationId", i.id, "UserId", me.id, "MessageContent", text,
				"AddedTimeF", shown(now), "AddedTimeTicks", ticks(now));
		i.chats.add(m);
		server.broadcast(i.id, me.id, m);
		return m;
	}

	/** The value is the new Sound setting: the app sends !invitation.sound to toggle it. */
	Object MuteInvitationNotifications(Element c) {
		Member m = inv(num(c, "invitationId")).members.get(me.id);
		if (m == null)
			throw new Fail("not a guest of this invitation");
		m.sound = bool(c, "mute");
		return true;
	}

	/** The organizer pins a message (an AnouncementId is its position from 1). */
	Object AnouncementInsert(Element c) {
		Element e = el(c, "anouncement");
		Inv i = inv(num(e, "InvitationId"));
		String text = txt(e, "Anouncement");
		if (i.org != me.id || text == null || text.isEmpty())
			throw new Fail("only the organizer pins a message");
		long now = System.currentTimeMillis();
		Map<String, Object> a = map("AnouncementId", i.anns.size() + 1L, "InvitationId", i.id, "UserId", me.id,
				"UserFullName", me.name, "Anouncement", text, "AddedTimeF", shown(now), "AddedTimeTicks", ticks(now),
				"IsMoreInfo", false);
		i.anns.add(a);
		note(i, me.id, "NewAnouncement", others(i));
		return a;
	}

	// ---- for the server and the tests ----

	synchronized void setSetting(String key, String value, boolean active) {
		for (Map<String, Object> s : settings)
			if (key.equals(s.get("Key"))) {
				s.put("SettingValue", value);
				s.put("IsActive", active);
				return;
			}
		throw new IllegalArgumentException("no setting " + key);
	}

	/** The hub's user for the User-Id and Token headers, or -1. */
	synchronized long hubUser(String userId, String token) {
		User u = userId != null && userId.matches("\\d{1,18}") ? users.get(Long.parseLong(userId)) : null;
		return u != null && u.ayi && String.valueOf(u.code).equals(token) ? u.id : -1;
	}

	synchronized boolean canSee(long invitation, long user) {
		Inv i = invs.get(invitation);
		return i != null && (i.pub || i.members.containsKey(user));
	}

	/** users/<id>: a known user's plain picture; invitations/<id>[_<guid>]: the uploaded one, else plain. */
	synchronized byte[] image(String kind, long id, String guid) throws IOException {
		Inv i = invs.get(id);
		return switch (kind) {
			case "users" -> users.containsKey(id) ? plain(Color.HSBtoRGB(id * 0.17f % 1, 0.45f, 0.85f)) : null;
			case "categories" -> categoryIds.contains(id) ? plain(Color.HSBtoRGB(id * 0.13f % 1, 0.3f, 0.7f)) : null;
			default -> i == null || guid != null && !guid.equals(i.guid) ? null : i.pic != null ? i.pic : plain(0x1499D4);
		};
	}

	// ---- helpers ----

	private Inv create(User org, Function<String, String> f) {
		Inv i = new Inv();
		fill(i, f);
		i.id = invs.isEmpty() ? 1 : invs.lastKey() + 1;
		i.org = org.id;
		i.members.put(org.id, new Member(org.id, true));
		invs.put(i.id, i);
		return i;
	}

	/** The fields an organizer writes; EventDate comes as "MM/dd/yyyy kk:mm" (or as ticks). */
	private void fill(Inv i, Function<String, String> f) {
		String title = f.apply("Title"), date = f.apply("EventDate"), pic = f.apply("PicBase64Data");
		if (title == null || title.isEmpty() || date == null)
			throw new Fail("no title or no date");
		try {
			i.date = date.matches("\\d+") ? (Long.parseLong(date) - EPOCH_TICKS) / 10000
					: new SimpleDateFormat("MM/dd/yyyy kk:mm", Locale.US).parse(date).getTime();
		} catch (ParseException e) {
			throw new Fail("bad date " + date);
		}
		i.title = title;
		i.point = f.apply("LocationPoint");
		i.place = f.apply("LocationName");
		i.extra = f.apply("ExtraDetails");
		i.cat = lng(f.apply("CategoryId"));
		i.max = lng(f.apply("MaxPeople"));
		i.pub = "true".equalsIgnoreCase(f.apply("IsPublicInvitation"));
		if (pic != null && !pic.isEmpty()) {
			i.pic = Base64.getMimeDecoder().decode(pic);
			i.guid = UUID.randomUUID().toString().replace("-", "");
		}
	}

	/** Invites each UserEntity (by UserId, else by phone number, made a non-registered user); the new guests. */
	private List<Long> add(Inv i, List<Element> entries) {
		List<Long> added = new ArrayList<>();
		for (Element e : entries) {
			User u = users.get(num(e, "UserId"));
			String phone = norm(txt(e, "PhoneNumber"));
			if (u == null && phone.length() < 6)
				continue;
			if (u == null) {
				u = user(phone);
				u.name = or(u.name, txt(e, "FullName"));
			}
			if (i.members.putIfAbsent(u.id, new Member(u.id, null)) == null)
				added.add(u.id);
		}
		return added;
	}

	private User user(String phone) {
		if (phone.length() < 6)
			throw new Fail("no phone number");
		return phones.computeIfAbsent(phone, k -> {
			User u = new User();
			u.id = users.size() + 1;
			u.phone = k;
			users.put(u.id, u);
			return u;
		});
	}

	/** Digits with the country code: "+CC…" and "00CC…" as given, a local "0…" with the caller's code. */
	private String norm(String p) {
		if (p == null)
			return "";
		String d = p.replaceAll("\\D", "");
		if (p.trim().startsWith("+"))
			return d;
		if (d.startsWith("00"))
			return d.substring(2);
		return d.startsWith("0") && cc > 0 ? cc + d.substring(1) : d;
	}

	private Inv inv(long id) {
		Inv i = invs.get(id);
		if (i == null || !canSee(id, me.id))
			throw new Fail("no such invitation");
		return i;
	}

	private L invitations(long last, boolean promo) {
		List<Object> r = new ArrayList<>();
		for (Inv i : invs.descendingMap().values())
			if (i.id > last && i.promo == promo && (promo || i.members.containsKey(me.id)))
				r.add(view(i));
		return new L("InvitationEntity", r);
	}

	private List<Long> others(Inv i) {
		return i.members.keySet().stream().filter(u -> u != me.id).toList();
	}

	private static int yeses(Inv i) {
		return (int) i.members.values().stream().filter(m -> Boolean.TRUE.equals(m.answer)).count();
	}

	/** One feed entry per receiver. */
	private void note(Inv i, long from, String type, Collection<Long> to) {
		long now = System.currentTimeMillis();
		for (long t : to)
			notes.add(map("NotificationId", notes.size() + 1L, "FromUser", from, "ToUser", t,
					"FromUserFullName", users.get(from).name, "InvitationId", i.id, "NotificationType", type,
					"NotificationTime", shown(now), "NotificationTimeTicks", ticks(now), "IsOpen", false,
					"NotificationTitle", i.title, "IsPromotion", i.promo));
	}

	/** The entries after position last (ids count from 1), newest first. */
	private static L newest(String item, List<Map<String, Object>> list, long last, Predicate<Map<String, Object>> keep) {
		List<Object> r = new ArrayList<>();
		for (int k = list.size() - 1; k >= Math.max(last, 0); k--)
			if (keep.test(list.get(k)))
				r.add(list.get(k));
		return new L(item, r);
	}

	/** The invitation as the calling user sees it (UsersInvited only for its organizer). */
	private Map<String, Object> view(Inv i) {
		Member m = i.members.get(me.id);
		int unread = 0;
		for (int k = m == null ? i.chats.size() : m.seen; k < i.chats.size(); k++)
			if (!i.chats.get(k).get("UserId").equals(me.id))
				unread++;
		List<Object> guests = new ArrayList<>();
		if (i.org == me.id)
			for (Member x : i.members.values())
				guests.add(userView(x));
		List<Map<String, Object>> anns = new ArrayList<>(i.anns);
		Collections.reverse(anns);
		return map("InvitationId", i.id, "OrgenizerId", i.org, "OrgenizerFullName", users.get(i.org).name,
				"Title", i.title, "LocationPoint", i.point, "LocationName", i.place, "CategoryId", i.cat,
				"ExtraDetails", i.extra, "EventDate", ticks(i.date), "EventDateF", shown(i.date),
				"EventCreatedDateF", shown(i.created), "EventCreatedDate", ticks(i.created), "MaxPeople", i.max,
				"YourAnswer", m == null ? null : m.answer, "Status", i.status,
				"UsersInvited", new L("UserEntity", guests), "Announcements", new L("AnouncementEntity", anns),
				"TotalInvited", i.members.size(), "TotalSaidYes", yeses(i), "IsPublicInvitation", i.pub,
				"PicGuid", i.guid, "UnreadMessages", unread, "TotalAnouncement", i.anns.size(),
				"IsPromotion", i.promo, "Sound", m == null || m.sound);
	}

	/** A guest as UserEntity, with their answer. */
	private Map<String, Object> userView(Member m) {
		User u = users.get(m.user);
		long made = invs.values().stream().filter(i -> i.org == u.id && !i.promo).count();
		long went = invs.values().stream().filter(i -> i.org != u.id && i.members.containsKey(u.id)
				&& Boolean.TRUE.equals(i.members.get(u.id).answer)).count();
		return map("UserId", u.id, "PhoneNumber", u.phone, "FullName", u.name, "Email", u.email, "FacebookId", u.fb,
				"Gender", u.gender, "Created", ticks(u.created), "Answer", m.answer, "InvitationsCreated", made,
				"InvitationsWent", went, "IsAYIUser", u.ayi, "Birthday", u.birthday);
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2)
			m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	static String ticks(long ms) {
		return String.valueOf(ms * 10000 + EPOCH_TICKS);
	}

	static String shown(long ms) {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(new Date(ms));
	}

	private static String or(String a, String b) {
		return a != null && !a.isEmpty() ? a : b;
	}

	private static long lng(String s) {
		return s == null || s.isEmpty() ? 0 : Long.parseLong(s);
	}

	private static byte[] plain(int rgb) throws IOException {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 96; x++)
			for (int y = 0; y < 96; y++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	// ---- reading the request ----

	/** The first child element of that local name (null if none or xsi:nil). */
	static Element el(Element parent, String name) {
		for (Element e : kids(parent))
			if (name.equals(e.getLocalName()))
				return "true".equals(e.getAttributeNS(XSI, "nil")) ? null : e;
		return null;
	}

	static List<Element> kids(Element parent) {
		List<Element> r = new ArrayList<>();
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element e)
				r.add(e);
		return r;
	}

	static String txt(Element parent, String name) {
		Element e = el(parent, name);
		return e == null ? null : e.getTextContent().trim();
	}

	static long num(Element parent, String name) {
		return lng(txt(parent, name));
	}

	static boolean bool(Element parent, String name) {
		return "true".equalsIgnoreCase(txt(parent, name));
	}
}

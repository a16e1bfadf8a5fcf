package com.privonex.areyouin.Utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.FensaLio.WebServices.AreYouInServices.AppSettingsEntity;
import com.FensaLio.WebServices.AreYouInServices.VectorAppSettingsEntity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privonex.areyouin.UIObjects.Country;
import com.privonex.areyouin.android.AYIApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Static helpers: strings, settings, countries and phone numbers, image addresses, analytics
 * events and the call / WhatsApp / SMS intents. Phone numbers are kept as digits with the country
 * code and no '+' (e.g. "972541234567").
 */
public class Utils {

	public static boolean IsNullOrEmptyString(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNumeric(String s) {
		return s != null && s.matches("\\d+");
	}

	/** Sends an analytics event hit with the given action. */
	public static void AnalyticEvent(AYIApplication app, String action) {
		app.getTracker().send(new HitBuilders.EventBuilder().setCategory("Android").setAction(action).build());
	}

	/** The first setting whose key equals the given one, or null. */
	public static AppSettingsEntity GetSettingByKey(String key, VectorAppSettingsEntity settings) {
		if (settings != null)
			for (AppSettingsEntity s : settings)
				if (key.equals(s.key))
					return s;
		return null;
	}

	/** Reads assets/countries.json into app.countries and caches the JSON. */
	public static void loadCountryJsonAssets(AYIApplication app) throws IOException {
		InputStream in = app.getAssets().open("countries.json");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
		String json = out.toString("UTF-8");
		app.countries = new Gson().fromJson(json, new TypeToken<ArrayList<Country>>(){}.getType());
		app.saveCountriesGson(json);
	}

	/** The service's empty date. */
	public static String GetServiceEmptyDate() {
		return "0001-01-01T00:00:00";
	}

	/** Country code followed by the local number without its leading 0: ("054-1234567", 972) gives "972541234567". */
	public static String GetPhoneNumber(String number, int countryCode) {
		String n = number.replaceAll("[^0-9]", "");
		return countryCode + (n.startsWith("0") ? n.substring(1) : n);
	}

	/** "+CC…" or "00CC…" gives "CC…"; a local number gets the user's country code (see GetPhoneNumber). */
	public static String GetFullPhoneNumber(String number, AYIApplication app) {
		String n = number.trim();
		if (n.startsWith("+"))
			return n.replaceAll("[^0-9]", "");
		n = n.replaceAll("[^0-9]", "");
		if (n.startsWith("00"))
			return n.substring(2);
		return GetPhoneNumber(n, app.userCred.countryCode);
	}

	/** The country whose dial code is the longest prefix of an international number, else the user's country. */
	public static Country GetCountryFromNumber(String number, AYIApplication app) {
		if (!number.startsWith("+") && !number.startsWith("00"))
			return app.currentCountry;
		String n = number.replaceAll("[^0-9]", "");
		if (number.startsWith("00"))
			n = n.substring(2);
		Country best = null;
		int len = 0;
		for (Country c : app.countries) {
			String d = c.dial_code.replaceAll("[^0-9]", "");
			if (d.length() > len && n.startsWith(d)) {
				best = c;
				len = d.length();
			}
		}
		return best;
	}

	/** Removes emoji, pictographs and their joiners / variation selectors. */
	public static String removeEmojy(String s) {
		return s == null ? null : s.replaceAll("[\\x{1F000}-\\x{1FAFF}\\x{2600}-\\x{27BF}\\x{2B00}-\\x{2BFF}\\x{FE0E}\\x{FE0F}\\x{200D}\\x{E0020}-\\x{E007F}]", "");
	}

	/** The service address up to its last '/': the base of the hub and image addresses. */
	static String base() {
		return Consts.WEBSERVICEURL.substring(0, Consts.WEBSERVICEURL.lastIndexOf('/'));
	}

	public static String GetUserProfileImage(long userId) {
		return base() + "/images/users/" + userId + ".jpg";
	}

	public static String GetInvitationImageUrl(long invitationId) {
		return base() + "/images/invitations/" + invitationId + ".jpg";
	}

	public static String GetInvitationImage(long invitationId, String picGuid) {
		return base() + "/images/invitations/" + invitationId + "_" + picGuid + ".jpg";
	}

	/** Opens the dialer with the number. */
	public static void MakeCall(String number, Activity activity) {
		start(activity, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)), "");
	}

	/** Opens a WhatsApp chat with the number and message; errorMessage ("" = generic) if nothing can open it. */
	public static void SendWhatsApp(String message, String number, Activity activity, String errorMessage) {
		start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone="
				+ number.replaceAll("[^0-9]", "") + "&text=" + Uri.encode(message))), errorMessage);
	}

	/** Opens the SMS app addressed to the number with the message body. */
	public static void SendSms(String number, Activity activity, String message) {
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		i.putExtra("sms_body", message);
		start(activity, i, "");
	}

	private static void start(Activity activity, Intent intent, String errorMessage) {
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			NotifyUserHandler.ShowDialogErrorMessage(activity, errorMessage);
		}
	}
}

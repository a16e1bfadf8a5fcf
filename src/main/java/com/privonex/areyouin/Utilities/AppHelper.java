package com.privonex.areyouin.Utilities;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers: service dates are .NET ticks (100 ns since 0001-01-01 UTC); the app's own
 * "MM/dd/yyyy kk:mm" text is accepted too.
 */
public class AppHelper {

	private static final long TICKS_AT_EPOCH = 621355968000000000L;

	/** The date of the ticks (or of "MM/dd/yyyy kk:mm" local text), or null. */
	public static Date dateFromTicks(String ticks, Context context) {
		if (Utils.IsNullOrEmptyString(ticks))
			return null;
		try {
			return new Date((Long.parseLong(ticks.trim()) - TICKS_AT_EPOCH) / 10000);
		} catch (NumberFormatException e) {
			try {
				SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy kk:mm", Locale.US);
				f.setLenient(false);
				return f.parse(ticks);
			} catch (ParseException e2) {
				return null;
			}
		}
	}

	/** "dd/MM/yyyy HH:mm" in local time, "" for null. */
	public static String GetEventFormattedDate(Date date) {
		return date == null ? "" : new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(date);
	}

	/** Relative time such as "5 minutes ago" ("" when the ticks are no date). */
	public static String timeLeftSinceDate(String ticks, Context context) {
		Date d = dateFromTicks(ticks, context);
		return d == null ? "" : DateUtils.getRelativeTimeSpanString(d.getTime(),
				System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
	}
}

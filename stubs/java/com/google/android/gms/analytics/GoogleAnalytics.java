// Stand-in for Google Analytics' GoogleAnalytics: no analytics service here; the Trackers it makes
// record every hit they send in GoogleAnalytics.hits.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {

	/** Every hit sent by any Tracker, in order; each holds "screen", the screen name set at that time. */
	public static final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) instance = new GoogleAnalytics();
		return instance;
	}

	/** configResId is the tracker's XML configuration (R.xml.global_tracker). */
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}
}

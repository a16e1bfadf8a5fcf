/*
 * Answers whether the device has a connected network by asking the connectivity service for its
 * active network.
 */
package com.privonex.areyouin.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class NetworkHandler {

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// With no active network the service gives null, which counts as offline.
		return ni != null && ni.isConnected();
	}
}

// Stand-in for the GCM client library's GCMRegistrar: no GCM service here; the registration id is
// made on this machine, kept in preferences and delivered as GCM delivers it (a REGISTRATION broadcast).
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String KEY = "regId";

	/** The stand-in service is there on every device. */
	public static void checkDevice(Context context) {
	}

	/** Throws IllegalStateException unless the manifest declares <package>.permission.C2D_MESSAGE and GCMBroadcastReceiver. */
	public static void checkManifest(Context context) {
		String pkg = context.getPackageName(), perm = pkg + ".permission.C2D_MESSAGE", rec = GCMBroadcastReceiver.class.getName();
		PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS | PackageManager.GET_RECEIVERS);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Package not found: " + pkg);
		}
		boolean hasPerm = false, hasRec = false;
		if (info.permissions != null)
			for (PermissionInfo p : info.permissions) hasPerm |= perm.equals(p.name);
		if (info.receivers != null)
			for (ActivityInfo r : info.receivers) hasRec |= rec.equals(r.name);
		if (!hasPerm) throw new IllegalStateException("Application does not define permission " + perm);
		if (!hasRec) throw new IllegalStateException("No receiver " + rec);
	}

	/** The stored registration id, or "" when there is none. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY, "");
	}

	/** Makes a registration id (kept once made) and delivers it to the app's GCMBroadcastReceiver. */
	public static void register(Context context, String... senderIds) {
		String id = getRegistrationId(context);
		if (id.length() == 0) {
			id = UUID.randomUUID().toString();
			prefs(context).edit().putString(KEY, id).commit();
		}
		context.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.setClassName(context, GCMBroadcastReceiver.class.getName()).putExtra("registration_id", id));
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}

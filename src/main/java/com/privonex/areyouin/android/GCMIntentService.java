package com.privonex.areyouin.android;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.gson.Gson;
import com.privonex.areyouin.UIObjects.PushMessage;
import com.privonex.areyouin.Utilities.Consts;
import com.privonex.areyouin.Utilities.NotificationHelper;

/**
 * Started by GCMBroadcastReceiver: stores the GCM registration id in the credentials sent to the
 * service, and turns each push (a PushMessage JSON in the "message" extra) into a notification that
 * opens the app on its notifications tab.
 */
public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected void onRegistered(Context context, String registrationId) {
		AYIApplication app = (AYIApplication) getApplication();
		app.userCred.devicePushId = registrationId;
		app.saveUserCredCache();
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		PushMessage pm = new Gson().fromJson(intent.getStringExtra(Consts.EXTRA_MESSAGE), PushMessage.class);
		if (pm != null)
			NotificationHelper.GenerateNotification(context, pm, pm.pid, Consts.EXTRA_NOTIFICATION, context.getString(R.string.open));
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.v("GCM", "Registration error: " + errorId);
	}
}

package com.privonex.areyouin.Utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.FensaLio.WebServices.AreYouInServices.AppSettingsEntity;
import com.privonex.areyouin.android.ActivityMainTab;
import com.privonex.areyouin.android.R;

/**
 * Message, error and update dialogs (framework AlertDialogs, so any activity theme works).
 */
public class NotifyUserHandler {

	/** An error dialog with the message, or the generic error text when it is empty. */
	public static void ShowDialogErrorMessage(Activity activity, String message) {
		ShowDialogMessage(activity, Utils.IsNullOrEmptyString(message) ? activity.getString(R.string.global_error) : message, "");
	}

	/** A dialog with the message and, when not empty, the title. */
	public static void ShowDialogMessage(Activity activity, String message, String title) {
		AlertDialog.Builder b = new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(android.R.string.ok, null);
		if (!Utils.IsNullOrEmptyString(title))
			b.setTitle(title);
		b.show();
	}

	/**
	 * Offers the newer version: "open" goes to the store page of this package and closes the
	 * activity, "not now" goes on to the main tabs.
	 */
	public static void ShowDialogForUpdate(final Activity activity, AppSettingsEntity version) {
		String message = Utils.IsNullOrEmptyString(version.extra1)
				? "A new version (" + version.settingValue + ") is available." : version.extra1;
		new AlertDialog.Builder(activity).setTitle(R.string.app_name).setMessage(message).setCancelable(false)
				.setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String pkg = activity.getPackageName();
						try {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
						} catch (ActivityNotFoundException e) {
							activity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
						}
						activity.finish();
					}
				})
				.setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(activity, ActivityMainTab.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if (activity.getIntent().getBooleanExtra(Consts.EXTRA_NOTIFICATION, false))
							intent.putExtra(Consts.EXTRA_NOTIFICATION, true);
						activity.startActivity(intent);
						activity.finish();
					}
				}).show();
	}
}

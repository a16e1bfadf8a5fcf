package com.privonex.areyouin.Utilities;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.privonex.areyouin.android.R;

/**
 * Default handler for uncaught exceptions: logs the stack trace, tells the user with a toast
 * (R.string.global_error) and finishes the activity, on the main thread. It does not kill the process.
 */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {

	private final Activity activity;

	public UnCaughtException(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("UnCaughtException", "Uncaught exception in thread " + thread.getName(), ex);
		// Runs at once on the main thread, else is posted to it.
		Runnable tell = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, R.string.global_error, Toast.LENGTH_LONG).show();
				activity.finish();
			}
		};
		activity.runOnUiThread(tell);
	}
}

/*
 * Splash screen that reads launch flags from the intent extras, checks connectivity and routes the
 * user onward. When the stored credentials describe a registered user, it logs in on a background
 * task while pulsing the logo, stores the returned settings on the application, and compares the
 * server's version setting with the installed version name. It then either offers an update or
 * opens the main tabs. Users without full credentials go to the registration screen. An offline
 * start or a failed login shows an error dialog and starts no next screen.
 */
package com.privonex.areyouin.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.FensaLio.WebServices.AreYouInServices.AYIResponseOfListOfAppSettingsEntity;
import com.FensaLio.WebServices.AreYouInServices.AppSettingsEntity;
import com.privonex.areyouin.Utilities.Consts;
import com.privonex.areyouin.Utilities.NotifyUserHandler;
import com.privonex.areyouin.Utilities.UnCaughtException;
import com.privonex.areyouin.Utilities.Utils;

public class SplashActivity extends Activity {

	/**
	 * Set from the launch extras in onCreate; showMainAppPage forwards only the identify and
	 * notification flags.
	 */
	public boolean shouldOpenIdentifiedCalls = false;
	public boolean shouldOpenCallRecords = false;
	public boolean shouldOpenNotification = false;
	public boolean fromPush = false;

	private AYIApplication app;
	private ImageView imgLogo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before anything else so that exceptions thrown later on threads without their own
		// handler reach it.
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
		super.onCreate(savedInstanceState);

		// Extras are null when the activity is launched without any, and then every flag keeps its
		// default of false.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			shouldOpenIdentifiedCalls = bundle.getBoolean(
					Consts.EXTRA_IDENTIFY, false);
			shouldOpenCallRecords = bundle.getBoolean(Consts.EXTRA_RECORD,
					false);
			shouldOpenNotification = bundle.getBoolean(
					Consts.EXTRA_NOTIFICATION, false);
			fromPush = bundle.getBoolean("frompush", false);
		}

		setContentView(R.layout.activity_splash);
		app = (AYIApplication) getApplication();
		imgLogo = (ImageView) findViewById(R.id.logoImg);

		if (NetworkHandler.isOnline(SplashActivity.this))
			goToNextScreen();
		else
			NotifyUserHandler.ShowDialogErrorMessage(SplashActivity.this,
					getString(R.string.connection_error_msg));

	}

	private void DoLogin() {
		// Only doInBackground runs off the main thread, so the logo animation and the dialogs are
		// handled on the main thread.
		new AsyncTask<Void, Void, AYIResponseOfListOfAppSettingsEntity>() {

			protected void onPreExecute() {
				startLoading();
			};

			@Override
			protected AYIResponseOfListOfAppSettingsEntity doInBackground(
					Void... params) {
				return app.AppServices
						.LogIn(app.appCred, app.userCred);
			}

			protected void onPostExecute(
					AYIResponseOfListOfAppSettingsEntity response) {
				// A null response, a failure flag or an empty settings list each count as a failed
				// login: a failure event is logged and an error dialog is shown.
				if (response != null && response.isSuccess) {
					if (response.aYIData != null && response.aYIData.size() > 0) {
						Utils.AnalyticEvent(app,
								Consts.EVENT_ANALYTIC_LOGINSUCCESS);
						app.SetAppSettings(response.aYIData);
						AppSettingsEntity appVersion = Utils
								.GetSettingByKey(Consts.SETTING_VERSION,
										response.aYIData);
						if (appVersion != null) {
							// Offer an update when the server reports a newer version than the installed one
							try {
								PackageInfo pInfo = getPackageManager()
										.getPackageInfo(getPackageName(), 0);
								// A server value of "1.3" against an installed "1.2" gives 1.3 >
								// 1.2, so the update dialog appears; an equal or lower value opens
								// the main page.
								float serverVersion = Float
										.parseFloat(appVersion.settingValue);
								float appVer = Float
										.parseFloat(pInfo.versionName);

								if (serverVersion > appVer)
									NotifyUserHandler.ShowDialogForUpdate(
											SplashActivity.this, appVersion);
								else
									showMainAppPage();
							} catch (PackageManager.NameNotFoundException e) {
								// If the installed package info cannot be read, the version check
								// is skipped and the app continues.
								e.printStackTrace();
								showMainAppPage();
							}

						} else
							showMainAppPage();
						
					} else {
						Utils.AnalyticEvent(app,
								Consts.EVENT_ANALYTIC_LOGINFAILED);
						endLoading();
						NotifyUserHandler.ShowDialogErrorMessage(
								SplashActivity.this,
								getString(R.string.system_down));
					}

				} else {
					Utils.AnalyticEvent(app, Consts.EVENT_ANALYTIC_LOGINFAILED);
					endLoading();
					NotifyUserHandler.ShowDialogErrorMessage(
							SplashActivity.this, getString(R.string.system_down));
				}
			};

		}.execute();
	}

	private void goToNextScreen() {
		// A registered user has a phone number, an activation code and a user id
		if (!Utils.IsNullOrEmptyString(app.userCred.phoneNumber)
				&& app.userCred.activationCode > 0
				&& app.userCred.userId > 0) {
			// This catch only sees exceptions thrown while the task is started, not exceptions
			// from the background login.
			try {
				DoLogin();
			} catch (Exception e) {
				e.printStackTrace();
				NotifyUserHandler.ShowDialogErrorMessage(SplashActivity.this,
						getString(R.string.global_error));
			}
		} else {
			showRegisterPage();
		}

	}

	private void showRegisterPage() {
		final Intent registerIntent = new Intent(SplashActivity.this,
				ActivityFacebookLogin.class);
		// Together with finish(), this keeps the splash out of the back stack.
		registerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(registerIntent);
		finish();
	}

	private void showMainAppPage() {
		final Intent indexIntent = new Intent(SplashActivity.this,
				ActivityMainTab.class);
		indexIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// If both flags are set, identify wins and the notification flag is not passed on.
		if (shouldOpenIdentifiedCalls)
			indexIntent.putExtra(Consts.EXTRA_IDENTIFY, true);
		else if (shouldOpenNotification)
			indexIntent.putExtra(Consts.EXTRA_NOTIFICATION, true);
		startActivity(indexIntent);
		finish();
	}

	/**
	 * Back presses are ignored while the splash is shown.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void startLoading() {
		// Pulse the logo between fully visible and partly transparent
		AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.4f);

		// The logo fades from 1.0 to 0.4 over 1000 ms and back, repeating until the animation is
		// cleared.
		animation1.setFillAfter(true);

		animation1.setDuration(1000);
		animation1.setRepeatMode(Animation.REVERSE);
		animation1.setRepeatCount(Animation.INFINITE);

		imgLogo.startAnimation(animation1);
	}

	public void endLoading() {
	}
}

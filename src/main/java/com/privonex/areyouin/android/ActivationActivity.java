/*
 * Runs the account activation screen, where a numeric code from the text field, or one already
 * stored in app.userCred, is written into the shared credentials and sent to the server on a
 * background task. A successful activation saves the user and credential caches and then runs a
 * login task, which loads the app settings, compares the server's version with the installed one
 * and opens the main tab screen. Meanwhile a once-a-second countdown runs on the UI thread; when
 * it reaches zero the call button asks the server to deliver the code by phone. An action bar
 * button toggles a menu dialog through the shared isOpened and myDialog fields; its reset option
 * wipes the stored user and goes back to the login screen.
 */
package com.privonex.areyouin.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.FensaLio.WebServices.AreYouInServices.AYIResponseOfBoolean;
import com.FensaLio.WebServices.AreYouInServices.AYIResponseOfListOfAppSettingsEntity;
import com.FensaLio.WebServices.AreYouInServices.AppSettingsEntity;
import com.FensaLio.WebServices.AreYouInServices.UserCredentials;
import com.FensaLio.WebServices.AreYouInServices.UserEntity;
import com.privonex.areyouin.Utilities.Consts;
import com.privonex.areyouin.Utilities.NotifyUserHandler;
import com.privonex.areyouin.Utilities.UnCaughtException;
import com.privonex.areyouin.Utilities.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class ActivationActivity extends AppCompatActivity{

	private AYIApplication app;
	EditText txtActivation;
	ProgressBar loader;
	/**
	 * Seconds left in the call-me countdown, set by setTimer and decremented by RemindTask on the
	 * UI thread.
	 */
	int time;
	TextView tvCall;
	ImageButton btnCall;
	Button btnNext;
	Timer timer;
	Dialog myDialog;
	/**
	 * True while the menu dialog is meant to be showing; flipped by the action bar button and
	 * cleared by the dialog's buttons and its dismiss listener.
	 */
	boolean isOpened;
	public static Boolean isFromStart = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Installed before super.onCreate so a crash during the rest of setup also reaches
		// UnCaughtException.
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activate);
		app = (AYIApplication) getApplication();
		app.currentActivity = this;
		setActionBar();

		txtActivation = (EditText) findViewById(R.id.txtActivationCode);
		loader = (ProgressBar) findViewById(R.id.spinnerLoading);
		txtActivation.requestFocus();
		btnNext = (Button) findViewById(R.id.btnContinue);
		btnCall = (ImageButton) findViewById(R.id.btnCallMe);
		tvCall = (TextView) findViewById(R.id.tvTimer);

		btnNext.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				doActivation();
			}
		});

		// A code above zero already in the credentials is shown and submitted at once, without
		// waiting for a tap; otherwise the input is unlocked for typing.
		if (app.userCred.activationCode > 0)
		{
			txtActivation.setText(String.valueOf(app.userCred.activationCode));
			doActivation();
		}
		else
		{
			btnNext.setEnabled(true);
			txtActivation.setEnabled(true);
		}
		if (Build.VERSION.SDK_INT < 17)
		{
			txtActivation.setBackgroundColor(Color.WHITE);
		}

		// The countdown starts in both cases, even when the code was submitted automatically
		// above.
		setTimer();
	}

	/**
	 * The button stays disabled after a successful request; RegisterMakeCallActivationServer
	 * enables it again only when the server reports failure.
	 */
	public void callAction()
	{
		btnCall.setEnabled(false);
		try {
			RegisterMakeCallActivationServer();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			NotifyUserHandler.ShowDialogErrorMessage(this,getString(R.string.error_call));
		}

	}


	/**
	 * Input is locked and the loader shown before parsing, so a failed parse must undo all three
	 * in the catch. Empty text, non-digits such as "12a4", or a number beyond int range make
	 * parseInt throw, which shows the error dialog.
	 */
	public void doActivation()
	{
		try {
			btnNext.setEnabled(false);
			txtActivation.setEnabled(false);
			loader.setVisibility(View.VISIBLE);
			// Written into the shared credentials because ActivationServer sends app.userCred
			// rather than the field's text.
			app.userCred.activationCode = Integer.parseInt(txtActivation.getText().toString());
			ActivationServer();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			NotifyUserHandler.ShowDialogErrorMessage(this,getString(R.string.error_register));
			btnNext.setEnabled(true);
			txtActivation.setEnabled(true);
			loader.setVisibility(View.GONE);
		}
	}


	//========================================
	//Begin background tasks
	//========================================
	private void ActivationServer()
	{
		new AsyncTask<Void, Void, AYIResponseOfBoolean>()
		{
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected AYIResponseOfBoolean doInBackground(Void... params) {

				return app.AppServices.UserActivate(app.appCred, app.userCred);
			}

			@Override
			protected void onPostExecute(AYIResponseOfBoolean result) {
				// Success needs a non-null response, isSuccess and a true aYIData; anything else,
				// including a failed network call that yields null, takes the error path.
				if(result!=null && result.isSuccess && result.aYIData)
				{

					Utils.AnalyticEvent(app,Consts.EVENT_ANALYTIC_ACTIVATION_SUCCESS);
					// The activated user and credentials are persisted before login starts, so
					// they survive even if login fails.
					app.saveMeUserCache();
					app.saveUserCredCache();
					DoLogin();
				}
				else
				{
					Utils.AnalyticEvent(app,Consts.EVENT_ANALYTIC_ACTIVATION_FAILED);
					NotifyUserHandler.ShowDialogErrorMessage(ActivationActivity.this,getString(R.string.error_register));
					// The loader is hidden only on failure; on success it stays visible until
					// DoLogin finishes.
					loader.setVisibility(View.GONE);

				}
				// Runs on both paths, so input is unlocked while login may still be in progress.
				btnNext.setEnabled(true);
				txtActivation.setEnabled(true);
			}
		}.execute();
	}
	private void RegisterMakeCallActivationServer()
	{
		new AsyncTask<Void, Void, AYIResponseOfBoolean>()
		{
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected AYIResponseOfBoolean doInBackground(Void... params) {

				return app.AppServices.RegisterationSendActivationCodeByCall(app.appCred, app.userCred);
			}

			@Override
			protected void onPostExecute(AYIResponseOfBoolean result) {
				if(result!=null && result.isSuccess && result.aYIData)
				{

					Utils.AnalyticEvent(app, Consts.EVENT_ANALYTIC_ASK_CALL_OK);

				}
				else
				{
					Utils.AnalyticEvent(app,Consts.EVENT_ANALYTIC_ASK_CALL_FAILED);
					NotifyUserHandler.ShowDialogErrorMessage(ActivationActivity.this,getString(R.string.error_call));
					btnCall.setEnabled(true);

				}
			}
		}.execute();
	}

	/**
	 * A response counts as a login only when it succeeds and carries a non-empty settings list; an
	 * empty list is treated like a failure.
	 */
	private void DoLogin()
	{
		new AsyncTask<Void, Void, AYIResponseOfListOfAppSettingsEntity>()
		{

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected AYIResponseOfListOfAppSettingsEntity doInBackground(Void... params) {

				return app.AppServices.LogIn(app.appCred, app.userCred);
			}

			@Override
			protected void onPostExecute(AYIResponseOfListOfAppSettingsEntity result) {


				if(result != null && result.isSuccess)
				{

					if(result.aYIData!= null && result.aYIData.size() > 0)
					{
						app.SetAppSettings(result.aYIData);

						// Versions are compared as floats: a server value of "1.5" against an
						// installed "1.4" gives 1.5 > 1.4 and shows the update dialog, while equal
						// or lower values show nothing.
						AppSettingsEntity version = Utils.GetSettingByKey(Consts.SETTING_VERSION,result.aYIData);
						if(version!=null)
						{
							try
							{
								PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
								float ver = Float.parseFloat(version.settingValue);
								float packVer = Float.parseFloat(pInfo.versionName);
								if(ver>packVer)
								{
									NotifyUserHandler.ShowDialogForUpdate(ActivationActivity.this,version);
								}
							}
							catch (PackageManager.NameNotFoundException e) {

								e.printStackTrace();
							}
						}

						Utils.AnalyticEvent(app, Consts.EVENT_ANALYTIC_LOGINSUCCESS);
						// Static flag set before the main tab screen starts, so it can be read
						// there.
						ActivityMainTab.isFromSignUP = true;
						Intent intent = new Intent(ActivationActivity.this, ActivityMainTab.class);
						// Started for result under Consts.Finish, and this activity then finishes
						// instead of staying on the back stack.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent, Consts.Finish);
						finish();
					}
					else
					{
						Utils.AnalyticEvent(app, Consts.EVENT_ANALYTIC_LOGINFAILED);
						NotifyUserHandler.ShowDialogErrorMessage(ActivationActivity.this,getString(R.string.error_register));
					}

				}
				else
				{
					Utils.AnalyticEvent(app,Consts.EVENT_ANALYTIC_LOGINFAILED);
					NotifyUserHandler.ShowDialogErrorMessage(ActivationActivity.this,getString(R.string.error_register));
				}
				// Runs after every outcome, hiding the loader kept visible since doActivation.
				loader.setVisibility(View.GONE);
				btnNext.setEnabled(true);
				txtActivation.setEnabled(true);
			}
		}.execute();
	}
	//========================================
	//End background tasks
	//========================================

	//================================================
	//Begin Action bar setup
	//================================================

	private void setActionBar() {

		// The title and home icon are hidden so the inflated custom view is the whole action bar;
		// zeroing the Toolbar insets lets it span the full width.
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowTitleEnabled(false);

		LayoutInflater mInflater = LayoutInflater.from(this);

		View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);
		final ImageButton rightMenu = (ImageButton) mCustomView.findViewById(R.id.action_right_img);
		rightMenu.setImageResource(R.drawable.more_options);
		rightMenu.setVisibility(View.VISIBLE);

		// Show the custom action bar view.
		android.support.v7.app.ActionBar.LayoutParams layoutParams = new android.support.v7.app.ActionBar.LayoutParams(
				android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT, android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT);
		mActionBar.setCustomView(mCustomView, layoutParams);
		Toolbar parent = (Toolbar) mCustomView.getParent();
		parent.setContentInsetsAbsolute(0, 0);

		TextView mTitleTextView = (TextView) mCustomView
				.findViewById(R.id.action_title_text);
		mTitleTextView.setText(getString(R.string.title_activation));
		mTitleTextView.setVisibility(View.VISIBLE);

		rightMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opening builds a new dialog, while closing dismisses the one stored in myDialog;
				// both branches set the same icon.
				isOpened = !isOpened;

				if (isOpened) {
					rightMenu
							.setImageResource(R.drawable.more_options);

					openCustomDialog();
				} else {
					rightMenu.setImageResource(R.drawable.more_options);
					myDialog.dismiss();

				}

			}
		});

	}
	//================================================
	//End Action bar setup
	//================================================


	@Override
	protected void onResume() {
		// Focus is requested again on every resume, not only at creation.
		txtActivation.requestFocus();
		super.onResume();
	}



	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops the Timer thread so RemindTask no longer posts updates to this destroyed
		// activity's views.
		timer.cancel();
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the screen started under Consts.Finish returns, this activity finishes and the
		// process exits with status 1.
		switch (requestCode) {
			case Consts.Finish:
				finish();
				System.exit(1);
				super.onActivityResult(requestCode, resultCode, data);
				break;

			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The label starts at the full count and the first tick comes one second later: with a start
	 * of 3 the label reads 3, then 2, then 1, and the third tick shows the call prompt.
	 */
	private void setTimer()
	{
		tvCall.setText(String.valueOf(Consts.TIMER_AUTOCLOSE_CALL));
		time = Consts.TIMER_AUTOCLOSE_CALL;
		timer = new Timer();
		timer.scheduleAtFixedRate(new RemindTask(), 1000, 1000);
	}

	/**
	 * Fires on the Timer thread but does all its work through runOnUiThread, so views and the time
	 * field are only touched on the UI thread.
	 */
	class RemindTask extends TimerTask {
		public void run() {
			runOnUiThread(new Runnable() {

				public void run() {
					time--;
					// At zero the label becomes the call prompt, the timer stops, the keyboard is
					// hidden, and only now does the call button get a click listener.
					if (time == 0) {
						tvCall.setTextColor(Color.WHITE);
						tvCall.setTextSize(16);
						btnCall.setImageResource(R.drawable.call_me_phone);
						tvCall.setText(R.string.make_call);
						tvCall.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tvCall.getLayoutParams();
						// setMargins takes pixels, not density-independent units.
						params.setMargins(0,26,0,0); //substitute parameters for left, top, right, bottom
						tvCall.setLayoutParams(params);
						timer.cancel();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(txtActivation.getWindowToken(), 0);
						btnCall.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								callAction();
							}
						});
					} else {
						tvCall.setText(String.valueOf(time));
					}
				}
			});
		}

	}

	/**
	 * A new dialog is built on every open and kept in myDialog so the action bar toggle can
	 * dismiss it.
	 */
	public void openCustomDialog() {
		myDialog = new Dialog(this,
				R.style.CustomAlertMenu);
		myDialog.setContentView(R.layout.custom_menu_activation);
		myDialog.setCancelable(true);
		myDialog.setCanceledOnTouchOutside(true);
		Button btnReset = (Button) myDialog.findViewById(R.id.btnReset);
		Button btnSupport = (Button) myDialog.findViewById(R.id.btnSupport);


		btnSupport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				isOpened = false;

				try {
					// The app-specific URI is tried first; if nothing handles it, startActivity
					// throws and the catch opens the web page in a browser.
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("fb://page/1000000000000001"));
					startActivity(intent);
				} catch (Exception e) {
					String url = "https://www.facebook.com/ExampleSupportPage-1000000000000001";
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				}
			}
		});

		btnReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset clears the activation wait, replaces user and credentials with fresh
				// default objects and saves them, so the cached registration is gone before the
				// login screen opens.
				app.setWaitingForActivation(false);

				myDialog.dismiss();
				isOpened = false;
				app.myUser = new UserEntity();
				app.userCred = new UserCredentials();
				app.setDefaultUserCred();
				app.setDefaultMyUser();
				app.saveMeUserCache();
				app.saveUserCredCache();
				Intent intent = new Intent(ActivationActivity.this,ActivityFacebookLogin.class);
				startActivity(intent);
				finish();
			}
		});
		Window window = myDialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		// Anchors the menu to the top-right corner, 70 pixels down.
		wlp.gravity = Gravity.TOP|Gravity.RIGHT;
		wlp.y = 70;
		window.setAttributes(wlp);

		// Any dismissal, including a touch outside or the back key, clears isOpened, so the next
		// button tap opens the menu again.
		myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isOpened = false;
			}
		});
		myDialog.show();
	}

}

/*
 * Collects a phone number, confirms it in a full-screen dialog, then sends it with the shared
 * credentials and user to the registration service on a background task. On success it stores the
 * returned user id and activation code, caches both objects, marks the app as waiting for
 * activation and opens ActivationActivity. Country name and code come from app.userCred, which the
 * country picker screen changes; onResume redraws the label from them. If activation is already
 * pending, onCreate forwards straight to the activation screen.
 */
package com.privonex.areyouin.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.FensaLio.WebServices.AreYouInServices.AYIResponseOfUserCredentials;
import com.privonex.areyouin.Utilities.Consts;
import com.privonex.areyouin.Utilities.NotifyUserHandler;
import com.privonex.areyouin.Utilities.UnCaughtException;
import com.privonex.areyouin.Utilities.Utils;

import java.util.Locale;

public class ActivityPhoneRegistration extends Activity
{
	private AYIApplication app;
	EditText txtPhoneNumber;
	TextView txtCountryCode;
	ImageView btnCountryCode;
	Button btnNext;
	ProgressBar loader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// set the uncaugth handler
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_phone);
		app = (AYIApplication)getApplication();
		app.currentActivity = this;
		
		// finish() does not return from onCreate, so the view setup below still runs for this
		// closing instance.
		if(app.isWaitingForActivation())
		{
			Intent intent = new Intent(this,com.privonex.areyouin.android.ActivationActivity.class);
			startActivity(intent);
			finish();
		}
		
		txtPhoneNumber = (EditText)findViewById(R.id.txtPhoneNumber);
		txtCountryCode= (TextView)findViewById(R.id.txtCountryCode);
		btnCountryCode = (ImageView)findViewById(R.id.btnCountryCode);
		btnNext = (Button)findViewById(R.id.btnContinue);
		loader = (ProgressBar)findViewById(R.id.spinnerLoading);
		// Label format: country name and code, for example code 34 gives "<country> (+34)".
		txtCountryCode.setText(app.userCred.country +  " (+" + String.valueOf(app.userCred.countryCode) + ")");
		
		txtPhoneNumber.requestFocus();
		
		if(Build.VERSION.SDK_INT < 17)
		{
			txtPhoneNumber.setBackgroundColor(Color.WHITE);
		}
		
		setButtons();
	}
	
	// region UI_Buttons
	
	private void setButtons()
	{
		// Both the arrow and the label open the country picker; the new choice shows when onResume
		// calls SetCountryCode.
		btnCountryCode.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				Intent intent = new Intent(ActivityPhoneRegistration.this, com.privonex.areyouin.android.ActivityCountrySelect.class);
				startActivity(intent);
			}
		});
		
		txtCountryCode.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				Intent intent = new Intent(ActivityPhoneRegistration.this, com.privonex.areyouin.android.ActivityCountrySelect.class);
				startActivity(intent);
			}
		});
		
		btnNext.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				openCustomDialog();
			}           
		});
        	
	}

	//region Open custom Dialog
	
	public void openCustomDialog(){
		// With an empty field the button does nothing.
		if(txtPhoneNumber.getText().toString().length()!=0)
		{
			final Dialog myDialog;
			myDialog = new Dialog(this,R.style.CustomAlertThemes);
			myDialog.setContentView(R.layout.custom_alert_register);
			myDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			final Button btnClose = (Button) myDialog.findViewById(R.id.btnEdit);
			Button btnSend = (Button) myDialog.findViewById(R.id.btnAccept);
			final TextView tvTerms = (TextView)myDialog.findViewById(R.id.tvPrivacypolicy);
			TextView tvPhoneNumber = (TextView)myDialog.findViewById(R.id.tvPhoneNumber);
			// One leading zero is dropped for display only. With code 972, "0521234567" is shown
			// as "+972-(0)521234567". Locale.US keeps the digits ASCII.
			String s = (txtPhoneNumber.getText().charAt(0)=='0')?txtPhoneNumber.getText().toString().substring(1):txtPhoneNumber.getText().toString();
			String phonenumber = String.format(Locale.US, "+%d-(0)%s", app.userCred.countryCode,s);
			tvPhoneNumber.setText(phonenumber);
			tvTerms.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					Intent intent= new Intent(ActivityPhoneRegistration.this,com.privonex.areyouin.android.ActivityWebView.class);
					startActivity(intent);
				}
			});
			btnClose.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					myDialog.dismiss();
				}
			});
			btnSend.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					// Registration reads the raw field text again rather than this displayed
					// string.
					doRegisterationAction();
					myDialog.dismiss();
				}
			});
			myDialog.show();
		}
	}
	//endregion
	
	public void doRegisterationAction()
	{
		app.userCred.phoneNumber = txtPhoneNumber.getText().toString();
		// The raw input is normalised by Utils.GetPhoneNumber using the country code, and the
		// result is copied to myUser so both objects hold the same number.
		app.userCred.phoneNumber = Utils.GetPhoneNumber(app.userCred.phoneNumber,app.userCred.countryCode);
		app.myUser.phoneNumber = app.userCred.phoneNumber;
		DoRegister();
	}

	@Override
	public void onBackPressed() 
	{
    	super.onBackPressed();
	}
	
    //endregion

	// region 	Activity Methods
		
	@Override
	protected void onResume() 
	{
		SetCountryCode();
	    
		super.onResume();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@SuppressLint("DefaultLocale") 
	public void SetCountryCode(){
		txtCountryCode.setText(app.userCred.country +  " (+" + String.valueOf(app.userCred.countryCode) + ")"); 
	}
	
	public void DoRegister()
	{
		// The try covers only disabling the inputs and starting the task. The service call runs
		// later in doInBackground, so its failures reach onPostExecute instead.
		try
		{
            // Inputs stay locked while the request runs. They are unlocked again only on failure,
            // because success leaves this screen.
            btnNext.setEnabled(false);
            loader.setVisibility(View.VISIBLE);
			txtPhoneNumber.setEnabled(false);
			txtCountryCode.setEnabled(false);
			RegisterService();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			NotifyUserHandler.ShowDialogErrorMessage(this, getString(R.string.error_register));
			btnNext.setEnabled(true);
			txtPhoneNumber.setEnabled(true);
			txtCountryCode.setEnabled(true);
			loader.setVisibility(View.GONE);
		}
	}
	
	private void RegisterService()
	{
	   AsyncTask<Void,Void,AYIResponseOfUserCredentials> taskSave = new AsyncTask<Void,Void,AYIResponseOfUserCredentials>()
	   {
			@Override
			protected void onPreExecute()
			{
			}
		
		   @Override
			protected AYIResponseOfUserCredentials doInBackground(Void... arg0)
			{
				// Runs off the UI thread and sends the shared app objects as they stand when it
				// executes.
				return app.AppServices.RegisterationSendActivationCode(app.appCred, app.userCred, app.myUser);
			}
		
		   @Override
		   protected void onPostExecute(final AYIResponseOfUserCredentials result)
			{
				// A null result, an unsuccessful result or a userId of 0 or less all count as
				// failure. Each shows the error and restores the inputs.
				if(result == null || !result.isSuccess || result.aYIData.userId <= 0)
				{
					ActivityPhoneRegistration.this.runOnUiThread(new Runnable() 
					{
						
						 @Override
						    public void run() 
						 {
							 NotifyUserHandler.ShowDialogErrorMessage(ActivityPhoneRegistration.this, getString(R.string.error_register));
							btnNext.setEnabled(true);
							txtPhoneNumber.setEnabled(true);
							txtCountryCode.setEnabled(true);
							loader.setVisibility(View.GONE);
						  }
					});	
                    return;
				}
				
				app.userCred.userId = result.aYIData.userId;
				app.userCred.activationCode = result.aYIData.activationCode;
				app.saveMeUserCache();
				app.saveUserCredCache();
				// This flag makes a later onCreate of this screen jump straight to activation.
				app.setWaitingForActivation(true);
				
				Intent intent = new Intent(ActivityPhoneRegistration.this,com.privonex.areyouin.android.ActivationActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The static flag is set before the activation screen starts so that screen can
				// read it.
				ActivationActivity.isFromStart=true;
				// Request code Consts.Finish is the case onActivityResult matches.
				startActivityForResult(intent,Consts.Finish);
				finish();	
			}
		};
		
       taskSave.execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		switch (requestCode)
		{
			// When activation reports back with Consts.Finish, this screen finishes and the
			// process exits.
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
	
	// endregion

}

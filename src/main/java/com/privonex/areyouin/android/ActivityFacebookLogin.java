/*
 * Runs the sign-in step before phone registration: the user either logs in through a Facebook SDK
 * session or skips and types a name by hand. Session changes reach onSessionStateChange through
 * the shared callback, from the UiLifecycleHelper and again from onResume. An opened session
 * triggers a Graph "me" request whose result fills app.myUser and app.userCred, which are then
 * cached. Both paths end in ShowRegistration, which opens the phone registration screen and
 * finishes this one. Each lifecycle call is forwarded to the helper so the SDK can track the
 * session.
 */
package com.privonex.areyouin.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.FensaLio.WebServices.AreYouInServices.WS_Enums;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.privonex.areyouin.Utilities.NotifyUserHandler;
import com.privonex.areyouin.Utilities.UnCaughtException;
import com.privonex.areyouin.Utilities.Utils;

import java.util.Arrays;

public class ActivityFacebookLogin extends Activity 
{
	LoginButton authButton;
	TextView tvSkip;
	private UiLifecycleHelper uiHelper;
	private AYIApplication app;
	/**
	 * Set on the first ShowRegistration call so that repeated session callbacks start the next
	 * screen only once.
	 */
	boolean isLoggedIn;

	/**
	 * Shared by the UiLifecycleHelper and FacebookLogin, so every session change takes the same
	 * path into onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() 
	{
		@Override
		public void call(Session session, SessionState state,
				Exception exception) 
		{
			onSessionStateChange(session, state, exception);
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// set the uncaugth handler
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
		// The theme is applied before super.onCreate and setContentView so the inflated layout
		// uses it.
		setTheme(R.style.AppCompactNoAction);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook);
		app = (AYIApplication)getApplication();
		app.currentActivity = this;
		
		authButton = (LoginButton) findViewById(R.id.authButton);
		tvSkip = (TextView) findViewById(R.id.skip);
		
		// Same permission list that FacebookLogin requests; the two lists should be kept the same.
		authButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_friends","user_birthday"));

		uiHelper = new UiLifecycleHelper(this, callback);
	    // Passing savedInstanceState lets the helper restore session state after the activity is
	    // recreated.
	    uiHelper.onCreate(savedInstanceState);
	    
	    tvSkip.setOnClickListener(new View.OnClickListener() 
	    {		
			@Override
			public void onClick(View v) 
			{
				// Skipping asks for confirmation first: the positive button goes back to Facebook
				// login and the negative button opens manual name entry.
				AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityFacebookLogin.this);
			    builder1.setMessage(getString(R.string.alert_fb_skip));
			    builder1.setCancelable(true);

			    builder1.setPositiveButton(
			    		getString(R.string.fb_connect),
			            new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int id) {
			                    dialog.cancel();
			                    FacebookLogin();
			                }
			            });

			    builder1.setNegativeButton(
			    		getString(R.string.no_thanks),
			            new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int id) {
			                    dialog.cancel();
			                    doFacebookSkip();
			                }
			            });

			    AlertDialog alert11 = builder1.create();
			    alert11.show();
			}
		});
	    
	    // A user who already has a cached name goes straight to registration without logging in
	    // again.
	    if(app.myUser != null)
	    {
	    	if(!Utils.IsNullOrEmptyString(app.myUser.fullName))
	    	{
	    		ShowRegistration();
	    	}
	    }
	}
	
	// region UI_Buttons
	
	private void doFacebookSkip()
	{
		final Dialog nameDialog;
    	
		nameDialog = new Dialog(ActivityFacebookLogin.this);
    	nameDialog.setContentView(R.layout.custom_register_name);
		nameDialog.setTitle(getString(R.string.app_name));
		
		final TextInputLayout wrapperName = (TextInputLayout) nameDialog.findViewById(R.id.wrapperFullName);
		final EditText etName = (EditText)nameDialog.findViewById(R.id.etFullName);
		Button btnContinue = (Button)nameDialog.findViewById(R.id.btnContinue);
		wrapperName.setHint(getString(R.string.enter_name));

		if(Build.VERSION.SDK_INT < 17)
		{
			etName.setBackgroundColor(Color.WHITE);
		}
		
		btnContinue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// The name must be longer than 2 characters. "Al" shows the error on the field,
				// while "Ann" is saved with gender set to Unkonwn, because there is no profile to
				// read it from.
				if(etName.getText().toString().length()>2)
				{
					app.myUser.fullName = etName.getText().toString();
					app.myUser.gender = WS_Enums.Gender.Unkonwn;
					app.saveMeUserCache();
					nameDialog.dismiss();
					ShowRegistration();
				}
				else
				{
					wrapperName.setError(getString(R.string.enter_name));
				}
			}
		});
		
		nameDialog.show();
	}

	/**
	 * Empty on purpose, so Back never leaves this screen.
	 */
	@Override
	public void onBackPressed() 
	{
		
	}
	
	private void ShowRegistration()
	{
		if(!isLoggedIn)
		{
			isLoggedIn = true;
			Intent intent = new Intent(this,com.privonex.areyouin.android.ActivityPhoneRegistration.class);
			startActivity(intent);
			// Finishing removes this screen from the back stack, so Back on the registration
			// screen does not return here.
			finish();
		}
	}

	private void FacebookLogin() 
	{
		// Passing true allows the login UI to show; the result arrives through callback.
		Session.openActiveSession(this, true, 
				Arrays.asList("public_profile", "email", "user_friends","user_birthday"), callback);
	}

    
    // endregion
	
	// region Activity_methods
    
    @Override
    protected void onResume() 
    {
        // A session that is already open or closed is re-dispatched on resume. For an open session
        // this issues another "me" request, and isLoggedIn keeps the next screen from opening
        // twice.
        Session session = Session.getActiveSession();
        if (session != null &&
               (session.isOpened() || session.isClosed())) 
        {
            onSessionStateChange(session, session.getState(), null);
        }
        uiHelper.onResume();
        super.onResume();
    }

    @Override
    protected void onStop()
    {
    	super.onStop();
    }
    
    @Override
    protected void onPause() 
    {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        uiHelper.onActivityResult(requestCode, resultCode, data);
    }
    
    // endregion
    
    // region Session
    
    private void onSessionStateChange(Session session, SessionState state,Exception exception) 
    {
    	// Only an opened session moves the flow on; a closed state leaves the user on this screen.
    	if (state.isOpened()) 
    	{
    		getUserData(session, state);
        } 
    	else if (state.isClosed()) 
        {
        	
        }
    }
	
   private void getUserData(final Session session, SessionState state)
	{
		if (state.isOpened()) 
		{
		    Request request = Request.newMeRequest(session,
		            new Request.GraphUserCallback() 
		    {

		        @Override
		        public void onCompleted(GraphUser user,
		                Response response) 
		        {
		        	// When the profile cannot be read, an error is shown, nothing is saved and the
		        	// user stays here.
		        	if (user == null) 
		        	{
		        		NotifyUserHandler.ShowDialogErrorMessage(ActivityFacebookLogin.this, getString(R.string.global_error));
		        		return;
		        	}
		        	
		        	app.userCred.facebookId = user.getId();
		        	app.userCred.facebookSessionId = session.getAccessToken();
		        	
		        	app.myUser.facebookId = app.userCred.facebookId;
		        	app.myUser.fullName = user.getName();
		        	app.myUser.birthday = user.getBirthday();
		        	// Gender mapping: "male" becomes Man, "female" becomes Woman, and empty
		        	// becomes Unkonwn. Any other value leaves the existing gender unchanged.
		        	if(user.getProperty("gender") != null)
		        	{
	        			String fbGender = (String) user.getProperty("gender");
		        		if(Utils.IsNullOrEmptyString(fbGender))
		        		{
		        			app.myUser.gender = WS_Enums.Gender.Unkonwn;
		        		}
		        		else if(fbGender.equals("male"))
		        		{
		        			app.myUser.gender = WS_Enums.Gender.Man;
		        		}
		        		else if(fbGender.equals("female"))
		        		{
		        			app.myUser.gender = WS_Enums.Gender.Woman;
		        		}
		        	}
		        	
		        	if(user.getProperty("email") != null)
		        	{
		        		app.myUser.email = (String) user.getProperty("email");
		        	}
		        	else if(Utils.IsNullOrEmptyString(user.getUsername()))
		        	{
		        		app.myUser.email = String.format("%s@facbook.com", app.userCred.facebookId);
		        	}
		        	else
		        	{
		        		app.myUser.email = String.format("%s@facbook.com", user.getUsername());
		        	}
		        	
		        	// The data is cached and the flow continues only when both the Facebook id and
		        	// the access token are non-empty; otherwise the user stays here with no
		        	// message.
		        	if(!Utils.IsNullOrEmptyString(app.userCred.facebookId) && !Utils.IsNullOrEmptyString(app.userCred.facebookSessionId))
		        	{
		        		app.saveMeUserCache();
		                app.saveUserCredCache();

		        		ShowRegistration();
		        	}

		        }
		    });
		    
		    request.executeAsync();
		}
	}
   
   // endregion

}

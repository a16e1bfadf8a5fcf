/*
 * Shows either an advertising banner or the privacy terms page in a WebView, chosen by the static
 * isBanner flag, which must be set before the activity starts. The cancel button stays hidden
 * until the page finishes loading, or until it fails in terms mode. In banner mode a Timer also
 * counts down once per second from Consts.TIMER_AUTOCLOSE and reveals cancel at zero. Back is
 * ignored, so cancel is the only way out; it stops the timer and finishes.
 */
package com.privonex.areyouin.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.privonex.areyouin.Utilities.Consts;
import com.privonex.areyouin.Utilities.UnCaughtException;
import com.privonex.areyouin.Utilities.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityWebView extends Activity
{
	private AYIApplication app;
	WebView webView;
	ImageView cancel;
	TextView txtTimer;
	TextView txtTitle;
	Timer timer;
	int time;
	
	/**
	 * Static, so its value is shared by every instance and read only in onCreate.
	 */
	static Boolean isBanner = false;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// set the uncaugth handler
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_webview);
		app = (AYIApplication)getApplication();
		app.currentActivity = this;
		
		webView = (WebView)findViewById(R.id.webView);
		cancel = (ImageView)findViewById(R.id.btnCancel);
		cancel.setVisibility(View.INVISIBLE);
		txtTimer = (TextView)findViewById(R.id.txtTimer);
		txtTitle = (TextView)findViewById(R.id.txtWebViewTitle);
	    
	    webView.getSettings().setJavaScriptEnabled(true);
	    txtTimer.setVisibility(View.GONE);
	    
	    if(isBanner)
	    {
	    	txtTimer.setText(String.valueOf(Consts.TIMER_AUTOCLOSE));
	    	setTimer();
	    	webView.setWebViewClient(new WebViewClient() 
			{
				@Override
		    	public void onPageFinished(WebView view, String url) 
				{ 
		    		cancel.setVisibility(View.VISIBLE);
		    	} 
		    });
			
	    	txtTitle.setText(R.string.title_advertisement);
	    	
			// The banner URL in extra1 wins over the inline HTML in extra2. If both are empty
			// nothing loads, and only the countdown reveals cancel.
			if(!Utils.IsNullOrEmptyString(app.banner.extra1))
			{
				webView.loadUrl(app.banner.extra1);
			}
			else if(!Utils.IsNullOrEmptyString(app.banner.extra2))
			{
				webView.loadDataWithBaseURL("",app.banner.extra2, "text/html", "UTF-8", "");
			}
			
	    }
	    else
	    {
			webView.setWebViewClient(new WebViewClient() 
			{
			    @Override
			    public void onPageFinished(WebView view, String url) 
			    { 
			    	cancel.setVisibility(View.VISIBLE);
			    } 
			    
			    // Showing cancel on a load error keeps the user from being stuck on a failed terms
			    // page.
			    @Override
			    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
			    {
			    	cancel.setVisibility(View.VISIBLE);
			    }
			    
			});
	    	txtTimer.setVisibility(View.GONE);
	    	
			txtTitle.setText(R.string.title_terms);
			webView.loadUrl(Consts.URL_PRIVACY_TERMS);
		}
		
		
	    cancel.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				if(timer != null)
					timer.cancel();
				finish();
			}
		});
	}
	
	// region UI_Buttons
	@Override
	public void onBackPressed() 
	{
		
	}
	
	@Override
	protected void onResume() 
	{
	    
		super.onResume();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	// endregion
	
	private void setTimer()
	{
		txtTimer.setVisibility(View.VISIBLE);
		txtTimer.setText(String.valueOf(Consts.TIMER_AUTOCLOSE));
		time = Consts.TIMER_AUTOCLOSE;
		timer = new Timer();
	    // The first tick comes after 1 second, then one every second. With a start of 5, time
	    // reaches 0 on the fifth tick, about 5 seconds in.
	    timer.scheduleAtFixedRate(new RemindTask(),1*1000,1*1000);
	}

	class RemindTask extends TimerTask
    {

		@Override
		public void run() 
		{
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() 
				{
					// time is changed only inside this UI-thread runnable, never on the timer
					// thread.
					time--;
					txtTimer.setText(String.valueOf(Consts.TIMER_AUTOCLOSE));
					if(time == 0)
					{
						txtTimer.setText(String.valueOf(time));
						// At zero the timer is stopped, the countdown is hidden and cancel is
						// shown.
						timer.cancel(); 
						if(ActivityWebView.this!=null)
						{
							cancel.setVisibility(View.VISIBLE);
							txtTimer.setVisibility(View.GONE);
						}
					}
					else
					{
						txtTimer.setText(String.valueOf(time));
					}
				}
			});
		}
    	
    }
}

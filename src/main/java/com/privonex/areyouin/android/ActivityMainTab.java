/*
 * Hosts four tab fragments in R.id.tabContent and switches between them with hide and show, so
 * each fragment keeps its state. It keeps app.currentActivity pointing at this activity and
 * app.chatService pointing at the bound service. Chat messages from the hub arrive through the
 * static ChatService.hubEvents and are passed on to whatever object iInvitationEvents holds.
 * ShouldRefresh reaches the visible tab, and ShouldToggleBar reaches the tab bar.
 */
package com.privonex.areyouin.android;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.FensaLio.WebServices.AreYouInServices.ChatEntity;
import com.privonex.areyouin.Interfaces.IChatHubEvents;
import com.privonex.areyouin.Interfaces.IInvitationEvents;
import com.privonex.areyouin.Interfaces.IRefreshHandler;
import com.privonex.areyouin.Interfaces.IToggleBar;
import com.privonex.areyouin.Utilities.ChatService;
import com.privonex.areyouin.Utilities.Consts;
import com.privonex.areyouin.Utilities.UnCaughtException;
import com.privonex.areyouin.Utilities.Utils;

/**
 * Main screen: the invitations, notifications, profile and share tabs over a tab bar, with a
 * loading indicator. It binds ChatService and passes live chat messages to the open invitation
 * board, and takes the camera (100) and gallery (101) results into the invitation form.
 */
public class ActivityMainTab extends AppCompatActivity implements IRefreshHandler, IChatHubEvents, IToggleBar {
	static boolean isFromSignUP;
	/**
	 * While this is null, incoming chat messages are dropped rather than queued.
	 */
	public IInvitationEvents iInvitationEvents;
	/**
	 * Holds the fragment made visible by the latest showTab; ShouldRefresh forwards only to it.
	 */
	Fragment currentFragement;
	AYIApplication app;
	ProgressBar loader;
	TabLayout tabBar;

	private final ServiceConnection chatConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			app.chatService = ((ChatService.LocalBinder) service).getService();
			// hubEvents is static, so the activity that bound most recently receives the hub
			// events.
			ChatService.hubEvents = ActivityMainTab.this;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			app.chatService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Installed before setup so that even a crash during onCreate ends in the toast and finish
		// of UnCaughtException. It applies to every thread of the process.
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		app = (AYIApplication) getApplication();
		app.currentActivity = this;
		loader = (ProgressBar) findViewById(R.id.mainLoader);
		tabBar = (TabLayout) findViewById(R.id.tabBar);

		// A launch with EXTRA_NOTIFICATION true opens tab 1, notifications; any other launch opens
		// tab 0.
		int tab = getIntent().getBooleanExtra(Consts.EXTRA_NOTIFICATION, false) ? 1 : 0;
		tabBar.getTabAt(tab).select();
		// The first tab is shown by this direct call, because the tab listener is added only
		// afterwards.
		showTab(tab);
		tabBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab t) {
				showTab(t.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab t) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab t) {
			}
		});

		// Runs only on a fresh start, not a recreation, and only for an active banner: the web
		// view is flagged through its static isBanner and started over this screen.
		if (savedInstanceState == null && app.banner != null && app.banner.isActive) {
			Utils.AnalyticEvent(app, Consts.EVENT_ANALYTIC_SHOWBANNER);
			ActivityWebView.isBanner = true;
			startActivity(new Intent(this, ActivityWebView.class));
		}
		// BIND_AUTO_CREATE creates the service if needed. app.chatService stays null until the
		// connection callback fires.
		bindService(new Intent(this, ChatService.class), chatConnection, BIND_AUTO_CREATE);
	}

	/**
	 * Shows tab i (0 invitations, 1 notifications, 2 profile, 3 share), creating its fragment on
	 * first use, and hides the others.
	 */
	void showTab(int i) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Every slot 0–3 is visited. Existing fragments other than i are hidden. The selected one
		// is added with tag "tab" + i on first use and shown otherwise.
		for (int j = 0; j < 4; j++) {
			Fragment f = fm.findFragmentByTag("tab" + j);
			if (j != i) {
				if (f != null)
					ft.hide(f);
				continue;
			}
			if (f == null) {
				f = j == 0 ? new FragementInvitations() : j == 1 ? new FragementNotifications()
						: j == 2 ? new FragementProfile() : new FragementShare();
				ft.add(R.id.tabContent, f, "tab" + j);
			} else
				ft.show(f);
			// The profile fragment is handed this activity as its bar toggler each time it is
			// shown.
			if (f instanceof FragementProfile)
				((FragementProfile) f).setToggleBar(this);
			currentFragement = f;
		}
		// commitNow applies the transaction at once, so the fragment manager matches
		// currentFragement when showTab returns.
		ft.commitNow();
	}

	public void showLoading() {
		loader.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		loader.setVisibility(View.GONE);
	}

	@Override
	public void ShouldRefresh() {
		if (currentFragement instanceof IRefreshHandler)
			((IRefreshHandler) currentFragement).ShouldRefresh();
	}

	/**
	 * null flips the bar; true or false shows or hides it.
	 */
	@Override
	public void ShouldToggleBar(Boolean showBar) {
		// Example: ShouldToggleBar(null) while the bar is VISIBLE gives show = false, and the bar
		// is hidden with GONE so the content takes its space.
		boolean show = showBar != null ? showBar : tabBar.getVisibility() != View.VISIBLE;
		tabBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Arrives on the hub's thread. The user's own messages are already shown by the board that
	 * sent them.
	 */
	@Override
	public void RecivedChatMessage(final ChatEntity msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Both checks run on the UI thread at delivery time, after the message has been
				// posted from the hub's thread.
				if (iInvitationEvents != null && msg.userId != app.userCred.userId)
					iInvitationEvents.RefreshChat(msg);
			}
		});
	}

	@Override
	public void SignalRConnected() {
	}

	@Override
	public void SignalRDisconnected() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without data are ignored.
		if (resultCode != RESULT_OK || data == null)
			return;
		Bitmap image = null;
		try {
			// The camera result carries the bitmap in its "data" extra, and the gallery result is
			// a content Uri decoded through the content resolver. Any failure leaves image null,
			// so nothing reaches the app.
			if (requestCode == Consts.REQUEST_CAMERA && data.getExtras() != null)
				image = (Bitmap) data.getExtras().get("data");
			else if (requestCode == Consts.REQUEST_GALLERY && data.getData() != null)
				image = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (image != null)
			app.setImage(image);
	}

	@Override
	protected void onDestroy() {
		// Each onCreate binds, so each destroy unbinds the same connection before the activity
		// goes away.
		unbindService(chatConnection);
		super.onDestroy();
	}
}

/*
 * Exercises ActivityMainTab's four tabs (invitations at 0, notifications at 1, profile at 2, share
 * at 3) together with the banner web page, the profile's picture flow, the share intents, the
 * analytics screen views and the ad banners. It also holds the static helpers that ListsTest
 * imports: tabs() starts the activity and returns once its loader is hidden, invitation() creates
 * data through the application's service client, rows() and row() reach list items, and hit()
 * reads recorded analytics. Server settings switched on for a test are switched off in a finally
 * block, so later tests start from the default state. The @Before method empties the recorded
 * hits, so hit() only sees what the current test produced.
 */
package com.privonex.areyouin.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.FensaLio.WebServices.AreYouInServices.InvitationEntity;
import com.FensaLio.WebServices.AreYouInServices.UserCredentials;
import com.FensaLio.WebServices.AreYouInServices.UserEntity;
import com.FensaLio.WebServices.AreYouInServices.VectorUserEntity;
import com.FensaLio.WebServices.AreYouInServices.WS_Enums;
import com.facebook.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.privonex.areyouin.Utilities.ChatService;
import com.privonex.areyouin.Utilities.Consts;
import com.privonex.areyouin.Utilities.Utils;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.privonex.areyouin.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main tabs, profile, share, analytics and ads; the helpers the tab tests share. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
	AYIApplication app = (AYIApplication) RuntimeEnvironment.getApplication();

	@Before
	public void clearHits() {
		// Without this, a hit left over from an earlier test could make a hit() assertion pass.
		GoogleAnalytics.hits.clear();
	}

	@Test
	public void mainTabsBannerChatTabsLoadingAndPicture() {
		TestSupport.newUser(app, "Tal Main", true);
		// Turns the banner setting on; the finally block below switches it off and clears
		// ActivityWebView.isBanner, so no later test shows the banner page.
		TestAYIApplication.server.setSetting("Banner", "", true);
		ActivityController<ActivityMainTab> c;
		try {
			// The intent SplashActivity starts is the one used to build the main tabs, as in a
			// real launch.
			c = Robolectric.buildActivity(ActivityMainTab.class, started(Robolectric.buildActivity(SplashActivity.class).setup().get())).setup();
			ActivityWebView web = (ActivityWebView) TestSupport.next(c.get());
			assertEquals("Advertisement", ((TextView) web.findViewById(R.id.txtWebViewTitle)).getText().toString());
			// The countdown starts at TIMER_AUTOCLOSE with the close button hidden; once the close
			// button appears, the timer is gone.
			assertEquals(String.valueOf(Consts.TIMER_AUTOCLOSE), web.txtTimer.getText().toString());
			assertEquals(View.INVISIBLE, web.cancel.getVisibility());
			TestSupport.waitUntil(() -> web.cancel.getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, web.txtTimer.getVisibility());
			assertTrue(hit("event", Consts.EVENT_ANALYTIC_SHOWBANNER));
			// A recreated activity must not start the banner page a second time.
			c.recreate();
			assertNull(shadowOf(c.get()).peekNextStartedActivity());
		} finally {
			TestAYIApplication.server.setSetting("Banner", "", false);
			ActivityWebView.isBanner = false;
		}
		ActivityMainTab tabs = c.get();
		// The chat service must be running with this activity registered as its hub events
		// listener.
		TestSupport.waitUntil(() -> app.chatService != null && ChatService.hubEvents == tabs);
		for (int i = 0; i < 4; i++) {
			tabs.tabBar.getTabAt(i).select();
			// Selecting tab i makes only fragment "tab"+i visible, and currentFragement follows
			// the selection.
			for (int j = 0; j < 4; j++)
				assertEquals(i == j, tab(tabs, j) != null && tab(tabs, j).isVisible());
			assertSame(tab(tabs, i), tabs.currentFragement);
		}
		tabs.tabBar.getTabAt(0).select();
		TestSupport.waitUntil(() -> tabs.loader.getVisibility() == View.GONE);
		// A refresh shows the loader at once and hides it when the load ends.
		tabs.ShouldRefresh();
		assertEquals(View.VISIBLE, tabs.loader.getVisibility());
		TestSupport.waitUntil(() -> tabs.loader.getVisibility() == View.GONE);

		// the picture from the camera, then from the gallery, reaches the form the profile opened
		tabs.tabBar.getTabAt(2).select();
		tab(tabs, 2).getView().findViewById(R.id.createNewEvent).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		// Request 100 is the camera, whose result carries the bitmap in the "data" extra; the form
		// shows that exact bitmap and fills picBase64Data from it.
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		assertSame(photo, pick(tabs, form, DialogInterface.BUTTON_POSITIVE, 100, Activity.RESULT_OK, new Intent().putExtra("data", photo)));
		assertTrue(app.invitation.picBase64Data.length() > 0);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// Request 101 is the gallery: the content uri is served a three-byte stream, and the form
		// shows a bitmap decoded from it, a different object from the camera's.
		shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[] {1, 2, 3}));
		Bitmap gallery = pick(tabs, form, DialogInterface.BUTTON_NEGATIVE, 101, Activity.RESULT_OK, new Intent().setData(uri));
		assertNotSame(photo, gallery);
		// A cancelled camera result leaves the gallery picture in place.
		assertSame(gallery, pick(tabs, form, DialogInterface.BUTTON_POSITIVE, 100, Activity.RESULT_CANCELED, null));
	}

	/** Camera (positive) or gallery (negative) in the form's picture dialog, and its result; the picture the form then shows. */
	private static Bitmap pick(ActivityMainTab tabs, Dialog form, int button, int request, int resultCode, Intent result) {
		// Clears the recorded starts so the next one read is the intent this dialog launched.
		shadowOf(tabs).clearNextStartedActivities();
		form.findViewById(R.id.btnCamera).performClick();
		// The picture dialog is the latest alert; click() also runs the looper, so the handler has
		// started the camera or gallery intent before it is read.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(button));
		IntentForResult asked = shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals(request, asked.requestCode);
		shadowOf(tabs).receiveResult(asked.intent, resultCode, result);
		// The form's imgCapture drawable is read after receiveResult has delivered the result to
		// the activity.
		return ((BitmapDrawable) ((ImageView) form.findViewById(R.id.imgCapture)).getDrawable()).getBitmap();
	}

	@Test
	public void profileShowsUserCountersAndTodaysEvent() {
		// Keeps the device clock on the same day as today(), which formats java.util.Date.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // host: the device clock is the wall clock
		UserCredentials me = TestSupport.newUser(app, "Pia Profile", true);
		invitation(app, me, "Pia lunch", today("13:30"), 0);
		invitation(app, me, "Pia trip", "08/15/2030 20:30", 0);
		// Saves the created events to the cache before the activity starts.
		app.SaveEventsCreatedToCache();
		ActivityMainTab tabs = tabs(new Intent());
		TestSupport.waitUntil(() -> app.EventsInvited == 2);
		tabs.tabBar.getTabAt(2).select();
		View v = tab(tabs, 2).getView();
		assertEquals("Pia Profile", text(v, R.id.txtUserFullName));
		assertEquals("1", text(v, R.id.txtEventCreated));
		assertEquals("0", text(v, R.id.txtEventYes));
		assertEquals("2", text(v, R.id.txtEventInvited));
		// Pia lunch is the only event today, so it is the one shown, and the create button stays
		// hidden while such an event exists.
		assertEquals("Today: Pia lunch", text(v, R.id.txtUpcomingEvents));
		assertTrue(text(v, R.id.txTimeEvent).endsWith(" 13:30"));
		assertEquals(View.GONE, v.findViewById(R.id.createNewEvent).getVisibility());
		// the photo shown is the one loaded from the user's image address
		ImageView photo = (ImageView) v.findViewById(R.id.imgProfile);
		// The image loader's memory cache keys begin with the image address followed by an
		// underscore, so the photo must be the very bitmap stored under such a key for this user.
		MemoryCache loaded = ImageLoader.getInstance().getMemoryCache();
		TestSupport.waitUntil(() -> {
			for (String key : loaded.keys())
				if (key.startsWith(Utils.GetUserProfileImage(me.userId) + "_")
						&& ((BitmapDrawable) photo.getDrawable()).getBitmap() == loaded.get(key))
					return true;
			return false;
		});
	}

	@Test
	public void profileWithoutOwnOrAcceptedEventTodayOffersCreate() {
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		UserCredentials me = TestSupport.newUser(app, "Noa Free", true);
		UserCredentials other = TestSupport.newUser(app, "Omer Host", false);
		// Noa has been invited to Omer's brunch without answering yet, and her own run is
		// cancelled, so neither counts as her event today.
		InvitationEntity asked = invitation(app, other, "Omer brunch", today("11:00"), 0, me);
		InvitationEntity mine = invitation(app, me, "Noa run", today("07:00"), 0);
		app.AppServices.InvitationChangeStatus(app.appCred, app.userCred, mine.invitationId, WS_Enums.InvitationStatus.Canceled);
		ActivityMainTab tabs = tabs(new Intent());
		TestSupport.waitUntil(() -> app.EventsInvited == 2);
		tabs.tabBar.getTabAt(2).select();
		View v = tab(tabs, 2).getView();
		assertEquals("No events today", text(v, R.id.txtUpcomingEvents));
		v.findViewById(R.id.createNewEvent).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnSend));
		assertTrue(hit("event", Consts.EVENT_ANALYTIC_CREATE_INVITATION_CLICK));

		// After accepting and refreshing from tab 0, the same profile view shows the brunch and
		// hides the create button.
		answer(app, me, asked, true);
		tabs.tabBar.getTabAt(0).select();
		tabs.ShouldRefresh();
		TestSupport.waitUntil(() -> tabs.loader.getVisibility() == View.GONE);
		tabs.tabBar.getTabAt(2).select();
		assertEquals("Today: Omer brunch", text(v, R.id.txtUpcomingEvents));
		assertEquals(View.GONE, v.findViewById(R.id.createNewEvent).getVisibility());
	}

	@Test
	public void shareStartsPageTextAndStoreIntents() {
		TestSupport.newUser(app, "Sam Share", true);
		ActivityMainTab tabs = tabs(new Intent());
		tabs.tabBar.getTabAt(3).select();
		View v = tab(tabs, 3).getView();
		v.findViewById(R.id.frmAppInvite).performClick();
		// Each share option starts one activity, read back here in order: the page, a text send
		// and the store entry.
		assertEquals("fb://page/0000000000000000", shadowOf(tabs).getNextStartedActivity().getDataString());
		v.findViewById(R.id.frmAppShare).performClick();
		Intent send = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Plan your next event with Are You In! " + app.getString(R.string.site_url_app),
				send.getStringExtra(Intent.EXTRA_TEXT));
		v.findViewById(R.id.frmGooglePlay).performClick();
		assertEquals("market://details?id=" + app.getPackageName(), shadowOf(tabs).getNextStartedActivity().getDataString());

		// with no app for fb:// and market://, a browser gets the web pages
		shadowOf(app).checkActivities(true);
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		// A browser that handles https VIEW intents is registered so that the fallback intents
		// resolve.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
		v.findViewById(R.id.frmAppInvite).performClick();
		assertTrue(shadowOf(tabs).getNextStartedActivity().getDataString().startsWith("https://www.facebook.com/"));
		v.findViewById(R.id.frmGooglePlay).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
				shadowOf(tabs).getNextStartedActivity().getDataString());
	}

	@Test
	public void screenViewsReachTrackerAndAdsFollowSetting() {
		invitation(app, TestSupport.newUser(app, "Ada Ads", true), "Ada picnic", "08/15/2030 12:00", 0);
		// The path through SplashActivity to the main tabs, so screen views from a normal start
		// are recorded.
		ActivityMainTab tabs = (ActivityMainTab) TestSupport.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		// Tab 0 is already shown at start, so only tabs 1 to 3 are selected to record all four
		// screen names.
		for (int i = 1; i < 4; i++)
			tabs.tabBar.getTabAt(i).select();
		for (String screen : new String[] {Consts.ANALYTIC_INVITATION, Consts.ANALYTIC_NOTIFICATIONS, Consts.ANALYTIC_PS_SCREEN, Consts.ANALYTIC_SHARE})
			assertTrue(screen, hit("screenview", screen));
		// With FacebookAds off, every tab's banner area stays hidden.
		for (ViewGroup area : banners(tabs))
			assertEquals(View.GONE, area.getVisibility());
		TestAYIApplication.server.setSetting("FacebookAds", "", true);
		try {
			ActivityMainTab withAds = (ActivityMainTab) TestSupport.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
			// 50 dp in pixels; at density 2.0, for example, this is 100.
			int banner = Math.round(50 * app.getResources().getDisplayMetrics().density);
			for (int i = 3; i >= 0; i--) {
				withAds.tabBar.getTabAt(i).select();
				// Runs the queued work so the banner is added and laid out before its size is
				// read.
				ShadowLooper.idleMainLooper();
				ViewGroup area = (ViewGroup) tab(withAds, i).getView().findViewById(R.id.rltBanner);
				assertEquals(View.VISIBLE, area.getVisibility());
				// The banner in each tab is an AdView with placement "local-placement-1", 50 dp
				// high.
				assertEquals("local-placement-1", ((AdView) area.getChildAt(0)).getPlacementId());
				assertEquals(banner, area.getHeight());
			}
			View list = tab(withAds, 0).getView().findViewById(R.id.swipeRefreshLayout);
			// The list's swipe layout gives up exactly the banner's height within its parent.
			assertEquals(((View) list.getParent()).getHeight() - banner, list.getHeight());
		} finally {
			TestAYIApplication.server.setSetting("FacebookAds", "", false);
		}
	}

	/**
	 * Each of the four tab fragments must already have a view, which is why all tabs are selected
	 * before this is called.
	 */
	private static List<ViewGroup> banners(ActivityMainTab tabs) {
		List<ViewGroup> r = new ArrayList<>();
		for (int i = 0; i < 4; i++)
			r.add((ViewGroup) tab(tabs, i).getView().findViewById(R.id.rltBanner));
		return r;
	}

	// ---- shared by the tab tests ----

	/** Whether a hit of that type with that screen name (screenview) or action (event) reached the Tracker. */
	static boolean hit(String type, String name) {
		// Reads the hits while holding the list's lock, so a hit recorded at the same moment
		// cannot disturb the loop.
		synchronized (GoogleAnalytics.hits) {
			// An "event" hit is matched on its "action" entry, and any other type on its "screen"
			// entry.
			for (Map<String, String> h : GoogleAnalytics.hits)
				if (type.equals(h.get("type")) && name.equals(h.get(type.equals("event") ? "action" : "screen")))
					return true;
		}
		return false;
	}

	/** The main tabs, started with that intent, once the first invitations load has ended. */
	static ActivityMainTab tabs(Intent intent) {
		ActivityMainTab tabs = Robolectric.buildActivity(ActivityMainTab.class, intent).setup().get();
		// Waits for the loader to be hidden, so rows and cached lists from the first load are in
		// place.
		TestSupport.waitUntil(() -> tabs.loader.getVisibility() == View.GONE);
		return tabs;
	}

	/** The intent of the next screen the activity starts. */
	static Intent started(Activity from) {
		// Peeks first so that nothing is consumed until a start exists, then takes the intent off
		// the queue.
		TestSupport.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** A click on a dialog button, whose handler runs from the looper. */
	static void click(View button) {
		button.performClick();
		// Idling the main looper runs the handler that the button click posted.
		ShadowLooper.idleMainLooper();
	}

	static Fragment tab(ActivityMainTab tabs, int i) {
		// Fragments are found by the tag "tab" followed by the tab index, 0 to 3.
		return tabs.getSupportFragmentManager().findFragmentByTag("tab" + i);
	}

	/** "MM/dd/yyyy time" of today, as the app writes event dates. */
	static String today(String time) {
		// For example, today("13:30") on 15 August 2030 gives "08/15/2030 13:30".
		return new SimpleDateFormat("MM/dd/yyyy ", Locale.US).format(new Date()) + time;
	}

	/** An open invitation that `by` organizes, with the guests, created through the app's service client. */
	static InvitationEntity invitation(AYIApplication app, UserCredentials by, String title, String date, int max, UserCredentials... guests) {
		// Built as the app's form would send it: category 2, status Opened, and guests identified
		// only by user id and phone number.
		InvitationEntity i = new InvitationEntity();
		i.title = title;
		i.eventDate = date;
		i.maxPeople = max;
		i.categoryId = 2;
		i.status = WS_Enums.InvitationStatus.Opened;
		i.usersInvited = new VectorUserEntity();
		for (UserCredentials g : guests) {
			UserEntity u = new UserEntity();
			u.userId = g.userId;
			u.phoneNumber = g.phoneNumber;
			i.usersInvited.add(u);
		}
		// Returns the server's copy, which carries the invitationId the tests later compare.
		return app.AppServices.InvitationCreate(app.appCred, by, i).aYIData;
	}

	/** The rows the list holds, once it holds n. */
	static RecyclerView rows(Fragment f, int n) {
		RecyclerView rv = (RecyclerView) f.getView().findViewById(R.id.list_me);
		// The count must match exactly, and the holder for the last row must exist, so every row
		// is bound; n == 0 skips the lookup at position -1.
		TestSupport.waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n
				&& (n == 0 || rv.findViewHolderForAdapterPosition(n - 1) != null));
		return rv;
	}

	static View row(RecyclerView rv, int position) {
		// rltSelector is the part of the row that takes clicks and long presses.
		return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rltSelector);
	}

	/** A pull on the list, as the swipe layout reports it. */
	static void pull(Fragment f) throws Exception {
		TestSupport.pull(f.getView().findViewById(R.id.swipeRefreshLayout));
	}
}

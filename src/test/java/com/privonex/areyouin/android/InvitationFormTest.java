/*
 * Drives the invitation form and the contact picker through Robolectric, from the first screen to
 * the server's stored result. setUp signs up an organizer and a second user, fills the static
 * AddressBook rows and registers that provider under the contacts authority, so every contact
 * query the app makes reads those rows. The helpers chain together: click performs a tap and
 * drains the main looper, dialog takes the newest dialog, contacts waits for the picker to finish
 * syncing, and row finds a shown row by its text. Tests then check app state, the intents the
 * activity started, and the text of the latest alert dialog.
 */
package com.privonex.areyouin.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.FensaLio.WebServices.AreYouInServices.AYIResponseOfListOfInvitationEntity;
import com.FensaLio.WebServices.AreYouInServices.AppCredentials;
import com.FensaLio.WebServices.AreYouInServices.AreYouInServices;
import com.FensaLio.WebServices.AreYouInServices.InvitationEntity;
import com.FensaLio.WebServices.AreYouInServices.UserCredentials;
import com.FensaLio.WebServices.AreYouInServices.UserEntity;
import com.FensaLio.WebServices.AreYouInServices.VectorUserEntity;
import com.FensaLio.WebServices.AreYouInServices.WS_Enums;
import com.privonex.areyouin.Utilities.AppHelper;
import com.privonex.areyouin.Utilities.Consts;
import com.privonex.areyouin.Utilities.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static com.privonex.areyouin.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Create, duplicate and edit an invitation (CustomNewInvitationView), and the contact picker
 * (CustomContactPickerView), against the stand-in server, with an address book that this test fills.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationFormTest {
	/** The address book: Contactables rows (mimetype, contact_id, display_name, data1, data2). */
	public static class AddressBook extends ContentProvider {
		/**
		 * Static so that the provider instance Robolectric creates and the test share one list;
		 * setUp clears it because it outlives each test.
		 */
		static final List<Object[]> rows = new ArrayList<>();
		/**
		 * Counts every query call; the picker test expects exactly one, so reopening the picker
		 * must not read the address book again.
		 */
		static int queries;

		public boolean onCreate() { return true; }
		/**
		 * Projection, selection, arguments and sort order are ignored: every query returns all
		 * rows in insertion order, whatever the URI, so any filtering by mimetype or number is
		 * done by the app.
		 */
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			queries++;
			MatrixCursor c = new MatrixCursor(new String[] {"mimetype", "contact_id", "display_name", "data1", "data2"});
			for (Object[] r : rows)
				c.addRow(r);
			return c;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	AYIApplication app;
	/**
	 * Kept so tests can compare the user id and phone number the app reports for a contact with
	 * this user's own.
	 */
	UserCredentials dana;

	@Before
	public void setUp() {
		app = (AYIApplication) RuntimeEnvironment.getApplication();
		TestSupport.newUser(app, "Noa Organizer", true);
		dana = TestSupport.newUser(app, "Dana Friend", false);
		AddressBook.rows.clear();
		AddressBook.queries = 0;
		// Drops the first three characters of the stored number, puts "0" in front and a space
		// after the next two digits, giving a local-style number that the sync must map back to
		// dana.phoneNumber, as the picker test asserts.
		phone(1, "Dana Friend", "0" + dana.phoneNumber.substring(3, 5) + " " + dana.phoneNumber.substring(5));
		// A second row for contact 1 with an email; the picker test still finds only two contacts,
		// so this row must not become a contact of its own.
		AddressBook.rows.add(new Object[] {ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, 1L, "Dana Friend", "dana@example.org", 1});
		// An international number with a "00" prefix; the tests expect it stored as "442079460001"
		// and texted to "+442079460001".
		phone(2, "Eli Abroad", "00 44 20 7946 0001");
		// A five-digit number that must be left out: with it the picker test's count of two
		// contacts would fail.
		phone(3, "Short", "12345");
		// Registered after the rows are filled and the counter is reset, so the first read by the
		// app already sees them.
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
	}

	static void phone(long id, String name, String number) {
		// Column order matches the MatrixCursor in query: mimetype, contact id, name, number, then
		// the type value.
		AddressBook.rows.add(new Object[] {ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, id, name, number, 2});
	}

	static Dialog dialog() {
		// Helpers rely on each click that opens a dialog making it the most recently shown one.
		return ShadowDialog.getLatestDialog();
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T v(Dialog d, int id) {
		return (T) d.findViewById(id);
	}

	static void click(View view) {
		// performClick returns false when the view has no click listener, which fails the test;
		// idling the looper runs posted work so the next step sees the dialog or state the tap
		// produced.
		assertTrue(view.performClick());
		ShadowLooper.idleMainLooper();
	}

	/** The app's service client, with no promotions on the server (so the first load offers the form). */
	void noPromotions() {
		// Calls the real service and then empties the returned list, so the app loads no
		// promotions while the request still goes to the same server.
		AreYouInServices s = new AreYouInServices() {
			@Override
			public AYIResponseOfListOfInvitationEntity UserGetPromotionalInvitations(AppCredentials a, UserCredentials u, long last) {
				AYIResponseOfListOfInvitationEntity r = super.UserGetPromotionalInvitations(a, u, last);
				r.aYIData.clear();
				return r;
			}
		};
		// The new client is given the current URL and timeout so it talks to the same server as
		// the one it replaces.
		s.url = app.AppServices.url;
		s.timeOut = app.AppServices.timeOut;
		app.AppServices = s;
	}

	/** The shown row of the list that holds the text. */
	static View row(RecyclerView list, String text) {
		// Only attached children are searched, so a row scrolled out of view is not found and the
		// error lists the texts that are shown.
		for (int i = 0; i < list.getChildCount(); i++)
			if (TestSupport.texts(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		throw new AssertionError(text + " not in " + TestSupport.texts(list));
	}

	/** The contact picker's list, once the address book is read and synced. */
	static RecyclerView contacts(Dialog picker) {
		RecyclerView rv = v(picker, R.id.rvContacts);
		// Waits for rows and for the spinner to be gone, so the list reflects contacts after the
		// server sync and not only the raw read.
		TestSupport.waitUntil(() -> rv.getChildCount() > 0 && v(picker, R.id.action_spinner).getVisibility() == View.GONE);
		return rv;
	}

	/** Picks guests with the contact picker the form opens and hands them to the form. */
	static void pickGuests(Dialog form, String... names) {
		click(v(form, R.id.txtAddGuests));
		Dialog contacts = dialog();
		RecyclerView rv = contacts(contacts);
		for (String name : names)
			click(row(rv, name));
		// The right-hand toolbar action confirms the selection and hands it back to the form.
		click(v(contacts, R.id.action_right_txt));
	}

	static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** An invitation that the signed-in user organizes, made through the app's service client. */
	InvitationEntity organize(String title, int maxPeople) {
		InvitationEntity inv = new InvitationEntity();
		inv.title = title;
		// Month-first, the same form the form itself writes into app.invitation.eventDate, as in
		// "03/15/2032 12:00".
		inv.eventDate = "06/01/2032 12:00";
		inv.locationName = "Hyde Park, London, UK";
		inv.categoryId = 1;
		// Zero is the value the limit-off test expects back; a positive value makes a duplicated
		// form start with the limit checked.
		inv.maxPeople = maxPeople;
		inv.status = WS_Enums.InvitationStatus.Opened;
		inv.usersInvited = new VectorUserEntity();
		UserEntity guest = new UserEntity();
		guest.userId = dana.userId;
		guest.phoneNumber = dana.phoneNumber;
		inv.usersInvited.add(guest);
		// Created through the service rather than the UI, so the app sees it only when the main
		// tabs load their list.
		return app.AppServices.InvitationCreate(app.appCred, app.userCred, inv).aYIData;
	}

	/** The main tabs, reached from the start. */
	static ActivityMainTab start() {
		// TestSupport.next follows the splash screen to the activity it starts; the cast fails if
		// that is not the main tabs.
		return (ActivityMainTab) TestSupport.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
	}

	/** The main tabs once the invitations tab has loaded. */
	ActivityMainTab mainTabs() {
		ActivityMainTab main = start();
		TestSupport.waitUntil(() -> app.invitations != null && main.loader.getVisibility() == View.GONE);
		return main;
	}

	/** The form opened by the profile's create button. */
	static Dialog formFromProfile(ActivityMainTab main) {
		// Tab index 2 is the one whose fragment carries the tag "tab2".
		main.tabBar.getTabAt(2).select();
		click(main.getSupportFragmentManager().findFragmentByTag("tab2").getView().findViewById(R.id.createNewEvent));
		return dialog();
	}

	/** Opens the board of the listed invitation with that title, once the list shows it count times. */
	static DialogFragmentEventTab board(ActivityMainTab main, String title, int count) {
		RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("tab0").getView().findViewById(R.id.list_me);
		// split with limit -1 keeps trailing empty parts, so the part count minus one is the
		// number of times the title occurs: "Picnic a Picnic" gives three parts, hence two.
		TestSupport.waitUntil(() -> TestSupport.texts(list).split(title, -1).length - 1 == count);
		click(row(list, title).findViewById(R.id.rltSelector));
		// The board is found under the fragment tag "ok".
		DialogFragmentEventTab board = (DialogFragmentEventTab) main.getSupportFragmentManager().findFragmentByTag("ok");
		TestSupport.waitUntil(() -> board.loader.getVisibility() == View.GONE);
		return board;
	}

	/** The message of the latest dialog the app showed through NotifyUserHandler. */
	static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** 15 March 2031, then 18:30, in the form's date and time picker. */
	static void pickDate(Dialog form) {
		click(v(form, R.id.wrapperWhen));
		Dialog picker = dialog();
		((DatePicker) v(picker, R.id.datePicker)).updateDate(2031, 2, 15);
		// The first btnNext moves from the date to the time; the second confirms both.
		click(v(picker, R.id.btnNext));
		((TimePicker) v(picker, R.id.timePicker)).setHour(18);
		((TimePicker) v(picker, R.id.timePicker)).setMinute(30);
		click(v(picker, R.id.btnNext));
	}

	@Test
	public void createFromInvitationsTab() throws Exception {
		// Must run before start so that the first load finds no promotions and the app opens the
		// form by itself.
		noPromotions();
		ActivityMainTab main = start();
		TestSupport.waitUntil(() -> dialog() != null);
		Dialog form = dialog();
		ViewPager pager = v(form, R.id.viewPagerCategroris);
		// Page 0 holds the free-text category whose etOther field becomes the invitation title;
		// idling lets the pager lay that page out before it is looked up by its tag.
		pager.setCurrentItem(0);
		ShadowLooper.idleMainLooper();
		((EditText) pager.findViewWithTag("cat0").findViewById(R.id.etOther)).setText("Board games");
		pickDate(form);
		// The model keeps month first, while the list later shows day first ("15/03/2031 18:30").
		assertEquals("03/15/2031 18:30", app.invitation.eventDate);
		assertTrue(((EditText) v(form, R.id.etWhen)).getText().toString().contains("2031"));
		EditText where = v(form, R.id.etLocation);
		where.setText("park");
		where.onEditorAction(EditorInfo.IME_ACTION_DONE);
		TestSupport.waitUntil(() -> v(dialog(), R.id.rvLocations) != null);
		RecyclerView places = v(dialog(), R.id.rvLocations);
		click(row(places, "Central Park"));
		assertEquals("Central Park, New York, NY, USA", where.getText().toString());
		pickGuests(form, "Dana Friend", "Eli Abroad");
		// Two picked contacts show as "2 invited".
		assertEquals("2 invited", ((TextView) v(form, R.id.txtTotalInvited)).getText().toString());
		click(v(form, R.id.chkMax));
		((EditText) v(form, R.id.etMaxPeople)).setText("12");
		click(v(form, R.id.chkPublic));
		click(v(form, R.id.btnCamera));
		// The positive button chooses the camera; the next test uses the negative one for the
		// gallery.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The 8 by 8 bitmap comes back in the "data" extra; the app turns it into
		// app.invitation.picBase64Data.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// These decoded bytes are later compared with the image the server returns for the new
		// invitation.
		byte[] picture = Base64.decode(app.invitation.picBase64Data, Base64.DEFAULT);
		click(v(form, R.id.btnSend));
		TestSupport.waitUntil(() -> dialog() instanceof AlertDialog);
		// Confirming sends an SMS only to Eli: Dana is an app user, so her number is not in the
		// "smsto:" list, which ends with ";".
		click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:+442079460001;", sms.getDataString());
		assertEquals(main.getString(R.string.invite_event, "Board games", "03/15/2031 18:30", main.getString(R.string.site_url_app)), sms.getStringExtra("sms_body"));
		assertEquals(main.getString(R.string.invitation_created_success), message());
		// The created-invitations counter in the main cache goes from 0 to 1 after this first
		// invitation.
		assertEquals(1, app.getSharedPreferences(Consts.MAIN_CACHE, 0).getInt(Consts.CACHE_CREATED, 0));
		RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("tab0").getView().findViewById(R.id.list_me);
		TestSupport.waitUntil(() -> list.getChildCount() > 0);
		assertTrue(TestSupport.texts(row(list, "Board games")).contains("15/03/2031 18:30"));
		InvitationEntity made = app.invitations.get(0);
		assertEquals("Central Park, New York, NY, USA", made.locationName);
		assertEquals(12, made.maxPeople);
		assertTrue(made.isPublicInvitation);
		// Three counts the organizer along with the two guests; the board test shows the same,
		// with two before an add and three after.
		assertEquals(3, made.totalInvited);
		assertArrayEquals(picture, fetch(Utils.GetInvitationImage(made.invitationId, made.picGuid)));
	}

	@Test
	public void duplicateAndEditFromBoard() {
		organize("Picnic", 0);
		ActivityMainTab main = start();
		// Duplicate is picked from the board's menu; the form it opens becomes the latest dialog.
		menu(board(main, "Picnic", 1), R.id.duplicate);
		Dialog form = dialog();
		// Duplicating clears the date but keeps the place, the guest and the title.
		assertEquals("", ((EditText) v(form, R.id.etWhen)).getText().toString());
		assertEquals("Hyde Park, London, UK", ((EditText) v(form, R.id.etLocation)).getText().toString());
		assertEquals("1 invited", ((TextView) v(form, R.id.txtTotalInvited)).getText().toString());
		assertEquals("Picnic", ((EditText) v(form, R.id.viewPagerCategroris).findViewWithTag("cat0").findViewById(R.id.etOther)).getText().toString());
		pickDate(form);
		click(v(form, R.id.btnCamera));
		// The negative button picks from the gallery; the registered stream serves three bytes for
		// the returned content URI.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		Uri image = Uri.parse("content://media/external/images/media/7");
		shadowOf(main.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[] {1, 2, 3}));
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(image));
		assertNotNull(app.invitation.picBase64Data);
		click(v(form, R.id.btnSend));
		TestSupport.waitUntil(() -> !form.isShowing());
		assertEquals(main.getString(R.string.invitation_created_success), message());

		// Now two rows say "Picnic"; row takes the first one shown, and the picGuid check shows it
		// is the duplicate, the only one with a picture.
		DialogFragmentEventTab board = board(main, "Picnic", 2);
		long id = board.invitation.invitationId;
		assertNotNull(board.invitation.picGuid);
		// The board's eventDate is in ticks and must be converted before formatting.
		assertEquals("15/03/2031 18:30", AppHelper.GetEventFormattedDate(AppHelper.dateFromTicks(board.invitation.eventDate, main)));
		menu(board, R.id.edit);
		Dialog edit = dialog();
		assertTrue(((EditText) v(edit, R.id.etWhen)).getText().toString().contains("2031"));
		((EditText) v(edit, R.id.etExtraDetails)).setText("Bring a ball");
		click(v(edit, R.id.btnSend));
		TestSupport.waitUntil(() -> !edit.isShowing());
		assertEquals(main.getString(R.string.invitation_edited_success), message());
		// Read back from the server so the check covers the saved invitation, not only the copy in
		// memory.
		InvitationEntity edited = app.AppServices.InvitationById(app.appCred, app.userCred, id).aYIData;
		assertEquals("Bring a ball", edited.extraDetails);
		assertEquals("15/03/2031 18:30", AppHelper.GetEventFormattedDate(AppHelper.dateFromTicks(edited.eventDate, main)));

		DialogFragmentEventTab canceled = board(main, "Picnic", 2);
		// After confirming the cancel and waiting for the status to change, edit must be refused
		// with cancel_error instead of opening a form.
		menu(canceled, R.id.cancel);
		click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		TestSupport.waitUntil(() -> canceled.invitation.status == WS_Enums.InvitationStatus.Canceled);
		menu(canceled, R.id.edit);
		assertEquals(main.getString(R.string.cancel_error), message());
	}

	@Test
	public void duplicateWithTheGuestLimitTakenOff() {
		organize("Picnic", 5);
		ActivityMainTab main = start();
		menu(board(main, "Picnic", 1), R.id.duplicate);
		Dialog form = dialog();
		RadioButton limit = v(form, R.id.chkMax);
		assertTrue(limit.isChecked());
		// The limit is a RadioButton, so this tap relies on the app unchecking it rather than on
		// normal radio behaviour.
		click(limit); // one tap takes the limit off
		assertFalse(limit.isChecked());
		pickDate(form);
		click(v(form, R.id.btnSend));
		TestSupport.waitUntil(() -> !form.isShowing());
		// With the limit off the duplicate is saved with maxPeople 0.
		assertEquals(0, board(main, "Picnic", 2).invitation.maxPeople);
	}

	@Test
	public void emptyFormFromProfileListsEveryMissingField() {
		ActivityMainTab main = mainTabs();
		Dialog form = formFromProfile(main);
		((ViewPager) v(form, R.id.viewPagerCategroris)).setCurrentItem(0);
		click(v(form, R.id.btnSend));
		String[] missing = {main.getString(R.string.error_date), main.getString(R.string.error_place), main.getString(R.string.error_title), main.getString(R.string.error_invites)};
		// All missing fields are reported in one message, in the order date, place, title, guests,
		// each on its own line between a leading and a trailing newline.
		assertEquals("\n" + String.join("\n", missing) + "\n", message());
		assertEquals(missing[0], ((TextInputLayout) v(form, R.id.wrapperWhen)).getError().toString());
		((ViewPager) v(form, R.id.viewPagerCategroris)).setCurrentItem(1);
		click(v(form, R.id.btnSend));
		assertFalse(message().contains(missing[2]));
		assertTrue(form.isShowing());
	}

	@Test
	public void contactPickerReadsOnceSyncsSearchesAndChooses() {
		Dialog form = formFromProfile(mainTabs());
		click(v(form, R.id.txtAddGuests));
		Dialog contacts = dialog();
		RecyclerView rv = contacts(contacts);
		TextView title = v(contacts, R.id.action_title_text);
		// Two contacts: "Short" is dropped and Dana's email row is not a contact of its own.
		assertEquals(2, app.contacts.size());
		assertEquals(dana.phoneNumber, app.contacts.get(0).phoneNumber);
		assertTrue(app.contacts.get(0).isAppUser);
		assertEquals(dana.userId, app.contacts.get(0).userId);
		assertEquals("442079460001", app.contacts.get(1).phoneNumber);
		assertFalse(app.contacts.get(1).isAppUser);
		((EditText) v(contacts, R.id.etSearchContact)).setText("ELI");
		ShadowLooper.idleMainLooper();
		// Matching ignores case ("ELI" finds "Eli Abroad"), and rows show the number as written in
		// the address book.
		assertEquals("Eli Abroad\n00 44 20 7946 0001\n", TestSupport.texts(rv));
		click(v(contacts, R.id.imgClear));
		assertEquals(2, rv.getChildCount());
		click(row(rv, "Eli Abroad"));
		click(row(rv, "Dana Friend"));
		assertEquals("2 selected", title.getText().toString());
		// Tapping a chosen row again unchooses it.
		click(row(rv, "Eli Abroad"));
		assertEquals("1 selected", title.getText().toString());
		click(v(contacts, R.id.action_right_txt));
		assertEquals("1 invited", ((TextView) v(form, R.id.txtTotalInvited)).getText().toString());
		assertEquals(dana.userId, app.invitation.usersInvited.get(0).userId);
		click(v(form, R.id.txtAddGuests));
		// Reopening the picker keeps the earlier choice.
		assertEquals("1 selected", ((TextView) v(dialog(), R.id.action_title_text)).getText().toString());
		assertEquals(1, AddressBook.queries);
	}

	@Test
	public void searchWhileTheAddressBookIsRead() {
		// Two thousand extra rows make the read slow enough for the search to run while the list
		// is still filling.
		for (int i = 0; i < 2000; i++)
			phone(10 + i, "Friend " + i, String.format("00 44 20 7946 %04d", i));
		Dialog form = formFromProfile(mainTabs());
		click(v(form, R.id.txtAddGuests));
		Dialog contacts = dialog();
		EditText search = v(contacts, R.id.etSearchContact);
		// A 15-second cap so the loop ends even if the spinner never hides.
		long end = System.currentTimeMillis() + 15000;
		for (int i = 0; v(contacts, R.id.action_spinner).getVisibility() == View.VISIBLE && System.currentTimeMillis() < end; i++) {
			// i % 10 cycles the search through "friend 0" to "friend 9" while rows arrive.
			search.setText("friend " + i % 10); // typing while the list fills
			ShadowLooper.idleMainLooper();
		}
		search.setText("Friend 1999");
		ShadowLooper.idleMainLooper();
		// 2002 is the 2000 extra numbers plus Dana and Eli, with "Short" left out.
		assertEquals(2002, app.contacts.size());
		assertTrue(TestSupport.texts(v(contacts, R.id.rvContacts)).contains("Friend 1999"));
	}

	@Test
	public void addMembersFromBoard() {
		InvitationBoardTest.invite(app, dana, true, app.userCred); // public: a guest may add people
		ActivityMainTab main = mainTabs();
		DialogFragmentEventTab board = (DialogFragmentEventTab) main.getSupportFragmentManager().findFragmentByTag("ok");
		TestSupport.waitUntil(() -> board.rvAttending.getChildCount() > 0);
		// Two: Dana and the organizer.
		assertEquals(2, board.invitation.totalInvited);
		click(row(board.rvAttending, main.getString(R.string.attending_add)));
		Dialog contacts = dialog();
		click(row(contacts(contacts), "Eli Abroad"));
		click(v(contacts, R.id.action_right_txt));
		// Adding Eli raises the total to three; the picker closes and the alert confirms the add.
		TestSupport.waitUntil(() -> board.invitation.totalInvited == 3);
		assertEquals(main.getString(R.string.add_members_alert), message());
		assertFalse(contacts.isShowing());
		// the board reloads its people from the first page: the add cell, Dana, me and the new one
		TestSupport.waitUntil(() -> board.invitation.usersInvited.size() == 4 && board.rvAttending.getAdapter().getItemCount() == 4);
		// Index 3 is the newly added guest, stored with the normalized number.
		assertEquals("442079460001", board.invitation.usersInvited.get(3).phoneNumber);
	}
}

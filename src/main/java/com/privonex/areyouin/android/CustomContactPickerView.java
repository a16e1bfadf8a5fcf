/*
 * Shows a full-screen dialog for picking contacts from the app's cached contact list, and fills
 * that cache from the device address book the first time it is empty. OpenContacts builds the
 * views and wires the toolbar and search box, then either clones app.contacts into allitemsSearch
 * and binds it, or runs loadContacts. loadContacts reads the address book off the UI thread into
 * readContacts, merges it into app.contacts, binds it, and then calls syncContactsServer, which
 * flags the contacts that are app users. Search and the toolbar actions all work on shared state
 * in app: contacts, selectedContacts and invitation. OpenContacts must run before any other
 * method, because it creates the views they use.
 */
package com.privonex.areyouin.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.FensaLio.WebServices.AreYouInServices.AYIResponseOfBoolean;
import com.FensaLio.WebServices.AreYouInServices.AYIResponseOfListOfContactEntity;
import com.FensaLio.WebServices.AreYouInServices.ContactEntity;
import com.FensaLio.WebServices.AreYouInServices.InvitationEntity;
import com.FensaLio.WebServices.AreYouInServices.VectorContactEntity;
import com.FensaLio.WebServices.AreYouInServices.VectorUserEntity;
import com.privonex.areyouin.Adapters.ContactsRecycleAdapter;
import com.privonex.areyouin.Interfaces.IRefreshHandler;
import com.privonex.areyouin.UIObjects.AddressBookContact;
import com.privonex.areyouin.Utilities.NotifyUserHandler;
import com.privonex.areyouin.Utilities.Utils;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class CustomContactPickerView {
    public Activity activity;
    public Dialog contactsDialog;
    public AYIApplication app;
    public InvitationEntity invitation;
    private TextView title, choose;
    private ImageView imgClear;
    private View actionBar;
    private ProgressBar loader;
    private ImageButton imgClose;
    /**
     * The list the adapter currently shows. It is either a clone of app.contacts or a filtered
     * subset built by doSearch, and it is replaced rather than edited.
     */
    private VectorContactEntity allitemsSearch;
    private IRefreshHandler handler;
    // The address book as the background read finds it. It joins app.contacts on the UI thread,
    // where the search reads app.contacts.
    private final VectorContactEntity readContacts = new VectorContactEntity();
    EditText etSearchContact;
    RecyclerView rvContacts;
    /**
     * Sent to the server only by AddAdditionalMembers.
     */
    long invitationId;
    ContactsRecycleAdapter adapter;
    /**
     * Chooses the right toolbar action. When true it sends the selection to the server; when false
     * it only hands the selection back through the handler.
     */
    boolean isAdditional;

    /**
     * Only stores its arguments and builds no views, so OpenContacts must be called before the
     * loader, list or search are used.
     */
    public CustomContactPickerView(AYIApplication apl, Activity activity, boolean isAdditional,long invitationId, IRefreshHandler handler) {
        this.app = apl;
        this.activity = activity;
        this.handler = handler;
        this.invitationId = invitationId;
        this.isAdditional = isAdditional;
    }

    public void OpenContacts() {
        contactsDialog = new Dialog(activity, R.style.CustomAlertThemes);
        contactsDialog.setContentView(R.layout.custom_contacts);
        contactsDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        etSearchContact = (EditText) contactsDialog.findViewById(R.id.etSearchContact);

        rvContacts = (RecyclerView) contactsDialog.findViewById(R.id.rvContacts);
        actionBar = contactsDialog.findViewById(R.id.toolbar);
        loader = (ProgressBar) actionBar.findViewById(R.id.action_spinner);
        title = (TextView) actionBar.findViewById(R.id.action_title_text);
        choose = (TextView) actionBar.findViewById(R.id.action_right_txt);
        imgClose = (ImageButton) actionBar.findViewById(R.id.action_left_img);
        imgClear = (ImageView) contactsDialog.findViewById(R.id.imgClear);

        choose.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        imgClose.setVisibility(View.VISIBLE);
        // The title shows how many contacts are selected; for example, 3 selected contacts format
        // add_members with 3. Locale.US keeps the digits ASCII.
        if (app.selectedContacts.isEmpty())
            title.setText(R.string.select_0);
        else
            title.setText(String.format(Locale.US, activity.getString(R.string.add_members), app.selectedContacts.size()));

        if (isAdditional) {
            choose.setText(R.string.send);
            choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddAdditionalMembers();
                }
            });
        } else {
            choose.setText(R.string.choose);
            choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In pick mode the selection stays in app.selectedContacts, and the refresh
                    // callback lets the caller read it before the dialog closes.
                    handler.ShouldRefresh();
                    contactsDialog.dismiss();
                }
            });
        }

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing empties the invited users of the shared app.invitation and leaves it as
                // an empty list rather than null. The dialog is dismissed even when there is no
                // invitation.
                if (app.invitation != null) {
                    if (app.invitation.usersInvited == null)
                        app.invitation.usersInvited = new VectorUserEntity();
                    else
                        app.invitation.usersInvited.clear();
                }
                contactsDialog.dismiss();
            }
        });

        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty query matches every contact, because contains("") is always true, so
                // the full list is rebound.
                etSearchContact.setText("");
                doSearch(etSearchContact.getText().toString());
            }
        });
        etSearchContact.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // Every edit filters again and builds a new adapter.
                doSearch(etSearchContact.getText().toString());
            }
        });
        // When the cache already holds contacts, it binds them at once and does no address-book
        // read or server sync.
        if (app.contacts != null && !app.contacts.isEmpty()) {
            allitemsSearch = (VectorContactEntity) app.contacts.clone();
            bindData();
        } else
            loadContacts();
        // The dialog is shown before a background load finishes, and loadContacts fills the list
        // later.
        contactsDialog.show();
    }

    /**
     * Each call makes a new layout manager and adapter over allitemsSearch. A null or empty list
     * only hides the RecyclerView and leaves the old adapter in place.
     */
    private void bindData() {
        if (allitemsSearch != null && allitemsSearch.size() > 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvContacts.setLayoutManager(layoutManager);
            adapter = new ContactsRecycleAdapter(allitemsSearch, activity, app, title);
            rvContacts.setAdapter(adapter);
            rvContacts.setItemAnimator(new DefaultItemAnimator());
            rvContacts.setVisibility(View.VISIBLE);
        } else
            rvContacts.setVisibility(View.GONE);
    }

    /**
     * Reads the address book off the UI thread, and adds it to app.contacts on the UI thread. Only
     * a non-empty result is bound and synced with the server. An empty one shows the global error.
     */
    private void loadContacts() {
        // onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker.
        // Because of this, readContacts is filled in the background and only merged into
        // app.contacts afterwards.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                showLoading();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // The Contactables URI used by SetContacts exists only from API 18
                // (JELLY_BEAN_MR2), so older devices use the plain Phone table.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    SetContacts();
                } else {
                    SetContactsOldApi();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // app.contacts must already be non-null here, since it is used before the check
                // below.
                app.contacts.addAll(readContacts);
                if (app.contacts != null && !app.contacts.isEmpty()) {
                    allitemsSearch = (VectorContactEntity) app.contacts.clone();
                    bindData();
                    // The sync runs after bindData, because its result handler calls
                    // notifyDataSetChanged on the adapter that bindData creates.
                    syncContactsServer();
                } else {
                    // An address book with no number longer than six characters leads here, and it
                    // is neither bound nor synced.
                    NotifyUserHandler.ShowDialogErrorMessage(activity, activity.getString(R.string.global_error));
                    hideLoading();
                }
            }
        }.execute();
    }

    /**
     * Sends the whole of app.contacts to the server and marks each local contact whose phone
     * number equals, ignoring case, the number of a returned contact. The nested loop compares
     * every returned contact with every local one, and one server match can flag several local
     * entries.
     */
    public void syncContactsServer() {
        new AsyncTask<Void, Void, AYIResponseOfListOfContactEntity>() {
            @Override
            protected void onPreExecute() {
                showLoading();
            }

            @Override
            protected AYIResponseOfListOfContactEntity doInBackground(Void... params) {
                return app.AppServices
                        .SyncContacts(app.appCred, app.userCred, app.contacts);
            }

            @Override
            protected void onPostExecute(AYIResponseOfListOfContactEntity result) {
                // A null, failed or empty response leaves every flag unchanged but still reaches
                // the clone and hideLoading below.
                if (result != null && result.isSuccess && result.aYIData != null && !result.aYIData.isEmpty()) {
                    for (ContactEntity serverContact : result.aYIData) {
                        for (ContactEntity localContact : app.contacts) {
                            if (serverContact.phoneNumber.equalsIgnoreCase(localContact.phoneNumber)) {
                                localContact.isAppUser = true;
                                localContact.userId = serverContact.userId;
                            }
                        }
                    }

                    adapter.notifyDataSetChanged();
                }
                // This refreshes allitemsSearch from app.contacts, but the adapter keeps its
                // previous list until the next bindData.
                allitemsSearch = (VectorContactEntity) app.contacts.clone();
                hideLoading();
            }
        }.execute();
    }

    /**
     * Queries emails and phones together from Contactables, ordered by the alternative sort key,
     * and groups the rows by contact id. Then it turns each phone of each contact into a
     * ContactEntity in readContacts. It must run off the UI thread.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void SetContacts() {
        List<AddressBookContact> list = new LinkedList<AddressBookContact>();
        LongSparseArray<AddressBookContact> map = new LongSparseArray<>();
        final String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.MIMETYPE,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,};
        // The two placeholders are filled with the email and phone MIME types, so only those two
        // kinds of row come back.
        final String selection = ContactsContract.CommonDataKinds.Email.MIMETYPE + " in (?, ?)";
        final String[] selectionArgs =
                new String[]{
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
        final String sortOrder = ContactsContract.Contacts.SORT_KEY_ALTERNATIVE;

        Uri contactables = ContactsContract.CommonDataKinds.Contactables.CONTENT_URI;
        Cursor cursor = activity.getContentResolver().query(contactables, projection, selection, selectionArgs, sortOrder);

        int mimetypeColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.MIMETYPE);
        int contactIdColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
        int nameColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        int detailsColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        int typeColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);

        while (cursor.moveToNext()) {

            long contactId = cursor.getLong(contactIdColumn);
            AddressBookContact contact = null;
            // One contact spans several rows. The sparse array finds the entry already made for
            // the id, and list keeps the contacts in the order they first appear under the sort.
            contact = map.get(contactId);
            if (contact == null) {
                contact = new AddressBookContact(contactId, cursor.getString(nameColumn));
                map.put(contactId, contact);
                list.add(contact);
            }

            int type = cursor.getInt(typeColumn);
            String details = cursor.getString(detailsColumn);
            String mimetype = cursor.getString(mimetypeColumn);
            // Emails are stored on the contact, but the loop below only turns phones into entries.
            if (mimetype.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                contact.addEmail(type, details);
            } else {
                contact.addPhone(type, details);
            }

        }

        cursor.close();
        for (AddressBookContact bookContact : list) {
            ContactEntity ae = null;
            if (bookContact.phones != null) {
                for (int i = 0; i < bookContact.phones.size(); i++) {
                    ae = new ContactEntity();
                    String userPhone = bookContact.phones.valueAt(i);
                    // Numbers of six characters or fewer are dropped; for example, "12345" gives
                    // no entry.
                    if (!Utils.IsNullOrEmptyString(userPhone) && userPhone.length() > 6) {
                        ae.contactFullName = Utils.removeEmojy(bookContact.name);
                        // After spaces are removed, a leading "00" is replaced by "+"; for
                        // example, "00 34 600 111 222" becomes "0034600111222" and then
                        // "+34600111222".
                        userPhone = userPhone.replace(" ", "");
                        // international "00" prefix becomes "+"
                        if(userPhone.startsWith("00"))
                        {
                            userPhone = userPhone.substring(2, userPhone.length());
                            userPhone = "+".concat(userPhone);
                        }
                        {
                            String country = app.userCred.country;
                            try {
                                // Any exception here is swallowed, so a number this call cannot
                                // handle still goes on to GetFullPhoneNumber.
                                Utils.GetCountryFromNumber(userPhone, app);
                            } catch (Exception e) {
                            }

                            // This normalized form is the phoneNumber that syncContactsServer
                            // compares with the server's numbers.
                            userPhone = Utils.GetFullPhoneNumber(userPhone, app);
                        }

                        ae.phoneNumber = userPhone;
                        // contactAdPhone keeps the number exactly as the address book stores it,
                        // spaces and "00" included.
                        ae.contactAdPhone = bookContact.phones.valueAt(i);
                        // Entries are appended, and join app.contacts once all are read. That
                        // list is not cleared, so this runs only when the cache was empty.
                        readContacts.add(ae);
                    }

                }

            }
        }
    }

    /**
     * The pre-API-18 path reads the Phone table only and makes one entry per phone row, with no
     * grouping by contact. It applies the same length filter and normalization as SetContacts.
     */
    private void SetContactsOldApi() {
        Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID};

        Cursor Cphones = activity.getContentResolver().query(phoneUri, projection, null, null, null);

        int indexName = Cphones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        int indexNumber = Cphones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        int contactIdColumn = Cphones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);

        if (Cphones != null && Cphones.getCount() > 0) {
            // moveToFirst followed by do/while makes sure the first row is processed. The getCount
            // check makes sure there is a row to move to.
            Cphones.moveToFirst();
            do {
                // A row that throws is skipped, and the loop goes on with the next one.
                try {
                    String userName = Cphones.getString(indexName);
                    Long contactId = Cphones.getLong(contactIdColumn);
                    String userPhoneNumber = Cphones.getString(indexNumber);
                    if (!Utils.IsNullOrEmptyString(userPhoneNumber) && userPhoneNumber.length() > 6) {

                        ContactEntity ae = new ContactEntity();
                        ae.contactFullName = Utils.removeEmojy(userName);
                        userPhoneNumber = userPhoneNumber.replace(" ", "");
                        String country = app.userCred.country;
                        if(userPhoneNumber.startsWith("00"))
                        {
                            userPhoneNumber = userPhoneNumber.substring(2, userPhoneNumber.length());
                            userPhoneNumber = "+".concat(userPhoneNumber);
                        }
                        {
                            try {
                                Utils.GetCountryFromNumber(userPhoneNumber, app);
                            } catch (Exception e) {
                            }

                            userPhoneNumber = Utils.GetFullPhoneNumber(userPhoneNumber, app);
                        }
                        ae.phoneNumber = userPhoneNumber;
                        // The raw number is read from the cursor again, because userPhoneNumber
                        // has already been rewritten.
                        ae.contactAdPhone = Cphones.getString(indexNumber);
                        readContacts.add(ae);
                    }
                } catch (Exception e) {
                }
            } while (Cphones.moveToNext());

        }
        // The cursor is closed only after all rows have been read.
        Cphones.close();
    }

    /**
     * Matches are case-insensitive substrings of contactFullName; for example, "an" matches
     * "Daniel". The search always reads app.contacts, not the current results, so narrowing or
     * widening a query never depends on the previous search.
     */
    public void doSearch(String query) {
        allitemsSearch = new VectorContactEntity();
        for (ContactEntity contact : app.contacts) {
            if (contact.contactFullName.toLowerCase().contains(query.toLowerCase()))
                allitemsSearch.add(contact);
        }
        bindData();
    }

    /**
     * Sends every selected user, with invitationId, to the server as additional members. On
     * success it shows a notice, hides the keyboard, asks the handler to refresh and closes the
     * dialog. On failure only the loader is hidden, and the dialog stays open with its selection.
     */
    public void AddAdditionalMembers() {
        new AsyncTask<Void, Void, AYIResponseOfBoolean>() {
            @Override
            protected void onPreExecute() {
                showLoading();
            }

            @Override
            protected AYIResponseOfBoolean doInBackground(Void... params) {
                VectorUserEntity users = new VectorUserEntity();
                // selectedContacts is a map, and its values are copied into the vector the service
                // call takes. This copy is made on the worker thread.
                users.addAll(app.selectedContacts.values());

                return app.AppServices.InvitationAddMembers(
                        app.appCred, app.userCred, users, invitationId);
            }

            @Override
            protected void onPostExecute(AYIResponseOfBoolean result) {
                if (result != null && result.isSuccess) {
                    NotifyUserHandler.ShowDialogMessage(activity, activity.getString(R.string.add_members_alert), "");
                    // The keyboard is hidden with the token of the dialog's focused view, usually
                    // the search field, so it does not stay on screen after the dialog is
                    // dismissed.
                    View view = contactsDialog.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    handler.ShouldRefresh();
                    contactsDialog.dismiss();
                }

                // This runs on both success and failure, so the spinner never stays visible after
                // the call.
                hideLoading();
            }
        }.execute();
    }

    /**
     * The spinner lives in the dialog toolbar, so this needs OpenContacts to have run. Each
     * background task shows it before starting.
     */
    private void showLoading() {
        loader.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loader.setVisibility(View.GONE);
    }
}

/*
 * Runs a full-screen form for writing a new invitation, or for editing or duplicating the one
 * already held in app.invitation, and sends it to the AreYouIn web service. The form and its
 * helpers share state through the application object: app.invitation is filled by the form, the
 * date picker, the contact picker callback and SetImage, and app.selectedContacts holds the picked
 * invitees. OpenNewInvitation must run first, because ShouldRefresh, SetImage and every listener
 * read views it looks up. Sending goes CreateInvitation (validate and fill), then
 * createInvitationServer (service call off the main thread), then checkSmsMessage (optional SMS to
 * non-members), then completeNewInvitation. Dismissing the form in any way tells the caller's
 * refresh handler to refresh.
 */
package com.privonex.areyouin.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.FensaLio.WebServices.AreYouInServices.AYIResponseOfInvitationEntity;
import com.FensaLio.WebServices.AreYouInServices.AYIResponseOfListOfGeoAddressEntity;
import com.FensaLio.WebServices.AreYouInServices.InvitationCategoryEntity;
import com.FensaLio.WebServices.AreYouInServices.InvitationEntity;
import com.FensaLio.WebServices.AreYouInServices.UserEntity;
import com.FensaLio.WebServices.AreYouInServices.VectorGeoAddressEntity;
import com.FensaLio.WebServices.AreYouInServices.VectorUserEntity;
import com.FensaLio.WebServices.AreYouInServices.WS_Enums;
import com.privonex.areyouin.Adapters.CategoriesPagerAdapter;
import com.privonex.areyouin.Adapters.LocationsRecycleAdapter;
import com.privonex.areyouin.Interfaces.IRefreshHandler;
import com.privonex.areyouin.Utilities.AppHelper;
import com.privonex.areyouin.Utilities.Consts;
import com.privonex.areyouin.Utilities.NotifyUserHandler;
import com.privonex.areyouin.Utilities.Utils;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

/**
 * Implements IRefreshHandler so that it can pass itself to the contact picker in openAddressBook;
 * the picker then calls ShouldRefresh here to copy its selection back into the invitation.
 */
public class CustomNewInvitationView implements IRefreshHandler {
    public AYIApplication app;
    public Activity activity;
    public Dialog invitationDialog;
    private ProgressBar loader;
    /**
     * True for both duplicates and edits, because the constructor forces it on when isEdit is set.
     * When true, OpenNewInvitation keeps the caller-prepared app.invitation and bindData prefills
     * the fields from it.
     */
    public boolean isDuplicated;
    /**
     * Selects InvitationEdit over InvitationCreate, the edit title and messages, and the date
     * reformatting in bindData. It also blocks contact changes once the invitation's status is no
     * longer Opened.
     */
    public boolean isEdit;
    EditText etWhen;
    EditText etWhere;
    EditText etExtraDetails;
    EditText etMaxPeople;
    Button btnSend;
    ViewPager vpCategories;
    View actionBar;

    RadioButton chkPublic;
    RadioButton chkMaxPeople;
    TextInputLayout wrapperMaxPeople;
    /**
     * Replaced with a new dialog each time showDateTimePicker runs.
     */
    Dialog dateTimeDialog;
    TextView txtTotalInvited;
    TextView txtMaxPeople;
    ImageView imgAddGuests;
    TextView txtAddGuests;
    ImageButton btnCam;
    ImageView imgCapture;
    TextInputLayout wrapperWhere;
    TextInputLayout wrapperWhen;
    TextInputLayout wrapperExtraDetails;
    /**
     * True while the picker shows its date page and false on the time page. The Next and Back
     * listeners flip it before they redraw the page.
     */
    public boolean isDateShowed;
    /**
     * The caller's handler, called from the form's dismiss listener. It is distinct from this
     * object's own ShouldRefresh, which the contact picker calls.
     */
    IRefreshHandler refreshHandler;

    /**
     * Mirrors chkPublic so a second tap can uncheck the radio button, as the comment in
     * OpenNewInvitation explains.
     */
    boolean isInviteMore;
    /**
     * Mirrors chkMaxPeople in the same way. It also decides whether the number field or the label
     * is shown.
     */
    boolean isMaxPpl;

    public CustomNewInvitationView(AYIApplication app,
                                   Activity activity,
                                   boolean isDuplicated,
                                   boolean isEdit,
                                   IRefreshHandler iRefreshHandler) {
        this.app = app;
        this.activity = activity;
        // Editing reuses the duplicate path. For example, isDuplicated false with isEdit true
        // still stores true, so the existing invitation is prefilled rather than replaced.
        this.isDuplicated = isDuplicated || isEdit;
        this.isEdit = isEdit;
        this.refreshHandler = iRefreshHandler;
        // Registers this form, whichever screen opens it, to receive the camera or gallery picture.
        app.setInvitationView(this);
        // The camera prompt in OpenNewInvitation is built on AYIApplication.getContext(), so this
        // call sets it to the activity that owns the form.
        AYIApplication.setContext(activity);
    }

    /**
     * Builds the dialog, looks up its views, wires every listener, prefills through bindData and
     * then shows it. The lookups must come before setActionBarBinding and bindData, since both
     * write into the views found here.
     */
    public void OpenNewInvitation()
    {
        // A fresh invitation gets an empty entity, an empty invitee vector and an empty contact
        // map. Duplicates and edits keep what the caller placed in app.invitation.
        if (!this.isDuplicated)
        {
            this.app.invitation = new InvitationEntity();
            this.app.invitation.usersInvited = new VectorUserEntity();
            this.app.selectedContacts = new HashMap<>();
        }


        this.invitationDialog = new Dialog(this.activity, R.style.CustomAlertThemes);
        this.invitationDialog.setContentView(R.layout.custom_new_invitation);
        // Stretches the dialog window to the full screen in both directions.
        this.invitationDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.btnSend = (Button) this.invitationDialog.findViewById(R.id.btnSend);

        this.etWhere = (EditText) this.invitationDialog.findViewById(R.id.etLocation);
        this.etWhen = (EditText) this.invitationDialog.findViewById(R.id.etWhen);
        this.etExtraDetails = (EditText) this.invitationDialog.findViewById(R.id.etExtraDetails);
        this.etMaxPeople = (EditText) this.invitationDialog.findViewById(R.id.etMaxPeople);

        this.wrapperWhere = (TextInputLayout) this.invitationDialog.findViewById(R.id.wrapperLocation);
        this.wrapperWhen = (TextInputLayout) this.invitationDialog.findViewById(R.id.wrapperWhen);
        this.wrapperExtraDetails = (TextInputLayout) this.invitationDialog.findViewById(R.id.wrapperExtraDetails);
        this.wrapperMaxPeople = (TextInputLayout) this.invitationDialog.findViewById(R.id.wrapperMaxPeople);

        this.wrapperWhere.setHint(this.activity.getString(R.string.where));
        this.wrapperWhen.setHint(this.activity.getString(R.string.when));
        this.wrapperExtraDetails.setHint(this.activity.getString(R.string.description));


        this.txtMaxPeople = (TextView) this.invitationDialog.findViewById(R.id.txtMaxPeople);
        this.imgAddGuests = (ImageView) this.invitationDialog.findViewById(R.id.imgAddGuests);
        this.txtTotalInvited = (TextView) this.invitationDialog.findViewById(R.id.txtTotalInvited);
        this.txtAddGuests = (TextView) this.invitationDialog.findViewById(R.id.txtAddGuests);

        this.actionBar = this.invitationDialog.findViewById(R.id.toolbar);
        // The spinner lives inside the toolbar. showLoading and hideLoading toggle it around both
        // the create/edit call and the location search.
        this.loader = (ProgressBar) this.actionBar.findViewById(R.id.action_spinner);

        this.btnCam = ((ImageButton) this.invitationDialog.findViewById(R.id.btnCamera));

        //set title according to actual number
        this.txtTotalInvited.setText(String.format(Locale.US,
                activity.getString(R.string.total_invited),
                this.app.invitation.usersInvited.size()));

        this.chkPublic = (RadioButton)this.invitationDialog.findViewById(R.id.chkPublic);

        // A RadioButton cannot be unchecked by tapping it again. This flag records the state so a
        // second tap clears it. bindData sets it again when it prefills chkPublic.
        this.isInviteMore = this.chkPublic.isChecked();
        this.chkPublic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works as a toggle: with the flag false, a tap checks the button and sets the
                // flag true; the next tap unchecks it and sets the flag false again.
                if (CustomNewInvitationView.this.isInviteMore)
                    CustomNewInvitationView.this.chkPublic.setChecked(false);
                else
                    CustomNewInvitationView.this.chkPublic.setChecked(true);

                CustomNewInvitationView.this.isInviteMore = (!CustomNewInvitationView.this.isInviteMore);
            }
        });


        this.chkMaxPeople = (RadioButton)this.invitationDialog.findViewById(R.id.chkMax);
        this.isMaxPpl = this.chkMaxPeople.isChecked();
        this.chkMaxPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Turning the limit on hides the label, shows the number field with its hint and
                // focuses it.
                if (!CustomNewInvitationView.this.isMaxPpl) {
                    CustomNewInvitationView.this.chkMaxPeople.setChecked(true);
                    CustomNewInvitationView.this.txtMaxPeople.setVisibility(View.GONE);
                    CustomNewInvitationView.this.etMaxPeople.setVisibility(View.VISIBLE);
                    CustomNewInvitationView.this.wrapperMaxPeople.setVisibility(View.VISIBLE);
                    CustomNewInvitationView.this.wrapperMaxPeople.setHint(CustomNewInvitationView.this.activity.getString(R.string.maximum_people));

                    // The keyboard is forced open only when the field actually took focus.
                    if (CustomNewInvitationView.this.etMaxPeople.requestFocus()) {
                        CustomNewInvitationView.this.invitationDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                } else {
                    // Turning the limit off hides the field but keeps its text. CreateInvitation
                    // ignores that text while the box is unchecked and stores 0.
                    CustomNewInvitationView.this.chkMaxPeople.setChecked(false);
                    CustomNewInvitationView.this.txtMaxPeople.setVisibility(View.VISIBLE);
                    CustomNewInvitationView.this.etMaxPeople.setVisibility(View.GONE);
                    CustomNewInvitationView.this.wrapperMaxPeople.setVisibility(View.GONE);
                }

                CustomNewInvitationView.this.isMaxPpl = (!CustomNewInvitationView.this.isMaxPpl);
            }
        });

        // Sending goes through validation first; the server is contacted only if every check in
        // CreateInvitation passes.
        this.btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomNewInvitationView.this.CreateInvitation();
            }
        });


        // Below API 17 the four text fields get a plain white background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.etMaxPeople.setBackgroundColor(Color.WHITE);
            this.etWhere.setBackgroundColor(Color.WHITE);
            this.etWhen.setBackgroundColor(Color.WHITE);
            this.etExtraDetails.setBackgroundColor(Color.WHITE);
        }

        // The picker opens both from a tap on the wrapper and from focus reaching etWhen. Because
        // the picker's close handlers move focus to etExtraDetails, a later tap can focus etWhen
        // again and reopen the picker.
        this.wrapperWhen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomNewInvitationView.this.showDateTimePicker();
            }
        });

        this.etWhen.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    CustomNewInvitationView.this.showDateTimePicker();
            }
        });

        // The icon, its label and the invitee count all lead to the same contact picker.
        this.imgAddGuests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomNewInvitationView.this.openAddressBook();
            }
        });

        this.txtAddGuests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomNewInvitationView.this.openAddressBook();
            }
        });

        this.txtTotalInvited.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomNewInvitationView.this.openAddressBook();
            }
        });


        // Only the keyboard's Done action starts a location search for the typed text. Other
        // actions return false, so the default editor behaviour still runs.
        this.etWhere.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    CustomNewInvitationView.this.showLocationsServer(v.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });

        this.setActionBarBinding();
        this.bindData();

        // Runs on every dismissal: the toolbar back arrow, the back key or completeNewInvitation.
        // The caller is asked to refresh even when nothing was saved.
        this.invitationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CustomNewInvitationView.this.refreshHandler.ShouldRefresh();
            }
        });

        this.invitationDialog.show();
        // Set after show so that the open keyboard resizes the form instead of covering its
        // fields.
        this.invitationDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Status bar colouring exists only from API 21, hence the version check.
            this.invitationDialog.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.mainColor));
        }

        // Offers a camera or gallery choice. Both start activities for a result, tagged
        // REQUEST_CAMERA or REQUEST_GALLERY, on the owning activity. The picture comes back to
        // this form through SetImage.
        this.btnCam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new AlertDialog.Builder(AYIApplication.getContext())
                        .setTitle(R.string.add_img_title)
                        .setMessage(R.string.add_img_msg)
                        .setPositiveButton(R.string.add_img_open_cam, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // If no activity can handle the intent, the exception is caught
                                // and the prompt just closes without a picture.
                                try {
                                    // Without EXTRA_OUTPUT, the camera app returns only a small
                                    // thumbnail bitmap in the result.
                                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    CustomNewInvitationView.this.activity.startActivityForResult(cameraIntent, Consts.REQUEST_CAMERA);
                                }
                                catch (Exception ex){}
                            }
                        })
                        .setNegativeButton(R.string.add_img_open_gallery, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent gintent = new Intent();
                                    gintent.setType("image/*");
                                    gintent.setAction(Intent.ACTION_GET_CONTENT);
                                    CustomNewInvitationView.this.activity.startActivityForResult(Intent.createChooser(gintent, "Select Picture"), Consts.REQUEST_GALLERY);
                                }
                                catch (Exception ex){}
                            }
                        })
                        .show();
            }
        });
    }

    private void openAddressBook()
    {
        // An edited invitation can change its invitees only while its status is Opened; otherwise
        // an error message is shown. This object is passed as the handler, so the picker reports
        // back through ShouldRefresh.
        if (this.isEdit && this.app.invitation.status != WS_Enums.InvitationStatus.Opened) {
            NotifyUserHandler.ShowDialogMessage(activity, activity.getString(R.string.edit_erorr_contacts), "");
        }
        else
        {
            CustomContactPickerView cp = new CustomContactPickerView(this.app, activity, false, 0L, this);
            cp.OpenContacts();
        }
    }

    /**
     * Sets up the category pager for every invitation, then prefills the form only for duplicates
     * and edits. Pager positions are indexes into app.categories; CreateInvitation relies on the
     * same mapping.
     */
    private void bindData()
    {
        this.vpCategories = (ViewPager) this.invitationDialog.findViewById(R.id.viewPagerCategroris);
        CategoriesPagerAdapter adapter = new CategoriesPagerAdapter(this.app,  this.activity, this.isDuplicated);
        this.vpCategories.setAdapter(adapter);
        // New invitations start on page 1. For duplicates and edits, the page is moved at the end
        // of the category search below.
        this.vpCategories.setCurrentItem(1);
        // Keeps up to four pages on each side alive. This gives findViewWithTag("cat" + index) a
        // better chance of finding a category page's view.
        this.vpCategories.setOffscreenPageLimit(4);

        if (this.isDuplicated)
        {
            // Rebuilds the selection map from the invitees, keyed by phone number. Two invitees
            // with the same number collapse into one entry, and ShouldRefresh later rebuilds
            // usersInvited from this map.
            this.app.selectedContacts = new HashMap<>();
            for (UserEntity userEntity: this.app.invitation.usersInvited)
                this.app.selectedContacts.put(userEntity.phoneNumber, userEntity);

            //set title
            this.txtTotalInvited.setText(String.format( Locale.US,
                    this.activity.getString(R.string.total_invited), this.app.invitation.usersInvited.size()));

            this.etExtraDetails.setText(this.app.invitation.extraDetails);

            this.etWhere.setText(this.app.invitation.locationName);
            this.chkPublic.setChecked(this.app.invitation.isPublicInvitation);
            this.isInviteMore = this.app.invitation.isPublicInvitation;
            // A limit of 0 or less means no limit; the check box is then left as the layout sets
            // it.
            if (this.app.invitation.maxPeople > 0) {
                this.chkMaxPeople.setChecked(true);
                this.isMaxPpl = true;
                this.etMaxPeople.setText(String.valueOf(this.app.invitation.maxPeople));
            }

            // Finds the pager page whose category id matches the invitation. If there is no match,
            // j stays 0 and the first page is shown.
            int j = 0;
            for (int i = 0; i < this.app.categories.size(); i ++)
            {
                if (this.app.categories.get(i).categoryId == this.app.invitation.categoryId)
                {
                    j = i;
                    break;
                }
            }

            this.vpCategories.setCurrentItem(j);

            // For category id 1, the title is free text typed into that page's etOther field. If
            // the page view is not found yet, the title is not prefilled.
            if (this.app.invitation.categoryId == 1)
            {
                View view = this.vpCategories.findViewWithTag("cat" + this.vpCategories.getCurrentItem());
                if (view != null)
                {
                    EditText etOther = (EditText)view.findViewById(R.id.etOther);
                    etOther.setText(this.app.invitation.title);
                }
            }

            if (this.isEdit)
            {
                // The stored event date is converted from ticks and shown in etWhen in the
                // device's default date-time format.
                Date dupdate = AppHelper.dateFromTicks(this.app.invitation.eventDate, this.activity);
                DateFormat.getLongDateFormat(this.activity);
                this.etWhen.setText(java.text.DateFormat.getDateTimeInstance().format(dupdate));
                // Rewrites eventDate in the "MM/dd/yyyy kk:mm" form that getDateFromDatePicker
                // writes. An edit saved without reopening the picker therefore sends the same text
                // form.
                this.app.invitation.eventDate = DateFormat.format("MM/dd/yyyy kk:mm", dupdate).toString();
            }
        }
    }

    private void showLoading() {
        this.loader.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        this.loader.setVisibility(View.GONE);
    }


    /**
     * Opens a two-page date and time dialog, starting on the date page with Back hidden. On
     * Samsung devices with API 21 or 22, as isBrokenSamsungDevice decides, it uses the Holo Light
     * dialog theme; otherwise it uses the default.
     */
    private void showDateTimePicker()
    {
        if (isBrokenSamsungDevice()) {
            this.dateTimeDialog = new Dialog(this.activity, android.R.style.Theme_Holo_Light_Dialog);
        }
        else {
            this.dateTimeDialog = new Dialog(this.activity);
        }

        this.dateTimeDialog.setContentView(R.layout.custom_datetimepicker);
        this.dateTimeDialog.setTitle(this.activity.getString(R.string.choose_date));
        this.dateTimeDialog.show();

        final DatePicker datePicker = (DatePicker) this.dateTimeDialog.findViewById(R.id.datePicker);
        final TimePicker timePicker = (TimePicker) this.dateTimeDialog.findViewById(R.id.timePicker);

        final Button btnNext = (Button) this.dateTimeDialog.findViewById(R.id.btnNext);
        final Button btnBack = (Button) this.dateTimeDialog.findViewById(R.id.btnBack);
        btnBack.setVisibility(View.GONE);

        // Reset on every opening, because each new dialog starts on its date page.
        this.isDateShowed = true;

        // Flips the flag to the time page. changeDateButtonsStatus then swaps the visible picker
        // and rebinds both buttons.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomNewInvitationView.this.isDateShowed = (!CustomNewInvitationView.this.isDateShowed);
                CustomNewInvitationView.this.changeDateButtonsStatus(CustomNewInvitationView.this.isDateShowed, btnNext, btnBack, datePicker, timePicker, CustomNewInvitationView.this.dateTimeDialog);
            }
        });

        // Past days are blocked. One second before now keeps today selectable. The chosen time
        // itself is not bounded.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);
        timePicker.setIs24HourView(true);

    }


    /**
     * Redraws the dialog for the page given by isDate. It replaces both buttons' click listeners
     * on every call and sets the close handlers that write the chosen moment into etWhen and
     * app.invitation.eventDate.
     */
    private void changeDateButtonsStatus(boolean isDate, final Button btnNext, final Button btnBack, final DatePicker datePicker, final TimePicker timePicker, final Dialog dialog) {

        // Date page: the time picker is hidden and the single Next button is labelled to move on
        // to the time.
        if (isDate)
        {
            datePicker.setVisibility(View.VISIBLE);
            timePicker.setVisibility(View.GONE);
            dialog.setTitle(CustomNewInvitationView.this.activity.getString(R.string.choose_date));

            btnBack.setVisibility(View.GONE);
            btnNext.setVisibility(View.VISIBLE);
            btnNext.setText(CustomNewInvitationView.this.activity.getString(R.string.choose_time));

            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomNewInvitationView.this.isDateShowed = (!CustomNewInvitationView.this.isDateShowed);
                    CustomNewInvitationView.this.changeDateButtonsStatus(CustomNewInvitationView.this.isDateShowed, btnBack, btnNext, datePicker, timePicker, dialog);
                }
            });

            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomNewInvitationView.this.isDateShowed = (!CustomNewInvitationView.this.isDateShowed);
                    CustomNewInvitationView.this.changeDateButtonsStatus(CustomNewInvitationView.this.isDateShowed, btnBack, btnNext, datePicker, timePicker, dialog);
                }
            });
        }
        else
        {
            // Time page: Back returns to the date, and Next becomes Done.
            datePicker.setVisibility(View.GONE);
            timePicker.setVisibility(View.VISIBLE);

            dialog.setTitle(CustomNewInvitationView.this.activity.getString(R.string.choose_time));

            btnBack.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);

            btnBack.setText(CustomNewInvitationView.this.activity.getString(R.string.choose_date));
            btnNext.setText(CustomNewInvitationView.this.activity.getString(R.string.done));

            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing here fires the dismiss listener below, which stores the chosen date
                    // and time.
                    dialog.dismiss();
                }
            });

            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomNewInvitationView.this.isDateShowed = (!CustomNewInvitationView.this.isDateShowed);
                    CustomNewInvitationView.this.changeDateButtonsStatus(CustomNewInvitationView.this.isDateShowed, btnBack, btnNext, datePicker, timePicker, dialog);
                }
            });
        }

        // Moves focus off etWhen so a later tap can reopen the picker. It then reads both pickers,
        // which also writes app.invitation.eventDate, and shows the result in the default
        // date-time format.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CustomNewInvitationView.this.etExtraDetails.requestFocus();
                Date selectedDate = CustomNewInvitationView.this.getDateFromDatePicker(datePicker, timePicker);
                DateFormat.getLongDateFormat(CustomNewInvitationView.this.activity);
                CustomNewInvitationView.this.etWhen.setText(java.text.DateFormat.getDateTimeInstance().format(selectedDate));
            }
        });


        // Back key or outside tap: the same work runs, so a cancelled picker still keeps the
        // values it shows. A cancel also dismisses, so both handlers run and write the same value.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                CustomNewInvitationView.this.etExtraDetails.requestFocus();
                Date selectedDate = CustomNewInvitationView.this.getDateFromDatePicker(datePicker, timePicker);
                DateFormat.getLongDateFormat(CustomNewInvitationView.this.activity);
                CustomNewInvitationView.this.etWhen.setText(java.text.DateFormat.getDateTimeInstance().format(selectedDate));

            }
        });

    }

    /**
     * Checks four rules: a date text, a place, a typed title for category 1 and at least one
     * invitee. Failures are collected into one message. If all pass, the form is copied into
     * app.invitation and sent. For example, an empty place with no invitees shows the place error
     * and the invitees error on separate lines in a single dialog.
     */
    private void CreateInvitation()
    {
        boolean isValid = true;
        // Clears field errors left from an earlier attempt before checking again.
        this.wrapperWhere.setError("");
        this.wrapperWhen.setError("");
        String errorMsg = "\n";
        // The current pager position is used as an index into app.categories.
        InvitationCategoryEntity selectedCat = this.app.categories.get(this.vpCategories.getCurrentItem());

        // Only checks that etWhen has text. The date that is sent is the eventDate string written
        // by the picker or by bindData.
        if (Utils.IsNullOrEmptyString(this.etWhen.getText().toString())) {
            this.wrapperWhen.setError(this.activity.getString(R.string.error_date));
            errorMsg += this.activity.getString(R.string.error_date);
            errorMsg += "\n";
            isValid = false;
        }

        if (Utils.IsNullOrEmptyString(this.etWhere.getText().toString())) {
            this.wrapperWhere.setError(this.activity.getString(R.string.error_place));
            errorMsg += this.activity.getString(R.string.error_place);
            errorMsg += "\n";
            isValid = false;
        }

        if (selectedCat.categoryId == 1)
        {
            View view = this.vpCategories.findViewWithTag("cat" + this.vpCategories.getCurrentItem());
            EditText etOther = (EditText)view.findViewById(R.id.etOther);
            if (Utils.IsNullOrEmptyString(etOther.getText().toString()))
            {
                errorMsg += this.activity.getString(R.string.error_title);
                errorMsg += "\n";
                isValid = false;
            }
        }

        // Invitees reach this vector through ShouldRefresh or, for duplicates, from the caller.
        if (this.app.invitation.usersInvited.size() == 0)
        {
            errorMsg += this.activity.getString(R.string.error_invites);
            errorMsg += "\n";
            isValid = false;
        }


        if (isValid)
        {
            // Marks the invitation Opened and the organizer as attending. It fills the organizer
            // from the signed-in user and sets both date fields ending in F to the service's empty
            // date. The event time travels in the eventDate text.
            this.app.invitation.status = WS_Enums.InvitationStatus.Opened;
            this.app.invitation.eventCreatedDateF = Utils.GetServiceEmptyDate();
            this.app.invitation.eventDateF = Utils.GetServiceEmptyDate();
            this.app.invitation.locationName = this.etWhere.getText().toString();
            this.app.invitation.yourAnswer = true;
            this.app.invitation.orgenizerId = this.app.userCred.userId;
            this.app.invitation.orgenizerFullName = this.app.myUser.fullName;
            this.app.invitation.categoryId = selectedCat.categoryId;
            this.app.invitation.extraDetails = this.etExtraDetails.getText().toString();
            // The title comes from the typed text for category 1 and from the category name for
            // every other category.
            if (selectedCat.categoryId == 1){
                View view = this.vpCategories.findViewWithTag("cat" + this.vpCategories.getCurrentItem());
                EditText etOther = (EditText)view.findViewById(R.id.etOther);
                this.app.invitation.title = etOther.getText().toString();
            }
            else {
                this.app.invitation.title = selectedCat.categoryName;
            }

            // maxPeople is overwritten when the box is checked and the text is numeric, and
            // cleared (no limit) when the box is unchecked. A checked box with no number keeps
            // whatever the entity already holds, such as a value copied from a duplicated
            // invitation.
            if (this.chkMaxPeople.isChecked() && !this.etMaxPeople.getText().toString().isEmpty()
                    && Utils.isNumeric(this.etMaxPeople.getText().toString())){
                this.app.invitation.maxPeople = Integer.parseInt(this.etMaxPeople.getText().toString());
            } else if (!this.chkMaxPeople.isChecked()) {
                this.app.invitation.maxPeople = 0;
            }

            this.app.invitation.isPublicInvitation = this.chkPublic.isChecked();
            // The entity is complete at this point. The service call runs in the background and
            // handles its own result.
            this.createInvitationServer();
        }
        else
        {
            // Nothing is sent. The form stays open with the combined message, and the when/where
            // wrappers show their own errors.
            NotifyUserHandler.ShowDialogErrorMessage(this.activity, errorMsg);
        }

    }

    /**
     * Calls InvitationEdit or InvitationCreate on a background thread, passing the app and user
     * credentials and the filled entity. The loader is shown before the call and hidden after it
     * on the UI thread. Success requires a non-null response, isSuccess and non-null data; the
     * returned data is not read beyond that check.
     */
    private void createInvitationServer()
    {
        new AsyncTask<Void, Void, AYIResponseOfInvitationEntity>() {

            @Override
            protected void onPreExecute() {
                CustomNewInvitationView.this.showLoading();
            }

            @Override
            protected AYIResponseOfInvitationEntity doInBackground(Void... params) {
                AYIResponseOfInvitationEntity result;
                if (CustomNewInvitationView.this.isEdit) {
                    result = CustomNewInvitationView.this.app.AppServices.InvitationEdit(
                            CustomNewInvitationView.this.app.appCred,  CustomNewInvitationView.this.app.userCred,  CustomNewInvitationView.this.app.invitation);
                }
                else
                {
                    result = CustomNewInvitationView.this.app.AppServices.InvitationCreate(
                            CustomNewInvitationView.this.app.appCred,  CustomNewInvitationView.this.app.userCred,  CustomNewInvitationView.this.app.invitation);
                }

                return result;
            }

            @Override
            protected void onPostExecute(AYIResponseOfInvitationEntity result)
            {
                CustomNewInvitationView.this.hideLoading();
                if (result != null && result.isSuccess && result.aYIData != null) {
                    if (CustomNewInvitationView.this.isEdit)
                    {
                        Utils.AnalyticEvent(CustomNewInvitationView.this.app, Consts.EVENT_ANALYTIC_EDIT_INVITATION_SUCCESS);
                        CustomNewInvitationView.this.checkSmsMessage();
                    }
                    else
                    {
                        Utils.AnalyticEvent(CustomNewInvitationView.this.app, Consts.EVENT_ANALYTIC_CREATE_INVITATION_SUCCESS);

                        // Only new invitations refresh the created-events cache.
                        CustomNewInvitationView.this.app.SaveEventsCreatedToCache();

                        // Both edit and create successes go on to checkSmsMessage, which decides
                        // whether to offer SMS before the form closes.
                        CustomNewInvitationView.this.checkSmsMessage();
                    }
                }
                else
                {
                    // On failure, a failure analytics event for edit or create is logged and a
                    // generic error is shown. The form stays open with its data so the user can
                    // try again.
                    if (CustomNewInvitationView.this.isEdit)
                    {
                        Utils.AnalyticEvent(CustomNewInvitationView.this.app, Consts.EVENT_ANALYTIC_EDIT_INVITATION_FAILED);
                        NotifyUserHandler.ShowDialogErrorMessage(activity, activity.getString(R.string.global_error));
                    }
                    else
                    {
                        Utils.AnalyticEvent(CustomNewInvitationView.this.app, Consts.EVENT_ANALYTIC_CREATE_INVITATION_FAILED);
                        NotifyUserHandler.ShowDialogErrorMessage(activity, activity.getString(R.string.global_error));
                    }
                }
            }

        }.execute();
    }


    /**
     * Replaces app.invitation with a bare new entity, which has no invitee vector, and shows the
     * success message. It then closes the form, which fires the caller's refresh.
     */
    private void completeNewInvitation()
    {
        this.app.invitation = new InvitationEntity();
        if (this.isEdit)
        {
            NotifyUserHandler.ShowDialogMessage(this.activity, this.activity.getString(R.string.invitation_edited_success), "");
        }
        else
        {
            NotifyUserHandler.ShowDialogMessage(this.activity, this.activity.getString(R.string.invitation_created_success), "");
        }
        this.invitationDialog.dismiss();
    }


    private void checkSmsMessage()
    {
        // Gathers invitees who are not members, meaning userId 0 or isAYIUser false. Each stored
        // number gets a leading plus, so 123456 becomes +123456.
        final Vector<String> toNotify = new Vector<String>();
        for (UserEntity ue : this.app.invitation.usersInvited)
        {
            if ((ue.userId == 0) || (!ue.isAYIUser))
            {
                toNotify.add("+" + ue.phoneNumber);
            }
        }

        // With any such invitees, the user is asked whether to text them. Either answer ends in
        // completeNewInvitation. With none, the form completes at once.
        if (!toNotify.isEmpty()) {

            android.support.v7.app.AlertDialog confirmDialog = new android.support.v7.app.AlertDialog.Builder(this.activity)
                    .setTitle(R.string.invite_freinds)
                    .setMessage(R.string.invite_desc)
                    .setNegativeButton(R.string.invite_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            CustomNewInvitationView.this.completeNewInvitation();
                        }
                    })
                    .setPositiveButton(R.string.invite_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Utils.AnalyticEvent(CustomNewInvitationView.this.app, Consts.EVENT_ANALYTIC_CREATE_INVITATION_SHARE_SMS);
                            // sendSms must run first, because it reads the title and eventDate
                            // from app.invitation, which completeNewInvitation replaces.
                            CustomNewInvitationView.this.sendSms(toNotify);
                            CustomNewInvitationView.this.completeNewInvitation();
                        }
                    })
                    .create();

            confirmDialog.show();
        }
        else
        {
            this.completeNewInvitation();
        }
    }

    /**
     * Builds the invite text from the invite_event template with the title, the eventDate text and
     * the site URL string. It opens the messaging app addressed to every number at once, and the
     * user still sends the message there.
     */
    private void sendSms(Vector<String> toNotify) {

        String smsMessage = String.format(Locale.US, this.activity.getString(R.string.invite_event), this.app.invitation.title, this.app.invitation.eventDate, this.activity.getString(R.string.site_url_app));

        String uriRecpients = "smsto:";

        // Joins recipients with semicolons into one smsto URI. For example, +1 and +2 give
        // "smsto:+1;+2;", trailing separator included.
        for (String s: toNotify) {
            uriRecpients = uriRecpients.concat(s).concat(";");

        }

        Uri uri = Uri.parse(uriRecpients);

        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", smsMessage);
        try {
            this.activity.startActivity(it);
        } catch (ActivityNotFoundException ex) {
            NotifyUserHandler.ShowDialogErrorMessage(this.activity, "");
        }
    }

    /**
     * Searches the service for the typed place on a background thread. A non-empty result opens
     * the location list. A failed or empty search only hides the loader and leaves the typed text
     * as it is.
     */
    private void showLocationsServer(final String locationName) {
        new AsyncTask<Void, Void, AYIResponseOfListOfGeoAddressEntity>() {

            @Override
            protected void onPreExecute() {
                CustomNewInvitationView.this.showLoading();

            }

            @Override
            protected AYIResponseOfListOfGeoAddressEntity doInBackground(Void... params) {
                return CustomNewInvitationView.this.app.AppServices.SearchLocation(CustomNewInvitationView.this.app.appCred, CustomNewInvitationView.this.app.userCred, locationName);
            }

            @Override
            protected void onPostExecute(AYIResponseOfListOfGeoAddressEntity result) {

                CustomNewInvitationView.this.hideLoading();
                if (result != null && result.isSuccess && result.aYIData != null && !result.aYIData.isEmpty()) {
                    final VectorGeoAddressEntity locations = result.aYIData;

                    // The picker is posted to the UI thread queue and shown after this callback
                    // returns.
                    CustomNewInvitationView.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomNewInvitationView.this.showLocationPicker(locations);
                        }
                    });

                }
            }

        }.execute();
    }

    /**
     * Joins the date page and the time page into one Date in the device's default time zone.
     * Seconds are zeroed; milliseconds keep the current value from Calendar.getInstance.
     * DatePicker months are zero-based, as Calendar expects, so they pass through unchanged.
     */
    public Date getDateFromDatePicker(DatePicker datePicker, TimePicker timePicker){
        int day = datePicker.getDayOfMonth();
        int month = datePicker.getMonth();
        int year =  datePicker.getYear();

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);

        Date result = calendar.getTime();

        // Side effect: this string is what the service receives and what the SMS text shows, so
        // every place that reads the pickers also updates the invitation.
        this.app.invitation.eventDate = DateFormat.format("MM/dd/yyyy kk:mm", result).toString();
        return result;
    }

    /**
     * Sets the toolbar title for new or edited invitations. The back arrow closes the form without
     * saving, which still fires the caller's refresh.
     */
    private void setActionBarBinding(){
        TextView mainText = (TextView)this.actionBar.findViewById(R.id.action_title_text);
        ImageButton  leftImage = (ImageButton)this.actionBar.findViewById(R.id.action_left_img);
        if (this.isEdit) {
            mainText.setText(R.string.edit_event);
        }
        else {
            mainText.setText(R.string.title_newinvitation);
        }

        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomNewInvitationView.this.invitationDialog.dismiss();
            }
        });
    }

    /**
     * Lists the found addresses in a vertical list inside a new dialog. The adapter receives that
     * dialog and etWhere, so handling a chosen address is left to the adapter.
     */
    private void showLocationPicker(VectorGeoAddressEntity locations) {
        final Dialog locationDialog = new Dialog(this.activity, R.style.CustomAlertThemes2);
        locationDialog.setContentView(R.layout.custom_locations);
        RecyclerView rvLocations = (RecyclerView) locationDialog.findViewById(R.id.rvLocations);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvLocations.setLayoutManager(layoutManager);

        LocationsRecycleAdapter locationAdapter = new LocationsRecycleAdapter(
                locations,this.activity,  this.app, locationDialog, this.etWhere);
        rvLocations.setAdapter(locationAdapter);
        rvLocations.setItemAnimator(new DefaultItemAnimator());
        rvLocations.setVisibility(View.VISIBLE);
        locationDialog.show();
    }

    private static boolean isBrokenSamsungDevice() {
        // True only on Samsung devices running API 21 or 22, both ends included.
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung") && isBetweenAndroidVersions(
                Build.VERSION_CODES.LOLLIPOP,
                Build.VERSION_CODES.LOLLIPOP_MR1));
    }
    /**
     * Checks if the app is running on one of the Android API levels supplied.
     * @param minApiLevel The minimum inclusive API level to run
     * @param maxApiLevel The maximum inclusive API level to run
     * @return true if the app is running on any API level between minApiLevel and maxApiLevel, false otherwise.
     */
    private static boolean isBetweenAndroidVersions(int minApiLevel, int maxApiLevel) {
        // Both bounds are inclusive. For example, API 22 with bounds 21 and 22 returns true, and
        // API 23 returns false.
        return (Build.VERSION.SDK_INT >= minApiLevel && Build.VERSION.SDK_INT <= maxApiLevel);
    }

    /**
     * Called by the contact picker opened in openAddressBook, not by this form's dismissal. It
     * replaces the invitee list with the picker's map and updates the count label.
     */
    @Override
    public void ShouldRefresh()
    {
        //call back from contact picker
        this.app.invitation.usersInvited.clear();
        // HashMap values have no fixed order, so the invitees may not keep the order in which they
        // were picked.
        this.app.invitation.usersInvited.addAll(this.app.selectedContacts.values());

        this.txtTotalInvited.setText(String.format( Locale.US,
                this.activity.getString(R.string.total_invited), this.app.invitation.usersInvited.size()));
    }

    /**
     * Needs OpenNewInvitation to have run, since it reads the dialog's image view. It shows the
     * bitmap stretched to the view and stores it as JPEG at quality 90, Base64 encoded without
     * line breaks, in picBase64Data for the next create or edit. Each call replaces the previous
     * picture.
     */
    public void SetImage(Bitmap image)
    {
        ImageView imgv = (ImageView)this.invitationDialog.findViewById(R.id.imgCapture);
        imgv.setImageBitmap(image);
        imgv.setScaleType(ImageView.ScaleType.FIT_XY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        this.app.invitation.picBase64Data = Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
    }
}

/*
 * Shows one invitation in a full-screen dialog with two tabs: an event board and a chat thread.
 * The board holds the status, date, location, background image, a sideways-paged list of invited
 * people, an expandable panel of pinned announcements, and the yes/no answer screens. The
 * invitation comes either from the caller or, when the system re-creates the dialog, from the
 * server by the id kept in the arguments. Every server call runs in an AsyncTask that disables the
 * answer buttons and shows the toolbar spinner until it returns, and then rebinds the affected
 * views. While the dialog is open, the application object's CurrentOpenInvitation holds this
 * invitation's id and the chat service has joined it; dismissal or destruction clears both.
 */
package com.privonex.areyouin.android;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.FensaLio.WebServices.AreYouInServices.AYIResponseOfAnouncementEntity;
import com.FensaLio.WebServices.AreYouInServices.AYIResponseOfBoolean;
import com.FensaLio.WebServices.AreYouInServices.AYIResponseOfChatEntity;
import com.FensaLio.WebServices.AreYouInServices.AYIResponseOfInvitationEntity;
import com.FensaLio.WebServices.AreYouInServices.AYIResponseOfListOfAnouncementEntity;
import com.FensaLio.WebServices.AreYouInServices.AYIResponseOfListOfChatEntity;
import com.FensaLio.WebServices.AreYouInServices.AYIResponseOfListOfUserEntity;
import com.FensaLio.WebServices.AreYouInServices.AnouncementEntity;
import com.FensaLio.WebServices.AreYouInServices.ChatEntity;
import com.FensaLio.WebServices.AreYouInServices.InvitationAnswerEntity;
import com.FensaLio.WebServices.AreYouInServices.InvitationCategoryEntity;
import com.FensaLio.WebServices.AreYouInServices.InvitationEntity;
import com.FensaLio.WebServices.AreYouInServices.UserEntity;
import com.FensaLio.WebServices.AreYouInServices.VectorAnouncementEntity;
import com.FensaLio.WebServices.AreYouInServices.VectorChatEntity;
import com.FensaLio.WebServices.AreYouInServices.VectorUserEntity;
import com.FensaLio.WebServices.AreYouInServices.WS_Enums.InvitationStatus;
import com.cocosw.bottomsheet.BottomSheet;
import com.privonex.areyouin.Adapters.AttendingRecyclerAdapter;
import com.privonex.areyouin.Adapters.ChatRoomThreadAdapter;
import com.privonex.areyouin.Adapters.PinnedMessagesRecyclerAdapter;
import com.privonex.areyouin.Interfaces.IInvitationEvents;
import com.privonex.areyouin.Interfaces.IRecycleViewHandler;
import com.privonex.areyouin.Interfaces.IRefreshHandler;
import com.privonex.areyouin.Utilities.AppHelper;
import com.privonex.areyouin.Utilities.NotifyUserHandler;
import com.privonex.areyouin.Utilities.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import static com.privonex.areyouin.Utilities.Consts.*;

/**
 * The fragment takes its state through constructor arguments, which is why this lint check is
 * suppressed; only the invitation id goes in its arguments, for the system to re-create it.
 */
@SuppressLint("ValidFragment")
public class DialogFragmentEventTab extends DialogFragment implements IRefreshHandler, IRecycleViewHandler, IInvitationEvents {
    public AYIApplication app;
    public ActivityMainTab activity;
    public InvitationEntity invitation;
    RecyclerView rvAttending;
    FrameLayout buttonsContainer;
    Button btnNo;
    Button btnYes;
    LinearLayoutManager layoutManager;
    AttendingRecyclerAdapter adapter;
    /**
     * Set by the scroll listener before it asks for a page and cleared when the page returns, so
     * scrolling during a request starts no second request.
     */
    boolean isLoadingUsers;
    /**
     * Index of the next page to ask InvitaionGetUsersPartial for. At 0 the returned page builds a
     * new adapter; at any later value it is appended to the existing one.
     */
    int currentPage;
    /**
     * Once true, LoadMoreUsers does nothing; only loadInvitation sets it back to false.
     */
    boolean isLast;
    RelativeLayout viewInvite;
    RelativeLayout viewYes;
    LinearLayout viewNo;
    ProgressBar loader;
    TextView txtLocation;
    View actionBar;
    ImageView imgLocation;
    ImageView imgStatus;
    TextView txtAreYouIn;
    TextView txtStatus;
    Button btnNo2;
    Button btnYes2;
    TextView txtNoSentence;
    TabHost tabs;
    LinearLayout viewChat;
    Button btnSend;
    EditText etChat;
    RecyclerView lvChat;
    /**
     * Newest message at index 0. RefreshChat inserts there, and the reversed layout shows index 0
     * at the bottom.
     */
    VectorChatEntity chatThread;
    ChatRoomThreadAdapter chatAdapter;
    /**
     * Told to refresh by dialogDismiss, so the screen behind can reload after an answer, an edit
     * or a close.
     */
    IRefreshHandler refreshHandler;
    TextView txtInvitationDate;
    /**
     * When true, onCreateView fetches the invitation by id and binds it only after the fetch
     * returns. When false, it binds the passed object at once.
     */
    public boolean shouldServerLoad;
    SwipeRefreshLayout chatSwipeRefreshLayout;
    TextView txtChatPinAlert;
    FrameLayout extraLayout;
    ImageView imgBgEvent;
    /**
     * Flipped on every tap of the extra panel, as soon as the animation starts; onCreateView
     * resets it to false, so the first tap always opens.
     */
    boolean isExtraOpen;
    ImageView toggleClose;
    ImageView toggleOpen;
    /**
     * Layout height of the extra panel as the layout file sets it, read once in initInviteView;
     * the closing animation returns to it.
     */
    int oldHeight;
    int oldYPos;
    TextView txtPinNum;
    /**
     * Height that the opening animation set on its last frame; the closing animation starts from
     * it.
     */
    int lastHeight;
    RecyclerView lvPinned;
    PinnedMessagesRecyclerAdapter pinnedAdapter;
    long lastPinnedId;

    /**
     * The system re-creates the dialog through this constructor (rotation, process restore);
     * onCreate then loads the invitation of the arguments from the server.
     */
    public DialogFragmentEventTab() {
    }

    /**
     * Used by the app. The state stays in fields and only the id goes in the arguments, so after a
     * re-creation these fields are empty until onCreate refills them. Registering as the open
     * invitation and joining the chat room here means chat events for this id can arrive before
     * any view exists.
     */
    public DialogFragmentEventTab(AYIApplication app, ActivityMainTab activity, InvitationEntity inv,
                             boolean shouldServerLoad, IRefreshHandler refreshHandler) {
        Bundle args = new Bundle();
        args.putLong("invitationId", inv.invitationId);
        setArguments(args);
        this.app = app;
        this.activity = activity;
        invitation = inv;
        this.refreshHandler = refreshHandler;
        this.shouldServerLoad = shouldServerLoad;
        isLast = false;
        isLoadingUsers = false;
        currentPage = 0;
        app.CurrentOpenInvitation = inv.invitationId;
        if (app.chatService != null) {
            app.chatService.JoinInvitation(inv.invitationId);
        }
    }


    /**
     * A null app means the system re-created the fragment through the no-argument constructor. In
     * that case a bare invitation holding only the id is built, a server load is forced, and the
     * activity becomes the refresh handler. Only this branch registers the fragment as the
     * activity's iInvitationEvents.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (app == null) {
            activity = (ActivityMainTab) getActivity();
            app = (AYIApplication) activity.getApplication();
            invitation = new InvitationEntity();
            invitation.invitationId = getArguments().getLong("invitationId");
            shouldServerLoad = true;
            refreshHandler = activity;
            activity.iInvitationEvents = this;
            app.CurrentOpenInvitation = invitation.invitationId;
            if (app.chatService != null) {
                app.chatService.JoinInvitation(invitation.invitationId);
            }
        }
    }

    /**
     * Only passes the call to DialogFragment.show.
     */
    public void show(FragmentManager fragmentManager, String tag) {

        super.show(fragmentManager, tag);
    }

    /**
     * Returns a titleless dialog sized to the whole window, with an empty root. DialogFragment
     * then puts the view from onCreateView into it. From Lollipop on, the status bar takes the
     * app's main color.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog d = new Dialog(getActivity(), R.style.CustomAlertThemes);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(root);
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            d.getWindow().setStatusBarColor(getResources().getColor(R.color.mainColor));
        return d;
    }

    /**
     * Builds both tabs, looks up the views of each screen, and then starts the loads. The board is
     * bound either from the passed invitation or after a fetch. The chat is loaded in both cases.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isExtraOpen = false;
        // Inflate the layout for this fragment
        View tabsView = inflater.inflate(R.layout.dialog_fragment_event_tab, null);
        tabs = (TabHost) tabsView.findViewById(R.id.tabHost);
        tabs.findViewById(R.id.tabHost);
        // A TabHost found in a layout, rather than one owned by a TabActivity, needs setup()
        // before any tab is added.
        tabs.setup();

        // Tab "one" is the event board and tab "two" is the chat. Their order decides which index
        // setTabColor paints as the current one.
        TabHost.TabSpec tabpage1 = tabs.newTabSpec("one");
        tabpage1.setContent(R.id.eventboard);
        String str = activity.getString(R.string.event_board);
        tabpage1.setIndicator(str);

        TabHost.TabSpec tabpage2 = tabs.newTabSpec("two");
        tabpage2.setContent(R.id.view_chat);
        str = activity.getString(R.string.chat);
        tabpage2.setIndicator(str);
        tabs.addTab(tabpage1);
        tabs.addTab(tabpage2);

        actionBar = tabsView.findViewById(R.id.toolbar);
        loader = (ProgressBar) actionBar.findViewById(R.id.action_spinner);
        // Horizontal manager for the attending list. The scroll listener reads this same instance
        // to decide when to fetch the next page.
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        // viewInvite must be set before initInviteView, because that method looks up every board
        // view inside it.
        viewInvite = (RelativeLayout) tabsView.findViewById(R.id.view_invite);
        initInviteView();
        viewYes = (RelativeLayout) tabsView.findViewById(R.id.view_yes);
        viewNo = (LinearLayout) tabsView.findViewById(R.id.view_no);
        viewNo = (LinearLayout) tabsView.findViewById(R.id.view_no);
        initYesNoScreens();
        viewChat = (LinearLayout) tabsView.findViewById(R.id.view_chat);
        // The chat list must exist before initChatScreens, because the chat adapter is built
        // around this instance.
        chatThread = new VectorChatEntity();
        initChatScreens();

        // Passed invitation: it is bound now and its invited list is replaced by an empty one, so
        // paging fills it from page 0 instead of adding to whatever the caller supplied.
        if (!this.shouldServerLoad) {
            bindData();
            invitation.usersInvited = new VectorUserEntity();
            LoadMoreUsers();
            //since we have pined messages here (not from the service) first we load what we have and then get pinned msgs from service
            lastPinnedId = getLastPinnedId();
            RefreshPinnedMessages();
        } else {
            // Binding and user paging happen in loadInvitation's onPostExecute, once the fetched
            // invitation has replaced the placeholder.
            loadInvitation(invitation.invitationId);
        }
        // Needs only the invitation id, which both paths already hold, so it runs without waiting
        // for the board.
        LoadChatMessages();
        tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            public void onTabChanged(String arg0) {
                // The pin hint in the chat tab appears only to the organizer, and only while the
                // chat has no messages. Every tab change checks this again.
                if (invitation.orgenizerId == app.userCred.userId && (chatThread == null || chatThread.isEmpty())) {
                    txtChatPinAlert.setVisibility(View.VISIBLE);
                } else {
                    txtChatPinAlert.setVisibility(View.GONE);
                }
                setTabColor(tabs);
            }
        });
        // The change listener does not fire for the first tab, so the colors are set once here.
        setTabColor(tabs);

        return tabsView;
    }

    /**
     * Paints every tab as unselected and then repaints the current one as selected. Any tab count
     * works, but each tab's indicator must hold a TextView with android.R.id.title.
     */
    public void setTabColor(TabHost tabhost) {
        for(int i=0;i<tabhost.getTabWidget().getChildCount();i++)
        {
            View unselected = tabhost.getTabWidget().getChildAt(i);
            unselected.setBackgroundColor(Color.rgb(239,237,236)); // unselected
            TextView tv = (TextView) unselected.findViewById(android.R.id.title); //Unselected Tabs
            tv.setTextColor(Color.BLACK);
        }
        View selected = tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab());
        selected.setBackgroundColor(Color.rgb(246,61,29)); // selected
        TextView tv = (TextView) selected.findViewById(android.R.id.title); //for Selected Tab
        tv.setTextColor(Color.WHITE);
    }

    /**
     * Looks up the board views, records the extra panel's starting height, and wires the panel,
     * answer and location handlers. The location handlers do nothing when the invitation has no
     * location point.
     */
    public void initInviteView() {
        btnNo = (Button) viewInvite.findViewById(R.id.btnNo);
        btnYes = (Button) viewInvite.findViewById(R.id.btnYes);
        rvAttending = (RecyclerView) viewInvite.findViewById(R.id.rvAttending);
        txtLocation = (TextView) viewInvite.findViewById(R.id.txtLocation);
        txtStatus = (TextView) viewInvite.findViewById(R.id.txtStatus);
        txtAreYouIn = (TextView) viewInvite.findViewById(R.id.txtAreYouIn);
        imgStatus = (ImageView) viewInvite.findViewById(R.id.imgStatus);
        imgLocation = (ImageView) viewInvite.findViewById(R.id.imgLocation);
        buttonsContainer = (FrameLayout) viewInvite.findViewById(R.id.ButtonsContainer);
        txtInvitationDate = (TextView) viewInvite.findViewById(R.id.txtDate);
        extraLayout = (FrameLayout) viewInvite.findViewById(R.id.frameExtraDetalis);
        toggleClose = (ImageView) viewInvite.findViewById(R.id.toggleClose);
        toggleOpen = (ImageView) viewInvite.findViewById(R.id.toggleOpen);
        txtPinNum = (TextView) viewInvite.findViewById(R.id.txtPinNum);
        imgBgEvent = (ImageView) viewInvite.findViewById(R.id.imageBg);
        mSwipeRefreshLayout = (SwipeRefreshLayout) viewInvite.findViewById(R.id.swipeRefreshLayout);
        lvPinned = (RecyclerView) viewInvite.findViewById(R.id.lvPinned);

        // Must come before the first expandCollapse, since closing shrinks back to the height
        // recorded here.
        getExtraViewParams();

        extraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandCollapse(v);
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            // "No" goes to the second-chance screen, not to the server. Only btnNo2 on that screen
            // sends a negative answer.
            @Override
            public void onClick(View v) {
                Utils.AnalyticEvent(app, EVENT_ANALYTIC_INVITATION_NO);
                showNoScreen();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            // VIEW_INVITE tells showYesScreen to hide the board's invite view.
            @Override
            public void onClick(View v) {
                Utils.AnalyticEvent(app, EVENT_ANALYTIC_INVITATION_YES);
                showYesScreen(Caller.VIEW_INVITE);
            }
        });

        imgLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.IsNullOrEmptyString(invitation.locationPoint)) {
                    //opening google maps

                    Utils.AnalyticEvent(app, EVENT_ANALYTIC_INVITATION_LOCATION);

                    // The stored point separates its parts with ';'. For example "32.1;34.8"
                    // becomes daddr=32.1,34.8, which the maps URL takes as a destination.
                    String mapsUrl = String.format(Locale.US, "http://maps.google.com/maps?daddr=%s", invitation.locationPoint.replace(';', ','));
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(mapsUrl));
                    activity.startActivity(intent);
                }
            }
        });

        // Same behaviour as the location icon, so a tap on the location name also opens
        // directions.
        txtLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.IsNullOrEmptyString(invitation.locationPoint)) {
                    //opening google maps

                    Utils.AnalyticEvent(app, EVENT_ANALYTIC_INVITATION_LOCATION);

                    String mapsUrl = String.format(Locale.US, "http://maps.google.com/maps?daddr=%s", invitation.locationPoint.replace(';', ','));
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(mapsUrl));
                    activity.startActivity(intent);
                }
            }
        });


    }

    /**
     * Casts to RelativeLayout.LayoutParams, so the extra panel's parent must be a RelativeLayout.
     */
    private void getExtraViewParams() {
        //get old details
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) extraLayout.getLayoutParams();
        oldHeight = params.height;
        oldYPos = params.topMargin;
    }

    /**
     * Opening first reloads the pinned messages and then grows the panel by 480 px over 500 ms.
     * Closing shrinks it back over the same time. Each frame writes new layout params, so the
     * views below the panel move with it.
     */
    private void expandCollapse(View v) {
        if (isExtraOpen) {
            Animation a = new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) extraLayout.getLayoutParams();
                    // Closing shrinks from lastHeight, the height the opening animation last set,
                    // back to oldHeight. For example, 680 goes back down to 200, and 400 (a tap
                    // while opening) too. lastHeight is only written by the opening animation, so
                    // the extra panel must be opened before it can be closed.
                    params.height = (int) (lastHeight - (lastHeight - oldHeight) * interpolatedTime);
                    extraLayout.setLayoutParams(params);
                }
            };

            a.setDuration(500);
            extraLayout.startAnimation(a);
            toggleClose.setVisibility(View.INVISIBLE);
            toggleOpen.setVisibility(View.VISIBLE);
        } else {
            // Taken before the refresh, from whatever list the board holds now.
            lastPinnedId = getLastPinnedId();
            RefreshPinnedMessages();

            Animation a = new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) extraLayout.getLayoutParams();
                    // With oldHeight 200, the height at half time is 480 * 0.5 + 200 = 440, and at
                    // the end 680. Each frame's value is kept so that a close starts from where
                    // the opening reached.
                    lastHeight = params.height = (int) (480 * interpolatedTime + oldHeight);
                    extraLayout.setLayoutParams(params);
                }
            };

            a.setDuration(500);
            extraLayout.startAnimation(a);
            toggleClose.setVisibility(View.VISIBLE);
            toggleOpen.setVisibility(View.INVISIBLE);
        }
        // Flipped at the start, not when the animation ends, so the next tap always takes the
        // other branch.
        isExtraOpen = !isExtraOpen;
    }

    /**
     * The second-chance screen shown after "no". No2 sends the negative answer at once, while Yes2
     * goes through the yes screen like the first yes button.
     */
    private void initYesNoScreens() {
        btnNo2 = (Button) viewNo.findViewById(R.id.btnNo2);
        btnYes2 = (Button) viewNo.findViewById(R.id.btnYes2);
        txtNoSentence = (TextView) viewNo.findViewById(R.id.txtNoSentence);
        btnNo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.AnalyticEvent(app, EVENT_ANALYTIC_INVITATION_NO_SECOND);
                AnswerServer(false);
            }
        });

        btnYes2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.AnalyticEvent(app, EVENT_ANALYTIC_INVITATION_YES_SECOND);
                // VIEW_NO makes showYesScreen hide this screen instead of the invite view.
                showYesScreen(Caller.VIEW_NO);
            }
        });

    }

    /**
     * Wires the chat list, the text field and the send button. The adapter shares chatThread, so
     * changes to that list show up after a notify.
     */
    private void initChatScreens() {
        chatSwipeRefreshLayout = (SwipeRefreshLayout) viewChat.findViewById(R.id.chatSwipeRefreshLayout);
        lvChat = (RecyclerView) viewChat.findViewById(R.id.lvChat);
        etChat = (EditText) viewChat.findViewById(R.id.etChat);
        btnSend = (Button) viewChat.findViewById(R.id.btnSend);
        txtChatPinAlert = (TextView) viewChat.findViewById(R.id.txtChatPinAlert);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before the field is cleared, so the request carries the message
                // even though the field empties at once.
                SendChatMessage(etChat.getText().toString());
                etChat.setText("");
            }
        });
        // The organizer flag and the invitation id go to the adapter; the same organizer test
        // decides the pin hint in onCreateView.
        boolean isOrgeneizer = invitation.orgenizerId == app.userCred.userId;
        chatAdapter = new ChatRoomThreadAdapter(activity, chatThread, app, isOrgeneizer, invitation.invitationId);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // Reversed, so index 0 (the newest message) sits at the bottom and scrolling to position 0
        // shows the latest.
        layoutManager.setReverseLayout(true);
        lvChat.setLayoutManager(layoutManager);
        lvChat.setItemAnimator(new DefaultItemAnimator());
        lvChat.setAdapter(chatAdapter);
        if (chatAdapter.getItemCount() > 1)
            lvChat.smoothScrollToPosition(chatAdapter.getItemCount());
        // Send starts disabled and the watcher turns it on only while the field has at least one
        // character, so an empty message cannot be sent.
        btnSend.setEnabled(false);
        etChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                btnSend.setEnabled(etChat.getText().length() > 0);
            }
        });

    }

    /**
     * Hides the screen that called it, shows the yes screen, and sends the positive answer after a
     * delay. A caller of VIEW_YES matches no case: it only logs, and nothing is hidden.
     */
    private void showYesScreen(final Caller caller) {
        switch (caller) {
            case VIEW_INVITE:
                viewInvite.setVisibility(View.GONE);
                break;
            case VIEW_NO:
                viewNo.setVisibility(View.GONE);
                break;
            default:
                Log.d("debug", "no such view! check it!");
        }
        viewYes.setVisibility(View.VISIBLE);
        // Created on the main thread, so the Runnable, and with it AsyncTask.execute, also runs on
        // the main thread.
        final Handler handler = new Handler();
        // The "yes" screen stays visible for 1.5 s before the answer is sent. A failed answer
        // hides it again and gives back the answer buttons.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnswerServer(true);
            }
        }, 1500);
    }

    /**
     * Picks one of eight "no" sentences at random, shows it, and swaps the invite view for the
     * second-chance screen.
     */
    private void showNoScreen() {
        Random r = new Random();
        // nextInt(8) gives 0 to 7, so intRandom is 1 to 8. For example 3 looks up the string
        // resource "no_3", so all of no_1 to no_8 must exist.
        int intRandom = r.nextInt(8) + 1;
        int id = activity.getResources().getIdentifier(String.format("no_%d", intRandom), "string",
                activity.getPackageName());
        txtNoSentence.setText(activity.getString(id));
        viewInvite.setVisibility(View.GONE);
        viewNo.setVisibility(View.VISIBLE);
    }


    /**
     * Called in every AsyncTask's onPreExecute here. There is no counter, so when tasks overlap,
     * the first hideLoading enables the buttons again.
     */
    private void showLoading() {
        btnNo.setEnabled(false);
        btnYes.setEnabled(false);
        btnNo2.setEnabled(false);
        btnYes2.setEnabled(false);
        loader.setVisibility(View.VISIBLE);
    }

    /**
     * Enables all four answer buttons again, even ones bindData has hidden. Hidden buttons stay
     * hidden, because visibility is set apart from enabled state.
     */
    private void hideLoading() {
        btnNo.setEnabled(true);
        btnYes.setEnabled(true);
        btnNo2.setEnabled(true);
        btnYes2.setEnabled(true);
        loader.setVisibility(View.GONE);
    }

    /**
     * Fills the board from the current invitation. bindData runs again after a status change or a
     * reload, and each run sets the texts and listeners again. Once hidden, the answer controls
     * stay hidden, because no branch makes them visible again.
     */
    private void bindData() {
        txtLocation.setText(invitation.locationName);
        DateFormat.getDateFormat(activity);
        Date eventDate = AppHelper.dateFromTicks(invitation.eventDate, activity);
        txtInvitationDate.setText(AppHelper.GetEventFormattedDate(eventDate));
        // The organizer cannot answer their own invitation, so the answer area and the question
        // are hidden.
        if (invitation.orgenizerId == app.userCred.userId) {
            buttonsContainer.setVisibility(View.INVISIBLE);
            txtAreYouIn.setVisibility(View.INVISIBLE);
        } else if (invitation.yourAnswer != null) {
            if (invitation.yourAnswer) {
                txtAreYouIn.setText(activity.getString(R.string.youarein));
                btnNo.setOnClickListener(null);
                btnYes.setOnClickListener(null);
                btnYes.setVisibility(View.INVISIBLE);
                btnNo.setVisibility(View.INVISIBLE);
            } else {
                btnNo.setOnClickListener(null);
                btnYes.setOnClickListener(null);
                txtAreYouIn.setText(activity.getString(R.string.youarenotin));
                btnYes.setVisibility(View.INVISIBLE);
                btnNo.setVisibility(View.INVISIBLE);
            }
        }

        // AutoConfirmed and Confirmed look the same to the user. Irrelevant and Canceled also hide
        // the answer area, even for someone who has not answered.
        switch (invitation.status) {
            case Opened:
                imgStatus.setImageResource(R.drawable.invitation_open);
                txtStatus.setText(activity.getString(R.string.open));
                break;
            case AutoConfirmed:
                imgStatus.setImageResource(R.drawable.invitation_open);
                txtStatus.setText(activity.getString(R.string.on));
                break;
            case Confirmed:
                imgStatus.setImageResource(R.drawable.invitation_open);
                txtStatus.setText(activity.getString(R.string.on));
                break;
            case Irrelevant:
                buttonsContainer.setVisibility(View.INVISIBLE);
                txtAreYouIn.setVisibility(View.INVISIBLE);
                buttonsContainer.setVisibility(View.INVISIBLE);
                txtAreYouIn.setVisibility(View.INVISIBLE);
                imgStatus.setImageResource(R.drawable.invitation_closed);
                txtStatus.setText(activity.getString(R.string.irrelevant));
                break;
            case Canceled:
                buttonsContainer.setVisibility(View.INVISIBLE);
                txtAreYouIn.setVisibility(View.INVISIBLE);
                buttonsContainer.setVisibility(View.INVISIBLE);
                txtAreYouIn.setVisibility(View.INVISIBLE);
                imgStatus.setImageResource(R.drawable.invitation_closed);
                txtStatus.setText(activity.getString(R.string.canceled));
                break;
            default:
                break;
        }

        if (!Utils.IsNullOrEmptyString(invitation.picGuid)) {
            String imageUrl = Utils.GetInvitationImage(invitation.invitationId, invitation.picGuid);
            ImageLoader.getInstance().displayImage(imageUrl, imgBgEvent);
            imgBgEvent.setAlpha(0.90f);
        } else {
            String imageUrl = "";
            for (InvitationCategoryEntity ct : app.categories) {
                if (ct.categoryId == invitation.categoryId) {
                    imageUrl = ct.imageUrlBG;
                }
            }
            ImageLoader.getInstance().displayImage(imageUrl, imgBgEvent);
            imgBgEvent.setAlpha(0.90f);
        }
        // Set again on every bind; each tap opens the picture full-screen for the current
        // invitation object.
        imgBgEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomFullImage cf = new CustomFullImage(app, activity, invitation);
                cf.OpenFullImage();
            }
        });



        // Run last, after the status and answer fields, because both helpers read the same
        // invitation.
        setActionBarBinding();
        bindPinnedData();
    }

    /**
     * Puts the invitation's extra details at the head of the announcements as a synthetic entry,
     * then binds the pinned list and its pull-to-refresh. Finally it updates the pin count.
     */
    private void bindPinnedData() {
        //Insert the info anouncement to the List, once
        if (!Utils.IsNullOrEmptyString(invitation.extraDetails) && (invitation.announcements == null
                || invitation.announcements.isEmpty() || !invitation.announcements.get(0).isMoreInfo)) {
            if (invitation.announcements == null)
                invitation.announcements = new VectorAnouncementEntity();

            AnouncementEntity ae = new AnouncementEntity();
            ae.anouncement = invitation.extraDetails;
            ae.addedTimeF = invitation.eventCreatedDateF;
            ae.addedTimeTicks = invitation.eventCreatedDate;
            // Id 0 marks the synthetic entry. Because it sits at index 0, getLastPinnedId returns
            // 0 while it is present.
            ae.anouncementId = 0;
            ae.userFullName = invitation.orgenizerFullName;
            ae.userId = invitation.orgenizerId;
            ae.invitationId = invitation.invitationId;
            ae.isMoreInfo = true;
            invitation.announcements.add(0, ae);
        }
        // Pull-to-refresh on the pinned list reloads the announcements from the server, the same
        // as opening the panel.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                lastPinnedId = getLastPinnedId();
                RefreshPinnedMessages();

            }
        });

        // A new adapter is built on each bind around the current list object, because
        // RefreshPinnedMessages replaces that object rather than filling the old one.
        if (invitation.announcements != null && !invitation.announcements.isEmpty()) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            lvPinned.setLayoutManager(layoutManager);
            pinnedAdapter = new PinnedMessagesRecyclerAdapter(invitation.announcements, activity, app, invitation);
            lvPinned.setAdapter(pinnedAdapter);
            lvPinned.setItemAnimator(new DefaultItemAnimator());
            lvPinned.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            lvPinned.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }

        refreshPinNum();
    }

    /**
     * Counts the loaded list when it has entries, so the synthetic extra-details entry counts too:
     * two announcements plus extra details show 3. With no list, the server's totalAnouncement is
     * shown.
     */
    private void refreshPinNum() {
        int pinNumber = 0;
        if (invitation.announcements != null && !invitation.announcements.isEmpty()) {
            pinNumber = invitation.announcements.size();
        } else {
            pinNumber = invitation.totalAnouncement;
        }
        txtPinNum.setText(String.valueOf(pinNumber));
    }

    /**
     * Binds the toolbar. The title is trimmed of trailing whitespace, the right button opens the
     * organizer or invitee menu, the left button closes the dialog, and the sound button toggles
     * alerts through the server.
     */
    private void setActionBarBinding() {
        TextView mainText = (TextView) actionBar.findViewById(R.id.action_title_text);
        ImageButton rightImage = (ImageButton) actionBar.findViewById(R.id.action_right_img);
        ImageButton leftImage = (ImageButton) actionBar.findViewById(R.id.action_left_img);
        ImageButton soundImage = (ImageButton) actionBar.findViewById(R.id.action_right_img2);
        final ImageView imageViewSound = (ImageView) actionBar.findViewById(R.id.imgSound);
        mainText.setText(invitation.title.replaceAll("\\s+$", ""));

        if (invitation.orgenizerId == app.userCred.userId) {
            rightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOrgenizerMoreOptions();
                }
            });
        } else {
            rightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInvitationMoreOptions();
                }
            });
        }

        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through dialogDismiss, so the screen behind is also told to refresh.
                dialogDismiss();
            }
        });


        if (invitation.sound) {
            imageViewSound.setImageResource(R.drawable.soundon);
        } else {
            imageViewSound.setImageResource(R.drawable.soundoff);

        }

        soundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon view is passed along so the request can switch it once the server
                // agrees.
                MuteInvitationALerts(imageViewSound);
            }
        });

    }

    /**
     * Asks for page currentPage of the invited people and appends it to invitation.usersInvited.
     * Page 0 also builds the adapter. An empty page sets isLast, and a failed request leaves all
     * counters as they were.
     */
    private void LoadMoreUsers() {
        if (!isLast) {
            new AsyncTask<Void, Void, AYIResponseOfListOfUserEntity>() {

                @Override
                protected void onPreExecute() {
                    showLoading();
                }

                @Override
                protected AYIResponseOfListOfUserEntity doInBackground(Void... params) {


                    return app.AppServices.InvitaionGetUsersPartial(app.appCred, app.userCred, invitation.invitationId, currentPage);
                }

                @Override
                protected void onPostExecute(AYIResponseOfListOfUserEntity result) {

                    if (result != null && result.isSuccess) {
                        if (result.aYIData != null && !result.aYIData.isEmpty()) {
                            if (currentPage == 0) {
                                invitation.usersInvited.addAll(result.aYIData);
                                // On page 0 only, a non-organizer viewing an open public
                                // invitation gets a placeholder user with id 0 and "0" strings at
                                // index 0. Adding it only on the first page means it appears once.
                                if (invitation.orgenizerId != app.userCred.userId && invitation.isPublicInvitation && invitation.status == InvitationStatus.Opened) {
                                    UserEntity fakeUser = new UserEntity();
                                    fakeUser.userId = 0;
                                    fakeUser.fullName = "0";
                                    fakeUser.phoneNumber = "0";
                                    invitation.usersInvited.add(0, fakeUser);
                                }
                                rvAttending.setLayoutManager(layoutManager);
                                adapter = new AttendingRecyclerAdapter(invitation.usersInvited, activity, app, invitation, DialogFragmentEventTab.this);
                                rvAttending.setAdapter(adapter);
                                rvAttending.setItemAnimator(new DefaultItemAnimator());
                                rvAttending.setVisibility(View.VISIBLE);
                            } else {
                                // The size is taken before appending. With 20 people loaded and 10
                                // new, positions 20 to 29 are reported as inserted.
                                int start = invitation.usersInvited.size();
                                invitation.usersInvited.addAll(result.aYIData);
                                adapter.notifyItemRangeInserted(start, result.aYIData.size());
                            }
                            // Only a page that arrived moves the counter on; a failed one is
                            // asked for again on the next scroll.
                            currentPage++;
                        } else {
                            // An empty page marks the end, until a refresh pages from 0 again.
                            isLast = true;
                        }
                    }
                    hideLoading();
                    // Cleared on success and on failure alike, so scrolling can ask again.
                    isLoadingUsers = false;
                    // Attached again after each page; setScrollListener removes the earlier
                    // listener first.
                    setScrollListener();
                }
            }.execute();
        }
    }

    /**
     * Loads the next page when the user scrolls right and the last visible item reaches the end of
     * the list. Horizontal scrolling back to the left never triggers a load.
     */
    private void setScrollListener() {
        rvAttending.clearOnScrollListeners();
        rvAttending.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dx > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    if (!isLoadingUsers) {
                        // With 4 items visible starting at position 16 of 20, 16 + 4 >= 20, so the
                        // next page is fetched.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            isLoadingUsers = true;
                            LoadMoreUsers();
                        }
                    }
                }
            }
        });
    }

    /**
     * Scratch values that only the scroll listener writes and reads.
     */
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;
    /**
     * Pull-to-refresh around the pinned announcements on the board, apart from the chat tab's
     * refresh layout.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Looks only in the people pages loaded so far, so it returns null until the organizer's page
     * has arrived. If the id appears more than once, the last match wins.
     */
    private UserEntity getOrgenizer() {
        UserEntity orgenizer = null;
        for (UserEntity userEntity : invitation.usersInvited) {
            if (userEntity.userId == invitation.orgenizerId) {
                orgenizer = userEntity;
            }
        }
        return orgenizer;
    }

    /**
     * Menu for invitees: add to calendar, contact the organizer by call, WhatsApp or SMS, or
     * report the invitation.
     */
    private void showInvitationMoreOptions() {
        new BottomSheet.Builder(activity).title(R.string.more_actions)
                .sheet(R.menu.menu_invitations_more_options).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserEntity orgenizer = getOrgenizer();
                if (orgenizer == null && (which == R.id.callOrgenizer || which == R.id.whatsAppOrgenizer || which == R.id.smsOrgenizer)) {
                    // The organizer's number comes with the people pages; none has arrived yet.
                    NotifyUserHandler.ShowDialogErrorMessage(activity, activity.getString(R.string.global_error));
                    return;
                }
                switch (which) {

                    // ACTION_EDIT with the calendar event type opens a prefilled new-event screen.
                    // The success message appears once that screen is started, not when the user
                    // saves it.
                    case R.id.addCalendat:
                        try {
                            Utils.AnalyticEvent(app, EVENT_ANALYTIC_INVITATION_ADDCALENDER);
                            Date eventDate = AppHelper.dateFromTicks(invitation.eventDate, activity);
                            Intent intent = new Intent(Intent.ACTION_EDIT);
                            intent.setType("vnd.android.cursor.item/event");
                            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, eventDate.getTime());
                            // The event is given one hour: 60 * 60 * 1000 = 3,600,000 ms after the
                            // start.
                            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, eventDate.getTime() + 60 * 60 * 1000);
                            intent.putExtra(CalendarContract.Events.DESCRIPTION, invitation.extraDetails);
                            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, invitation.locationName);
                            intent.putExtra(CalendarContract.Events.TITLE, invitation.title);
                            activity.startActivity(intent);
                            NotifyUserHandler.ShowDialogMessage(activity, activity.getString(R.string.calendar_success), "");
                        } catch (Exception ex) {
                            NotifyUserHandler.ShowDialogErrorMessage(activity, activity.getString(R.string.global_error));
                        }
                        break;

                    case R.id.callOrgenizer:
                        Utils.AnalyticEvent(app, EVENT_ANALYTIC_INVITATION_ORGENIZER_CALL);
                        // The stored number is dialled with a leading '+', so "15551234567"
                        // becomes "+15551234567".
                        Utils.MakeCall("+" + orgenizer.phoneNumber, activity);
                        break;
                    case R.id.whatsAppOrgenizer:
                        Utils.AnalyticEvent(app, EVENT_ANALYTIC_INVITATION_ORGENIZER_WS);
                        Utils.SendWhatsApp("", "+" + orgenizer.phoneNumber, activity, "");
                        break;
                    case R.id.smsOrgenizer:
                        Utils.AnalyticEvent(app, EVENT_ANALYTIC_INVITATION_ORGENIZER_SMS);
                        Utils.SendSms("+" + orgenizer.phoneNumber, activity, "");
                        break;
                    case R.id.reportInvitation:
                        Utils.AnalyticEvent(app, EVENT_ANALYTIC_INVITATION_REPORT);
                        ReportInvitation();
                        break;
                }
            }

        }).show();
    }


    /**
     * Menu for the organizer. The full menu is offered only while the invitation is Opened; any
     * other status gets the shorter one.
     */
    private void showOrgenizerMoreOptions() {
        int menuId = R.menu.menu_orgenizer_more_options_full;
        if (invitation.status != InvitationStatus.Opened) {
            menuId = R.menu.menu_orgenizer_more_options;
        }

        new BottomSheet.Builder(activity).title(R.string.more_actions)
                .sheet(menuId).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case R.id.pin:
                        actionPinMessage();
                        break;
                    case R.id.duplicate:
                        actionDuplicateEvent();
                        break;
                    case R.id.edit:
                        actionEditEvent();
                        break;
                    case R.id.calendar:
                        try {
                            Utils.AnalyticEvent(app, EVENT_ANALYTIC_INVITATION_ADDCALENDER);
                            Date eventDate = AppHelper.dateFromTicks(invitation.eventDate, activity);
                            Intent intent = new Intent(Intent.ACTION_EDIT);
                            intent.setType("vnd.android.cursor.item/event");
                            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, eventDate.getTime());
                            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, eventDate.getTime() + 60 * 60 * 1000);
                            intent.putExtra(CalendarContract.Events.DESCRIPTION, invitation.extraDetails);
                            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, invitation.locationName);
                            intent.putExtra(CalendarContract.Events.TITLE, invitation.title);
                            activity.startActivity(intent);
                            NotifyUserHandler.ShowDialogMessage(activity, activity.getString(R.string.calendar_success), "");
                        } catch (Exception ex) {
                            NotifyUserHandler.ShowDialogErrorMessage(activity, activity.getString(R.string.global_error));
                        }
                        break;
                    case R.id.cancel:
                        actionCancelEvent();
                        break;
                    case R.id.confirm:
                        actionConfirmEvent();
                        break;
                }
            }

        }).show();
    }

    /**
     * Asks for the pin text in a small dialog. Only text longer than 3 characters is sent, so
     * "abcd" passes and "abc" shows the minimum-length error.
     */
    private void actionPinMessage() {
        final Dialog nameDialog = new Dialog(activity);
        nameDialog.setContentView(R.layout.custom_pin_message);
        nameDialog.setTitle(getString(R.string.pin_msg));
        final TextInputLayout wrapperName = (TextInputLayout) nameDialog.findViewById(R.id.wrapperFullName);
        final EditText etName = (EditText) nameDialog.findViewById(R.id.etFullName);
        Button btnContinue = (Button) nameDialog.findViewById(R.id.btnContinue);
        wrapperName.setHint(getString(R.string.pin_hint));

        // Below API 17 the text field gets a white background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            etName.setBackgroundColor(Color.WHITE);
        }

        //set event
        btnContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (etName.getText().toString().length() > 3) {
                    PinMessageServer(etName.getText().toString());
                    // Closed as soon as the request starts. The result is shown later as a
                    // separate message.
                    nameDialog.dismiss();
                } else {
                    wrapperName.setError(getString(R.string.pin_min_err));
                }
            }
        });

        //finally show custom dialog
        nameDialog.show();

    }

    /**
     * Asks for confirmation before cancelling. An invitation that is already Canceled or
     * Irrelevant gets the error message at once and no dialog.
     */
    private void actionCancelEvent() {
        if (invitation.status != InvitationStatus.Canceled && invitation.status != InvitationStatus.Irrelevant) {
            AlertDialog confirmDialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.cancel_event)
                    .setMessage(R.string.cancel_event_message)
                    .setNegativeButton(R.string.not_now,new DialogInterface.OnClickListener() {
                        // "Not now" only closes the confirmation dialog.
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .setPositiveButton(R.string.cancel_event,  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Utils.AnalyticEvent(app, EVENT_ANALYTIC_INVITATION_CANCELED);
                            UpdateInvitationStatus(InvitationStatus.Canceled);
                        }
                    })
                    .create();
            confirmDialog.show();
        } else {
            NotifyUserHandler.ShowDialogErrorMessage(activity, activity.getString(R.string.cancel_error));
        }
    }

    /**
     * Sends the new status. The local status changes only when the server reports success with
     * true, and the rebind then updates the status icon and hides the answer area for closed
     * statuses.
     */
    private void UpdateInvitationStatus(final InvitationStatus status) {
        new AsyncTask<Void, Void, AYIResponseOfBoolean>() {

            @Override
            protected void onPreExecute() {
                showLoading();
            }

            @Override
            protected AYIResponseOfBoolean doInBackground(Void... params) {


                return app.AppServices.InvitationChangeStatus(app.appCred, app.userCred, invitation.invitationId, status);
            }

            @Override
            protected void onPostExecute(AYIResponseOfBoolean result) {
                hideLoading();
                if (result != null && result.isSuccess && result.aYIData) {
                    invitation.status = status;
                    bindData();
                    NotifyUserHandler.ShowDialogMessage(activity, activity.getString(R.string.event_status_change), "");
                } else {
                    NotifyUserHandler.ShowDialogErrorMessage(activity, activity.getString(R.string.global_error));
                }
            }
        }.execute();
    }

    /**
     * Confirming needs more than one yes: a total of 1 gets the confirm error, a total of 2 gets
     * the confirmation dialog.
     */
    private void actionConfirmEvent() {

        if (invitation.totalSaidYes > 1) {
            AlertDialog confirmDialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.confirm_event)
                    .setMessage(R.string.confirm_event_message)
                    .setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .setPositiveButton(R.string.confirm_event,  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Utils.AnalyticEvent(app, EVENT_ANALYTIC_INVITATION_CONFIRMED);
                            UpdateInvitationStatus(InvitationStatus.Confirmed);
                        }
                    })
                    .create();
            confirmDialog.show();
        } else {
            NotifyUserHandler.ShowDialogErrorMessage(activity, activity.getString(R.string.confirm_error));
        }
    }

    /**
     * Hands this invitation to the new-invitation view through app.invitation and closes this
     * dialog first. The assignment shares the same object, so clearing the date and removing the
     * current user also change this fragment's invitation.
     */
    public void actionDuplicateEvent () {
        Utils.AnalyticEvent(app, EVENT_ANALYTIC_CREATE_INVITATION_DUPLICATE_CLICK);
        app.invitation = invitation;
        app.invitation.eventDate = "";
        int j = -1;
        // This finds the current user's index so the duplicate does not invite its own creator. If
        // the user is not in the loaded pages, j stays -1 and nobody is removed.
        for(int i = 0; i<app.invitation.usersInvited.size(); i++) {
            if (app.invitation.usersInvited.get(i).userId == app.userCred.userId) {
                j = i;
                break;
            }
        }
        if (j >= 0)
            app.invitation.usersInvited.remove(j);
        // Dismissed before the new view opens, so the refresh handler has run and the chat room
        // has been left.
        dialogDismiss();
        CustomNewInvitationView nv = new CustomNewInvitationView(app, activity, true, false, activity);
        nv.OpenNewInvitation();
    }

    /**
     * Like duplicate, but the date is kept and the view is opened in the other mode. Canceled and
     * Irrelevant invitations cannot be edited.
     */
    public void actionEditEvent () {
        if (invitation.status != InvitationStatus.Canceled && invitation.status != InvitationStatus.Irrelevant) {
            Utils.AnalyticEvent(app, EVENT_ANALYTIC_CREATE_INVITATION_EDIT_CLICK);
            app.invitation = invitation;
            int j = -1;
            for(int i = 0; i<app.invitation.usersInvited.size(); i++) {
                if (app.invitation.usersInvited.get(i).userId == app.userCred.userId) {
                    j = i;
                    break;
                }
            }
            if (j >= 0)
                app.invitation.usersInvited.remove(j);
            dialogDismiss();
            CustomNewInvitationView nv = new CustomNewInvitationView(app, activity, false, true, activity);
            nv.OpenNewInvitation();
        } else {
            NotifyUserHandler.ShowDialogErrorMessage(activity, activity.getString(R.string.cancel_error));
        }
    }

    /**
     * The thank-you message is shown whatever the server returns, including a null result.
     */
    private void ReportInvitation() {
        new AsyncTask<Void, Void, AYIResponseOfBoolean>() {

            @Override
            protected void onPreExecute() {
                showLoading();
            }

            @Override
            protected AYIResponseOfBoolean doInBackground(Void... params) {

                return app.AppServices.InvitationReport(app.appCred, app.userCred, invitation.invitationId);
            }

            @Override
            protected void onPostExecute(AYIResponseOfBoolean result) {
                hideLoading();
                NotifyUserHandler.ShowDialogMessage(activity, activity.getString(R.string.report_thanks), "");

            }
        }.execute();
    }

    /**
     * Reloads the announcements, always asking with 0 as the last argument. The list is replaced
     * only by a successful non-empty result; otherwise the current list stays. It always stops the
     * pull-to-refresh spinner.
     */
    private void RefreshPinnedMessages () {
        new AsyncTask<Void, Void, AYIResponseOfListOfAnouncementEntity>() {

            @Override
            protected void onPreExecute() {
                showLoading();
            }

            @Override
            protected AYIResponseOfListOfAnouncementEntity doInBackground(Void... params) {

                return app.AppServices.GetInvitationAnouncements(app.appCred, app.userCred, invitation.invitationId, 0);
            }

            @Override
            protected void onPostExecute(AYIResponseOfListOfAnouncementEntity result) {
                if (result != null && result.isSuccess && result.aYIData != null && !result.aYIData.isEmpty())  {
                    invitation.announcements = new VectorAnouncementEntity();
                    invitation.announcements.addAll(result.aYIData);
                    // The rebind adds the extra-details entry to the new list when needed and
                    // updates the count.
                    bindPinnedData();
                }
                hideLoading();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }.execute();
    }

    /**
     * The handler is told to refresh before the dialog closes, even when no dialog is attached.
     */
    private void dialogDismiss() {
        refreshHandler.ShouldRefresh();
        if (getDialog() != null)
            getDialog().dismiss();
    }

    /**
     * Leaves the chat room and clears the open-invitation id. onDestroy does the same, so a normal
     * close runs both steps twice.
     */
    @Override
    public void onDismiss(final DialogInterface dialog) {
        if (app.chatService != null) {
            app.chatService.LeaveInvitation(invitation.invitationId);
        }

        app.CurrentOpenInvitation = 0;
        super.onDismiss(dialog);
    }

    /**
     * Covers teardown without a dismiss, so the application does not keep this invitation marked
     * as open.
     */
    @Override
    public void onDestroy() {
        if (app.chatService != null) {
            app.chatService.LeaveInvitation(invitation.invitationId);
        }

        app.CurrentOpenInvitation = 0;
        super.onDestroy();
    }


    /**
     * Returns the id of the first announcement, or 0 when there is none. While the synthetic
     * extra-details entry leads the list, that is 0 as well.
     */
    private long getLastPinnedId() {
        long lastPinId = 0;
        if (invitation.announcements != null && !invitation.announcements.isEmpty()) {
            lastPinId = invitation.announcements.get(0).anouncementId;
        }
        return lastPinId;
    }

    /**
     * Sends the user's answer. On success, a yes is saved to the application's cache and the
     * dialog closes, which also refreshes the caller. On failure the error is shown.
     */
    private void AnswerServer(final boolean answer) {
        new AsyncTask<Void, Void, AYIResponseOfBoolean>() {

            @Override
            protected void onPreExecute() {
                showLoading();
            }

            @Override
            protected AYIResponseOfBoolean doInBackground(Void... params) {

                InvitationAnswerEntity ie = new InvitationAnswerEntity();
                ie.answer = answer;
                ie.invitationId = invitation.invitationId;
                ie.userId = app.userCred.userId;
                return app.AppServices.InvitationAnswer(app.appCred, app.userCred, ie);
            }

            @Override
            protected void onPostExecute(AYIResponseOfBoolean result) {
                hideLoading();

                if (result != null && result.isSuccess && result.aYIData) {
                    if (answer) {
                        app.SaveEventsSaidYesToCache();
                    }

                    dialogDismiss();
                } else {
                    // Only a failed yes restores the invite view. A failed no leaves the
                    // second-chance screen showing, with its buttons enabled again.
                    if (answer) {
                        viewYes.setVisibility(View.GONE);
                        viewInvite.setVisibility(View.VISIBLE);
                    }
                    NotifyUserHandler.ShowDialogErrorMessage(activity, activity.getString(R.string.global_error));
                }
            }
        }.execute();
    }

    /**
     * Fetches the full invitation by id. It runs on open when shouldServerLoad is set, and again
     * whenever ShouldRefresh is called.
     */
    private void loadInvitation(final long invitationId) {
        new AsyncTask<Void, Void, AYIResponseOfInvitationEntity>() {

            @Override
            protected void onPreExecute() {
                showLoading();
            }

            @Override
            protected AYIResponseOfInvitationEntity doInBackground(Void... params) {
                return app.AppServices.InvitationById(app.appCred, app.userCred, invitationId);
            }

            @Override
            protected void onPostExecute(AYIResponseOfInvitationEntity result) {
                hideLoading();
                if (result != null && result.isSuccess && result.aYIData != null) {
                    // The fetched invitation replaces the field. The invited list is then cleared
                    // and paging starts again from page 0, so the user pages that follow are not
                    // appended to stale entries.
                    invitation = result.aYIData;
                    invitation.usersInvited = new VectorUserEntity();
                    currentPage = 0;
                    isLast = false;
                    bindData();
                    LoadMoreUsers();
                } else {
                    NotifyUserHandler.ShowDialogErrorMessage(activity, activity.getString(R.string.global_error));
                }
            }
        }.execute();
    }

    /**
     * Fetches the chat from id 0 and appends the result to chatThread. RefreshChat(null) then only
     * redraws and scrolls to the newest message.
     */
    private void LoadChatMessages () {
        new AsyncTask<Void, Void, AYIResponseOfListOfChatEntity>() {

            @Override
            protected void onPreExecute() {
                showLoading();
            }

            @Override
            protected AYIResponseOfListOfChatEntity doInBackground(Void... params) {

                long lastChatId = 0;
                return app.AppServices.GetInvitationChat(app.appCred, app.userCred, invitation.invitationId, lastChatId);
            }

            @Override
            protected void onPostExecute(AYIResponseOfListOfChatEntity result) {
                hideLoading();
                if (result != null && result.isSuccess && result.aYIData != null) {
                    chatThread.addAll(result.aYIData);
                    RefreshChat(null);
                }
            }
        }.execute();
    }

    /**
     * Sends one message with the service's empty date as its time. The entity the server returns,
     * not the local one, is added to the thread.
     */
    private void SendChatMessage (final String Message) {
        new AsyncTask<Void, Void, AYIResponseOfChatEntity>() {

            @Override
            protected void onPreExecute() {
                showLoading();
            }

            @Override
            protected AYIResponseOfChatEntity doInBackground(Void... params) {

                ChatEntity ce = new ChatEntity();
                ce.messageContent = Message;
                ce.invitationId = invitation.invitationId;
                ce.userId = app.userCred.userId;
                ce.addedTimeF = Utils.GetServiceEmptyDate();
                return app.AppServices.SendChatMessage(app.appCred, app.userCred, ce);
            }

            @Override
            protected void onPostExecute(AYIResponseOfChatEntity result) {
                hideLoading();
                if (result != null && result.isSuccess && result.aYIData != null) {
                    RefreshChat(result.aYIData);
                } else {
                    NotifyUserHandler.ShowDialogErrorMessage(activity, activity.getString(R.string.global_error));
                }
            }
        }.execute();
    }

    /**
     * Sends the negation of the current sound flag, for example false while sound is on. The flag
     * flips and the icon follows only when the server returns true.
     */
    private void MuteInvitationALerts (final ImageView img) {
        new AsyncTask<Void, Void, AYIResponseOfBoolean>() {

            @Override
            protected void onPreExecute() {
                showLoading();
            }

            @Override
            protected AYIResponseOfBoolean doInBackground(Void... params) {

                return app.AppServices.MuteInvitationNotifications(app.appCred, app.userCred, invitation.invitationId, !invitation.sound);
            }

            @Override
            protected void onPostExecute(AYIResponseOfBoolean result) {
                hideLoading();
                if (result != null && result.isSuccess && result.aYIData) {
                    invitation.sound = !invitation.sound;
                    if (invitation.sound)  {
                        img.setImageResource(R.drawable.soundon);
                    } else {
                        img.setImageResource(R.drawable.soundoff);
                    }
                } else {
                    NotifyUserHandler.ShowDialogErrorMessage(activity, activity.getString(R.string.global_error));
                }
            }
        }.execute();
    }

    /**
     * Inserts a pinned announcement and reports the outcome. The board's list is not touched here;
     * it changes on the next RefreshPinnedMessages, from a pull or from opening the panel.
     */
    private void PinMessageServer(final String Message) {
        new AsyncTask<Void, Void, AYIResponseOfAnouncementEntity>() {

            @Override
            protected void onPreExecute() {
                showLoading();
            }

            @Override
            protected AYIResponseOfAnouncementEntity doInBackground(Void... params) {

                AnouncementEntity ae = new AnouncementEntity();
                ae.anouncement = Message;
                ae.invitationId = invitation.invitationId;
                ae.userId = app.userCred.userId;
                ae.addedTimeF = Utils.GetServiceEmptyDate();
                return app.AppServices.AnouncementInsert(app.appCred, app.userCred, ae, 0);
            }

            @Override
            protected void onPostExecute(AYIResponseOfAnouncementEntity result) {
                hideLoading();
                if (result != null && result.isSuccess && result.aYIData != null) {
                    NotifyUserHandler.ShowDialogMessage(activity, getString(R.string.pin_success), "");
                } else {
                    NotifyUserHandler.ShowDialogErrorMessage(activity, activity.getString(R.string.global_error));
                }
            }
        }.execute();
    }

    /**
     * Reloads the invitation, which empties the people list and pages it from 0 again.
     */
    @Override
    public void ShouldRefresh() {
        loadInvitation(invitation.invitationId);
    }

    /**
     * Called with the server's reply after a send, and with null after the initial load. A
     * non-null message goes to index 0, the bottom of the reversed list, and the view scrolls
     * there.
     */
    @Override
    public void RefreshChat(ChatEntity chatEntity) {
        if (chatEntity != null) {
            chatThread.add(0, chatEntity);
        }
        chatAdapter.notifyDataSetChanged();
        lvChat.smoothScrollToPosition(0);
    }

    /**
     * While the invitation is Opened, this opens the contact picker for the invitation with a
     * fresh empty selection and this fragment as its handler, whatever the position. Otherwise a
     * message explains that contacts cannot be edited.
     */
    @Override
    public void actionDelete(int position) {
        if (invitation.status == InvitationStatus.Opened) {
            app.selectedContacts = new HashMap<>();
            CustomContactPickerView cp = new CustomContactPickerView(app, activity, true, invitation.invitationId, this);
            cp.OpenContacts();
        } else {
            NotifyUserHandler.ShowDialogMessage(activity, activity.getString(R.string.edit_erorr_contacts), "");
        }
    }

    /**
     * Tells showYesScreen which screen to hide; VIEW_YES matches none of its cases.
     */
    public enum Caller {
        VIEW_INVITE,
        VIEW_YES,
        VIEW_NO
    }

}

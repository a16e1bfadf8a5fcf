/*
 * Shows the user's profile: name, picture, three event counters kept on the application object,
 * and a highlighted box for an event happening today. bindUI looks up the views and fills them
 * from application state; it runs on creation, on every hidden change and from ShouldRefresh, so
 * it has to stay safe to repeat. getUpcomingEvents sets isNewEvents as a side effect, and bindUI
 * reads that flag afterwards to choose between the today-event layout and the empty layout with a
 * create-event button.
 */
package com.privonex.areyouin.android;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.FensaLio.WebServices.AreYouInServices.InvitationEntity;
import com.FensaLio.WebServices.AreYouInServices.WS_Enums;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.privonex.areyouin.Interfaces.IRefreshHandler;
import com.privonex.areyouin.Interfaces.IToggleBar;
import com.privonex.areyouin.UIObjects.RoundedImageView;
import com.privonex.areyouin.Utilities.AppHelper;
import com.privonex.areyouin.Utilities.Consts;
import com.privonex.areyouin.Utilities.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.Locale;

public class FragementProfile extends Fragment implements IRefreshHandler {
    View rootView;
    ActivityMainTab mainActivity;
    RelativeLayout rltBanner;
    AYIApplication app;
    TextView txtEventCreated ,txtEventYes, txtEventInvited;
    TextView txtUpcomingEvents , txtUserFullName,youHave, txtNoUpcoming ,txtTime;
    RoundedImageView imgProfile;
    LinearLayout linearUpcoming;
    ScrollView scrollView;
    float touchDownPos,touchUpPos;
    IToggleBar toggleBar;
    /**
     * Written by getUpcomingEvents; true only when an event dated today was found.
     */
    boolean isNewEvents;
    Button btnCreateEvent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_profile, container, false);
        app = ((AYIApplication)getActivity().getApplication());
        mainActivity = (ActivityMainTab)getActivity();
        mainActivity.currentFragement = this;


        bindUI(rootView);
        // Applied once after bindUI; rebinds look up the same view from the same root, so the bold
        // style stays.
        txtUpcomingEvents.setTypeface(null, Typeface.BOLD);
        setBannerAds();

        return rootView;
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        // Rebinding on both hide and show refreshes counters and the today-event state from the
        // application object.
        bindUI(rootView);
        super.onHiddenChanged(hidden);
    }




    public void setToggleBar(IToggleBar bar){
        toggleBar = bar;
    }

    /**
     * Looks up every view again on each call and sets the click listener again, replacing the
     * earlier one, then fills the views from app.myUser, app.userCred, the counters and
     * app.invitations.
     */
    private void bindUI(View rootView) {


        txtEventCreated = (TextView)rootView.findViewById(R.id.txtEventCreated);
        txtEventYes = (TextView)rootView.findViewById(R.id.txtEventYes);
        txtEventInvited= (TextView)rootView.findViewById(R.id.txtEventInvited);

        txtUserFullName = (TextView)rootView.findViewById(R.id.txtUserFullName);
        txtUpcomingEvents= (TextView)rootView.findViewById(R.id.txtUpcomingEvents);

        imgProfile = (RoundedImageView)rootView.findViewById(R.id.imgProfile);
        rltBanner = (RelativeLayout) rootView.findViewById(R.id.rltBanner);
        linearUpcoming =(LinearLayout)rootView.findViewById(R.id.linearUpcoming);
        txtTime = (TextView) rootView.findViewById(R.id.txTimeEvent);
        txtNoUpcoming = (TextView)rootView.findViewById(R.id.txtNoUpcoming);
        scrollView = (ScrollView)rootView.findViewById(R.id.scrollView);
        btnCreateEvent =(Button)rootView.findViewById(R.id.createNewEvent);



        btnCreateEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomNewInvitationView nv = new CustomNewInvitationView(app, mainActivity, false, false, FragementProfile.this);
                nv.OpenNewInvitation();
                app.setContext(getContext());
                app.setInvitationView(nv);

                Utils.AnalyticEvent(app , Consts.EVENT_ANALYTIC_CREATE_INVITATION_CLICK);
            }
        });
        youHave = (TextView)rootView.findViewById(R.id.youHave);

        txtUserFullName.setText(app.myUser.fullName);
        // Has to run before the isNewEvents check below, because this call is what sets the flag.
        txtUpcomingEvents.setText(getUpcomingEvents());
        // A null URL falls back to the bundled avatar drawable.
        String imageUrl = Utils.GetUserProfileImage(app.userCred.userId);
        if (imageUrl != null)
        {
            ImageLoader.getInstance().displayImage(imageUrl,imgProfile);
        }
        else
        {
            imgProfile.setImageResource(R.drawable.icon_avatar);
        }

        txtEventYes.setText(String.valueOf(app.EventsSaidYes));
        txtEventCreated.setText(String.valueOf(app.EventsCreated));
        txtEventInvited.setText(String.valueOf(app.EventsInvited));
        if (isNewEvents){
            setYesUpcomingEvents();
        }
        else{
            setNoUpcomingEvents();
        }



    }

    /**
     * setNoUpcomingEvents undoes these colours and visibilities, so a style added here needs a
     * matching reset there. getEvent is called again here to get the time shown in the box.
     */
    private void setYesUpcomingEvents() {
        linearUpcoming.setVisibility(View.VISIBLE);
        txtNoUpcoming.setVisibility(View.GONE);
        linearUpcoming.setBackgroundResource(R.drawable.rounded_red);
        youHave.setTextColor(Color.WHITE);
        youHave.setBackgroundColor(getResources().getColor(R.color.mainColor));
        youHave.setVisibility(View.VISIBLE);
        txtUpcomingEvents.setTextColor(Color.WHITE);
        txtUpcomingEvents.setBackgroundColor(getResources().getColor(R.color.mainColor));
        btnCreateEvent.setVisibility(View.GONE);

        // If app.invitations changed since getUpcomingEvents ran, this can be null, and the time
        // line is then hidden.
        InvitationEntity invitation = getEvent();
        if (invitation != null){
            Date eventDate = AppHelper.dateFromTicks(invitation.eventDate ,getActivity());
            txtTime.setText(AppHelper.GetEventFormattedDate(eventDate));
            txtTime.setVisibility(View.VISIBLE);
        }
        else
        {
            txtTime.setVisibility(View.GONE);
        }

    }

    private void setNoUpcomingEvents() {
        linearUpcoming.setVisibility(View.GONE);
        txtNoUpcoming.setVisibility(View.VISIBLE);
        youHave.setTextColor(getResources().getColor(R.color.mainColor));
        youHave.setBackgroundColor(Color.TRANSPARENT);
        youHave.setVisibility(View.GONE);
        txtUpcomingEvents.setTextColor(getResources().getColor(R.color.mainColor));
        txtUpcomingEvents.setBackgroundColor(Color.TRANSPARENT);
        btnCreateEvent.setVisibility(View.VISIBLE);
        linearUpcoming.setBackgroundColor(getResources().getColor(R.color.transparent));
    }


    // First of today's events that the user organizes or said yes to, skipping canceled and irrelevant ones
    private InvitationEntity getEvent() {
        InvitationEntity invite = null;

        if (app.invitations != null && !app.invitations.isEmpty()){

            for (InvitationEntity invt :app.invitations)
            {
                // An event is skipped only when the user is not its organizer and has not answered
                // yes; a null answer counts as not yes.
                if (invt.orgenizerId != app.userCred.userId&& (invt.yourAnswer == null || !invt.yourAnswer)){
                    continue;
                }

                if (invt.status == WS_Enums.InvitationStatus.Canceled || invt.status == WS_Enums.InvitationStatus.Irrelevant){
                    continue;
                }

                // The first match in the order of app.invitations wins; because of the break, a
                // later event dated today is never picked, even if it starts earlier in the day.
                Date eventDate = AppHelper.dateFromTicks(invt.eventDate, mainActivity);
                if (DateUtils.isToday(eventDate.getTime())){
                    invite = invt;
                    break;
                }

            }

        }
        return invite;
    }

    /**
     * Resets isNewEvents on every call so a true left from an earlier bind does not survive. The
     * today check repeats the one inside getEvent, so any non-null event sets the flag. Example:
     * an event titled Dinner yields the event_today string with Dinner in its format slot.
     */
    private String getUpcomingEvents() {
        isNewEvents = false;
        String result =  getString(R.string.no_upcoming_events);
        InvitationEntity invt = getEvent();
        if (invt != null){
            Date eventDate = AppHelper.dateFromTicks(invt.eventDate , mainActivity);
            if (DateUtils.isToday(eventDate.getTime())) {
               isNewEvents = true;
               // Locale.US fixes the formatting rules only, not the language of the string
               // resource.
               result =  String.format(Locale.US, mainActivity.getString(R.string.event_today), invt.title);
            }
        }
        return result;
    }

    /**
     * Called only from onCreateView; the banner is added once to rltBanner, while bindUI only
     * looks the container up again.
     */
    private void setBannerAds() {
        if(app.fbAds!= null && !Utils.IsNullOrEmptyString(app.fbAds.extra2) && app.fbAds.isActive){
            com.facebook.ads.AdView fadView = new com.facebook.ads.AdView(getActivity(),  app.fbAds.extra2, AdSize.BANNER_HEIGHT_50);
            rltBanner.addView(fadView);
            fadView.loadAd();
        }

        else
        {
            rltBanner.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        // Sends a screen-view hit on every resume of this tab.
        Tracker t = app.getTracker();
        t.setScreenName(Consts.ANALYTIC_PS_SCREEN);
        t.send(new HitBuilders.AppViewBuilder().build());
        super.onResume();
    }

    @Override
    public void ShouldRefresh(){
        // Skips the rebind when called before onCreateView has inflated the layout.
        if (rootView != null)
        {
            bindUI(rootView);
        }

    }

}

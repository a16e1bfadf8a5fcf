/*
 * Shows the user's invitations in a list held in app.invitations, which the adapter, the cache and
 * this fragment share. Loading is a chain. GetUserInvitations replaces the list from the service
 * and rebinds it, GetPromotionInvitations then puts promotions in front, and checkFirstTimeData
 * then prompts for unanswered invitations or, once, opens the new invitation view. Pull-to-refresh
 * and ShouldRefresh restart the chain. Deleting a row removes it locally at once and leaves the
 * event on the service in the background.
 */
package com.privonex.areyouin.android;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.FensaLio.WebServices.AreYouInServices.AYIResponseOfBoolean;
import com.FensaLio.WebServices.AreYouInServices.AYIResponseOfListOfInvitationEntity;
import com.FensaLio.WebServices.AreYouInServices.InvitationEntity;
import com.FensaLio.WebServices.AreYouInServices.VectorInvitationEntity;
import com.FensaLio.WebServices.AreYouInServices.WS_Enums;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.privonex.areyouin.Adapters.InvitationsRecyclerAdapter;
import com.privonex.areyouin.Interfaces.IRecycleViewHandler;
import com.privonex.areyouin.Interfaces.IRefreshHandler;
import com.privonex.areyouin.Utilities.Consts;
import com.privonex.areyouin.Utilities.NotifyUserHandler;
import com.privonex.areyouin.Utilities.Utils;

public class FragementInvitations extends Fragment implements IRefreshHandler,IRecycleViewHandler{

	AYIApplication app;
	InvitationsRecyclerAdapter adapter;
	RelativeLayout rltBanner;
	RecyclerView lvMe;
    private SwipeRefreshLayout mSwipeRefreshLayout;
	View rootView;
	ActivityMainTab mainActivity;
	long lastNotificationId = 0;
	VectorInvitationEntity invitationsPending;
	boolean isFirstTime = true; // if it's the first time, checks for pending invitations in the list
	/**
	 * Set false once the new invitation view has been opened, so it opens at most once per
	 * fragment instance.
	 */
	boolean isFirstTimeNewInv = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,final ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_notifications, container, false);	
		app  = (AYIApplication) this.getActivity().getApplication();
		mainActivity = ((ActivityMainTab)getActivity());
		// Registers this fragment with the host activity; the cast requires the host to be an
		// ActivityMainTab.
		mainActivity.currentFragement = this;
		
		rltBanner =(RelativeLayout) rootView.findViewById(R.id.rltBanner); 	
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
		lvMe = (RecyclerView) rootView.findViewById(R.id.list_me);				
				
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				GetUserInvitations();
			}
		});
		
		// Cached invitations are shown first, then replaced when the request in GetUserInvitations
		// returns.
		bindData();
		setBannerAds();
		GetUserInvitations();	
		
		return rootView;
	}

	private void bindData() 
	{
		// A null or empty list hides the list views. A non-empty one gets a new adapter over
		// app.invitations, so the list must be bound again whenever app.invitations is replaced.
		if(app.invitations !=null && app.invitations.size()>0)
		{
			LinearLayoutManager layoutManager= new LinearLayoutManager(getActivity());
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			lvMe.setLayoutManager(layoutManager);
			adapter = new InvitationsRecyclerAdapter(app.invitations, mainActivity,app, this, this);
			lvMe.setAdapter(adapter);
			lvMe.setItemAnimator(new DefaultItemAnimator());
			lvMe.setVisibility(View.VISIBLE);
			mSwipeRefreshLayout.setVisibility(View.VISIBLE);			
		}
		else
		{
			lvMe.setVisibility(View.GONE);
			mSwipeRefreshLayout.setVisibility(View.GONE);
		}
	}
	
	private void bindPromotionData(VectorInvitationEntity aYIData) 
	{
		// With no regular invitations the promotions become the whole list, and the adapter is
		// built here because bindData built none.
		if(app.invitations == null)
		{
				app.invitations = new VectorInvitationEntity();
				app.invitations.addAll(aYIData);				
				LinearLayoutManager layoutManager= new LinearLayoutManager(getActivity());
				layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
				lvMe.setLayoutManager(layoutManager);
				adapter = new InvitationsRecyclerAdapter(app.invitations, mainActivity,app, this, this);
				lvMe.setAdapter(adapter);
				lvMe.setItemAnimator(new DefaultItemAnimator());
				lvMe.setVisibility(View.VISIBLE);
				mSwipeRefreshLayout.setVisibility(View.VISIBLE);	
		}
		else
		{
			// Promotions go in front of the list the adapter already holds, so the inserted rows
			// start at 0. Two promotions over 8 invitations become rows 0 and 1 of 10. All rows are
			// then rebound so that their stored positions match after the shift.
			app.invitations.addAll(0,aYIData);
			int start = 0 ;
			
			adapter.notifyItemRangeInserted(start, aYIData.size());
			adapter.notifyItemRangeChanged(start, app.invitations.size());
			lvMe.setVisibility(View.VISIBLE);
			mSwipeRefreshLayout.setVisibility(View.VISIBLE);			
			lvMe.smoothScrollToPosition(0);
		}
	}

	public void GetUserInvitations() 
	{
		new AsyncTask<Void, Void, AYIResponseOfListOfInvitationEntity>() 
		{
			@Override
			protected void onPreExecute() 
			{
				mainActivity.showLoading();
			}			

			@Override
			protected AYIResponseOfListOfInvitationEntity doInBackground(
					Void... params) 
			{
				return app.AppServices.UserGetInvitations(app.appCred, app.userCred,0L);
			}

			@Override
		    protected void onPostExecute(AYIResponseOfListOfInvitationEntity result)
			{
				mainActivity.hideLoading();
				mSwipeRefreshLayout.setRefreshing(false);
				if(result != null && result.isSuccess)
				{
					
					if(result.aYIData !=null && result.aYIData.size()>0)
					{
						// The response list replaces the shared one and is written to the cache;
						// bindData then builds an adapter over it.
						app.invitations = result.aYIData;
						app.SaveEventsInvitedToCache();
						
						bindData();
					}
					else
					{
						// An empty result is stored as null, so that bindPromotionData creates the
						// list and the adapter itself.
						app.invitations = null;
						bindData();
					}
					
					// Promotions are requested only after a successful invitations call; on
					// failure the chain stops at the error dialog and checkFirstTimeData does not
					// run.
					GetPromotionInvitations();
				}
				else
				{
					NotifyUserHandler.ShowDialogErrorMessage(getActivity(), "");
				}
			}
			
	  }.execute();
	}
	
	public void GetPromotionInvitations() 
	{
		new AsyncTask<Void, Void, AYIResponseOfListOfInvitationEntity>() 
		{
			@Override
			protected void onPreExecute() 
			{
				mainActivity.showLoading();
			}			

			@Override
			protected AYIResponseOfListOfInvitationEntity doInBackground(
					Void... params) 
			{
				return app.AppServices.UserGetPromotionalInvitations(app.appCred, app.userCred,0L);
			}

			@Override
		    protected void onPostExecute(AYIResponseOfListOfInvitationEntity result)
			{
				boolean hasPromotion=false;
				mainActivity.hideLoading();
				mSwipeRefreshLayout.setRefreshing(false);
				if(result != null && result.isSuccess)
				{
					
					if(result.aYIData !=null && result.aYIData.size()>0)
					{
						bindPromotionData(result.aYIData);						
					}
				
				}
				
				// hasPromotion is true exactly when bindPromotionData was called above.
				if(result != null && result.isSuccess && result.aYIData !=null && !result.aYIData.isEmpty())
				{
					hasPromotion = true;
				}		
				checkFirstTimeData(hasPromotion);
			}
			
	  }.execute();
	}
		
	public void LeaveEvent(final long invitationId) 
	{
		new AsyncTask<Void, Void, AYIResponseOfBoolean>() {			
			@Override
			protected void onPreExecute() {
				mainActivity.showLoading();				
			}			

			@Override
			protected AYIResponseOfBoolean doInBackground(Void... params) 
			{
				// The service result only decides whether an error dialog is shown; actionDelete
				// has already removed the row.
				return app.AppServices.InvitationLeave(app.appCred, app.userCred, invitationId);
			}

			@Override
		    protected void onPostExecute(AYIResponseOfBoolean result){
				mainActivity.hideLoading();
				if(result == null || !result.isSuccess)
				{
					NotifyUserHandler.ShowDialogErrorMessage(getActivity(), "");
				}
			}
			
	  }.execute();	
	}
	
	private void setBannerAds() 
	{
		if(app.fbAds !=null && !Utils.IsNullOrEmptyString(app.fbAds.extra2) && app.fbAds.isActive)
		{
			AdView fadView = new AdView(getActivity(), app.fbAds.extra2, AdSize.BANNER_HEIGHT_50);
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
		
		// Reports a screen view under the invitation screen name each time the fragment resumes.
		Tracker t = this.app.getTracker();
		t.setScreenName(Consts.ANALYTIC_INVITATION);
		t.send(new HitBuilders.AppViewBuilder().build());
		super.onResume();
	}

	@Override
	public void ShouldRefresh() 
	{
	   // Runs the whole load chain again, including the pending-invitation check.
	   GetUserInvitations();	
	}
	
	private void checkFirstTimeData(boolean hasPromotion) 
	{
		// user should answer all the pending invitations first time
		if(isFirstTime && app.invitations !=null)
		{	
				// Built once, on the first check where app.invitations exists. It holds
				// invitations from other organizers that have no answer yet, are still open and
				// are not promotions.
				invitationsPending = new VectorInvitationEntity();
				for(InvitationEntity invitation : app.invitations)
				{
					if(invitation.orgenizerId != app.userCred.userId && invitation.yourAnswer == null && invitation.status == WS_Enums.InvitationStatus.Opened && !invitation.isPromotion)
					{
						invitationsPending.add(invitation);
					}
				}
				isFirstTime = false;
		}
			
		// Each call shows a dialog for one pending invitation and removes it, so with three
		// pending, three completed load chains are needed to show them all.
		if(invitationsPending != null && invitationsPending.size()>0)
		{
			InvitationEntity firstToAnswer = invitationsPending.get(0);
			FragmentManager manager = getActivity().getSupportFragmentManager();
			DialogFragmentEventTab dialog = new DialogFragmentEventTab(app, mainActivity, firstToAnswer,false, this);
			mainActivity.iInvitationEvents = dialog;
			dialog.show(manager, "ok");		
			invitationsPending.remove(firstToAnswer);
		}

		// Opens the new invitation view only when there is neither an invitation nor a promotion,
		// and only the first time that happens.
		if(isFirstTimeNewInv && (app.invitations == null || app.invitations.isEmpty()) && !hasPromotion)
		{
			CustomNewInvitationView nv = new CustomNewInvitationView(app, mainActivity,false,false,this);
			nv.OpenNewInvitation();
			isFirstTimeNewInv = false;
		}
	}

	@Override
	public void actionDelete(int position) {
	
		Utils.AnalyticEvent(app, Consts.EVENT_ANALYTIC_INVITATION_LEAVE);
		// The id is read before the row is removed, since the removal shifts later rows down.
		LeaveEvent(app.invitations.get(position).invitationId);
		app.invitations.remove(position);
		adapter.notifyItemRemoved(position);
		// Rows after the removed one are bound again so that their positions match: removing row 2
		// of 6 leaves 5 rows and rebinds rows 2 onward.
		adapter.notifyItemRangeChanged(position, app.invitations.size());	
	}	
}

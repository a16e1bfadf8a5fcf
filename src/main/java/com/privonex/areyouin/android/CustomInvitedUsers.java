/*
 * Shows, in a full-screen dialog, the users invited to one invitation, fetched page by page from
 * the web service into a scrolling list. OpenUsers must run first: it builds the views, the layout
 * manager and the refresh handler, then starts the first LoadMoreUsers. Each load runs the request
 * off the UI thread and adds the page to the shared users list. It then advances page and
 * registers again the scroll listener that asks for the next page at the bottom of the list.
 * Pull-to-refresh resets page, isLast and users, so loading starts again from the first page.
 */
package com.privonex.areyouin.android;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.FensaLio.WebServices.AreYouInServices.AYIResponseOfListOfUserEntity;
import com.FensaLio.WebServices.AreYouInServices.InvitationEntity;
import com.FensaLio.WebServices.AreYouInServices.VectorUserEntity;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.privonex.areyouin.Adapters.UserInvitesRecyclerAdapter;
import com.privonex.areyouin.Utilities.Utils;

import java.util.Locale;

public class CustomInvitedUsers {

    public Activity activity;
    public InvitationEntity invitation;
    public AYIApplication app;
    public Dialog invitedUsersDialog;
	
	RelativeLayout rltBanner;
    private View actionBar;
    private TextView title,choose;
    private ImageButton imgClose;
    private ImageView imgClear;
    private ProgressBar loader;
    /**
     * Index of the next page to request; it rises by one for each non-empty page received and goes
     * back to 0 on refresh.
     */
    int page = 0;
    
	// lazy load - begin
    RecyclerView lvMe;	
    UserInvitesRecyclerAdapter adapter;
    LinearLayoutManager layoutManager;
    VectorUserEntity users;
    /**
     * isLast turns true once the service returns an empty page. isLoadingUsers is set by the
     * scroll listener before a load and cleared when a result arrives, so scrolling cannot start a
     * second request while one runs.
     */
    boolean isLoadingUsers,isLast;
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    private SwipeRefreshLayout mSwipeRefreshLayout;
 	// lazy load - end 

    public CustomInvitedUsers(AYIApplication application,Activity context, InvitationEntity inv) {
        this.app = application;
        this.activity = context;
        invitation = inv;   
    }

    public void OpenUsers() 
	{        
    	invitedUsersDialog= new Dialog(activity,R.style.CustomAlertThemes);
        invitedUsersDialog .setContentView(R.layout.custom_user_invites);
        // Stretches the dialog window to the full screen.
        invitedUsersDialog .getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
         
        // set layout
        actionBar = invitedUsersDialog.findViewById(R.id.toolbar);
        users = new VectorUserEntity();
        title = (TextView) actionBar.findViewById(R.id.action_title_text);
        choose = (TextView) actionBar.findViewById(R.id.action_right_txt);
        imgClose = (ImageButton) actionBar.findViewById(R.id.action_left_img);
        loader = (ProgressBar) actionBar.findViewById(R.id.action_spinner);
        rltBanner = (RelativeLayout) invitedUsersDialog.findViewById(R.id.rltBanner);
        
        mSwipeRefreshLayout = (SwipeRefreshLayout) invitedUsersDialog.findViewById(R.id.swipeRefreshLayout);
        lvMe = (RecyclerView) invitedUsersDialog.findViewById(R.id.list_me);
    	
        choose.setVisibility(View.GONE);        
		title.setVisibility(View.VISIBLE);
	    imgClose.setVisibility(View.VISIBLE);
		// The header shows the title with yes answers over invited; a title Dinner with 3 yes of
		// 10 invited reads Dinner (3/10).
		title.setText(String.format(Locale.US, "%s (%d/%d)", invitation.title, invitation.totalSaidYes,invitation.totalInvited));
		
	    imgClose.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				invitedUsersDialog.dismiss();
			}
		});

        // create the layout manager
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
	    
     	mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() 
			{
				// A new users object makes any page still in flight drop its result, and with page
				// back at 0 the next result builds a fresh adapter.
				page = 0;
				isLast = false;
				users = new VectorUserEntity();
		   		LoadMoreUsers();
			}
		});
		
		// The list stays hidden until the first non-empty page arrives, so an empty first page
		// leaves it hidden.
		lvMe.setVisibility(View.GONE);
		mSwipeRefreshLayout.setVisibility(View.GONE);	
		setBannerAds();
		invitedUsersDialog.show();	  
		LoadMoreUsers();		
    }   
    
// lazy load start
    private void LoadMoreUsers() 
    {
    	// After an empty page nothing more is requested until a refresh clears isLast.
    	if(!isLast)
    	{
	    	new AsyncTask<Void, Void, AYIResponseOfListOfUserEntity>() 
			{
				// The list this page is for. A refresh meanwhile replaces users, and this
				// result is then dropped.
				final VectorUserEntity target = users;

				@Override
				protected void onPreExecute() {
					showLoading();
				}
				
				@Override
				protected AYIResponseOfListOfUserEntity doInBackground(
						Void... params) {
					 return app.AppServices.InvitaionGetUsersPartial(app.appCred, app.userCred,invitation.invitationId,page);	
				}

				@Override
			    protected void onPostExecute(AYIResponseOfListOfUserEntity result){
					if (target != users)
						return;
					int start = 0;
					// On a null or failed response only the spinners and flags below change, so
					// the same page is requested again.
					if(result != null && result.isSuccess)
					{
						if(result.aYIData !=null && !result.aYIData.isEmpty())
						{
							// paging mode
							if(page == 0)
							{
								// The first page creates the adapter over users itself, so later
								// pages appended to users need only a range notification.
								users.addAll(result.aYIData);
								lvMe.setLayoutManager(layoutManager);
								adapter = new UserInvitesRecyclerAdapter(users, activity, app, invitation);							
								lvMe.setAdapter(adapter);
								lvMe.setItemAnimator(new DefaultItemAnimator());
								lvMe.setVisibility(View.VISIBLE);
								mSwipeRefreshLayout.setVisibility(View.VISIBLE);
							}
							else
							{
								// New rows start after the existing ones: with 20 users held and
								// 20 arriving, rows 20 to 39 are inserted.
								start = users.size();
								users.addAll(result.aYIData);
								adapter.notifyItemRangeInserted(start, result.aYIData.size());
								lvMe.setVisibility(View.VISIBLE);
								mSwipeRefreshLayout.setVisibility(View.VISIBLE);
							}
							// Only a page that arrived moves the counter on; a failed one is
							// asked for again on the next scroll.
							page++;
						}
						else
						{
							isLast = true;	
						}
						
					}
							
					mSwipeRefreshLayout.setRefreshing(false);
					hideLoading();				
				    // Cleared whatever the outcome, so the next scroll to the bottom can load
				    // again.
				    isLoadingUsers = false;
				    // register the scroll listener that loads the next page
					setScrollListener();
				}
				
		  }.execute();
      }
    }
    
    private void setScrollListener() 
    {
        // Each finished load registers a listener, so the old ones are removed first to keep
        // exactly one.
        lvMe.clearOnScrollListeners();
        lvMe.addOnScrollListener(new RecyclerView.OnScrollListener() 
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can reach the end and trigger a load.
                if (dy > 0) 
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    if (!isLoadingUsers) {
                        // True when the last row is on screen: first visible row 12 plus 8 visible
                        // rows reaches a total of 20.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            isLoadingUsers = true;
                            LoadMoreUsers();
                        }
                    }
                }
            }
        });
    }
    
    private void showLoading() 
    {
	   loader.setVisibility(View.VISIBLE);	
    }

    private void hideLoading() 
    {
		loader.setVisibility(View.GONE);	
	}

	private void setBannerAds() 
	{
		// A banner is added only when the ad settings exist, are active and carry a non-empty
		// extra2; otherwise the banner container is hidden.
		if(app.fbAds !=null && !Utils.IsNullOrEmptyString(app.fbAds.extra2) && app.fbAds.isActive )
		{
			AdView fadView = new AdView(activity, app.fbAds.extra2, AdSize.BANNER_HEIGHT_50);
			rltBanner.addView(fadView);
			fadView.loadAd();		
		}
		else
		{
			rltBanner.setVisibility(View.GONE);
		}		
	}

 	// lazy load end      
}

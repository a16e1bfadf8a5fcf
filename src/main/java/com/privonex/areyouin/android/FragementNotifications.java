/*
 * Shows the user's notification feed from the application's cache, then asks the server for
 * entries newer than the newest one shown and puts them in front. On creation the list is bound
 * from cache, the banner is set up and a background fetch starts; pull-to-refresh and
 * ShouldRefresh repeat that fetch. Before each of these three fetch triggers, lastNotificationId
 * is recomputed from the head of the list, so the request carries the newest id the screen holds.
 * Every bind marks all cached notifications as opened and saves the cache.
 */
package com.privonex.areyouin.android;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.FensaLio.WebServices.AreYouInServices.AYIResponseOfListOfNotificationEntity;
import com.FensaLio.WebServices.AreYouInServices.NotificationEntity;
import com.FensaLio.WebServices.AreYouInServices.VectorNotificationEntity;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.privonex.areyouin.Adapters.NotificationsRecyclerAdapter;
import com.privonex.areyouin.Interfaces.IRefreshHandler;
import com.privonex.areyouin.Utilities.Consts;
import com.privonex.areyouin.Utilities.NotifyUserHandler;
import com.privonex.areyouin.Utilities.Utils;

public class FragementNotifications extends Fragment implements IRefreshHandler {
    View rootView;
    ActivityMainTab mainActivity;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    AYIApplication app;
    NotificationsRecyclerAdapter adapter;
    /**
     * After a successful fetch this vector and app.notificationsCache are the same object, so
     * later changes to one show in the other.
     */
    VectorNotificationEntity notifications;
    RecyclerView lvMe;
    /**
     * Sent to the feed service as the newest id already held; stays 0 while the list is null or
     * empty.
     */
    long lastNotificationId = 0;
    RelativeLayout rltBanner;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_notifications, container, false);
        app = ((AYIApplication)getActivity().getApplication());
        mainActivity = (ActivityMainTab)getActivity();
        mainActivity.currentFragement = this;
        rltBanner = (RelativeLayout) rootView.findViewById(R.id.rltBanner);

        mSwipeRefreshLayout= (SwipeRefreshLayout)rootView.findViewById(R.id.swipeRefreshLayout);
        lvMe=(RecyclerView) rootView.findViewById(R.id.list_me);

        // The cache is read before the id is derived from it, so the first fetch asks only for
        // newer entries; a null or empty cache leaves the id at 0.
        notifications = app.GetNotificationsFromCache();
        lastNotificationId = getLastNotificationId();

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Recomputed on each pull because earlier fetches may have put newer items at the
                // head.
                lastNotificationId = getLastNotificationId();
                GetUserNotifications();
            }
        });

        // Cached items show at once; the network fetch then runs asynchronously and rebinds only
        // if it returns items.
        bindData();
        setBannerAds();
        GetUserNotifications();
        return rootView;
    }



    /**
     * Builds a new layout manager and adapter on every call rather than updating the old ones, so
     * each fetch that adds items swaps the list's adapter. With nothing to show, the swipe
     * container is hidden along with the list, so the pull gesture is not available in that state.
     */
    private void bindData() {
        if (notifications != null && notifications.size() > 0)
        {
            LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            lvMe.setLayoutManager(layoutManager);

            adapter = new NotificationsRecyclerAdapter(notifications, mainActivity, app, this);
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

        // Mark every cached notification as seen
        for(NotificationEntity servernot : app.notificationsCache)
        {
            servernot.isOpen = true;
        }
        // Persists the opened flags; this also runs when the list is empty. The loop above walks
        // app.notificationsCache, not the local list.
        app.SaveNotificationsToCache();

    }




    // Id of the newest (first) notification, or 0 if there is none
    private long getLastNotificationId() {
        long result = 0;
        if (notifications != null && notifications.size() > 0)
        {
            for (int i = 0; i < notifications.size(); i++)
            {
                NotificationEntity notification = notifications.get(i);
                result = notification.notificationId;
                break;
            }
        }

        return result;
    }



    /**
     * The feed call runs off the main thread, while onPreExecute and onPostExecute run on the UI
     * thread, so the loading indicator and the list are touched only there. doInBackground reads
     * the field lastNotificationId when it runs, not when the task is created.
     */
    public void  GetUserNotifications(){
        new AsyncTask<Void, Void, AYIResponseOfListOfNotificationEntity>() {
            @Override
            protected void onPreExecute()
            {
                if (mainActivity != null)
                {
                    mainActivity.showLoading();
                }

            }

            @Override
            protected AYIResponseOfListOfNotificationEntity doInBackground(Void... params) {
                return app.AppServices.UserGetFeed(app.appCred,app.userCred,lastNotificationId);
            }
            @Override
            protected void onPostExecute(AYIResponseOfListOfNotificationEntity result) {
                if (mainActivity != null)
                {
                    mainActivity.hideLoading();
                }
                // Stops the pull spinner whatever the outcome, so a failed pull does not leave it
                // spinning.
                mSwipeRefreshLayout.setRefreshing(false);

                if (result != null && result.isSuccess) {
                    // A successful response with no items changes nothing and shows no message.
                    if(result.aYIData !=null  && result.aYIData.size() > 0){

                        // New notifications go in front of the existing ones
                        if (notifications != null && notifications.size() > 0)
                        {
                            // Response items keep their order and go before the old ones: [9, 8]
                            // plus [11, 10] gives [11, 10, 9, 8], whose head 11 becomes the next
                            // lastNotificationId.
                            notifications.addAll(0,result.aYIData);
                        }
                        else
                        {
                            notifications =result.aYIData;
                        }
                        // Points the app cache at this vector, so the loop and save in bindData
                        // cover the new items.
                        app.notificationsCache = notifications;
                        bindData();
                    }
                }
                else{
                    // A null result or a response with isSuccess false shows the error dialog.
                    NotifyUserHandler.ShowDialogErrorMessage(getActivity(), "");
                }
            }

        }.execute();
    }




    /**
     * Adds a banner of the library's 50dp-high size only when ad settings exist, are active and
     * have a non-empty extra2, which is passed as the ad placement id; otherwise the banner area
     * is hidden.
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
        // Sends a screen-view hit on every resume, so each return to this tab is counted.
        Tracker t = app.getTracker();
        t.setScreenName(Consts.ANALYTIC_NOTIFICATIONS);
        t.send(new HitBuilders.AppViewBuilder().build());
        super.onResume();
    }


    @Override
    public void ShouldRefresh(){

        // Same steps as a pull: refresh the id from the list head, then fetch.
        lastNotificationId = getLastNotificationId();
        GetUserNotifications();

    }
}

/*
 * Shows three tiles that leave the app: one opens a social page, one hands a share text to another
 * app, and one opens this app's store listing, with a banner ad below when configured. The click
 * handlers are attached once in bindUI during onCreateView and act only through Android intents,
 * keeping no state besides view references.
 */
package com.privonex.areyouin.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.privonex.areyouin.Utilities.Consts;
import com.privonex.areyouin.Utilities.Utils;

import java.util.Locale;

public class FragementShare extends Fragment {
    View rootView;
    ActivityMainTab mainActivity;
    AYIApplication app;
    FrameLayout frmAppInvite, frmAppShare ,frmGooglePlay;
    private RelativeLayout rltBanner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_share, container, false);
        app = ((AYIApplication)getActivity().getApplication());
        mainActivity = (ActivityMainTab)getActivity();
        mainActivity.currentFragement = this;
        bindUI(rootView);
        setBannerAds();

        return rootView;
    }



    private void bindUI(View rootView){
        rltBanner = (RelativeLayout) rootView.findViewById(R.id.rltBanner);
        frmAppInvite= (FrameLayout)rootView.findViewById(R.id.frmAppInvite);
        frmAppShare= (FrameLayout)rootView.findViewById(R.id.frmAppShare);
        frmGooglePlay = (FrameLayout)rootView.findViewById(R.id.frmGooglePlay);

        frmAppInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the page in the Facebook app, or in the browser if that fails
                try {
                    // Any exception from this launch, not only a missing app, sends control to the
                    // web address below.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/0000000000000000"));
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    String url = "https://www.facebook.com/ExamplePage-0000000000000000";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    getActivity().startActivity(i);
                }
            }
        });

        frmAppShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The format adds exactly one space: share_msg "Join me" and site_url_app "site"
                // give "Join me site".
                String message = String.format(Locale.US, "%s %s", getString(R.string.share_msg), getString(R.string.site_url_app));

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                // The MIME type decides which installed apps can receive the text.
                sendIntent.setType("text/plain");
                startActivity(sendIntent);

            }
        });


        frmGooglePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The store link is built from the running package name, so it follows whatever id
                // the app is installed under.
                final String appPackageName = getActivity().getPackageName();
                // Prefer the Play Store app, fall back to the web store
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    // Only ActivityNotFoundException leads here, unlike the broader catch on the
                    // invite tile.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });



    }

    /**
     * The banner appears only when ad settings exist, are active and have a non-empty extra2, used
     * as the placement id; otherwise the area is hidden.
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
        t.setScreenName(Consts.ANALYTIC_SHARE);
        t.send(new HitBuilders.AppViewBuilder().build());
        super.onResume();
    }



}

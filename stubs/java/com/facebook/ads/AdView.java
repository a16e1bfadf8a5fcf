// Stand-in for the Facebook ads AdView: no ad service here; a plain View of the banner's height that
// keeps its placement id and shows a grey placeholder once loadAd is called.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

	private final String placementId;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		this.placementId = placementId;
		setMinimumHeight((int) (adSize.height * context.getResources().getDisplayMetrics().density));
	}

	public String getPlacementId() {
		return placementId;
	}

	public void loadAd() {
		setBackgroundColor(Color.LTGRAY);
	}
}

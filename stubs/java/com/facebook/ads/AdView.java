// Stand-in for the Facebook ads AdView: no ad service here; a plain View measured to the banner's height that
// keeps its placement id and shows a grey placeholder once loadAd is called.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

	private final String placementId;
	private final int height;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		this.placementId = placementId;
		height = Math.round(adSize.height * context.getResources().getDisplayMetrics().density);
	}

	/** As a banner: the width it is given, its AdSize's height whatever room it is offered. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	public String getPlacementId() {
		return placementId;
	}

	public void loadAd() {
		setBackgroundColor(Color.LTGRAY);
	}
}

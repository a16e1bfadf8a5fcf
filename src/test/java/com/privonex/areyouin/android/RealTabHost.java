package com.privonex.areyouin.android;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host fix, registered for every test in robolectric.properties: Robolectric's own TabHost shadow
 * keeps tabs in a list without making their header views, and its getTabWidget looks in the
 * activity's content instead of in the TabHost. These shadows replace it and its TabSpec shadow
 * with none of their own methods, so TabHost runs as on a device (the invitation board's tabs).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}

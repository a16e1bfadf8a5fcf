/*
 * Checks the country list screen. It must list every bundled country, and drawing its rows must
 * leave the current country alone. Tapping a row sets the user's country and dial code and closes
 * the screen. The test then checks that default credentials built from the network's country
 * match. tap is shared with the phone registration test, which picks its country through it.
 */
package com.privonex.areyouin.android;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privonex.areyouin.UIObjects.Country;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The country list. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCountrySelectTest {
	private final AYIApplication app = (AYIApplication) RuntimeEnvironment.getApplication();

	@Test
	public void bundledCountriesListedAndATapSetsTheCountry() {
		Country before = app.currentCountry;
		ActivityCountrySelect select = Robolectric.buildActivity(ActivityCountrySelect.class).setup().get();
		ListView list = select.findViewById(R.id.list_countries);
		// The adapter holds every bundled country, 246 entries.
		assertEquals(246, list.getAdapter().getCount());
		// Rows are laid out only after the main looper runs.
		ShadowLooper.idleMainLooper();
		assertTrue(list.getChildCount() > 0);
		assertSame(before, app.currentCountry); // drawing the rows chooses nothing
		View row = tap(select, "Anguilla");
		assertEquals("Anguilla (AI)", ((TextView) row.findViewById(R.id.txtCountry)).getText().toString());
		assertEquals("+1 264", ((TextView) row.findViewById(R.id.txtDialCode)).getText().toString());
		assertEquals("Anguilla", app.userCred.country);
		// The dial code shown as "+1 264" is stored as the integer 1264.
		assertEquals(1264, app.userCred.countryCode);
		assertEquals("AI", app.currentCountry.code);
		assertTrue(select.isFinishing());

		// The same dial code read as the default country, from the network's country
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("ai");
		// setDefaultUserCred derives the country from the network country code set just above.
		app.setDefaultUserCred();
		assertEquals("Anguilla", app.userCred.country);
		assertEquals(1264, app.userCred.countryCode);
	}

	/** Scrolls the list to the named country and clicks its row; returns the row. */
	static View tap(ActivityCountrySelect select, String name) {
		ListView list = select.findViewById(R.id.list_countries);
		// The row position is the country's index in the app's countries list, which the list
		// follows; an unknown name leaves pos equal to the list's size.
		int pos = 0;
		for (Country c : ((AYIApplication) select.getApplication()).countries) {
			if (c.name.equals(name))
				break;
			pos++;
		}
		list.setSelection(pos);
		ShadowLooper.idleMainLooper();
		// After scrolling and layout, the row's child index is relative to the first visible row:
		// position 9 with row 7 first visible is child 2.
		View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		return row;
	}
}

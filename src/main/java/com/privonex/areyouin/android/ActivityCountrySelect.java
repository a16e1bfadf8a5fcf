/*
 * Shows the countries in app.countries as a list, and a tap stores the chosen country's name and
 * numeric dial code in app.userCred, sets it as app.currentCountry and closes the screen. The
 * action bar carries a back button that leaves without changing the selection.
 */
package com.privonex.areyouin.android;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.privonex.areyouin.Adapters.CountriesAdapter;
import com.privonex.areyouin.UIObjects.Country;
import com.privonex.areyouin.Utilities.UnCaughtException;

public class ActivityCountrySelect extends AppCompatActivity {
	private AYIApplication app;
	ListView listCountries;
	CountriesAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_countries);
		app = (AYIApplication) getApplication();
		setActionBar();

		listCountries = (ListView) findViewById(R.id.list_countries);
		// The adapter and the click handler both read app.countries, so a clicked position indexes
		// the same entry that was drawn.
		adapter = new CountriesAdapter(this,app.countries);
		listCountries.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listCountries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Country selected = app.countries.get(position);
				app.userCred.country = selected.name;
				// The first character is dropped and spaces removed before parsing: "+1 684"
				// becomes "1 684", then "1684", giving 1684. A dial code with other non-digit
				// characters makes parseInt throw.
				app.userCred.countryCode = Integer.parseInt(selected.dial_code.substring(1).replace(" ",""));
				app.currentCountry = selected;
				finish();
			}
		});
	}
	//================================================
	//Begin Action bar setup
	//================================================

	private void setActionBar() {

        // The default title is hidden in favour of the custom view, whose back button calls
        // onBackPressed; zeroing the Toolbar insets lets the view fill the bar.
        ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowTitleEnabled(false);

		LayoutInflater mInflater = LayoutInflater.from(this);

		View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);
		TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.action_title_text);
		mTitleTextView.setText(getString(R.string.title_country_select));
		mTitleTextView.setVisibility(View.VISIBLE);
		ImageButton back = (ImageButton) mCustomView.findViewById(R.id.action_left_img);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Show the custom action bar view.
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		mActionBar.setCustomView(mCustomView, layoutParams);
		Toolbar parent = (Toolbar) mCustomView.getParent();
		parent.setContentInsetsAbsolute(0, 0);

	}
	//================================================
	//End Action bar setup
	//================================================
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}
}

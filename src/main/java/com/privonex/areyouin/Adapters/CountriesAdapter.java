/*
 * Supplies rows for a list view of countries, backed by the list passed to the constructor. Each
 * row shows the country name with its code, the dial code and a flag drawable looked up by name at
 * bind time. Position doubles as item id, and a recycled row view is reused instead of being
 * inflated again.
 */
package com.privonex.areyouin.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privonex.areyouin.UIObjects.Country;
import com.privonex.areyouin.android.AYIApplication;
import com.privonex.areyouin.android.R;

import java.util.ArrayList;

public class CountriesAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<Country> data;
    private static LayoutInflater inflater = null;
    AYIApplication app;

    public CountriesAdapter(Activity a, ArrayList<Country> d) {
        activity = a;
        data = d;
        // The inflater lives in a static field, so each new adapter replaces the one every
        // instance uses.
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        app = (AYIApplication) activity.getApplication();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Country getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.list_row_countries, null);

        Country country = getItem(position);

        TextView countryName = (TextView) vi.findViewById(R.id.txtCountry);
        TextView dialCode = (TextView) vi.findViewById(R.id.txtDialCode);
        ImageView countryImg = (ImageView) vi.findViewById(R.id.imgCountry);

        // Name and code are joined as "name (code)", e.g. name France with code FR shows "France
        // (FR)".
        countryName.setText(String.format("%s (%s)", country.name, country.code));
        dialCode.setText(country.dial_code);

        // The drawable name comes from the lowercased code, so code "FR" looks up a drawable named
        // country_fr in the app's own package.
        String path = String.format("country_%s", country.code.toLowerCase());
        int resID = activity.getResources().getIdentifier(path, "drawable", activity.getPackageName());
        countryImg.setImageResource(resID);

        return vi;
    }
}

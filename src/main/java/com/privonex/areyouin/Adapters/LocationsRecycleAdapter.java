/*
 * Lists geocoded address results in a recycler shown inside a location dialog and lets a tap
 * choose one. Binding shows each address's formatted text. A tap marks the row's checkbox, writes
 * the point and name into the invitation held by the application object, copies the name into the
 * given text field, closes the dialog and hides the soft keyboard.
 */
package com.privonex.areyouin.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.FensaLio.WebServices.AreYouInServices.GeoAddressEntity;
import com.FensaLio.WebServices.AreYouInServices.VectorGeoAddressEntity;
import com.privonex.areyouin.android.AYIApplication;
import com.privonex.areyouin.android.R;

public class LocationsRecycleAdapter extends RecyclerView.Adapter<LocationsRecycleAdapter.ViewHolder> {
    private Activity activity;
    private AYIApplication app;
    private EditText etLocation;
    /**
     * Dismissed as soon as an address is chosen from the list.
     */
    private Dialog locationDialog;

    private VectorGeoAddressEntity itemsData;


    // inner class to hold a reference to each item of RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public GeoAddressEntity data;
        public TextView txtLocation;
        public RelativeLayout rltSelector;
        public ImageView imgSelect;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            txtLocation = (TextView) itemLayoutView.findViewById(R.id.txtLocation);
            rltSelector = (RelativeLayout) itemLayoutView.findViewById(R.id.rltSelector);
            imgSelect = (ImageView) itemLayoutView.findViewById(R.id.imgSelect);


        }
    }

    // Constructor
    public LocationsRecycleAdapter(VectorGeoAddressEntity itemsData, Activity context, AYIApplication app, Dialog locationDialog, EditText etLocation) {
        this.itemsData = itemsData;
        this.activity = context;
        this.app = app;
        this.locationDialog = locationDialog;
        this.etLocation = etLocation;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; the RecyclerView attaches the returned view itself.
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_location, null);

        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // address is final so the click listener uses the one bound to this row.
        final GeoAddressEntity address = itemsData.get(position);
        viewHolder.data = address;

        viewHolder.txtLocation.setText(address.formattedAddress);

        viewHolder.rltSelector.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Marks the tapped row as chosen just before the dialog closes.
                viewHolder.imgSelect.setImageResource(R.drawable.icon_checkbox_selected_green);

                // Point and display name are stored together, so the invitation's location always
                // matches the text shown in the field.
                app.invitation.locationPoint = address.location;
                app.invitation.locationName = address.formattedAddress;
                etLocation.setText(address.formattedAddress);
                locationDialog.dismiss();

                // Keyboard hiding needs the window token of whatever view now has focus in the
                // activity; with no focused view there is no token, so the step is skipped.
                View focusView = activity.getCurrentFocus();

                if (focusView != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the vector passed in, so the list tracks that vector's
        // size.
        return itemsData.size();
    }
}

/*
 * Shows each ContactEntity of a VectorContactEntity as a name, a display phone and a selection
 * mark. The selection lives in app.selectedContacts rather than in the adapter, so it survives
 * scrolling and view recycling. A tap toggles the contact in that map and rewrites the title
 * TextView handed in by the picker. contactAdPhone is only displayed; phoneNumber is the key used
 * for selection.
 */
package com.privonex.areyouin.Adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.FensaLio.WebServices.AreYouInServices.ContactEntity;
import com.FensaLio.WebServices.AreYouInServices.UserEntity;
import com.FensaLio.WebServices.AreYouInServices.VectorContactEntity;
import com.privonex.areyouin.android.AYIApplication;
import com.privonex.areyouin.android.R;

import java.util.Locale;

/**
 * Address-book rows of the contact picker. A tap selects or unselects the contact in
 * app.selectedContacts (keyed by phone number) and updates the picker's title count.
 */
public class ContactsRecycleAdapter extends RecyclerView.Adapter<ContactsRecycleAdapter.ViewHolder> {
    private VectorContactEntity itemsData;
    private Activity activity;
    private AYIApplication app;
    private TextView title;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtFullName;
        public TextView txtPhone;
        public ImageView imgSelect;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtFullName = (TextView) itemLayoutView.findViewById(R.id.txtFullName);
            txtPhone = (TextView) itemLayoutView.findViewById(R.id.txtPhone);
            imgSelect = (ImageView) itemLayoutView.findViewById(R.id.imgSelect);
        }
    }

    public ContactsRecycleAdapter(VectorContactEntity itemsData, Activity context, AYIApplication app, TextView title) {
        this.itemsData = itemsData;
        this.activity = context;
        this.app = app;
        this.title = title;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final ContactEntity ce = itemsData.get(position);
        viewHolder.txtFullName.setText(ce.contactFullName);
        viewHolder.txtPhone.setText(ce.contactAdPhone);
        // The mark is derived from the shared map on every bind, so a recycled view shows the
        // state of its new contact.
        setMark(viewHolder, ce);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null result from remove means the number was not selected, so the tap adds a
                // UserEntity copied from the contact; a non-null result means the removal itself
                // was the unselect. Contacts sharing a phoneNumber share one key and so are
                // selected together.
                if (app.selectedContacts.remove(ce.phoneNumber) == null) {
                    UserEntity ue = new UserEntity();
                    ue.fullName = ce.contactFullName;
                    ue.phoneNumber = ce.phoneNumber;
                    ue.isAYIUser = ce.isAppUser;
                    ue.userId = ce.userId;
                    app.selectedContacts.put(ce.phoneNumber, ue);
                }
                setMark(viewHolder, ce);
                // With nothing selected the title shows select_0. Otherwise add_members is
                // formatted with the count, e.g. with 3 selections. Locale.US keeps the digits
                // Western whatever the device locale.
                if (app.selectedContacts.isEmpty())
                    title.setText(R.string.select_0);
                else
                    title.setText(String.format(Locale.US, activity.getString(R.string.add_members), app.selectedContacts.size()));
            }
        });
    }

    private void setMark(ViewHolder viewHolder, ContactEntity ce) {
        // INVISIBLE rather than GONE keeps the mark's space, so the row does not shift when the
        // selection toggles.
        viewHolder.imgSelect.setVisibility(app.selectedContacts.containsKey(ce.phoneNumber) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }
}

/*
 * Binds each entry of a VectorUserEntity to a row_attending cell of picture and name, in list
 * order. The adapter only reads the list, so changes to it show only after the owner notifies the
 * adapter. A tap on the userId 0 entry goes back to the IRecycleViewHandler with that cell's
 * position. A tap on any other cell builds a CustomInvitedUsers from the app, activity and
 * invitation kept by the constructor.
 */
package com.privonex.areyouin.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.FensaLio.WebServices.AreYouInServices.InvitationEntity;
import com.FensaLio.WebServices.AreYouInServices.UserEntity;
import com.FensaLio.WebServices.AreYouInServices.VectorUserEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privonex.areyouin.Interfaces.IRecycleViewHandler;
import com.privonex.areyouin.Utilities.Utils;
import com.privonex.areyouin.android.AYIApplication;
import com.privonex.areyouin.android.ActivityMainTab;
import com.privonex.areyouin.android.CustomInvitedUsers;
import com.privonex.areyouin.android.R;

/**
 * Sideways cells of an invitation's users on its board. A user cell opens the full list of invited
 * users; the placeholder with userId 0 is an "add" cell that asks the handler to add people.
 */
public class AttendingRecyclerAdapter extends RecyclerView.Adapter<AttendingRecyclerAdapter.ViewHolder> {
    private VectorUserEntity itemsData;
    private ActivityMainTab activity;
    private AYIApplication app;
    private InvitationEntity invitation;
    private IRecycleViewHandler handler;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgProfile;
        public TextView txtFullName;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            imgProfile = (ImageView) itemLayoutView.findViewById(R.id.imgProfile);
            txtFullName = (TextView) itemLayoutView.findViewById(R.id.txtFullName);
        }
    }

    public AttendingRecyclerAdapter(VectorUserEntity itemsData, ActivityMainTab context, AYIApplication app, InvitationEntity inv, IRecycleViewHandler handler) {
        this.itemsData = itemsData;
        this.activity = context;
        this.app = app;
        this.invitation = inv;
        this.handler = handler;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_attending, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // The position indexes itemsData directly, and an entry with userId 0 anywhere in the list
        // becomes an add cell.
        final UserEntity un = itemsData.get(position);
        if (un.userId == 0) {
            viewHolder.imgProfile.setImageResource(android.R.drawable.ic_input_add);
            viewHolder.txtFullName.setText(R.string.attending_add);
        } else {
            // AYI users get the photo at Utils.GetUserProfileImage (base address +
            // /images/users/<id>.jpg), and others get the bundled avatar. The else branch is
            // needed because a recycled view would otherwise keep the previous user's picture.
            if (un.isAYIUser)
                ImageLoader.getInstance().displayImage(Utils.GetUserProfileImage(un.userId), viewHolder.imgProfile);
            else
                viewHolder.imgProfile.setImageResource(R.drawable.icon_avatar);
            viewHolder.txtFullName.setText(un.fullName);
        }
        // The listener is replaced on every bind and captures this bind's entry and position, so a
        // recycled view never acts for the user it showed before.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add cell reports through handler.actionDelete with its position. A user cell
                // does not pass on which user was tapped; it opens the whole invited list.
                if (un.userId == 0)
                    handler.actionDelete(position);
                else
                    new CustomInvitedUsers(app, activity, invitation).OpenUsers();
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }
}

/*
 * Lists the people invited to one invitation as row_user_invited rows. onBindViewHolder takes the
 * user at a position and loads a profile picture or a fallback icon. It then shows or hides the
 * organizer label. Last, it sets the border, attending icon and status text from the user's
 * answer. The ViewHolder caches each row's child views once. The invitation and activity given to
 * the constructor are shared by all binds.
 */
package com.privonex.areyouin.Adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.FensaLio.WebServices.AreYouInServices.InvitationEntity;
import com.FensaLio.WebServices.AreYouInServices.UserEntity;
import com.FensaLio.WebServices.AreYouInServices.VectorUserEntity;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.privonex.areyouin.Utilities.Utils;
import com.privonex.areyouin.android.AYIApplication;
import com.privonex.areyouin.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserInvitesRecyclerAdapter extends
		RecyclerView.Adapter<UserInvitesRecyclerAdapter.ViewHolder> {
	/**
	 * Users shown, in row order; getItemCount returns its size and onBindViewHolder indexes it by
	 * position.
	 */
	private VectorUserEntity itemsData;
	private AYIApplication app;
	private InvitationEntity invitation;
	private Activity activity;

	public UserInvitesRecyclerAdapter(VectorUserEntity itemsData,
			Activity p_context, AYIApplication app, InvitationEntity inv) {
		this.itemsData = itemsData;
		this.activity = p_context;
		this.app = app;
		this.invitation = inv;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.row_user_invited, null);

		// create ViewHolder

		return new ViewHolder(itemLayoutView);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {

		UserEntity un = itemsData.get(position);
		viewHolder.data = un;
		// Reset first because holders are recycled: a row that last showed a bordered picture
		// starts again with no border and a visible image.
		viewHolder.imgProfile.setBorderWidth(0);
		viewHolder.imgProfile.setVisibility(View.VISIBLE);
		// Only users with a positive id who are app users get a server profile image; for example,
		// id 0 or a contact who is not an app user gets the launcher icon.
		if (un.userId > 0 && un.isAYIUser) {
			String imageUrl = Utils.GetUserProfileImage(un.userId);
			ImageLoader.getInstance().displayImage(imageUrl,
					viewHolder.imgProfile);
		} else {
			viewHolder.imgProfile.setImageResource(R.drawable.ic_launcher);
		}

		// The answer block below sets the border width again in every branch, so the organizer
		// label visibility chosen here is what this check leaves on the row.
		if (invitation.orgenizerId == un.userId) {

			viewHolder.imgProfile.setBorderWidth(3);
			viewHolder.imgProfile.setBorderColor(16631844);
			viewHolder.txtOrgenizer.setVisibility(View.VISIBLE);
		} else
			viewHolder.txtOrgenizer.setVisibility(View.GONE);

		// answer has three states: true shows the main-color border, the attending icon and
		// said_yes; false and null clear the border and the icon. The null test must come first,
		// because comparing a null Boolean with true unboxes it and throws a NullPointerException.
		if (un.answer != null) {
			if (un.answer == true) {
				viewHolder.imgProfile.setBorderWidth(3);
				viewHolder.imgProfile.setBorderColor(activity.getResources()
						.getColor(R.color.mainColor));
				viewHolder.imgAttending.setVisibility(View.VISIBLE);
				viewHolder.txtStatus.setText(activity
						.getString(R.string.said_yes));
			} else {
				viewHolder.imgProfile.setBorderWidth(0);
				viewHolder.imgAttending.setVisibility(View.GONE);
				viewHolder.txtStatus
						.setText(activity.getString(R.string.said_no));
			}
		} else {
			viewHolder.imgProfile.setBorderWidth(0);
			viewHolder.imgAttending.setVisibility(View.GONE);
			viewHolder.txtStatus.setText(activity
					.getString(R.string.pending_answer));
		}
		viewHolder.txtFullName.setText(un.fullName);
		
		// Runs on every bind, so the listener from the row's previous position is replaced.
		viewHolder.rltSelector.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});

	}

	@Override
	public int getItemCount() {
		return itemsData.size();
	}

	/**
	 * Defines Container For ViewObjects of each Row
	 * 
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public TextView txtFullName;
		public TextView txtStatus;
		public TextView txtOrgenizer;
		public CircularImageView imgProfile;
		public RelativeLayout rltSelector;
		/**
		 * Private, yet the enclosing adapter still reads it, since Java lets an outer class use a
		 * nested class's private members.
		 */
		private ImageView imgAttending;

		/**
		 * User last bound to this row, set by onBindViewHolder.
		 */
		public UserEntity data;

		/**
		 * The casts assume row_user_invited gives these ids these view types; if one does not
		 * match, creating the row throws a ClassCastException.
		 */
		public ViewHolder(View itemLayoutView) {
			super(itemLayoutView);
			txtFullName = (TextView) itemLayoutView
					.findViewById(R.id.txtFullName);

			txtStatus = (TextView) itemLayoutView.findViewById(R.id.txtStatus);

			txtOrgenizer = (TextView) itemLayoutView
					.findViewById(R.id.txtOrgenizer);

			imgProfile = (CircularImageView) itemLayoutView
					.findViewById(R.id.imgProfile);

			rltSelector = (RelativeLayout) itemLayoutView
					.findViewById(R.id.rltSelector);
			
			imgAttending = (ImageView) itemLayoutView.findViewById(R.id.attending);

		}
	}
}

/*
 * Shows one invitation's announcements in a RecyclerView, one row_notification row per entry.
 * onCreateViewHolder inflates a row, and the ViewHolder looks up its child views once.
 * onBindViewHolder then fills those views for a position from itemsData. It picks the picture from
 * the invitation's promotion state and the header line from the entry's isMoreInfo flag. The
 * constructor fixes the list, the invitation, the activity and the application object, and every
 * bind shares them.
 */
package com.privonex.areyouin.Adapters;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.FensaLio.WebServices.AreYouInServices.AnouncementEntity;
import com.FensaLio.WebServices.AreYouInServices.InvitationEntity;
import com.FensaLio.WebServices.AreYouInServices.VectorAnouncementEntity;
import com.privonex.areyouin.Utilities.AppHelper;
import com.privonex.areyouin.Utilities.Utils;
import com.privonex.areyouin.android.AYIApplication;
import com.privonex.areyouin.android.ActivityMainTab;
import com.privonex.areyouin.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PinnedMessagesRecyclerAdapter extends
		RecyclerView.Adapter<PinnedMessagesRecyclerAdapter.ViewHolder> {
	/**
	 * Backing list: getItemCount returns its size and onBindViewHolder indexes it, so every bound
	 * position must be below that size.
	 */
	private VectorAnouncementEntity itemsData;
	/**
	 * Invitation the rows belong to; only its isPromotion flag, orgenizerId and invitationId are
	 * read, to choose each row's image.
	 */
	private InvitationEntity inv;
	private ActivityMainTab activity;
	private AYIApplication app;

	public PinnedMessagesRecyclerAdapter(VectorAnouncementEntity itemsData,
			ActivityMainTab p_context, AYIApplication app, InvitationEntity inv) {
		this.itemsData = itemsData;
		this.inv = inv;
		this.activity = p_context;
		this.app = app;

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.row_notification, null);

		// create ViewHolder

		return new ViewHolder(itemLayoutView);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {

		AnouncementEntity un = itemsData.get(position);
		// Keeps the bound entry on the holder so code that has only the holder can reach the row's
		// data.
		viewHolder.data = un;

		if (un.userId == app.userCred.userId) {
		}

		// promotions show the invitation image for the organizer's messages
		String imageUrl;
		// Example: in a promotion whose orgenizerId is 7, an entry by user 7 shows the image for
		// invitationId, while an entry by user 9, or any entry when isPromotion is false, shows
		// user 9's profile image.
		if (inv.isPromotion == true && un.userId == inv.orgenizerId) {
			imageUrl = Utils.GetInvitationImageUrl(inv.invitationId);
		} else
			imageUrl = Utils.GetUserProfileImage(un.userId);

		// Runs on every bind, so a recycled row's ImageView is pointed at this position's URL
		// instead of keeping the previous picture.
		ImageLoader.getInstance().displayImage(imageUrl, viewHolder.imgProfile);

		viewHolder.txtNotification.setText(un.anouncement);
		// The relative time is computed from addedTimeTicks only when the row is bound, so it
		// changes only on a later rebind.
		String timeFromNotification = AppHelper
				.timeLeftSinceDate(un.addedTimeTicks, activity);

		viewHolder.txtTime.setText(timeFromNotification);

		Typeface typeface;
		// Both branches set the text, typeface and size, so a recycled row never keeps the
		// previous entry's bold style or header text.
		if (!un.isMoreInfo) {
			viewHolder.txtFullName.setText(un.userFullName);
			typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
			viewHolder.txtFullName.setTypeface(typeface);

			viewHolder.txtFullName.setTextSize(14);
		}
		else
		{
			viewHolder.txtFullName.setText(activity.getString(R.string.extra_details));
			typeface = Typeface.defaultFromStyle(Typeface.BOLD);
			viewHolder.txtFullName.setTypeface(typeface);

			viewHolder.txtFullName.setTextSize(14);
		}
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

		public ImageView imgProfile;
		/**
		 * Entry last bound to this row, set by onBindViewHolder and null until then.
		 */
		public AnouncementEntity data;
		public RelativeLayout notificationBG;
		public RelativeLayout rltSelector;
		public TextView txtNotification;
		public TextView txtTime;
		public TextView txtFullName;

		/**
		 * Child views are found once per inflated row, so binds reuse them without repeated
		 * findViewById calls.
		 */
		public ViewHolder(View itemLayoutView) {
			super(itemLayoutView);
			txtNotification = (TextView) itemLayoutView
					.findViewById(R.id.txtNotification);
			txtTime = (TextView) itemLayoutView.findViewById(R.id.txtTime);
			txtFullName = (TextView) itemLayoutView
					.findViewById(R.id.txtUserFullName);
			imgProfile = (ImageView) itemLayoutView
					.findViewById(R.id.imgProfile);
			rltSelector = (RelativeLayout) itemLayoutView
					.findViewById(R.id.rltSelector);

		}
	}
}

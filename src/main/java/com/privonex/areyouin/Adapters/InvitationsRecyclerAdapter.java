/*
 * Binds invitation entities from a vector to recycler rows and routes taps on a row.
 * onCreateViewHolder inflates a row and its ViewHolder caches the child views; onBindViewHolder
 * then styles the row one of two ways, bold with a sponsored label for promotions or normal with a
 * label chosen by invitation status, and fills picture, organizer, title, yes count, unread badge
 * and date. A long press reveals the row's actions layout; a tap then asks to leave the event and
 * passes the position to the handler, while a tap with the actions hidden opens the event dialog
 * and registers it on the activity.
 */
package com.privonex.areyouin.Adapters;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.FensaLio.WebServices.AreYouInServices.InvitationEntity;
import com.FensaLio.WebServices.AreYouInServices.VectorInvitationEntity;
import com.privonex.areyouin.Interfaces.IRecycleViewHandler;
import com.privonex.areyouin.Utilities.AppHelper;
import com.privonex.areyouin.Utilities.Consts;
import com.privonex.areyouin.Utilities.Utils;
import com.privonex.areyouin.android.AYIApplication;
import com.privonex.areyouin.android.ActivityMainTab;
import com.privonex.areyouin.android.DialogFragmentEventTab;
import com.privonex.areyouin.android.FragementInvitations;
import com.privonex.areyouin.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.Locale;

public class InvitationsRecyclerAdapter extends RecyclerView.Adapter<InvitationsRecyclerAdapter.ViewHolder> {
    private ActivityMainTab activity;
    private AYIApplication app;
    /**
     * Receives actionDelete with the bound position when the user confirms leaving; when it is
     * null, confirming does nothing.
     */
    private IRecycleViewHandler handler;
    /**
     * Handed on to every event dialog opened from a row.
     */
    private FragementInvitations fragement;

    private VectorInvitationEntity itemsData;

    // inner class to hold a reference to each item of RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set on every bind, so the click handlers read the invitation currently shown in this
         * holder rather than the one it was created for.
         */
        public InvitationEntity data;
        public TextView txtNotification;
        public TextView txtTime;
        public TextView txtFullName;
        public TextView txtStatus;
        public TextView txtComing;
        public TextView txtUnread;
        public ImageView imgProfile;

        public RelativeLayout actionsLayout;
        public RelativeLayout itemLayout;
        public RelativeLayout rltSelector;


        /**
         * Looks up each child view once per inflated row so binding does not repeat findViewById.
         */
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            txtNotification = (TextView) itemLayoutView.findViewById(R.id.txtNotification);
            txtTime = (TextView) itemLayoutView.findViewById(R.id.txtTime);
            txtFullName = (TextView) itemLayoutView.findViewById(R.id.txtUserFullName);
            txtStatus = (TextView) itemLayoutView.findViewById(R.id.txtStatus);
            txtComing = (TextView) itemLayoutView.findViewById(R.id.txtComing);
            txtUnread = (TextView) itemLayoutView.findViewById(R.id.txtUnread);
            imgProfile = (ImageView) itemLayoutView.findViewById(R.id.imgProfile);

            actionsLayout = (RelativeLayout) itemLayoutView.findViewById(R.id.actionsLayout);
            itemLayout = (RelativeLayout) itemLayoutView.findViewById(R.id.itemLayout);
            rltSelector = (RelativeLayout) itemLayoutView.findViewById(R.id.rltSelector);

        }
    }

    // Constructor
    public InvitationsRecyclerAdapter(VectorInvitationEntity itemsData, ActivityMainTab context, AYIApplication app, FragementInvitations fragement, IRecycleViewHandler handler) {
        this.itemsData = itemsData;
        this.activity = context;
        this.app = app;
        this.handler = handler;
        this.fragement = fragement;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; the RecyclerView attaches the returned view itself.
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_invitation, null);

        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final InvitationEntity invitation = itemsData.get(position);
        viewHolder.data = invitation;

        String userProfileImageUrl = "";
        // Hidden on every bind because holders are recycled; otherwise a row revealed by a long
        // press would keep its actions visible for whatever invitation is bound to it next.
        viewHolder.actionsLayout.setVisibility(View.GONE);

        // Typefaces, text sizes and the selector background are set in both branches, so a
        // recycled holder never keeps the previous row's styling.
        if (viewHolder.data.isPromotion) {
            // Promotions show an image keyed by the invitation id instead of the organizer's
            // profile picture.
            userProfileImageUrl = Utils.GetInvitationImageUrl(viewHolder.data.invitationId);
            // Bold
            Typeface boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);

            viewHolder.txtFullName.setTypeface(boldTypeface);
            viewHolder.txtFullName.setTextSize(16);
            viewHolder.txtStatus.setTypeface(boldTypeface);
            viewHolder.txtStatus.setTextSize(18);
            viewHolder.txtTime.setTypeface(boldTypeface);
            viewHolder.txtTime.setTextSize(18);
            viewHolder.txtNotification.setTypeface(boldTypeface);

            viewHolder.rltSelector.setBackgroundColor(activity.getResources().getColor(R.color.promotion_bg));

            viewHolder.txtStatus.setText(activity.getString(R.string.sponsored));
            viewHolder.txtStatus.setTextColor(Color.parseColor("#1499D4"));
        } else {
            // Normal
            Typeface normalTypeFace = Typeface.defaultFromStyle(Typeface.NORMAL);

            viewHolder.txtFullName.setTypeface(normalTypeFace);
            viewHolder.txtFullName.setTextSize(14);
            viewHolder.txtStatus.setTypeface(normalTypeFace);
            viewHolder.txtStatus.setTextSize(14);
            viewHolder.txtTime.setTypeface(normalTypeFace);
            viewHolder.txtTime.setTextSize(14);
            viewHolder.txtNotification.setTypeface(normalTypeFace);

            // A null yourAnswer marks an invitation the user has not answered; those rows get a
            // solid background, answered rows a transparent one.
            if (invitation.yourAnswer == null)
                viewHolder.rltSelector.setBackgroundColor(0xFFEEEEEE);
            else
                viewHolder.rltSelector.setBackgroundColor(Color.TRANSPARENT);

            userProfileImageUrl = Utils.GetUserProfileImage(invitation.orgenizerId);

            // Status picks the label text and its color, and the two confirmed states share one
            // color. Only these five statuses set the label; for any other value the text and
            // color stay as the holder last had them.
            switch (invitation.status) {

                case Opened:
                    viewHolder.txtStatus.setText(activity.getString(R.string.invitation_status_opened));
                    viewHolder.txtStatus.setTextColor(Color.parseColor("#F63D1D"));
                    break;
                case Confirmed:
                    viewHolder.txtStatus.setText(activity.getString(R.string.invitation_status_confirmed));
                    viewHolder.txtStatus.setTextColor(Color.parseColor("#1499D4"));
                    break;
                case AutoConfirmed:
                    viewHolder.txtStatus.setText(activity.getString(R.string.invitation_status_autoconfirmed));
                    viewHolder.txtStatus.setTextColor(Color.parseColor("#1499D4"));
                    break;
                case Canceled:
                    viewHolder.txtStatus.setText(activity.getString(R.string.invitation_status_cancled));
                    viewHolder.txtStatus.setTextColor(Color.RED);
                    break;
                case Irrelevant:
                    viewHolder.txtStatus.setText(activity.getString(R.string.invitation_status_irrelevant));
                    viewHolder.txtStatus.setTextColor(Color.GRAY);
                    break;
            }
        }

        // Universal Image Loader fetches the image asynchronously and puts it into the holder's
        // view when ready.
        ImageLoader.getInstance().displayImage(userProfileImageUrl, viewHolder.imgProfile);
        // The arein string is a format filled with the yes count; Locale.US keeps the number in
        // ASCII digits whatever the device locale.
        viewHolder.txtComing.setText(String.format(Locale.US, activity.getString(R.string.arein), invitation.totalSaidYes));
        viewHolder.txtFullName.setText(invitation.orgenizerFullName);
        viewHolder.txtNotification.setText(invitation.title);

        // The badge shows only for a positive count; zero or less hides it. A count above 999,
        // e.g. 1000, drops the text to size 12 for four or more digits, otherwise it uses size 14.
        if (invitation.unreadMessages > 0)
        {
            viewHolder.txtUnread.setVisibility(View.VISIBLE);
            viewHolder.txtUnread.setText(String.valueOf(invitation.unreadMessages));

            if (invitation.unreadMessages > 999)
                viewHolder.txtUnread.setTextSize(12);
            else
                viewHolder.txtUnread.setTextSize(14);
        }
        else
            viewHolder.txtUnread.setVisibility(View.GONE);

        // The event date arrives as ticks; AppHelper converts them to a Date before formatting the
        // row's time text.
        Date eventDate = AppHelper.dateFromTicks(invitation.eventDate, activity);
        viewHolder.txtTime.setText(AppHelper.GetEventFormattedDate(eventDate));

        // What a tap does depends on whether the actions layout is visible, that is, whether a
        // long press came first.
        viewHolder.rltSelector.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // With the actions shown, a tap asks to confirm leaving instead of opening the
                // event.
                if (viewHolder.actionsLayout.getVisibility() == View.VISIBLE) {

                    AlertDialog confirmDialog = new AlertDialog.Builder(activity)
                            .setTitle(R.string.cancel_event)
                            .setMessage(R.string.leave_event_alert)
                            .setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Cancelling only hides the actions again, which returns the
                                    // row to its normal tap behaviour.
                                    viewHolder.actionsLayout.setVisibility(View.GONE);
                                }
                            })
                            .setPositiveButton(R.string.leave_event, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (handler != null) {
                                        // The handler gets the position captured when this row was
                                        // bound.
                                        handler.actionDelete(position);
                                    }
                                }
                            }).create();
                    confirmDialog.show();
                } else {

                    Utils.AnalyticEvent(app,Consts.EVENT_ANALYTIC_SHOW_INVITATION_ACTIVITIES);

                    FragmentManager fm = activity.getSupportFragmentManager();
                    // The dialog gets the full bound invitation and false as its flag, whereas the
                    // notifications adapter passes an entity holding only the id together with
                    // true.
                    DialogFragmentEventTab eventDialog = new DialogFragmentEventTab(app, activity, viewHolder.data, false, fragement);
                    // Each tap replaces whatever dialog was registered on the activity before.
                    activity.iInvitationEvents = eventDialog; // DIALOG FRAGEMENT IMPLEMENTS INVITATION INTERFACE
                    eventDialog.show(fm, "ok");
                }
            }
        });

        viewHolder.rltSelector.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                viewHolder.actionsLayout.setVisibility(View.VISIBLE);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }
}

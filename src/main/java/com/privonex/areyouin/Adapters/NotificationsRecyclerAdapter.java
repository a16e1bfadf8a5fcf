/*
 * Binds notification entities to recycler rows, turning each notification's type into a localized
 * sentence and opening the related event on tap. Binding loads the sender's picture, name and time
 * text, then picks a string resource by notification type, using a first-person variant when the
 * sender is the signed-in user. A tap builds an invitation entity carrying only the notification's
 * invitation id, opens the event dialog with it and registers that dialog on the activity.
 */
package com.privonex.areyouin.Adapters;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.FensaLio.WebServices.AreYouInServices.InvitationEntity;
import com.FensaLio.WebServices.AreYouInServices.NotificationEntity;
import com.FensaLio.WebServices.AreYouInServices.VectorNotificationEntity;
import com.privonex.areyouin.Utilities.AppHelper;
import com.privonex.areyouin.Utilities.Consts;
import com.privonex.areyouin.Utilities.Utils;
import com.privonex.areyouin.android.AYIApplication;
import com.privonex.areyouin.android.ActivityMainTab;
import com.privonex.areyouin.android.DialogFragmentEventTab;
import com.privonex.areyouin.android.FragementNotifications;
import com.privonex.areyouin.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;


public class NotificationsRecyclerAdapter extends RecyclerView.Adapter<NotificationsRecyclerAdapter.ViewHolder> {
    private ActivityMainTab activity;
    private AYIApplication app;

    private VectorNotificationEntity itemsData;
    /**
     * Handed to every event dialog opened from a row.
     */
    private FragementNotifications fragement;

    // inner class to hold a reference to each item of RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Refreshed on every bind; the click handler reads the invitation id from here.
         */
        public NotificationEntity data;
        public RelativeLayout notificationBG;
        public TextView txtNotification;
        public TextView txtTime;
        public TextView txtFullName;
        public ImageView imgProfile;
        public RelativeLayout rltSelector;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            txtNotification = (TextView) itemLayoutView.findViewById(R.id.txtNotification);
            txtTime = (TextView) itemLayoutView.findViewById(R.id.txtTime);
            txtFullName = (TextView) itemLayoutView.findViewById(R.id.txtUserFullName);
            imgProfile = (ImageView) itemLayoutView.findViewById(R.id.imgProfile);
            rltSelector = (RelativeLayout) itemLayoutView.findViewById(R.id.rltSelector);

        }
    }

    // Constructor
    public NotificationsRecyclerAdapter(VectorNotificationEntity itemsData, ActivityMainTab context, AYIApplication app, FragementNotifications fragement) {
        this.itemsData = itemsData;
        this.activity = context;
        this.app = app;
        this.fragement = fragement;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; the RecyclerView attaches the returned view itself.
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_notification, null);

        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final NotificationEntity un = itemsData.get(position);
        viewHolder.data = un;

        boolean isYou = false;

        // isYou is true when the sender id equals the signed-in user's id from app.userCred, and
        // it selects the strings ending in _me.
        if (un.fromUser == app.userCred.userId)
            isYou = true;

        // The picture is always the sender's, whatever the notification type.
        String userProfileImageUrl = Utils.GetUserProfileImage(un.fromUser);

        ImageLoader.getInstance().displayImage(userProfileImageUrl, viewHolder.imgProfile);

        viewHolder.txtFullName.setText(un.fromUserFullName);
        // AppHelper turns the notification's tick timestamp into the row's time text.
        String timeFromNotification = AppHelper.timeLeftSinceDate(un.notificationTimeTicks, activity);
        viewHolder.txtTime.setText(timeFromNotification);

        // Switching on a null enum throws in Java, so a missing type takes the same fallback as an
        // unknown one and shows the bare title.
        if (un.notificationType != null) {
            switch (un.notificationType) {

                // getString fills the title into the string resource.
                case CreatedEvent:
                    if (isYou)
                        viewHolder.txtNotification.setText(activity.getString(R.string.notification_created_event_me, un.notificationTitle));
                    else
                        viewHolder.txtNotification.setText(activity.getString(R.string.notification_created_event, un.notificationTitle));

                    break;

                case ConfirmedEvent:
                    if (isYou)
                        viewHolder.txtNotification.setText(activity.getString(R.string.notification_confirmed_event_me, un.notificationTitle));
                    else
                        viewHolder.txtNotification.setText(activity.getString(R.string.notification_confirmed_event, un.notificationTitle));

                    break;

                // Auto-confirmed events have their own pair of strings, separate from the manual
                // confirmation ones.
                case ConfirmedEventAuto:

                    if (isYou)
                        viewHolder.txtNotification.setText(activity.getString(R.string.notification_auto_confirmed_event_me, un.notificationTitle));
                    else
                        viewHolder.txtNotification.setText(activity.getString(R.string.notification_auto_confirmed_event, un.notificationTitle));

                    break;

                case CanceledEvent:
                    if (isYou)
                        viewHolder.txtNotification.setText(activity.getString(R.string.notification_cancled_event_me, un.notificationTitle));
                    else
                        viewHolder.txtNotification.setText(activity.getString(R.string.notification_cancled_event, un.notificationTitle));

                    break;

                case VoteYes:
                    if (isYou)
                        viewHolder.txtNotification.setText(activity.getString(R.string.notification_vote_yes_me, un.notificationTitle));
                    else
                        viewHolder.txtNotification.setText(activity.getString(R.string.notification_vote_yes, un.notificationTitle));

                    break;

                case VoteNo:
                    if (isYou)
                        viewHolder.txtNotification.setText(activity.getString(R.string.notification_vote_no_me, un.notificationTitle));
                    else
                        viewHolder.txtNotification.setText(activity.getString(R.string.notification_vote_no, un.notificationTitle));

                    break;
                // From here on there is no first-person variant; this string takes the sender's
                // name as its first argument and the title as its second, in that order.
                case AddedFriends:
                    viewHolder.txtNotification.setText(activity.getString(R.string.notification_added_members, un.fromUserFullName, un.notificationTitle));

                    break;
                // Edit messages take only the title, with no sender name.
                case EditInvitation:
                    viewHolder.txtNotification.setText(activity.getString(R.string.notification_edit_event, un.notificationTitle));

                    break;
                case NewAnouncement:
                    viewHolder.txtNotification.setText(activity.getString(R.string.notification_anouncement, un.fromUserFullName, un.notificationTitle));

                    break;
                // Upcoming-event messages also take only the title.
                case UpcomingEvent:
                    viewHolder.txtNotification.setText(activity.getString(R.string.notification_upcomingevent, un.notificationTitle));

                    break;
                // Leaving an event names the sender first and the title second, like the
                // added-members message.
                case UserLeaveInvitation:
                    viewHolder.txtNotification.setText(activity.getString(R.string.notification_leave_event, un.fromUserFullName, un.notificationTitle));

                    break;
                // Any type without a case here shows the bare title.
                default:
                    viewHolder.txtNotification.setText(un.notificationTitle);

                    break;
            }
        } else
            viewHolder.txtNotification.setText(un.notificationTitle);

        viewHolder.rltSelector.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Utils.AnalyticEvent(app,Consts.EVENT_ANALYTIC_SHOW_INVITATION_NOTIFICATIONS);

                // Only invitationId is filled in, so the dialog receives an entity without the
                // other fields that the invitations list passes along.
                InvitationEntity inv = new InvitationEntity();
                inv.invitationId = viewHolder.data.invitationId;

                FragmentManager fm = activity.getSupportFragmentManager();
                DialogFragmentEventTab eventDialog = new DialogFragmentEventTab(app, activity, inv, true, fragement);
                // Registered on the activity the same way as from the invitations list, replacing
                // any dialog registered earlier.
                activity.iInvitationEvents = eventDialog;
                eventDialog.show(fm, "ok");

            }
        });

    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }
}

/*
 * Binds each ChatEntity of a VectorChatEntity to a row_chat line with its text and its already
 * formatted addedTimeF time. For each row, the message's userId is compared with
 * app.userCred.userId to decide whether the message is the user's own. That one result sets both
 * the row's gravity and the bubble colour. The constructor keeps only the list and the
 * application.
 */
package com.privonex.areyouin.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.FensaLio.WebServices.AreYouInServices.ChatEntity;
import com.FensaLio.WebServices.AreYouInServices.VectorChatEntity;
import com.privonex.areyouin.android.AYIApplication;
import com.privonex.areyouin.android.ActivityMainTab;
import com.privonex.areyouin.android.R;

/**
 * Chat thread of one invitation, index 0 being the newest message (the board reverses the
 * layout). The user's own messages sit on the right, the others' on the left.
 */
public class ChatRoomThreadAdapter extends RecyclerView.Adapter<ChatRoomThreadAdapter.ViewHolder> {
    private VectorChatEntity itemsData;
    private AYIApplication app;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout bubble;
        public TextView txtMessage;
        public TextView txtTime;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            bubble = (LinearLayout) itemLayoutView.findViewById(R.id.chatBubble);
            txtMessage = (TextView) itemLayoutView.findViewById(R.id.txtMessage);
            txtTime = (TextView) itemLayoutView.findViewById(R.id.txtTime);
        }
    }

    public ChatRoomThreadAdapter(ActivityMainTab activity, VectorChatEntity itemsData, AYIApplication app, boolean isOrganizer, long invitationId) {
        this.itemsData = itemsData;
        this.app = app;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        ChatEntity ce = itemsData.get(position);
        // Gravity and colour are set for both outcomes, because a recycled row would otherwise
        // keep the side and colour of the message it last showed.
        boolean mine = ce.userId == app.userCred.userId;
        ((LinearLayout) viewHolder.itemView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
        // One fixed colour marks the user's own bubbles and another marks everyone else's.
        viewHolder.bubble.setBackgroundColor(mine ? 0xFFD6EEFA : 0xFFEEEEEE);
        viewHolder.txtMessage.setText(ce.messageContent);
        viewHolder.txtTime.setText(ce.addedTimeF);
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }
}

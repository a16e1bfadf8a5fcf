/*
 * Lets a listener refresh its chat view with a newly received message.
 */
package com.privonex.areyouin.Interfaces;

import com.FensaLio.WebServices.AreYouInServices.ChatEntity;

public interface IInvitationEvents {
	public void RefreshChat(ChatEntity msg);
}

/*
 * Receives incoming chat messages and notices that the live chat link connected or disconnected.
 */
package com.privonex.areyouin.Interfaces;

import com.FensaLio.WebServices.AreYouInServices.ChatEntity;

public interface IChatHubEvents {
	public void RecivedChatMessage(ChatEntity msg);
	public void SignalRConnected();
	public void SignalRDisconnected();
}

/*
 * Carries one chat message for an invitation: the SoapObject constructor reads the five fields
 * from a response, and the indexed methods list the same five, in the same order, for ksoap2 to
 * write into a request such as SendChatMessage.
 */
package com.FensaLio.WebServices.AreYouInServices;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/** One chat message of an invitation (also decoded by Gson from the hub). */
public class ChatEntity implements KvmSerializable {
	public long invitationId;
	public long userId;
	public String messageContent;
	public String addedTimeF;
	public String addedTimeTicks;

	public ChatEntity() {}

	public ChatEntity(SoapObject soapObject) {
		// A null SoapObject leaves ids at 0 and strings null.
		if (soapObject == null)
			return;
		// Reads as 0 when the value is null or nested; non-numeric text throws
		// NumberFormatException.
		invitationId = AreYouInServices.number(soapObject, "InvitationId");
		userId = AreYouInServices.number(soapObject, "UserId");
		messageContent = AreYouInServices.text(soapObject, "MessageContent");
		addedTimeF = AreYouInServices.text(soapObject, "AddedTimeF");
		addedTimeTicks = AreYouInServices.text(soapObject, "AddedTimeTicks");
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0: return invitationId;
		case 1: return userId;
		case 2: return messageContent;
		case 3: return addedTimeF;
		case 4: return addedTimeTicks;
		}
		// Indexes outside 0 to 4 yield null.
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 5;
	}

	/**
	 * Does nothing, so fields change only through the constructor or direct assignment.
	 */
	@Override
	public void setProperty(int index, Object value) {}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0: info.type = Long.class; info.name = "InvitationId"; break;
		case 1: info.type = Long.class; info.name = "UserId"; break;
		case 2: info.type = PropertyInfo.STRING_CLASS; info.name = "MessageContent"; break;
		case 3: info.type = PropertyInfo.STRING_CLASS; info.name = "AddedTimeF"; break;
		case 4: info.type = PropertyInfo.STRING_CLASS; info.name = "AddedTimeTicks"; break;
		}
	}
}

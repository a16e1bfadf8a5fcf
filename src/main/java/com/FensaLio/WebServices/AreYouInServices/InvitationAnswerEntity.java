/*
 * Carries one user's answer to an invitation, sent to the service by InvitationAnswer; the indexed
 * methods expose the three fields to ksoap2 and the SoapObject constructor reads them back.
 */
package com.FensaLio.WebServices.AreYouInServices;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/** A user's yes/no answer to an invitation. */
public class InvitationAnswerEntity implements KvmSerializable {
	public long invitationId;
	public long userId;
	public boolean answer;

	public InvitationAnswerEntity() {}

	public InvitationAnswerEntity(SoapObject soapObject) {
		// A null SoapObject leaves both ids 0 and answer false.
		if (soapObject == null)
			return;
		invitationId = AreYouInServices.number(soapObject, "InvitationId");
		userId = AreYouInServices.number(soapObject, "UserId");
		// True only for "true" in any letter case; any other text gives false.
		answer = AreYouInServices.bool(soapObject, "Answer");
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0: return invitationId;
		case 1: return userId;
		case 2: return answer;
		}
		// Indexes outside 0 to 2 yield null.
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 3;
	}

	@Override
	public void setProperty(int index, Object value) {}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0: info.type = Long.class; info.name = "InvitationId"; break;
		case 1: info.type = Long.class; info.name = "UserId"; break;
		case 2: info.type = PropertyInfo.BOOLEAN_CLASS; info.name = "Answer"; break;
		}
	}
}

/*
 * Carries one announcement both ways through ksoap2: the SoapObject constructor fills the fields
 * from a response, while getProperty, getPropertyInfo and getPropertyCount describe the same eight
 * fields for a request. Those three must stay in step, with index i naming the same field in
 * getProperty and getPropertyInfo.
 */
package com.FensaLio.WebServices.AreYouInServices;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/** A message pinned to an invitation. */
public class AnouncementEntity implements KvmSerializable {
	public long anouncementId;
	public long invitationId;
	public long userId;
	public String userFullName;
	public String anouncement;
	public String addedTimeF;
	public String addedTimeTicks;
	public boolean isMoreInfo;

	public AnouncementEntity() {}

	public AnouncementEntity(SoapObject soapObject) {
		// A null SoapObject leaves every field at its default: 0, null or false.
		if (soapObject == null)
			return;
		// A null or nested-object value reads as 0; non-numeric text throws NumberFormatException.
		anouncementId = AreYouInServices.number(soapObject, "AnouncementId");
		invitationId = AreYouInServices.number(soapObject, "InvitationId");
		userId = AreYouInServices.number(soapObject, "UserId");
		userFullName = AreYouInServices.text(soapObject, "UserFullName");
		anouncement = AreYouInServices.text(soapObject, "Anouncement");
		addedTimeF = AreYouInServices.text(soapObject, "AddedTimeF");
		addedTimeTicks = AreYouInServices.text(soapObject, "AddedTimeTicks");
		isMoreInfo = AreYouInServices.bool(soapObject, "IsMoreInfo");
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0: return anouncementId;
		case 1: return invitationId;
		case 2: return userId;
		case 3: return userFullName;
		case 4: return anouncement;
		case 5: return addedTimeF;
		case 6: return addedTimeTicks;
		case 7: return isMoreInfo;
		}
		// Indexes outside 0 to 7 yield null.
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 8;
	}

	@Override
	public void setProperty(int index, Object value) {}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		// Long.class matches the boxed long that getProperty returns at the same index.
		case 0: info.type = Long.class; info.name = "AnouncementId"; break;
		case 1: info.type = Long.class; info.name = "InvitationId"; break;
		case 2: info.type = Long.class; info.name = "UserId"; break;
		case 3: info.type = PropertyInfo.STRING_CLASS; info.name = "UserFullName"; break;
		case 4: info.type = PropertyInfo.STRING_CLASS; info.name = "Anouncement"; break;
		case 5: info.type = PropertyInfo.STRING_CLASS; info.name = "AddedTimeF"; break;
		case 6: info.type = PropertyInfo.STRING_CLASS; info.name = "AddedTimeTicks"; break;
		case 7: info.type = PropertyInfo.BOOLEAN_CLASS; info.name = "IsMoreInfo"; break;
		}
	}
}

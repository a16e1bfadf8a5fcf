/*
 * Carries one address-book contact: the SoapObject constructor reads it from a SyncContacts
 * answer, and the indexed methods expose the five fields to ksoap2 so a VectorContactEntity of
 * them can be sent.
 */
package com.FensaLio.WebServices.AreYouInServices;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/** An address book contact, marked by the service when the number belongs to an app user. */
public class ContactEntity implements KvmSerializable {
	public String phoneNumber;
	public String contactFullName;
	public String contactAdPhone;
	public boolean isAppUser;
	public long userId;

	public ContactEntity() {}

	public ContactEntity(SoapObject soapObject) {
		// A null SoapObject leaves strings null, isAppUser false and userId 0.
		if (soapObject == null)
			return;
		phoneNumber = AreYouInServices.text(soapObject, "PhoneNumber");
		contactFullName = AreYouInServices.text(soapObject, "ContactFullName");
		contactAdPhone = AreYouInServices.text(soapObject, "ContactAdPhone");
		// Only the text "true", in any letter case, sets isAppUser; any other value leaves it
		// false.
		isAppUser = AreYouInServices.bool(soapObject, "IsAppUser");
		// Gives 0 when UserId is null or not a primitive.
		userId = AreYouInServices.number(soapObject, "UserId");
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0: return phoneNumber;
		case 1: return contactFullName;
		case 2: return contactAdPhone;
		case 3: return isAppUser;
		// userId is boxed to Long here, matching Long.class in getPropertyInfo at index 4.
		case 4: return userId;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 5;
	}

	@Override
	public void setProperty(int index, Object value) {}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0: info.type = PropertyInfo.STRING_CLASS; info.name = "PhoneNumber"; break;
		case 1: info.type = PropertyInfo.STRING_CLASS; info.name = "ContactFullName"; break;
		case 2: info.type = PropertyInfo.STRING_CLASS; info.name = "ContactAdPhone"; break;
		case 3: info.type = PropertyInfo.BOOLEAN_CLASS; info.name = "IsAppUser"; break;
		case 4: info.type = Long.class; info.name = "UserId"; break;
		}
	}
}

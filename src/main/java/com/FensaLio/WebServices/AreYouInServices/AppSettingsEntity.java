/*
 * Holds one key/value setting with two extra strings, an active flag and, optionally, a nested
 * list of invitation categories. The SoapObject constructor reads it from a LogIn answer; the
 * indexed methods expose the six fields to ksoap2 in the same order.
 */
package com.FensaLio.WebServices.AreYouInServices;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/** One server setting returned by LogIn (Version, Banner, FacebookAds, Categories, ...). */
public class AppSettingsEntity implements KvmSerializable {
	public String key;
	public String settingValue;
	public String extra1;
	public String extra2;
	public boolean isActive;
	public VectorInvitationCategoryEntity categories;

	public AppSettingsEntity() {}

	public AppSettingsEntity(SoapObject soapObject) {
		// A null SoapObject leaves all fields at default, categories included.
		if (soapObject == null)
			return;
		key = AreYouInServices.text(soapObject, "Key");
		settingValue = AreYouInServices.text(soapObject, "SettingValue");
		extra1 = AreYouInServices.text(soapObject, "Extra1");
		extra2 = AreYouInServices.text(soapObject, "Extra2");
		// Parses true only for the text "true" in any letter case; any other text or a nested
		// value gives false.
		isActive = AreYouInServices.bool(soapObject, "IsActive");
		// Without a Categories element, categories stays null rather than an empty list.
		if (soapObject.hasProperty("Categories"))
			categories = new VectorInvitationCategoryEntity((SoapObject) soapObject.getProperty("Categories"));
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0: return key;
		case 1: return settingValue;
		case 2: return extra1;
		case 3: return extra2;
		case 4: return isActive;
		case 5: return categories;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 6;
	}

	@Override
	public void setProperty(int index, Object value) {}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0: info.type = PropertyInfo.STRING_CLASS; info.name = "Key"; break;
		case 1: info.type = PropertyInfo.STRING_CLASS; info.name = "SettingValue"; break;
		case 2: info.type = PropertyInfo.STRING_CLASS; info.name = "Extra1"; break;
		case 3: info.type = PropertyInfo.STRING_CLASS; info.name = "Extra2"; break;
		case 4: info.type = PropertyInfo.BOOLEAN_CLASS; info.name = "IsActive"; break;
		// Sent as a vector; its elements are named InvitationCategoryEntity by
		// KvmVector.getPropertyInfo.
		case 5: info.type = PropertyInfo.VECTOR_CLASS; info.name = "Categories"; break;
		}
	}
}

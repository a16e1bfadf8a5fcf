/*
 * Holds one address found by a location search as two strings, read from a SoapObject and exposed
 * to ksoap2 as properties 0 and 1.
 */
package com.FensaLio.WebServices.AreYouInServices;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/** A place found by SearchLocation; location is "lat;lng". */
public class GeoAddressEntity implements KvmSerializable {
	public String formattedAddress;
	public String location;

	public GeoAddressEntity() {}

	public GeoAddressEntity(SoapObject soapObject) {
		// A null SoapObject leaves both strings null.
		if (soapObject == null)
			return;
		formattedAddress = AreYouInServices.text(soapObject, "FormattedAddress");
		// Kept as raw text; nothing here splits it into coordinates.
		location = AreYouInServices.text(soapObject, "Location");
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0: return formattedAddress;
		case 1: return location;
		}
		// Any index other than 0 or 1 yields null.
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 2;
	}

	@Override
	public void setProperty(int index, Object value) {}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0: info.type = PropertyInfo.STRING_CLASS; info.name = "FormattedAddress"; break;
		case 1: info.type = PropertyInfo.STRING_CLASS; info.name = "Location"; break;
		}
	}
}

/*
 * Holds one invitation category, such as those in AppSettingsEntity.categories, and exposes its
 * three fields to ksoap2 by index.
 */
package com.FensaLio.WebServices.AreYouInServices;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/** An invitation category with its background image address. */
public class InvitationCategoryEntity implements KvmSerializable {
	public int categoryId;
	public String categoryName;
	public String imageUrlBG;

	public InvitationCategoryEntity() {}

	public InvitationCategoryEntity(SoapObject soapObject) {
		// A null SoapObject leaves categoryId 0 and both strings null.
		if (soapObject == null)
			return;
		// The long is narrowed to int, keeping the low 32 bits: 4294967297 becomes 1, while
		// ordinary ids such as 12 pass unchanged.
		categoryId = (int) AreYouInServices.number(soapObject, "CategoryId");
		categoryName = AreYouInServices.text(soapObject, "CategoryName");
		imageUrlBG = AreYouInServices.text(soapObject, "ImageUrlBG");
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0: return categoryId;
		case 1: return categoryName;
		case 2: return imageUrlBG;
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
		// INTEGER_CLASS matches the Integer that getProperty boxes from categoryId.
		case 0: info.type = PropertyInfo.INTEGER_CLASS; info.name = "CategoryId"; break;
		case 1: info.type = PropertyInfo.STRING_CLASS; info.name = "CategoryName"; break;
		case 2: info.type = PropertyInfo.STRING_CLASS; info.name = "ImageUrlBG"; break;
		}
	}
}

package com.FensaLio.WebServices.AreYouInServices;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/** A list of InvitationCategoryEntity; on the wire each element is named InvitationCategoryEntity. */
public class VectorInvitationCategoryEntity extends Vector<InvitationCategoryEntity> implements KvmSerializable {
	public VectorInvitationCategoryEntity() {}

	public VectorInvitationCategoryEntity(SoapObject soapObject) {
		if (soapObject == null)
			return;
		for (int i = 0; i < soapObject.getPropertyCount(); i++)
			if (soapObject.getProperty(i) instanceof SoapObject)
				add(new InvitationCategoryEntity((SoapObject) soapObject.getProperty(i)));
	}

	@Override
	public Object getProperty(int index) {
		return get(index);
	}

	@Override
	public int getPropertyCount() {
		return size();
	}

	@Override
	public void setProperty(int index, Object value) {}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.type = InvitationCategoryEntity.class;
		info.name = "InvitationCategoryEntity";
	}
}

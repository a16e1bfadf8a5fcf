package com.FensaLio.WebServices.AreYouInServices;

import org.ksoap2.serialization.SoapObject;

/** A list of InvitationCategoryEntity; on the wire each element is named InvitationCategoryEntity. */
public class VectorInvitationCategoryEntity extends KvmVector<InvitationCategoryEntity> {
	public VectorInvitationCategoryEntity() {}

	public VectorInvitationCategoryEntity(SoapObject soapObject) {
		read(soapObject);
	}
}

package com.FensaLio.WebServices.AreYouInServices;

import org.ksoap2.serialization.SoapObject;

/** A list of InvitationEntity; on the wire each element is named InvitationEntity. */
public class VectorInvitationEntity extends KvmVector<InvitationEntity> {
	public VectorInvitationEntity() {}

	public VectorInvitationEntity(SoapObject soapObject) {
		read(soapObject);
	}
}

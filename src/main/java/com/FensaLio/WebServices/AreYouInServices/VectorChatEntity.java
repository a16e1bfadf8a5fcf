package com.FensaLio.WebServices.AreYouInServices;

import org.ksoap2.serialization.SoapObject;

/** A list of ChatEntity; on the wire each element is named ChatEntity. */
public class VectorChatEntity extends KvmVector<ChatEntity> {
	public VectorChatEntity() {}

	public VectorChatEntity(SoapObject soapObject) {
		read(soapObject);
	}
}

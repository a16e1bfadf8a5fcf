package com.FensaLio.WebServices.AreYouInServices;

import org.ksoap2.serialization.SoapObject;

/** A list of ContactEntity; on the wire each element is named ContactEntity. */
public class VectorContactEntity extends KvmVector<ContactEntity> {
	public VectorContactEntity() {}

	public VectorContactEntity(SoapObject soapObject) {
		read(soapObject);
	}
}

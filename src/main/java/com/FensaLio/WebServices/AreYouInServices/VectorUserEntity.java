package com.FensaLio.WebServices.AreYouInServices;

import org.ksoap2.serialization.SoapObject;

/** A list of UserEntity; on the wire each element is named UserEntity. */
public class VectorUserEntity extends KvmVector<UserEntity> {
	public VectorUserEntity() {}

	public VectorUserEntity(SoapObject soapObject) {
		read(soapObject);
	}
}

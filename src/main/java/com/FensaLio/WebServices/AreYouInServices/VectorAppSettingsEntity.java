package com.FensaLio.WebServices.AreYouInServices;

import org.ksoap2.serialization.SoapObject;

/** A list of AppSettingsEntity; on the wire each element is named AppSettingsEntity. */
public class VectorAppSettingsEntity extends KvmVector<AppSettingsEntity> {
	public VectorAppSettingsEntity() {}

	public VectorAppSettingsEntity(SoapObject soapObject) {
		read(soapObject);
	}
}

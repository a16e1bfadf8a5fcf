package com.FensaLio.WebServices.AreYouInServices;

import org.ksoap2.serialization.SoapObject;

/** A list of AnouncementEntity; on the wire each element is named AnouncementEntity. */
public class VectorAnouncementEntity extends KvmVector<AnouncementEntity> {
	public VectorAnouncementEntity() {}

	public VectorAnouncementEntity(SoapObject soapObject) {
		read(soapObject);
	}
}

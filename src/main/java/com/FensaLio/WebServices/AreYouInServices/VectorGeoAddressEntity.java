package com.FensaLio.WebServices.AreYouInServices;

import org.ksoap2.serialization.SoapObject;

/** A list of GeoAddressEntity; on the wire each element is named GeoAddressEntity. */
public class VectorGeoAddressEntity extends KvmVector<GeoAddressEntity> {
	public VectorGeoAddressEntity() {}

	public VectorGeoAddressEntity(SoapObject soapObject) {
		read(soapObject);
	}
}

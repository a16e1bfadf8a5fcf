package com.FensaLio.WebServices.AreYouInServices;

import org.ksoap2.serialization.SoapObject;

/** The service's answer (MethodResult) carrying a list of GeoAddressEntity as AYIData. */
public class AYIResponseOfListOfGeoAddressEntity {
	public boolean isSuccess;
	public VectorGeoAddressEntity aYIData;

	public AYIResponseOfListOfGeoAddressEntity(SoapObject soapObject) {
		isSuccess = AreYouInServices.bool(soapObject, "IsSuccess");
		SoapObject data = (SoapObject) soapObject.getProperty("AYIData");
		if (data != null)
			aYIData = new VectorGeoAddressEntity(data);
	}
}

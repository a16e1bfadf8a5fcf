package com.FensaLio.WebServices.AreYouInServices;

import org.ksoap2.serialization.SoapObject;

/** The service's answer (MethodResult) carrying a list of AnouncementEntity as AYIData. */
public class AYIResponseOfListOfAnouncementEntity {
	public boolean isSuccess;
	public VectorAnouncementEntity aYIData;

	public AYIResponseOfListOfAnouncementEntity(SoapObject soapObject) {
		isSuccess = AreYouInServices.bool(soapObject, "IsSuccess");
		SoapObject data = (SoapObject) soapObject.getProperty("AYIData");
		if (data != null)
			aYIData = new VectorAnouncementEntity(data);
	}
}

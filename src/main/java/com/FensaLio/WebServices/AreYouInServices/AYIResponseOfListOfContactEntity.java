package com.FensaLio.WebServices.AreYouInServices;

import org.ksoap2.serialization.SoapObject;

/** The service's answer (MethodResult) carrying a list of ContactEntity as AYIData. */
public class AYIResponseOfListOfContactEntity {
	public boolean isSuccess;
	public VectorContactEntity aYIData;

	public AYIResponseOfListOfContactEntity(SoapObject soapObject) {
		isSuccess = AreYouInServices.bool(soapObject, "IsSuccess");
		SoapObject data = (SoapObject) soapObject.getProperty("AYIData");
		if (data != null)
			aYIData = new VectorContactEntity(data);
	}
}

package com.FensaLio.WebServices.AreYouInServices;

import org.ksoap2.serialization.SoapObject;

/** The service's answer (MethodResult) carrying a list of UserEntity as AYIData. */
public class AYIResponseOfListOfUserEntity {
	public boolean isSuccess;
	public VectorUserEntity aYIData;

	public AYIResponseOfListOfUserEntity(SoapObject soapObject) {
		isSuccess = AreYouInServices.bool(soapObject, "IsSuccess");
		SoapObject data = (SoapObject) soapObject.getProperty("AYIData");
		if (data != null)
			aYIData = new VectorUserEntity(data);
	}
}

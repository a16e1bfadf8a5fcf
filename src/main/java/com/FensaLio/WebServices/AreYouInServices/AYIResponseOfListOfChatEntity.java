package com.FensaLio.WebServices.AreYouInServices;

import org.ksoap2.serialization.SoapObject;

/** The service's answer (MethodResult) carrying a list of ChatEntity as AYIData. */
public class AYIResponseOfListOfChatEntity {
	public boolean isSuccess;
	public VectorChatEntity aYIData;

	public AYIResponseOfListOfChatEntity(SoapObject soapObject) {
		isSuccess = AreYouInServices.bool(soapObject, "IsSuccess");
		SoapObject data = (SoapObject) soapObject.getProperty("AYIData");
		if (data != null)
			aYIData = new VectorChatEntity(data);
	}
}

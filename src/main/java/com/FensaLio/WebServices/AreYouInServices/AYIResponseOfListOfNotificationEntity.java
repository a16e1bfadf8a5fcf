package com.FensaLio.WebServices.AreYouInServices;

import org.ksoap2.serialization.SoapObject;

/** The service's answer (MethodResult) carrying a list of NotificationEntity as AYIData. */
public class AYIResponseOfListOfNotificationEntity {
	public boolean isSuccess;
	public VectorNotificationEntity aYIData;

	public AYIResponseOfListOfNotificationEntity(SoapObject soapObject) {
		isSuccess = AreYouInServices.bool(soapObject, "IsSuccess");
		SoapObject data = (SoapObject) soapObject.getProperty("AYIData");
		if (data != null)
			aYIData = new VectorNotificationEntity(data);
	}
}

package com.FensaLio.WebServices.AreYouInServices;

import org.ksoap2.serialization.SoapObject;

/** The service's answer (MethodResult) carrying a list of AppSettingsEntity as AYIData. */
public class AYIResponseOfListOfAppSettingsEntity {
	public boolean isSuccess;
	public VectorAppSettingsEntity aYIData;

	public AYIResponseOfListOfAppSettingsEntity(SoapObject soapObject) {
		isSuccess = AreYouInServices.bool(soapObject, "IsSuccess");
		SoapObject data = (SoapObject) soapObject.getProperty("AYIData");
		if (data != null)
			aYIData = new VectorAppSettingsEntity(data);
	}
}

package com.FensaLio.WebServices.AreYouInServices;

import org.ksoap2.serialization.SoapObject;

/** The service's answer (MethodResult) carrying a yes/no result as AYIData. */
public class AYIResponseOfBoolean {
	public boolean isSuccess;
	public boolean aYIData;

	public AYIResponseOfBoolean(SoapObject soapObject) {
		isSuccess = AreYouInServices.bool(soapObject, "IsSuccess");
		aYIData = AreYouInServices.bool(soapObject, "AYIData");
	}
}

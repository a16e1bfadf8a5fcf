package com.FensaLio.WebServices.AreYouInServices;

import org.ksoap2.serialization.SoapObject;

/** The service's answer (MethodResult) carrying a list of InvitationEntity as AYIData. */
public class AYIResponseOfListOfInvitationEntity {
	public boolean isSuccess;
	public VectorInvitationEntity aYIData;

	public AYIResponseOfListOfInvitationEntity(SoapObject soapObject) {
		isSuccess = AreYouInServices.bool(soapObject, "IsSuccess");
		SoapObject data = (SoapObject) soapObject.getProperty("AYIData");
		if (data != null)
			aYIData = new VectorInvitationEntity(data);
	}
}

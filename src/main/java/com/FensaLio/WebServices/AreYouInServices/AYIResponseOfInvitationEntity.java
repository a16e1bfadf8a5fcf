/*
 * Wraps one service answer into a success flag and an optional InvitationEntity read from the
 * nested AYIData object.
 */
package com.FensaLio.WebServices.AreYouInServices;

import org.ksoap2.serialization.SoapObject;

/** The service's answer (MethodResult) carrying an InvitationEntity as AYIData. */
public class AYIResponseOfInvitationEntity {
	public boolean isSuccess;
	public InvitationEntity aYIData;

	public AYIResponseOfInvitationEntity(SoapObject soapObject) {
		isSuccess = AreYouInServices.bool(soapObject, "IsSuccess");
		// A null AYIData leaves aYIData null, whatever isSuccess says.
		SoapObject data = (SoapObject) soapObject.getProperty("AYIData");
		if (data != null)
			aYIData = new InvitationEntity(data);
	}
}

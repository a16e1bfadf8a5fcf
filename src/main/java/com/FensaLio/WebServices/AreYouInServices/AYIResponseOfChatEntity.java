/*
 * Wraps one service answer into a success flag and an optional ChatEntity read from the nested
 * AYIData object.
 */
package com.FensaLio.WebServices.AreYouInServices;

import org.ksoap2.serialization.SoapObject;

/** The service's answer (MethodResult) carrying a ChatEntity as AYIData. */
public class AYIResponseOfChatEntity {
	public boolean isSuccess;
	public ChatEntity aYIData;

	public AYIResponseOfChatEntity(SoapObject soapObject) {
		isSuccess = AreYouInServices.bool(soapObject, "IsSuccess");
		// A null AYIData leaves aYIData null.
		SoapObject data = (SoapObject) soapObject.getProperty("AYIData");
		if (data != null)
			aYIData = new ChatEntity(data);
	}
}

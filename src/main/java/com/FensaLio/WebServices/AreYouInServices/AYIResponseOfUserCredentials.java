/*
 * Wraps one service answer, such as RegisterationSendActivationCode's, into a success flag and
 * optional UserCredentials.
 */
package com.FensaLio.WebServices.AreYouInServices;

import org.ksoap2.serialization.SoapObject;

/** The service's answer (MethodResult) carrying a UserCredentials as AYIData. */
public class AYIResponseOfUserCredentials {
	public boolean isSuccess;
	public UserCredentials aYIData;

	public AYIResponseOfUserCredentials(SoapObject soapObject) {
		isSuccess = AreYouInServices.bool(soapObject, "IsSuccess");
		// A null AYIData leaves aYIData null, whatever isSuccess says.
		SoapObject data = (SoapObject) soapObject.getProperty("AYIData");
		if (data != null)
			aYIData = new UserCredentials(data);
	}
}

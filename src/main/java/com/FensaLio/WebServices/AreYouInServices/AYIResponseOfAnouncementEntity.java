/*
 * Wraps one service answer into a success flag and an optional AnouncementEntity built from the
 * nested AYIData object.
 */
package com.FensaLio.WebServices.AreYouInServices;

import org.ksoap2.serialization.SoapObject;

/** The service's answer (MethodResult) carrying an AnouncementEntity as AYIData. */
public class AYIResponseOfAnouncementEntity {
	public boolean isSuccess;
	public AnouncementEntity aYIData;

	public AYIResponseOfAnouncementEntity(SoapObject soapObject) {
		isSuccess = AreYouInServices.bool(soapObject, "IsSuccess");
		// A null AYIData leaves aYIData null, whatever isSuccess says.
		SoapObject data = (SoapObject) soapObject.getProperty("AYIData");
		if (data != null)
			aYIData = new AnouncementEntity(data);
	}
}

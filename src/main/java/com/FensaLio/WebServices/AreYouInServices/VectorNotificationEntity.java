package com.FensaLio.WebServices.AreYouInServices;

import org.ksoap2.serialization.SoapObject;

/** A list of NotificationEntity; on the wire each element is named NotificationEntity. */
public class VectorNotificationEntity extends KvmVector<NotificationEntity> {
	public VectorNotificationEntity() {}

	public VectorNotificationEntity(SoapObject soapObject) {
		read(soapObject);
	}
}

/*
 * Converts a notification record between a ksoap2 SoapObject and plain public fields. The
 * SoapObject constructor reads each of eleven named properties only when that property is present.
 * A value is taken either from a SoapPrimitive, whose text is parsed, or from an already typed
 * value. A property that is absent or matches neither form keeps its Java default of 0, null or
 * false. When sending, ksoap2 calls getPropertyCount and then getPropertyInfo and getProperty for
 * each index, so the name and type at an index must describe the field that getProperty returns
 * for that same index.
 */
package com.FensaLio.WebServices.AreYouInServices;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class NotificationEntity implements KvmSerializable {

	public long notificationId;
	public long fromUser;
	public long toUser;
	public String fromUserFullName;
	public long invitationId;
	public WS_Enums.NotificationType notificationType;
	public String notificationTime;
	public String notificationTimeTicks;
	public boolean isOpen;
	public String notificationTitle;
	public boolean isPromotion;
	public NotificationEntity()
	{ }
	/**
	 * A null soapObject leaves every field at its default. Each block tests for the exact class
	 * SoapPrimitive, so an instance of a subclass is not matched there and falls through to the
	 * type test in the second branch.
	 */
	public NotificationEntity(SoapObject soapObject)
	{
		if (soapObject == null) return;
		if (soapObject.hasProperty("NotificationId"))
		{
		Object obj = soapObject.getProperty("NotificationId");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// Long.parseLong reads the primitive's text as a signed decimal, so "42" gives
				// 42L, while non-numeric text throws NumberFormatException out of the constructor
				// and the object is never built.
				notificationId= Long.parseLong(j.toString());
				}
				else if (obj!= null && obj instanceof Number){
					notificationId = ((Long) obj).longValue();
		 		}
		}
		if (soapObject.hasProperty("FromUser"))
		{
		Object obj = soapObject.getProperty("FromUser");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				fromUser= Long.parseLong(j.toString());
				}
				else if (obj!= null && obj instanceof Number){
					fromUser = ((Long) obj).longValue();
		 		}
		}
		if (soapObject.hasProperty("ToUser"))
		{
		Object obj = soapObject.getProperty("ToUser");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				toUser= Long.parseLong(j.toString());
				}
				else if (obj!= null && obj instanceof Number){
					toUser = ((Long) obj).longValue();
		 		}
		}
		if (soapObject.hasProperty("FromUserFullName"))
		{
		Object obj = soapObject.getProperty("FromUserFullName");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				fromUserFullName= j.toString();
				}
				else if (obj!= null && obj instanceof String){
					fromUserFullName = (String)obj;
		 		}
		}
		if (soapObject.hasProperty("InvitationId"))
		{
		Object obj = soapObject.getProperty("InvitationId");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				invitationId= Long.parseLong(j.toString());
				}
				else if (obj!= null && obj instanceof Number){
					invitationId = ((Integer) obj).intValue();
		 		}
		}
		if (soapObject.hasProperty("NotificationType"))
		{
		Object obj = soapObject.getProperty("NotificationType");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// The enum is converted through its fromString only when the value is a
				// SoapPrimitive; any other kind of value leaves notificationType null.
				notificationType= WS_Enums.NotificationType.fromString(j .toString());
				}
		}
		if (soapObject.hasProperty("NotificationTime"))
		{
		Object obj = soapObject.getProperty("NotificationTime");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				notificationTime= j.toString();
				}
				else if (obj!= null && obj instanceof String){
					notificationTime = (String)obj;
		 		}
		}
		if (soapObject.hasProperty("NotificationTimeTicks"))
		{
		Object obj = soapObject.getProperty("NotificationTimeTicks");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				notificationTimeTicks= j.toString();
				}
				else if (obj!= null && obj instanceof String){
					notificationTimeTicks = (String)obj;
		 		}
		}
		if (soapObject.hasProperty("IsOpen"))
		{
		Object obj = soapObject.getProperty("IsOpen");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// Boolean.parseBoolean gives true only for the text "true" in any letter case, so
				// "1", "yes" or "false" all leave isOpen false.
				isOpen= Boolean.parseBoolean(j.toString());
				}
				else if (obj!= null && obj instanceof Boolean){
					isOpen = ((Boolean) obj).booleanValue();
		 		}
		}
		if (soapObject.hasProperty("NotificationTitle"))
		{
		Object obj = soapObject.getProperty("NotificationTitle");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				notificationTitle= j.toString();
				}
				else if (obj!= null && obj instanceof String){
					notificationTitle = (String)obj;
		 		}
		}
		if (soapObject.hasProperty("IsPromotion"))
		{
		Object obj = soapObject.getProperty("IsPromotion");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				isPromotion= Boolean.parseBoolean(j.toString());
				}
				else if (obj!= null && obj instanceof Boolean){
					isPromotion = ((Boolean) obj).booleanValue();
		 		}
		}
		}
	@Override
	public Object getProperty(int propertyIndex) {
		Object result = null;
		switch(propertyIndex){
			case 0:
				result = notificationId;
			break;
			case 1:
				result = fromUser;
			break;
			case 2:
				result = toUser;
			break;
			case 3:
				result = fromUserFullName;
			break;
			case 4:
				result = invitationId;
			break;
			case 5:
				// The enum is sent as its string form, matching the STRING_CLASS type at index 5;
				// an unset type is sent as null.
				result = notificationType == null ? null : notificationType.toString();
			break;
			case 6:
				result = notificationTime;
			break;
			case 7:
				result = notificationTimeTicks;
			break;
			case 8:
				result = isOpen;
			break;
			case 9:
				result = notificationTitle;
			break;
			case 10:
				result = isPromotion;
			break;
		}
		return result;
	}

	@Override
	public int getPropertyCount() {
		// This must equal the number of cases in getProperty and getPropertyInfo, because ksoap2
		// walks the indexes from 0 up to this value minus one.
		return 11;
	}
	
	@Override
	public void setProperty(int index, Object arg1) {
	}
	
	
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch(index){
		case 0:
			// Long.class matches the Long that getProperty boxes from the long field at this
			// index.
			info.type = Long.class;
			info.name = "NotificationId";
			break;
		case 1:
			info.type = Long.class;
			info.name = "FromUser";
			break;
		case 2:
			info.type = Long.class;
			info.name = "ToUser";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "FromUserFullName";
			break;
		case 4:
			info.type = Long.class;
			info.name = "InvitationId";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "NotificationType";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "NotificationTime";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "NotificationTimeTicks";
			break;
		case 8:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IsOpen";
			break;
		case 9:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "NotificationTitle";
			break;
		case 10:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IsPromotion";
			break;
		}
		
	}
	
}

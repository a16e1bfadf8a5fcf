/*
 * Converts fourteen user and device values between a ksoap2 SoapObject and plain public fields.
 * The SoapObject constructor copies each property only when it is present, taking text from a
 * SoapPrimitive or a value that is already typed. Anything absent keeps its default of 0 or null.
 * For sending, getPropertyCount, getPropertyInfo and getProperty describe the same fields by a
 * shared index, from PhoneNumber at 0 to UserTimeZone at 13.
 */
package com.FensaLio.WebServices.AreYouInServices;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class UserCredentials implements KvmSerializable {

	public String phoneNumber;
	public int countryCode;
	public String country;
	public String language;
	public long userId;
	public int activationCode;
	public String facebookId;
	public String facebookSessionId;
	public WS_Enums.Devices deviceType;
	public String devicePushId;
	public String connectionId;
	public String deviceUniqueId;
	public String appVersion;
	public String userTimeZone;
	public UserCredentials()
	{ }
	public UserCredentials(SoapObject soapObject)
	{
		// A null soapObject returns at once and leaves every field unset.
		if (soapObject == null) return;
		if (soapObject.hasProperty("PhoneNumber"))
		{
		Object obj = soapObject.getProperty("PhoneNumber");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// String fields keep the primitive's text exactly as it arrives, with no trimming
				// or parsing; a value that is already a String is taken as is by the else branch.
				phoneNumber= j.toString();
				}
				else if (obj!= null && obj instanceof String){
					phoneNumber = (String)obj;
		 		}
		}
		if (soapObject.hasProperty("CountryCode"))
		{
		Object obj = soapObject.getProperty("CountryCode");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// Integer.parseInt accepts a signed decimal that fits in an int, so "44" gives 44.
				// Non-numeric text, or a value above 2147483647, throws NumberFormatException out
				// of the constructor.
				countryCode= Integer.parseInt(j.toString());
				}
				else if (obj!= null && obj instanceof Number){
					countryCode = ((Integer) obj).intValue();
		 		}
		}
		if (soapObject.hasProperty("Country"))
		{
		Object obj = soapObject.getProperty("Country");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				country= j.toString();
				}
				else if (obj!= null && obj instanceof String){
					country = (String)obj;
		 		}
		}
		if (soapObject.hasProperty("Language"))
		{
		Object obj = soapObject.getProperty("Language");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				language= j.toString();
				}
				else if (obj!= null && obj instanceof String){
					language = (String)obj;
		 		}
		}
		if (soapObject.hasProperty("UserId"))
		{
		Object obj = soapObject.getProperty("UserId");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// userId is parsed as a long, so an id beyond the int range, such as 3000000000,
				// still fits.
				userId= Long.parseLong(j.toString());
				}
				else if (obj!= null && obj instanceof Number){
					userId = ((Long) obj).longValue();
		 		}
		}
		if (soapObject.hasProperty("ActivationCode"))
		{
		Object obj = soapObject.getProperty("ActivationCode");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// Parsing drops leading zeros, so the text "0123" becomes 123 and is later sent
				// back as the integer 123, not as "0123".
				activationCode= Integer.parseInt(j.toString());
				}
				else if (obj!= null && obj instanceof Number){
					activationCode = ((Integer) obj).intValue();
		 		}
		}
		if (soapObject.hasProperty("FacebookId"))
		{
		Object obj = soapObject.getProperty("FacebookId");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				facebookId= j.toString();
				}
				else if (obj!= null && obj instanceof String){
					facebookId = (String)obj;
		 		}
		}
		if (soapObject.hasProperty("FacebookSessionId"))
		{
		Object obj = soapObject.getProperty("FacebookSessionId");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				facebookSessionId= j.toString();
				}
				else if (obj!= null && obj instanceof String){
					facebookSessionId = (String)obj;
		 		}
		}
		if (soapObject.hasProperty("DeviceType"))
		{
		Object obj = soapObject.getProperty("DeviceType");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// Only a SoapPrimitive is converted through the enum's fromString; any other kind
				// of value leaves deviceType null.
				deviceType= WS_Enums.Devices.fromString(j .toString());
				}
		}
		if (soapObject.hasProperty("DevicePushId"))
		{
		Object obj = soapObject.getProperty("DevicePushId");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				devicePushId= j.toString();
				}
				else if (obj!= null && obj instanceof String){
					devicePushId = (String)obj;
		 		}
		}
		if (soapObject.hasProperty("ConnectionId"))
		{
		Object obj = soapObject.getProperty("ConnectionId");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				connectionId= j.toString();
				}
				else if (obj!= null && obj instanceof String){
					connectionId = (String)obj;
		 		}
		}
		if (soapObject.hasProperty("DeviceUniqueId"))
		{
		Object obj = soapObject.getProperty("DeviceUniqueId");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				deviceUniqueId= j.toString();
				}
				else if (obj!= null && obj instanceof String){
					deviceUniqueId = (String)obj;
		 		}
		}
		if (soapObject.hasProperty("AppVersion"))
		{
		Object obj = soapObject.getProperty("AppVersion");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				appVersion= j.toString();
				}
				else if (obj!= null && obj instanceof String){
					appVersion = (String)obj;
		 		}
		}
		if (soapObject.hasProperty("UserTimeZone"))
		{
		Object obj = soapObject.getProperty("UserTimeZone");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				userTimeZone= j.toString();
				}
				else if (obj!= null && obj instanceof String){
					userTimeZone = (String)obj;
		 		}
		}
		}
	@Override
	public Object getProperty(int propertyIndex) {
		Object result = null;
		switch(propertyIndex){
			case 0:
				result = phoneNumber;
			break;
			case 1:
				result = countryCode;
			break;
			case 2:
				result = country;
			break;
			case 3:
				result = language;
			break;
			case 4:
				result = userId;
			break;
			case 5:
				result = activationCode;
			break;
			case 6:
				result = facebookId;
			break;
			case 7:
				result = facebookSessionId;
			break;
			case 8:
				// The enum is sent as its string form to match the STRING_CLASS type at index 8;
				// an unset type is sent as null.
				result = deviceType == null ? null : deviceType.toString();
			break;
			case 9:
				result = devicePushId;
			break;
			case 10:
				result = connectionId;
			break;
			case 11:
				result = deviceUniqueId;
			break;
			case 12:
				result = appVersion;
			break;
			case 13:
				result = userTimeZone;
			break;
		}
		return result;
	}

	@Override
	public int getPropertyCount() {
		// This must stay equal to the number of cases in getProperty and getPropertyInfo, because
		// ksoap2 asks for every index from 0 up to this value minus one.
		return 14;
	}
	
	@Override
	public void setProperty(int index, Object arg1) {
	}
	
	
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch(index){
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PhoneNumber";
			break;
		case 1:
			// INTEGER_CLASS matches the Integer boxed from the int fields at indexes 1 and 5.
			// UserId at index 4 is declared as Long.class instead, to match its long field.
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "CountryCode";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Country";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Language";
			break;
		case 4:
			info.type = Long.class;
			info.name = "UserId";
			break;
		case 5:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "ActivationCode";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "FacebookId";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "FacebookSessionId";
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DeviceType";
			break;
		case 9:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DevicePushId";
			break;
		case 10:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ConnectionId";
			break;
		case 11:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DeviceUniqueId";
			break;
		case 12:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "AppVersion";
			break;
		case 13:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "UserTimeZone";
			break;
		}
		
	}
	
}

/*
 * Builds a user record from a ksoap2 SoapObject reply and exposes it back to ksoap2 as fourteen
 * indexed properties for serialization. The constructor looks up each named property on its own,
 * and parses it when it arrives as a SoapPrimitive or casts it when it is already a Java value.
 * getProperty, getPropertyInfo and getPropertyCount share one index order from 0 to 13, and each
 * name used by getPropertyInfo is the key the constructor reads, so the record can travel in both
 * directions.
 */
package com.FensaLio.WebServices.AreYouInServices;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class UserEntity implements KvmSerializable{
	
	/**
	 * Primitive fields keep their Java defaults (0 or false) when the reply lacks the property or
	 * carries a value of another type, so a missing count cannot be told apart from a real zero.
	 */
	public long userId;
	public String phoneNumber;
	public String fullName;
	public String email;
	public String facebookId;
	public WS_Enums.Gender gender;
	public int age;
	public String created;
	public String lastLogin;
	/**
	 * Boxed rather than primitive so that null can stand for a missing or unusable answer, which
	 * the constructor sets on purpose.
	 */
	public Boolean answer;
	public int invitationsCreated;
	public int invitationsWent;
	public boolean isAYIUser;
	public String birthday;
		
	/**
	 * Leaves every field at its default, for building a record in code rather than from a reply.
	 */
	public UserEntity(){}
	
	/**
	 * A null argument returns an empty record instead of failing. Each property is handled in its
	 * own block, so a missing key skips only that field, but a numeric text that does not parse
	 * throws NumberFormatException out of the constructor.
	 */
	public UserEntity(SoapObject soapObject)
	{
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("UserId"))
		{
			Object obj = soapObject.getProperty("UserId");
			// The class test is exact, so only a plain SoapPrimitive takes the parsing path; its
			// text, such as "42", is parsed with Long.parseLong to 42.
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				userId = Long.parseLong(j.toString());
			}
			else if (obj!= null && obj instanceof Number){
				// Reached when ksoap2 has already produced a Java number; the value is cast to
				// Long rather than converted.
				userId = (Long) obj;
			}
		}
		if (soapObject.hasProperty("PhoneNumber"))
		{
			Object obj = soapObject.getProperty("PhoneNumber");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				phoneNumber = j.toString();
			}
			else if (obj!= null && obj instanceof String){
				phoneNumber = (String) obj;
			}
		}
		if (soapObject.hasProperty("FullName"))
		{
			Object obj = soapObject.getProperty("FullName");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				fullName = j.toString();
			}
			else if (obj!= null && obj instanceof String){
				fullName = (String) obj;
			}
		}
		if (soapObject.hasProperty("Email"))
		{
			Object obj = soapObject.getProperty("Email");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				email = j.toString();
			}
			else if (obj!= null && obj instanceof String){
				email = (String) obj;
			}
		}
		if (soapObject.hasProperty("FacebookId"))
		{
			Object obj = soapObject.getProperty("FacebookId");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				facebookId = j.toString();
			}
			else if (obj!= null && obj instanceof String){
				facebookId = (String) obj;
			}
		}
		if (soapObject.hasProperty("Gender"))
		{
			Object obj = soapObject.getProperty("Gender");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// Gender is read only from a SoapPrimitive; text that matches no constant name
				// exactly, such as "man", leaves gender null.
				gender = WS_Enums.Gender.fromString(j.toString());
			}
		}
		if (soapObject.hasProperty("Age"))
		{
			Object obj = soapObject.getProperty("Age");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				age = Integer.parseInt(j.toString());
			}
			else if (obj!= null && obj instanceof Number){
				age = (Integer) obj;
			}
		}
		if (soapObject.hasProperty("Created"))
		{
			Object obj = soapObject.getProperty("Created");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				created = j.toString();
			}
			else if (obj!= null && obj instanceof String){
				created = (String) obj;
			}
		}
		if (soapObject.hasProperty("LastLogin"))
		{
			Object obj = soapObject.getProperty("LastLogin");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				lastLogin = j.toString();
			}
			else if (obj!= null && obj instanceof String){
				lastLogin = (String) obj;
			}
		}
		if (soapObject.hasProperty("Answer"))
		{
			Object obj = soapObject.getProperty("Answer");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				answer = Boolean.parseBoolean(j.toString());
			}
			else if (obj!= null && obj instanceof Boolean){
				answer = (Boolean) obj;
			}
			else
				answer = null;
		}
		if (soapObject.hasProperty("InvitationsCreated"))
		{
			Object obj = soapObject.getProperty("InvitationsCreated");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// Same pattern as Age: the text is parsed with Integer.parseInt, and an
				// already-typed number is cast to Integer.
				invitationsCreated = Integer.parseInt(j.toString());
			}
			else if (obj!= null && obj instanceof Number){
				invitationsCreated = (Integer) obj;
			}
		}
		if (soapObject.hasProperty("InvitationsWent"))
		{
			Object obj = soapObject.getProperty("InvitationsWent");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				invitationsWent = Integer.parseInt(j.toString());
			}
			else if (obj!= null && obj instanceof Number){
				invitationsWent = (Integer) obj;
			}
		}
		
		if (soapObject.hasProperty("IsAYIUser"))
		{
			Object obj = soapObject.getProperty("IsAYIUser");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// Being primitive, this stays false when the property is absent, unlike answer.
				isAYIUser = Boolean.parseBoolean(j.toString());
			}
			else if (obj!= null && obj instanceof Boolean){
				isAYIUser = (Boolean) obj;
			}
		}
		if (soapObject.hasProperty("Birthday"))
		{
			Object obj = soapObject.getProperty("Birthday");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				birthday = j.toString();
			}
			else if (obj!= null && obj instanceof String){
				birthday = (String) obj;
			}
		}
	}
	
	@Override
	public Object getProperty(int arg0) {
		Object result = null;
	  	// Indexes follow the order of getPropertyInfo; an index outside 0 to 13 matches no case
	  	// and returns null.
	  	switch(arg0){
	  	case 0:
	  		result = userId;
	  		break;
	  	case 1:
	  		result = phoneNumber;
	  		break;
	  	case 2:
	  		result = fullName;
	  		break;
	  	case 3:
	  		result = email;
	  		break;
	  	case 4:
	  		result = facebookId;
	  		break;
	  	case 5:
	  		// Enum toString gives the constant name, such as "Woman", which is the same text
	  		// Gender.fromString accepts, so the value round-trips.
	  		result = gender == null ? null : gender.toString();
	  		break;
	  	case 6:
	  		// Primitive values are autoboxed, so ksoap2 receives Integer, Long or Boolean objects.
	  		result = age;
	  		break;
	  	case 7:
	  		result = created;
	  		break;
	  	case 8:
	  		result = lastLogin;
	  		break;
	  	case 9:
	  		result = answer;
	  		break;
	  	case 10:
	  		result = invitationsCreated;
	  		break;
	  	case 11:
	  		result = invitationsWent;
	  		break;
	  	case 12:
	  		result = isAYIUser;
	  		break;
	  	case 13:
	  		result = birthday;
	  		break;
	  	}
	  	return result;
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of cases in getProperty and getPropertyInfo, or ksoap2 asks for
		// indexes that have no mapping.
		return 14;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
	  	// Each case writes the wire name and type into the supplied info; an index outside 0 to 13
	  	// leaves info unchanged.
	  	switch(index){
	  	case 0:
	  		info.type = Long.class;
	  		info.name = "UserId";
	  		break;
	  	case 1:
	  		info.type = PropertyInfo.STRING_CLASS;
	  		info.name = "PhoneNumber";
	  		break;
	  	case 2:
	  		info.type = PropertyInfo.STRING_CLASS;
	  		info.name = "FullName";
	  		break;
	  	case 3:
	  		info.type = PropertyInfo.STRING_CLASS;
	  		info.name = "Email";
	  		break;
	  	case 4:
	  		info.type = PropertyInfo.STRING_CLASS;
	  		info.name = "FacebookId";
	  		break;
	  	case 5:
	  		info.type = PropertyInfo.STRING_CLASS;
	  		info.name = "Gender";
	  		break;
	  	case 6:
	  		info.type = PropertyInfo.INTEGER_CLASS;
	  		info.name = "Age";
	  		break;
	  	case 7:
	  		info.type = PropertyInfo.STRING_CLASS;
	  		info.name = "Created";
	  		break;
	  	case 8:
	  		info.type = PropertyInfo.STRING_CLASS;
	  		info.name = "LastLogin";
	  		break;
	  	case 9:
	  		info.type = PropertyInfo.BOOLEAN_CLASS;
	  		info.name = "Answer";
	  		break;
	  	case 10:
	  		info.type = PropertyInfo.INTEGER_CLASS;
	  		info.name = "InvitationsCreated";
	  		break;
	  	case 11:
	  		info.type = PropertyInfo.INTEGER_CLASS;
	  		info.name = "InvitationsWent";
	  		break;
	  	case 12:
	  		info.type = PropertyInfo.BOOLEAN_CLASS;
	  		info.name = "IsAYIUser";
	  		break;
	  	case 13:
	  		info.type = PropertyInfo.STRING_CLASS;
	  		info.name = "Birthday";
	  		break;
	  	
	  	}
	}

	@Override
	public void setProperty(int arg0, Object arg1) {}
}

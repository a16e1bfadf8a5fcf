/*
 * Holds the app-level user and password that AreYouInServices adds as appCred to each request,
 * exposing both as two ksoap2 properties indexed 0 and 1.
 */
package com.FensaLio.WebServices.AreYouInServices;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/** The application's own credentials, sent with every service call. */
public class AppCredentials implements KvmSerializable {
	public String appUser;
	public String appPwd;

	public AppCredentials() {}

	public AppCredentials(SoapObject soapObject) {
		// A null SoapObject leaves both fields null.
		if (soapObject == null)
			return;
		appUser = AreYouInServices.text(soapObject, "AppUser");
		appPwd = AreYouInServices.text(soapObject, "AppPwd");
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0: return appUser;
		case 1: return appPwd;
		}
		// Any index other than 0 or 1 yields null; getPropertyInfo leaves info untouched for such
		// indexes.
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 2;
	}

	@Override
	public void setProperty(int index, Object value) {}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0: info.type = PropertyInfo.STRING_CLASS; info.name = "AppUser"; break;
		case 1: info.type = PropertyInfo.STRING_CLASS; info.name = "AppPwd"; break;
		}
	}
}

/*
 * Plain holder of a header string, an AddressBookContact and a ContactEntity.
 */
package com.privonex.areyouin.UIObjects;

import com.FensaLio.WebServices.AreYouInServices.ContactEntity;

public class AddressBookContainer {
	public String header;
	public AddressBookContact contact;
	public ContactEntity smallAdr;
}

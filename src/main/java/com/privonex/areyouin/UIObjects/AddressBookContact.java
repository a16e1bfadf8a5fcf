package com.privonex.areyouin.UIObjects;

import android.util.SparseArray;

/**
 * One address book contact with its phone numbers and e-mails, each keyed by its type
 * (a later entry of the same type replaces the earlier one). phones/emails stay null until one is added.
 */
public class AddressBookContact {
	public long id;
	public String name;
	public SparseArray<String> phones;
	public SparseArray<String> emails;

	public AddressBookContact(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public void addEmail(int type, String address) {
		if (emails == null)
			emails = new SparseArray<String>();
		emails.put(type, address);
	}

	public void addPhone(int type, String number) {
		if (phones == null)
			phones = new SparseArray<String>();
		phones.put(type, number);
	}
}

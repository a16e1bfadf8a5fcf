// Stand-in for the Facebook login SDK 3.x GraphUser: the configured account's properties (see
// com.facebook.Session).
package com.facebook.model;

import java.util.Properties;

public class GraphUser {

	private final Properties account;

	public GraphUser(Properties account) {
		this.account = account;
	}

	public String getId() {
		return account.getProperty("id");
	}

	public String getName() {
		return account.getProperty("name");
	}

	public String getBirthday() {
		return account.getProperty("birthday");
	}

	public String getUsername() {
		return account.getProperty("username");
	}

	public Object getProperty(String name) {
		return account.getProperty(name);
	}
}

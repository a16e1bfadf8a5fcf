// Stand-in for the Facebook login SDK 3.x SessionState: the states the Session stand-in reaches.
package com.facebook;

public enum SessionState {
	OPENED, CLOSED_LOGIN_FAILED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED_LOGIN_FAILED;
	}
}

package com.privonex.areyouin.android;

import com.privonex.areyouin.Utilities.Consts;

import stubserver.StubServer;

/**
 * The app as the tests and the start run it: the one setting, Consts.WEBSERVICEURL, points at the
 * stand-in server on this machine before AYIApplication reads it.
 */
public class TestAYIApplication extends AYIApplication {
	static StubServer server;

	@Override
	public void onCreate() {
		if (server == null)
			server = StubServer.start(0);
		Consts.WEBSERVICEURL = server.url();
		super.onCreate();
	}
}

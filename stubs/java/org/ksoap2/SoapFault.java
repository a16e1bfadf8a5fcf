// Stand-in for ksoap2's SoapFault: thrown by HttpTransportSE.call when the service answers with a
// soap:Fault; the message is its faultstring.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public SoapFault(String faultstring) {
		super(faultstring);
	}
}

// Stand-in for ksoap2's SoapSerializationEnvelope (SOAP 1.1 only): writes the request SoapObject as a SOAP
// envelope, KvmSerializable values recursively, and parses the answer: an element with child elements becomes
// a SoapObject, one with text a SoapPrimitive, an empty one an empty SoapObject, xsi:nil="true" null; a
// soap:Fault becomes a SoapFault.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	private SoapObject bodyOut;
	private Object response;

	public void setOutputSoapObject(SoapObject request) {
		bodyOut = request;
	}

	/** The first child of the response element, e.g. the MethodResult of a .asmx answer. */
	public Object getResponse() {
		return response;
	}

	public void write(OutputStream out) throws IOException {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
				.append(ENV).append("\"><soap:Body><").append(bodyOut.getName()).append(" xmlns=\"")
				.append(bodyOut.getNamespace()).append("\">");
		writeChildren(sb, bodyOut);
		sb.append("</").append(bodyOut.getName()).append("></soap:Body></soap:Envelope>");
		out.write(sb.toString().getBytes("UTF-8"));
	}

	private static void writeChildren(StringBuilder sb, KvmSerializable obj) {
		PropertyInfo info = new PropertyInfo();
		for (int i = 0; i < obj.getPropertyCount(); i++) {
			Object value = obj.getProperty(i);
			// A null property is left out here, while ksoap2 writes its element with a null
			// attribute set to true.
			if (value == null)
				continue;
			obj.getPropertyInfo(i, null, info);
			sb.append('<').append(info.name).append('>');
			if (value instanceof KvmSerializable)
				writeChildren(sb, (KvmSerializable) value);
			else
				sb.append((value instanceof Enum ? ((Enum) value).name() : value.toString()).replace("&", "&amp;")
						.replace("<", "&lt;").replace(">", "&gt;"));
			sb.append("</").append(info.name).append('>');
		}
	}

	public void parse(InputStream in) throws IOException {
		Element body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			body = firstChild(factory.newDocumentBuilder().parse(in).getDocumentElement());
		} catch (Exception e) {
			throw new IOException(e);
		}
		Element answer = firstChild(body);
		if (answer != null && "Fault".equals(answer.getLocalName())) {
			Node text = answer.getElementsByTagName("faultstring").item(0);
			// This stub throws the fault from parse, so HttpTransportSE.call throws it; ksoap2
			// keeps it as the body and throws it from getResponse.
			throw new SoapFault(text == null ? answer.getTextContent() : text.getTextContent());
		}
		// Only the first child is kept; ksoap2's getResponse returns a Vector of all children when
		// there is more than one.
		Element result = firstChild(answer);
		response = result == null ? null : toValue(result);
	}

	private static Element firstChild(Element e) {
		for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return (Element) n;
		return null;
	}

	private static Object toValue(Element e) {
		if ("true".equals(e.getAttributeNS(XSI, "nil")))
			return null;
		SoapObject obj = new SoapObject(e.getNamespaceURI(), e.getLocalName());
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				obj.addProperty(n.getLocalName(), toValue((Element) n));
		String text = e.getTextContent();
		return obj.getPropertyCount() == 0 && text.trim().length() > 0
				? new SoapPrimitive(e.getNamespaceURI(), e.getLocalName(), text) : obj;
	}
}

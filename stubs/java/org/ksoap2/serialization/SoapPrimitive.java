// Stand-in for ksoap2's SoapPrimitive: a parsed element without child elements; toString() is its text.
package org.ksoap2.serialization;

public final class SoapPrimitive {
	private final String namespace;
	private final String name;
	private final String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}

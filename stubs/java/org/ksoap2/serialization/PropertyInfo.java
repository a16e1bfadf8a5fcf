// Stand-in for ksoap2's PropertyInfo: the element name and declared type of one KvmSerializable property.
package org.ksoap2.serialization;

public class PropertyInfo {
	public static final Class STRING_CLASS = String.class;
	public static final Class INTEGER_CLASS = Integer.class;
	public static final Class BOOLEAN_CLASS = Boolean.class;
	public static final Class VECTOR_CLASS = java.util.Vector.class;

	public Object type;
	public String name;
}

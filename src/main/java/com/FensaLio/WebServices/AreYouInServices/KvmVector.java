package com.FensaLio.WebServices.AreYouInServices;

import java.lang.reflect.ParameterizedType;
import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * The common part of the Vector* lists: property i is element i, named on the wire after the
 * element class, and each child SoapObject of a response is read through that class's
 * SoapObject constructor.
 */
public abstract class KvmVector<E> extends Vector<E> implements KvmSerializable {

	@SuppressWarnings("unchecked")
	private Class<E> elementClass() {
		return (Class<E>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	protected void read(SoapObject soapObject) {
		if (soapObject == null)
			return;
		try {
			for (int i = 0; i < soapObject.getPropertyCount(); i++)
				if (soapObject.getProperty(i) instanceof SoapObject)
					add(elementClass().getConstructor(SoapObject.class).newInstance(soapObject.getProperty(i)));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public Object getProperty(int index) {
		return get(index);
	}

	@Override
	public int getPropertyCount() {
		return size();
	}

	@Override
	public void setProperty(int index, Object value) {}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.type = elementClass();
		info.name = elementClass().getSimpleName();
	}
}

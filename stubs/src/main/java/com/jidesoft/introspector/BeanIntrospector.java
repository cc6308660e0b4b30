// Stand-in for JIDE bean introspector (com.jidesoft.introspector), written from this project's callers; not the vendor's code.
package com.jidesoft.introspector;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

/** Builds a property table model over a bean's readable properties; writable ones edit the bean through its setter. */
public class BeanIntrospector {
	private final PropertyDescriptor[] descriptors;

	public BeanIntrospector(Class<?> beanClass) throws IntrospectionException {
		this(beanClass, Introspector.getBeanInfo(beanClass, Object.class));
	}

	public BeanIntrospector(Class<?> beanClass, BeanInfo info) throws IntrospectionException {
		descriptors = info.getPropertyDescriptors();
	}

	public PropertyTableModel<Property> createPropertyTableModel(Object bean) {
		List<Property> list = new ArrayList<>();
		for (PropertyDescriptor d : descriptors) {
			if (d.getReadMethod() == null || d.isHidden())
				continue;
			Property p = new Property(d.getName(), d.getShortDescription(), wrap(d.getPropertyType())) {
				public Object getValue() {
					try {
						return d.getReadMethod().invoke(bean);
					} catch (IllegalAccessException | InvocationTargetException e) {
						return null;
					}
				}

				public void setValue(Object value) {
					Object old = getValue();
					try {
						d.getWriteMethod().invoke(bean, value);
					} catch (IllegalAccessException | InvocationTargetException e) {
						throw new IllegalArgumentException("Cannot set " + d.getName(), e);
					}
					firePropertyChange(PROPERTY_VALUE, old, value);
				}
			};
			p.setDisplayName(d.getDisplayName());
			p.setEditable(d.getWriteMethod() != null);
			Object category = d.getValue("category");
			if (category != null)
				p.setCategory(category.toString());
			list.add(p);
		}
		return new PropertyTableModel<>(list);
	}

	private static Class<?> wrap(Class<?> t) {
		if (t == null)
			return Object.class;
		if (!t.isPrimitive())
			return t;
		return t == int.class ? Integer.class : t == double.class ? Double.class : t == boolean.class ? Boolean.class
				: t == long.class ? Long.class : t == float.class ? Float.class : t == short.class ? Short.class
				: t == byte.class ? Byte.class : Character.class;
	}
}

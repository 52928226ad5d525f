/*
 * Stand-in for ksoap2-android (see org.ksoap2.SoapEnvelope).
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * An operation of a namespace with its parameters, in the order they were added.
 */
public class SoapObject {
    final String namespace;
    final String name;
    final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo property) {
        properties.add(property);
        return this;
    }
}

/*
 * Stand-in for ksoap2-android (see org.ksoap2.SoapEnvelope).
 */
package org.ksoap2.serialization;

/**
 * The text of a simple result element.
 */
public class SoapPrimitive {
    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}

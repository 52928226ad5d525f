/*
 * Stand-in for ksoap2-android, which no registry serves: the few members that ZeroService calls,
 * doing real SOAP 1.1 over HttpURLConnection.
 */
package org.ksoap2;

/**
 * A SOAP envelope of a version: writes the request and reads the reply.
 */
public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    protected final int version;

    protected SoapEnvelope(int version) {
        this.version = version;
    }

    /** The whole request document. */
    public abstract String toXml();

    /** Takes the reply document. */
    public abstract void parseResponse(String xml) throws Exception;
}

/*
 * Uploads a Base64-encoded string to the SOAP operation UploadImage and returns the server's reply
 * as text. The method builds the request, wraps it in a SOAP 1.1 envelope, posts it over HTTP and
 * reads back a single primitive value.
 */
package com.valbevan.services;

import com.valbevan.utils.ZeroError_configSettings;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ZeroService 
{
	private static String NAMESPACE = "http://tempuri.org/";
	public static String OPERATION_NAME = "UploadImage";
	/**
	 * Read once from the settings class when this class loads.
	 */
	private static String URL = ZeroError_configSettings.image_upload;
	private static String SOAP_ACTION = "http://tempuri.org/UploadImage";
	
	  
	public static String uploadFileString(String base64string) 
	{
		String resTxt = null;

		SoapObject request = new SoapObject(NAMESPACE, OPERATION_NAME);

		PropertyInfo pi = new PropertyInfo();
	    pi.setName("Base64String");
	  
	    pi.setValue(base64string);
	    pi.setType(String.class);
	    request.addProperty(pi);
	    
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// Makes ksoap2 encode the request in the style .NET services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		try 
		{
			androidHttpTransport.call(SOAP_ACTION, envelope);
			// If the reply is not a single primitive, this cast throws and the method returns
			// null.
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			resTxt = response.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns null after any transport, SOAP or cast error.
		return resTxt;
	}
}

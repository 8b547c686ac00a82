/*
 * Stand-in for ksoap2-android, which no registry here serves: a small SOAP 1.1 client with only the members
 * ConnectToServer calls. It writes the request as ksoap2 does for .NET services and reads the method's result.
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;

    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}

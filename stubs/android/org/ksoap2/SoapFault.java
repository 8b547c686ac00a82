/*
 * Stand-in for ksoap2-android's SoapFault (see SoapEnvelope): a SOAP Fault the service answered with.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public SoapFault(String faultstring) {
        super(faultstring);
    }
}

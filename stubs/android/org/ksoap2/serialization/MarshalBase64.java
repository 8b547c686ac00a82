/*
 * Stand-in for ksoap2-android's MarshalBase64 (see org.ksoap2.SoapEnvelope): lets an envelope send byte[] as Base64.
 */
package org.ksoap2.serialization;

public class MarshalBase64 {

    public void register(SoapSerializationEnvelope cm) {
        cm.base64 = true;
    }
}

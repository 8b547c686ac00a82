/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope (see org.ksoap2.SoapEnvelope): writes the SOAP 1.1 request
 * body and hands back the method's result text.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

import java.util.Base64;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /**
     * Never read in this stub, so setting it leaves the written XML unchanged, whereas in ksoap2
     * it changes how the body is written.
     */
    public boolean dotNet;
    boolean base64;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The result element's text, or null when the service sent none. */
    public Object getResponse() throws SoapFault {
        return bodyIn;
    }

    public String toXml() {
        SoapObject call = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder();
        xml.append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:d=\"http://www.w3.org/2001/XMLSchema\"")
                .append(" xmlns:c=\"http://schemas.xmlsoap.org/soap/encoding/\"")
                .append(" xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"><v:Header /><v:Body>");
        xml.append('<').append(call.name).append(" xmlns=\"").append(call.namespace).append("\" id=\"o0\" c:root=\"1\">");
        for (int i = 0; i < call.names.size(); i++) {
            String name = call.names.get(i);
            Object value = call.values.get(i);
            xml.append('<').append(name);
            if (value == null) {
                xml.append(" i:null=\"true\" />");
                continue;
            }
            String text;
            if (value instanceof byte[]) {
                if (!base64) {
                    throw new RuntimeException("Cannot serialize: " + value);
                }
                xml.append(" i:type=\"d:base64Binary\"");
                text = Base64.getEncoder().encodeToString((byte[]) value);
            } else if (value instanceof Integer) {
                xml.append(" i:type=\"d:int\"");
                text = value.toString();
            } else {
                xml.append(" i:type=\"d:string\"");
                text = value.toString();
            }
            xml.append('>').append(escape(text)).append("</").append(name).append('>');
        }
        xml.append("</").append(call.name).append("></v:Body></v:Envelope>\r\n");
        return xml.toString();
    }

    private static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (char ch : text.toCharArray()) {
            switch (ch) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                default:
                    if (ch > 126) {
                        out.append("&#").append((int) ch).append(';');
                    } else {
                        out.append(ch);
                    }
            }
        }
        return out.toString();
    }
}

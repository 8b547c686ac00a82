/*
 * Stand-in for ksoap2-android's HttpTransportSE (see org.ksoap2.SoapEnvelope): posts the envelope over HTTP and
 * reads the result element of the answer, or its SOAP Fault.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {

    private static final String ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = ((SoapSerializationEnvelope) envelope).toXml().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "ksoap2-android/2.6.0+");
        connection.setRequestProperty("SOAPAction", soapAction);
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("Connection", "close");
        connection.setFixedLengthStreamingMode(request.length);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request);
        }
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            throw new IOException("HTTP " + status);
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            answer.write(buffer, 0, n);
        }
        in.close();
        Element body = body(answer.toByteArray());
        Element reply = firstElement(body);
        // A Fault is thrown from call itself here, whereas ksoap2 keeps it in the envelope's
        // bodyIn and throws it only from getResponse.
        if (reply != null && "Fault".equals(reply.getLocalName())) {
            Element faultString = firstElement(reply, "faultstring");
            throw new SoapFault(faultString == null ? "SOAP Fault" : faultString.getTextContent());
        }
        if (status >= 400) {
            throw new IOException("HTTP " + status);
        }
        Element result = reply == null ? null : firstElement(reply);
        // bodyIn becomes just the first result element's text as a String, whereas ksoap2 parses
        // the reply into a SoapObject tree.
        envelope.bodyIn = result == null ? null : result.getTextContent();
    }

    private static Element body(byte[] xml) throws XmlPullParserException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
            Element body = (Element) document.getElementsByTagNameNS(ENVELOPE_NS, "Body").item(0);
            if (body == null) {
                throw new XmlPullParserException("no SOAP Body");
            }
            return body;
        } catch (XmlPullParserException e) {
            throw e;
        } catch (Exception e) {
            throw new XmlPullParserException(e.getMessage());
        }
    }

    private static Element firstElement(Element parent) {
        return firstElement(parent, null);
    }

    private static Element firstElement(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()) || localName.equals(n.getNodeName()))) {
                return (Element) n;
            }
        }
        return null;
    }
}

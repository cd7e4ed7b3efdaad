package com.cyvetix.pdftoexcel;

import java.util.ArrayDeque;

/**
 * Builds a SOAP 1.1 request envelope as text, one call after another. An operation element carries
 * the service namespace (with the trailing "/" the WCF service expects); its parameters are written
 * by addElement as child elements.
 */
public class SOAPMessage {
    private final StringBuilder xml = new StringBuilder();
    private final ArrayDeque<String> openElements = new ArrayDeque<String>();
    private String namespace;

    public SOAPMessage startEnvelope(String namespace) {
        this.namespace = namespace;
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
        xml.append("<soap:Body>");
        return this;
    }

    public SOAPMessage startElement(String name) {
        xml.append('<').append(name).append(" xmlns=\"").append(namespace).append("/\">");
        openElements.push(name);
        return this;
    }

    public SOAPMessage addElement(String name, String value) {
        xml.append('<').append(name).append('>');
        xml.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        xml.append("</").append(name).append('>');
        return this;
    }

    public SOAPMessage endElement() {
        xml.append("</").append(openElements.pop()).append('>');
        return this;
    }

    public SOAPMessage endEnvelope() {
        xml.append("</soap:Body></soap:Envelope>");
        return this;
    }

    @Override
    public String toString() {
        return xml.toString();
    }
}

// Stand-in for the ksoap2 library (not served by any registry reachable here): only the members
// that this app calls, written from those calls.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/** Writes a SoapObject as a SOAP 1.1 request and holds the answer's result. */
public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET services take unprefixed child elements in the method's namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first result of the answer, a SoapPrimitive. */
    public Object getResponse() {
        return bodyIn;
    }

    /** The request as XML. */
    public String toXml() {
        SoapObject o = (SoapObject) bodyOut;
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        b.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header/><v:Body>");
        b.append('<').append(o.name).append(" xmlns=\"").append(escape(o.namespace)).append("\">");
        for (int i = 0; i < o.names.size(); i++) {
            Object value = o.values.get(i);
            b.append('<').append(o.names.get(i)).append('>');
            b.append(value == null ? "" : escape(value.toString()));
            b.append("</").append(o.names.get(i)).append('>');
        }
        b.append("</").append(o.name).append("></v:Body></v:Envelope>");
        return b.toString();
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

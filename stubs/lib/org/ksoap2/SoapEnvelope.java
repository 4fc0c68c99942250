// Stand-in for the ksoap2 library (not served by any registry reachable here): only the members
// that this app calls, written from those calls.
package org.ksoap2;

/** SOAP envelope versions. */
public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
    }
}

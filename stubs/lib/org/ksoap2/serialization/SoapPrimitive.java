// Stand-in for the ksoap2 library (not served by any registry reachable here): only the members
// that this app calls, written from those calls.
package org.ksoap2.serialization;

/** A simple value of a SOAP answer; toString gives its text. */
public class SoapPrimitive {
    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}

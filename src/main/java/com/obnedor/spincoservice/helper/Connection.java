package com.obnedor.spincoservice.helper;

import android.util.Log;

import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Sends one SOAP request to the CRM web service. The answer is the service's result string (one
 * JSON text), "Timeout" when the server does not answer in time, or null when it cannot be reached.
 */
public class Connection {
    /** Milliseconds to wait for the server. */
    static int TIMEOUT = 60000;

    public String checkprogress(SoapObject request, String soapAction, String url) {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(url, TIMEOUT);
        try {
            transport.call(soapAction, envelope);
            Object response = envelope.getResponse();
            return response == null ? null : response.toString();
        } catch (SocketTimeoutException e) {
            return "Timeout";
        } catch (Exception e) {
            Log.e("Connection", "SOAP call " + soapAction + " failed", e);
            return null;
        }
    }
}

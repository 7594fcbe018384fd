// A small replacement for the ksoap2 library, which no registry here serves, with only the members
// this app calls. Posts a SOAP 1.1 envelope over HTTP and parses the reply into the envelope.
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

    private static final int TIMEOUT = 20000;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * POSTs the envelope with the SOAPAction header. A reply with an HTTP error status is still
     * parsed when it has a body (a SOAP fault comes with status 500), so its fault is reported.
     */
    public void call(String soapAction, SoapSerializationEnvelope envelope)
            throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);

        ByteArrayOutputStream request = new ByteArrayOutputStream();
        XmlSerializer xs = factory.newSerializer();
        xs.setOutput(request, "UTF-8");
        xs.startDocument("UTF-8", null);
        envelope.write(xs);
        xs.endDocument();
        xs.flush();
        byte[] body = request.toByteArray();

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream os = connection.getOutputStream();
            os.write(body);
            os.close();

            int status = connection.getResponseCode();
            InputStream is = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (is == null) {
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
            }
            try {
                XmlPullParser xp = factory.newPullParser();
                xp.setInput(is, null);
                envelope.parse(xp);
            } finally {
                is.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Nothing is kept between calls (each call opens and closes its own connection).
     */
    public void reset() {
    }
}

// A small replacement for the ksoap2 library, which no registry here serves, with only the members
// this app calls. Writes the request body (a SoapObject whose values may be plain values,
// SoapObjects or KvmSerializable objects) into a SOAP 1.1 envelope, and reads the reply body back as
// SoapObjects (elements with child elements) and SoapPrimitives (text-only elements).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /**
     * When true (as .NET services expect), parameters are written in the method's namespace.
     */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The first child of the reply's body element (the method's result), or null when it has none.
     */
    public Object getResponse() {
        if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).getPropertyCount() == 0) {
            return null;
        }
        return ((SoapObject) bodyIn).getProperty(0);
    }

    public void write(XmlSerializer xs) throws IOException {
        xs.setPrefix("v", ENV);
        xs.setPrefix("i", XSI);
        xs.startTag(ENV, "Envelope");
        xs.startTag(ENV, "Header");
        xs.endTag(ENV, "Header");
        xs.startTag(ENV, "Body");
        SoapObject request = (SoapObject) bodyOut;
        if (dotNet) {
            xs.setPrefix("", request.namespace);
        } else {
            xs.setPrefix("n0", request.namespace);
        }
        xs.startTag(request.namespace, request.name);
        writeChildren(xs, request, dotNet ? request.namespace : "");
        xs.endTag(request.namespace, request.name);
        xs.endTag(ENV, "Body");
        xs.endTag(ENV, "Envelope");
    }

    private void writeChildren(XmlSerializer xs, SoapObject so, String namespace) throws IOException {
        for (int i = 0; i < so.getPropertyCount(); i++) {
            writeElement(xs, namespace, so.names.get(i), so.values.get(i));
        }
    }

    private void writeElement(XmlSerializer xs, String namespace, String name, Object value)
            throws IOException {
        xs.startTag(namespace, name);
        if (value == null) {
            xs.attribute(XSI, "nil", "true");
        } else if (value instanceof SoapObject) {
            writeChildren(xs, (SoapObject) value, namespace);
        } else if (value instanceof KvmSerializable) {
            KvmSerializable kvm = (KvmSerializable) value;
            for (int i = 0; i < kvm.getPropertyCount(); i++) {
                PropertyInfo info = new PropertyInfo();
                kvm.getPropertyInfo(i, null, info);
                writeElement(xs, info.namespace != null ? info.namespace : namespace, info.name,
                        kvm.getProperty(i));
            }
        } else {
            xs.text(value.toString());
        }
        xs.endTag(namespace, name);
    }

    /**
     * Reads an envelope from a namespace-aware parser placed before its start. A SOAP fault is
     * thrown as an IOException carrying the fault string.
     */
    public void parse(XmlPullParser xp) throws IOException, XmlPullParserException {
        xp.nextTag();
        xp.require(XmlPullParser.START_TAG, ENV, "Envelope");
        xp.nextTag();
        if ("Header".equals(xp.getName())) {
            skip(xp);
            xp.nextTag();
        }
        xp.require(XmlPullParser.START_TAG, ENV, "Body");
        xp.nextTag();
        Object body = read(xp);
        if (ENV.equals(xp.getNamespace()) && "Fault".equals(xp.getName())) {
            String fault = body instanceof SoapObject ? String.valueOf(
                    ((SoapObject) body).getProperty("faultstring")) : String.valueOf(body);
            throw new IOException("SOAP fault: " + fault);
        }
        bodyIn = body;
    }

    /**
     * Reads the element the parser is on, up to its end tag: null when xsi:nil, a SoapObject when
     * it has child elements, otherwise a SoapPrimitive with its text ("" when empty).
     */
    private Object read(XmlPullParser xp) throws IOException, XmlPullParserException {
        String namespace = xp.getNamespace();
        String name = xp.getName();
        boolean nil = "true".equals(xp.getAttributeValue(XSI, "nil"));
        SoapObject so = null;
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = xp.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                if (so == null) {
                    so = new SoapObject(namespace, name);
                }
                String childName = xp.getName();
                so.addProperty(childName, read(xp));
            } else if (event == XmlPullParser.TEXT) {
                text.append(xp.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of reply");
            }
        }
        if (nil) {
            return null;
        }
        return so != null ? so : new SoapPrimitive(namespace, name, text.toString());
    }

    private void skip(XmlPullParser xp) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = xp.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            }
        }
    }
}

// A small replacement for the ksoap2 library, which no registry here serves, with only the members
// this app calls. A simple-content element of a reply; toString gives its text.
package org.ksoap2.serialization;

public class SoapPrimitive {

    String namespace;
    String name;
    String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}

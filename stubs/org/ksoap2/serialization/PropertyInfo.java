// A small replacement for the ksoap2 library, which no registry here serves, with only the members
// this app calls. Describes one property: its element name, namespace and type.
package org.ksoap2.serialization;

public class PropertyInfo {

    public static final Class STRING_CLASS = String.class;
    public static final Class LONG_CLASS = Long.class;

    public String name;
    public String namespace;
    public Object type;
}

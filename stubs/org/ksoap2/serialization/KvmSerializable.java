// A small replacement for the ksoap2 library, which no registry here serves, with only the members
// this app calls. An object written as an XML element whose children are its indexed properties.
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {

    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}

/*
 * Adapts a Vector of BillTypeEntry so ksoap2 can read it by index and fill it by appending.
 * BillTypeEntry is imported from the com.algorithm.algoacc package rather than from bll.
 */
package com.algorithm.algoacc.bll.serializable;

import com.algorithm.algoacc.BillTypeEntry;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ArrayofBillTypeEntry extends Vector<BillTypeEntry> implements KvmSerializable, Serializable {
    private static final long serialVersionUID = 1166006770093411055L;
    public static final String MAPPING_NAME = "";

    public ArrayofBillTypeEntry() {
    }

    @Override
    public Object getProperty(int index) {
        return get(index);
    }

    @Override
    public int getPropertyCount() {
        return size();
    }

    /**
     * All elements share one description; the index is not consulted.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.type = BillTypeEntry.class;
        info.name = "BillTypeEntry";
        info.namespace = "http://tempuri.org/";
    }

    /**
     * Appends each parsed BillTypeEntry; a value of another type throws ClassCastException.
     */
    @Override
    public void setProperty(int index, Object value) {
        add((BillTypeEntry) value);
    }

}

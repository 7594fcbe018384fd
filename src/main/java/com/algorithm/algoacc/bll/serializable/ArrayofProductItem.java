/*
 * Exposes a Vector of ProductItem to ksoap2 as a SOAP array: the serializer reads getPropertyCount
 * and getProperty in index order, getPropertyInfo describes each element, and the parser rebuilds
 * the list through setProperty.
 */
package com.algorithm.algoacc.bll.serializable;

import com.algorithm.algoacc.bll.ProductItem;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ArrayofProductItem extends Vector<ProductItem> implements KvmSerializable, Serializable {
    private static final long serialVersionUID = 1166006770093411055L;
    public static final String MAPPING_NAME = "";

    public ArrayofProductItem() {
    }

    @Override
    public Object getProperty(int index) {
        return get(index);
    }

    @Override
    public int getPropertyCount() {
        return size();
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // Every index gets the same type, element name and namespace, so each item is written as a
        // ProductItem element; index and properties are not read.
        info.type = ProductItem.class;
        info.name = "ProductItem";
        info.namespace = "http://tempuri.org/";
    }

    /**
     * Ignores index and appends, so order follows arrival. A non-ProductItem value throws
     * ClassCastException.
     */
    @Override
    public void setProperty(int index, Object value) {
        add((ProductItem) value);
    }

}

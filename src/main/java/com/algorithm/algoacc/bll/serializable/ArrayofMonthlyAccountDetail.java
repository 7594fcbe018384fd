/*
 * Exposes a Vector of MonthlyAccountDetail report rows to ksoap2 as a SOAP array: the serializer
 * walks getPropertyCount and getProperty in index order, getPropertyInfo describes each element,
 * and the parser rebuilds the list through setProperty.
 */
package com.algorithm.algoacc.bll.serializable;

import com.algorithm.algoacc.bll.report.MonthlyAccountDetail;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ArrayofMonthlyAccountDetail extends Vector<MonthlyAccountDetail> implements KvmSerializable, Serializable {
    private static final long serialVersionUID = 1166006770093411055L;
    public static final String MAPPING_NAME = "";

    public ArrayofMonthlyAccountDetail() {
    }

    @Override
    public Object getProperty(int index) {
        // An index outside 0 to size()-1 throws ArrayIndexOutOfBoundsException from Vector.get.
        return get(index);
    }

    @Override
    public int getPropertyCount() {
        return size();
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // One type, element name and namespace serve every index; index and properties go unread.
        info.type = MonthlyAccountDetail.class;
        info.name = "MonthlyAccountDetail";
        info.namespace = "http://tempuri.org/";
    }

    /**
     * Ignores index and appends, so order follows arrival. A non-MonthlyAccountDetail value throws
     * ClassCastException.
     */
    @Override
    public void setProperty(int index, Object value) {
        add((MonthlyAccountDetail) value);
    }

}

/*
 * Ordered list of values tagged with an element class, which toString renders joined by
 * semicolons, e.g. 1.0 and 2.5 give "1.0;2.5".
 */
package com.daltevex.data.type.core;

import java.util.ArrayList;
import java.util.List;

public class ListDataType implements DataType {
    protected List values;
    protected Class type;

    public ListDataType(Class type) {
        this.type = type;
        values = new ArrayList();
    }

    public void add(Object o) {
        values.add(o);
    }

    public Object get(int index) {
        return values.get(index);
    }

    public int size() {
        return values.size();
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < size(); i++) {
            buf.append(get(i));
            // The separator goes only between elements, so an empty list yields an empty string.
            if (i < size() - 1) {
                buf.append(";");
            }
        }
        return buf.toString();
    }
}

package com.daltevex.data.column;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of one class that grows as values are set. Rows never set read as the default value.
 */
public class TypedColumn implements Column {
    private final Class type;
    private final String name;
    private final List values = new ArrayList();
    private Object defaultValue;

    public TypedColumn(Class type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Applies to rows not yet set, including the gaps that a later setValue fills.
     */
    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean hasValue(int row) {
        // A null default makes unset rows report false here.
        return getValue(row) != null;
    }

    public Object getValue(int row) {
        // Rows past the end read as the current default.
        return row < values.size() ? values.get(row) : defaultValue;
    }

    public Object getColumnName() {
        return name;
    }

    public Class getColumnClass() {
        return type;
    }

    public int getRowCount() {
        // Counts only rows set or filled; reads beyond it still give the default.
        return values.size();
    }

    public boolean isEditable() {
        return true;
    }

    public void setValue(int row, Object value) {
        // setValue(5, x) on two rows adds rows 2 to 5 with the default, then sets row 5.
        while (values.size() <= row) {
            values.add(defaultValue);
        }
        values.set(row, value);
    }
}

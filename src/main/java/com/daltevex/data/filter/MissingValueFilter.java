/*
 * A filter that flags a row for removal according to which of its listed columns lack a value.
 */
package com.daltevex.data.filter;

import com.daltevex.data.DataModel;

import java.util.Vector;

public class MissingValueFilter extends Filter {

    private final DataModel model;

    private final Vector requiredColumns;

    private final Vector optionalColumns;

    public MissingValueFilter(DataModel model) {
        this.model = model;
        requiredColumns = new Vector();
        optionalColumns = new Vector();
    }

    public boolean matches(int row) {
        // Flags the row when every required column is missing, or when any optional column is
        // missing. Example: with required columns a and b and no optional ones, a row where a is
        // missing but b is present is not flagged.
        boolean deleteRow = false;
        if (requiredColumns.size() > 0) {
            deleteRow = true;
            for (int column = 0; column < requiredColumns.size() && deleteRow; column++) {
                deleteRow &= !model.hasValue(row, (Integer) requiredColumns.elementAt(column));
            }
        }

        for (int column = 0; column < optionalColumns.size() && !deleteRow; column++) {
            deleteRow |= !model.hasValue(row, (Integer) optionalColumns.elementAt(column));
        }

        return deleteRow;
    }

    public void addColumn(Object columnName) {
        // Names unknown to the model, where indexOf returns -1, are ignored. Known names become
        // required columns.
        int column = model.indexOf(columnName);
        if (column != -1) {
            requiredColumns.addElement(new Integer(column));
        }
    }

}

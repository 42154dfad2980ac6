/*
 * A filter that flags a row when its cell values equal the given criteria. Values are compared
 * with equals, and two nulls count as equal.
 */
package com.daltevex.data.filter;

import com.daltevex.data.DataModel;

import java.util.Vector;

public class ValueFilter extends Filter {

    private final DataModel model;

    private final Vector andColumns;

    private final Vector andValues;

    private final Vector orColumns;

    private final Vector orValues;

    public ValueFilter(DataModel model) {
        this.model = model;
        andColumns = new Vector();
        andValues = new Vector();
        orColumns = new Vector();
        orValues = new Vector();
    }

    public boolean matches(int row) {
        // Flags the row when every AND criterion holds, or when any OR criterion holds. Example:
        // AND criteria city "Bern" and year null flag a row only if its city equals "Bern" and its
        // year value is null.
        boolean deleteRow = false;
        if (andColumns.size() > 0) {
            deleteRow = true;
            for (int column = 0; column < andColumns.size() && deleteRow; column++) {
                Object value = model.getValue(row, (Integer) andColumns.elementAt(column));

                if (value != null && andValues.elementAt(column) != null) {
                    deleteRow &= value.equals(andValues.elementAt(column));
                } else {
                    // A null on either side counts as a match only if both sides are null.
                    deleteRow &= value == null & andValues.elementAt(column) == null;
                }
            }
        }

        for (int column = 0; column < orColumns.size() && !deleteRow; column++) {
            Object value = model.getValue(row, (Integer) orColumns.elementAt(column));

            if (value != null && orValues.elementAt(column) != null) {
                deleteRow |= value.equals(orValues.elementAt(column));
            } else {
                deleteRow |= value == null & orValues.elementAt(column) == null;
            }
        }

        return deleteRow;
    }

    public void addCriterion(Object columnName, Object value) {
        // Unknown names are skipped. Otherwise the column and value are appended together, so
        // index i in andColumns pairs with index i in andValues.
        int column = model.indexOf(columnName);
        if (column != -1) {
            andColumns.addElement(new Integer(column));
            andValues.addElement(value);
        }
    }

}

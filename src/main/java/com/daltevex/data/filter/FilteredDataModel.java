/*
 * A view of a source model that keeps only the rows a FilterList chooses, once, in the
 * constructor. Columns pass straight through, and each view row maps to a stored source row index.
 */
package com.daltevex.data.filter;

import com.daltevex.data.AbstractDataModel;
import com.daltevex.data.DataModel;

import java.util.Vector;

public class FilteredDataModel extends AbstractDataModel {

    private DataModel source;
    private Vector rowIndices;

    public FilteredDataModel(DataModel source, FilterList filter) {
        this(source, filter, false);
    }

    public FilteredDataModel(DataModel source, FilterList filter, boolean invert) {
        this.source = source;

        rowIndices = new Vector();

        // prepare runs before any filter is asked to match.
        filter.prepare();

        for (int row=0; row<source.getRowCount(); row++) {
            boolean deleteRow = false;
            // A row is marked as soon as any filter matches, and the loop stops at that first
            // match. Without invert, marked rows are dropped; with invert, only marked rows are
            // kept. Example: five rows and filters matching rows 1 and 3 give indices 0, 2, 4, so
            // view row 1 reads source row 2.
            for (int i=0; i<filter.getFilterCount() & !deleteRow; i++) {
                deleteRow |= filter.getFilter(i).matches(row);
            }

            if (!invert) {
                if (!deleteRow) rowIndices.addElement(new Integer(row));
            } else {
                if (deleteRow) rowIndices.addElement(new Integer(row));
            }
        }

    }

    public boolean hasValue(int row, int column)  {
        return source.hasValue(((Integer)rowIndices.elementAt(row)), column);
    }

    public Object getValue(int row, int column) {
        return source.getValue(((Integer)rowIndices.elementAt(row)), column);
    }

    public Object getColumnName(int column) {
        return source.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return source.getColumnClass(column);
    }

    public int getRowCount() {
        return rowIndices.size();
    }

    public int getColumnCount() {
        return source.getColumnCount();
    }

}

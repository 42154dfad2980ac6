/*
 * Serves every cell and metadata query by delegating to the Column stored at that index, and tells
 * listeners when a column is appended.
 */
package com.daltevex.data;

import com.daltevex.data.column.Column;

import java.util.Vector;

/**
 * A data model that consists of a vector of columns.
 * 
 */
public class ColumnDataModel extends AbstractObservableDataModel {
    private Vector columns = new Vector();

    public boolean hasValue(int rowIndex, int columnIndex) {
        return ((Column)columns.elementAt(columnIndex)).hasValue(rowIndex);
    }

    public Object getValue(int rowIndex, int columnIndex) {
        return ((Column)columns.elementAt(columnIndex)).getValue(rowIndex);
    }

    public Object getColumnName(int columnIndex) {
        return ((Column)columns.elementAt(columnIndex)).getColumnName();
    }

    public Class getColumnClass(int columnIndex) {
        return ((Column)columns.elementAt(columnIndex)).getColumnClass();
    }

    /**
     * The row count comes from the first column only; an empty model has zero rows.
     */
    public int getRowCount() {
        if (columns.size() > 0) {
            return ((Column)columns.elementAt(0)).getRowCount();
        }
        return 0;
    }

    public int getColumnCount() {
        return columns.size();
    }
	
	/**
	 * Returns the stored Column itself rather than a ColumnView, and an out-of-range index throws
	 * from the Vector.
	 */
	@Override
	public Column getColumn(int columnIndex) {
		return (Column)columns.elementAt(columnIndex);
	}

	public void addColumn(Column column) {
		columns.addElement(column);
		// Notifies listeners through onStructureChanged, with -1 for both index arguments of the
		// DataEvent.
		fireRowsRemoved(new DataEvent( this, this, -1, -1 ));
	}

}

/*
 * Shows the variables and records of an SPSS .sav file as a table, and loads the whole file into
 * memory when it is constructed. Each variable becomes a column and each record a row. Numeric
 * variables without value labels give Double cells. Labelled numeric variables and all other
 * variables are declared String columns, and labelled codes are replaced by their label. A read
 * error while fetching a cell is printed and gives an empty cell.
 */
package com.daltevex.data.table;

import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import edu.cornell.ncrn.ced2ar.data.FileFormatInfo;
import edu.cornell.ncrn.ced2ar.data.spss.SPSSFile;
import edu.cornell.ncrn.ced2ar.data.spss.SPSSFileException;
import edu.cornell.ncrn.ced2ar.data.spss.SPSSNumericVariable;
import edu.cornell.ncrn.ced2ar.data.spss.SPSSVariable;
import edu.cornell.ncrn.ced2ar.data.spss.SPSSVariableCategory;

public class SPSSTableModel extends BaseTableModel {

    private SPSSFile spssFile;

    public SPSSTableModel(File sav) throws IOException {
        // Metadata is read before data. A file the reader rejects is thrown as an IOException.
        try {
            this.spssFile = new SPSSFile(sav);
            this.spssFile.loadMetadata();
            this.spssFile.loadData();
        } catch (SPSSFileException e) {
            throw new IOException(e);
        }
    }

    public String getColumnName(int i) {
        return spssFile.getVariable(i).getName();
    }

    /**
     * Only numeric variables with no real value labels are declared Double. A labelled numeric
     * column is declared String because its cells show labels.
     */
    public Class getColumnClass(int i) {
        SPSSVariable variable = spssFile.getVariable(i);
        if (variable instanceof SPSSNumericVariable && !hasValueLabels(variable)) {
            return Double.class;
        } else {
            return String.class;
        }
    }

    /**
     * The reader records each declared missing value as a category with an empty label; such
     * categories are no value labels.
     */
    private static boolean hasValueLabels(SPSSVariable variable) {
        // Stops at the first category that is either not a missing-value entry or carries a label.
        // For example, a map holding only unlabelled missing entries gives false, while one
        // holding code 1 labelled Yes gives true.
        for (SPSSVariableCategory category : variable.categoryMap.values()) {
            if (!category.isMissing() || !"".equals(category.label)) {
                return true;
            }
        }
        return false;
    }

    public int getRowCount() {
        return spssFile.getRecordCount();
    }

    public int getColumnCount() {
        return spssFile.getVariableCount();
    }

    /**
     * A NaN value is returned as null, which leaves the cell
     * empty.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        try {
            SPSSVariable variable = spssFile.getVariable(columnIndex);
            if (variable instanceof SPSSNumericVariable) {
                // hasValueLabels is evaluated for every cell and scans the category map each time.
                if (!hasValueLabels(variable)) {
                    Double value = ((SPSSNumericVariable) variable).data.get(rowIndex);
                    if (value.isNaN()) {
                        return null;
                    } else {
                        return value;
                    }
                } else { // numerical variable with value labels
                    SPSSNumericVariable numericVariable = (SPSSNumericVariable)variable;
                    Double value = numericVariable.data.get(rowIndex);
                    if (value.isNaN()) {
                        return null;
                    }
                    // A value with no matching category gives the raw number; the reader keys categories by trimmed text.
                    SPSSVariableCategory category = numericVariable.categoryMap.get(numericVariable.valueToString(value).trim());
                    return (category != null ? category.label : value);
                }

            } else {
                // getValueAsString takes a one-based record number, hence rowIndex + 1, whereas
                // the numeric data lists above are indexed from zero.
                return variable.getValueAsString(rowIndex + 1, new FileFormatInfo());
            }
        } catch (SPSSFileException e) {
            // A read failure is printed and falls through to return null, which leaves the cell
            // empty.
            e.printStackTrace();
        }
        return null;
    }

    public static void main(String[] args) {
        try {
            // Shows a fixed local file in a JTable inside an 800 by 600 window. If loading fails,
            // the stack trace is printed and no window opens.
            SPSSTableModel tableModel = new SPSSTableModel(new File("/Users/demo/Downloads/DSUS3 SPSS Files/Burnout.sav"));

            JFrame frame = new JFrame();
            frame.getContentPane().add(new JScrollPane(new JTable(tableModel)));

            frame.setSize(800, 600);
            frame.setVisible(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

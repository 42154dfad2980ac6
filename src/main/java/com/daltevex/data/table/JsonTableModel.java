/*
 * Reads a JSON array of objects into a table whose columns are all the keys seen in any row, each
 * reported as Object. Rows stay as the parsed JSONArray, and getValueAt reads them on each call.
 */
package com.daltevex.data.table;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON table model.
 *
 */
public class JsonTableModel extends BaseTableModel {
    private String[] columnNames;
    private Class[] columnClasses;
    private JSONArray rows;

    /**
     * The whole stream is read into memory. A top-level array is wrapped as the "data" member so
     * it parses like an object input. A parse error, or a missing data member, is thrown as an
     * IOException.
     */
    public JsonTableModel(InputStream inputStream) throws IOException {
        String inputString = IOUtils.toString(inputStream).trim();
        try {
            if (inputString.startsWith("[") && inputString.endsWith("]")) {
                inputString = "{ \"data\": " + inputString + "}";
            }

            JSONObject jsonObject = new JSONObject(inputString);
            rows = jsonObject.getJSONArray("data");

            // Columns are the union of keys over all rows, in first-seen order: rows {"a":1} and
            // {"b":2} give columns a and b, and row 0 reads null under b. Each element of data
            // must be an object, or getJSONObject throws and the constructor fails with
            // IOException.
            Set<String> columnNameSet = new LinkedHashSet<String>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                for (String columnName : row.keySet()) {
                    if (!columnNameSet.contains(columnName)) {
                        columnNameSet.add(columnName);
                    }
                }
            }

            columnNames = new String[columnNameSet.size()];
            {
                int index = 0;
                for (String s : columnNameSet) {
                    columnNames[index++] = s;
                }
            }

            // No type inference is done; every column reports Object.
            columnClasses = new Class[columnNameSet.size()];
            for (int i = 0; i < columnClasses.length; i++) {
                columnClasses[i] =  Object.class;
            }

        } catch (JSONException e) {
            throw new IOException(e);
        }

    }

    @Override
    public String getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    @Override
    public int getRowCount() {
        return rows.length();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        try {
            JSONObject row = rows.getJSONObject(rowIndex);
            // A missing key and an explicit JSON null both read as null.
            if (!row.has(columnNames[columnIndex])) {
                return null;
            }

            Object o =  row.get(columnNames[columnIndex]);
            if (o == JSONObject.NULL) {
                return null;
            } else if (o instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) o;
                Object[] array = new Object[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    array[i] = jsonArray.get(i);
                }
                return array;
            }
            return o;
        } catch (JSONException e) {
            // Read errors are printed and the cell reads as null.
            e.printStackTrace();
        }

        return null;
    }
}

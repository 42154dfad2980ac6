/*
 * Loads a tab-separated text stream into memory and exposes it as a table. The first line gives
 * the column names, the second their types, and data rows follow until the end of the stream or
 * the first empty line. The constructor reads the rows once to count and keep them, sizes one
 * column-major array for string columns and one for numeric columns, then parses the kept rows
 * into them. String columns come first and numeric columns after, whatever their order in the
 * file. If any row has tokens beyond the declared types, a Path and a Name column are put in
 * front.
 */
package com.daltevex.data.table;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.commons.lang.text.StrTokenizer;

/**
 * Table model that shows delimited text files.
 */
public class DelimitedTextTableModel extends BaseTableModel {

    /**
     * Indexed as [numeric column][row]; integer, float, double, date and sfr columns all land here
     * as doubles.
     */
    private double[][] numericValues;
    private String[][] stringValues;
    /**
     * Set as soon as any row carries tokens past the declared types; from then on every column
     * index is shifted by two, for all rows.
     */
    private boolean includePath;
    private final List paths = new ArrayList();
    private final List names = new ArrayList();
    private List numericColumnNames;
    private List stringColumnNames;
    private int rowCount;

    /**
     * Construct a table model from a text stream.
     * <p/>
     *
     * @param inputStream input stream.
     */
    public DelimitedTextTableModel(InputStream inputStream) {


        try {
            // Read header
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            String columnNameString = br.readLine().trim();
            String typeString = br.readLine().trim();

            // The data rows are kept as they are counted, so the second pass reads them again.
            List lines = new ArrayList();

            StrTokenizer columnNameTokenizer = StrTokenizer.getTSVInstance(columnNameString);
            StrTokenizer typeTokenizer = StrTokenizer.getTSVInstance(typeString);

            numericColumnNames = new ArrayList();
            stringColumnNames = new ArrayList();

            List types = new ArrayList();

            // Read the column types
            String type = null;
            // Ends at the shorter of the two header lines, because running out of name tokens
            // throws NoSuchElementException and breaks the loop.
            while (typeTokenizer.hasNext()) {

                String columnName = null;
                try {
                    type = typeTokenizer.nextToken();
                    columnName = columnNameTokenizer.nextToken();
                } catch (NoSuchElementException e) {
                    break;
                }
                type = type.trim().toLowerCase();

                // String
                if (type.equalsIgnoreCase("string")) {
                    stringColumnNames.add(columnName);
                }

                // Numeric column
                if (type.equalsIgnoreCase("integer")) {
                    numericColumnNames.add(columnName);
                }
                if (type.equalsIgnoreCase("double")) {
                    numericColumnNames.add(columnName);
                }
                if (type.equalsIgnoreCase("float")) {
                    numericColumnNames.add(columnName);
                }
                if (type.equalsIgnoreCase("date")) {
                    numericColumnNames.add(columnName);
                }
                if (type.equalsIgnoreCase("sfr")) {
                    numericColumnNames.add(columnName);
                }
                // Every type is recorded, including one not matched above, so the data pass still
                // consumes a token for that column although its value is not stored.
                types.add(type);
            }

            // Count the number of rows
            rowCount = 0;
            String line = br.readLine();
            // Reading stops at the first empty line, so any lines after it are ignored.
            while (line != null && line.length() > 0) {
                rowCount++;
                lines.add(line);
                line = br.readLine();
            }

            numericValues = new double[numericColumnNames.size()][rowCount];
            stringValues = new String[stringColumnNames.size()][rowCount];

            // Goes back to the first kept data row for the second pass, now that the arrays are
            // sized.
            Iterator lineIterator = lines.iterator();
            // Now read most of the values into memory
            line = lineIterator.hasNext() ? (String) lineIterator.next() : null;
            int row = 0;
            while (line != null && line.length() > 0) {
                String value = null;
                // String and numeric columns are counted separately, so the n-th "string" type in
                // the header fills stringValues[n] and the n-th numeric type fills
                // numericValues[n].
                int stringOffset = 0;
                int valueOffset = 0;

                StrTokenizer tokenizer = StrTokenizer.getTSVInstance(line);
                for (Iterator i = types.iterator(); i.hasNext(); ) {
                    type = (String) i.next();

                    // A row shorter than the header leaves its remaining string cells null and its
                    // remaining numeric cells 0.
                    if (tokenizer.hasNext()) {
                        value = tokenizer.nextToken();
                        if (value.startsWith("\"") && value.endsWith("\"")) {
                            value = value.substring(1, value.length() - 1);
                        }
                        if (type.equalsIgnoreCase("string")) {
                            stringValues[stringOffset][row] = value;
                            stringOffset++;
                        }
                        if (type.equalsIgnoreCase("integer")) {
                            numericValues[valueOffset][row] = Double.parseDouble(value);
                            valueOffset++;
                        }
                        if (type.equalsIgnoreCase("float")) {
                            numericValues[valueOffset][row] = Double.parseDouble(value);
                            valueOffset++;
                        }
                        if (type.equalsIgnoreCase("double")) {
                            numericValues[valueOffset][row] = Double.parseDouble(value);
                            valueOffset++;
                        }
                        if (type.equalsIgnoreCase("date")) {
                            StringTokenizer tok = new StringTokenizer(value, ",");
                            String day = tok.nextToken();
                            String month = tok.nextToken();
                            String year = tok.nextToken();
                            // A date is read as day, month, year and packed into one sortable
                            // number: "5,3,2011" gives 2011*10000 + 3*100 + 5 = 20110305.
                            double v = Double.parseDouble(year) * 10000 + Double.parseDouble(month) * 100 + Double.parseDouble(day);

                            numericValues[valueOffset][row] = v;
                            valueOffset++;
                        }
                        if (type.equalsIgnoreCase("sfr")) {
                            numericValues[valueOffset][row] = Double.parseDouble(value);
                            valueOffset++;
                        }
                    }
                }


                // Store additional columns as path objects
                List extraTokens = new ArrayList();
                while (tokenizer.hasNext()) {
                    includePath = true;
                    extraTokens.add(tokenizer.nextToken());
                }
                // The row number is appended so that extraTokens is never empty. If there are no extra
                // tokens, the name becomes the row number and the path is empty.
                extraTokens.add(Integer.toString(row));

                // With extra tokens "a" and "b" on row 3, the list is [a, b, 3], so the name is
                // "a" and the path is [a, b]; the appended row number never enters the path.
                String[] path = new String[extraTokens.size() - 1];
                names.add(extraTokens.get(0));
                for (int i = 0; i < extraTokens.size() - 1; i++) {
                    path[i] = (String) extraTokens.get(i);
                }
                paths.add(path);

                line = lineIterator.hasNext() ? (String) lineIterator.next() : null;
                row++;
            }
            br.close();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public Class getColumnClass(int columnIndex) {
        // With includePath, columns 0 and 1 map to -2 (Path) and -1 (Name), and column 2 maps to
        // the first string column; without it, the negative cases are never reached.
        int c = includePath ? (columnIndex - 2) : columnIndex;
        switch (c) {
            case -2:
                return String[].class;
            case -1:
                return String.class;
            default:
                if (c < stringColumnNames.size()) {
                    return String.class;
                } else {
                    return Double.class;
                }
        }
    }

    public int getColumnCount() {
        return (includePath ? 2 : 0) + stringColumnNames.size() + numericColumnNames.size();
    }

    public String getColumnName(int columnIndex) {
        int c = includePath ? (columnIndex - 2) : columnIndex;
        switch (c) {
            case -2:
                return "Path";
            case -1:
                return "Name";
            default:
                if (c < stringColumnNames.size()) {
                    return (String) stringColumnNames.get(c);
                } else {
                    return (String) numericColumnNames.get(c - stringColumnNames.size());
                }
        }
    }

    public int getRowCount() {
        return rowCount;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        int c = includePath ? (columnIndex - 2) : columnIndex;
        switch (c) {
            case -2:
                return paths.get(rowIndex);
            case -1:
                return names.get(rowIndex);
            default:
                if (c < stringColumnNames.size()) {
                    return stringValues[c][rowIndex];
                } else {
                    // The stored double is boxed to Double, matching getColumnClass.
                    return numericValues[c - stringColumnNames.size()][rowIndex];
                }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception propagates unchanged;
        // the caller writes throw sneakyThrow(e) so that its code path ends in a throw statement.
        throw (T) thrown;
    }
}

/*
 * Streams delimited text as rows of typed values. The constructor skips leading lines, reads one
 * or more header lines and an optional row of type names through the DataReaderFactory, then fixes
 * the column count and, for each column, a name, a ColumnFilter and a value class. A row it has to
 * read ahead is kept in firstRow or peekedRow. Callers then loop over hasNextRow and nextRow, and
 * within each row over hasNextValue and nextValue; nextValue parses each cell with the parser of
 * the column that nextRow reset it to. Problems are reported to ErrorLogger and are not thrown out
 * of the constructor.
 */
package com.daltevex.data.text;

import com.daltevex.data.converter.ColumnFilter;
import com.daltevex.data.converter.ConversionException;
import com.daltevex.data.converter.ConverterLookup;
import com.daltevex.data.converter.ConverterRegistry;
import com.daltevex.data.converter.ImageConverter;
import com.daltevex.data.model.CompositeHeader;
import com.daltevex.util.log.ErrorLogger;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

public class DataReader implements DataColumn {
    private Object[] columnNames;
    private Class[] columnTypes;
    private ColumnFilter[] columnParsers;
    private final int unsetIndex = -1;
    private int columnCount;
    private int rowIndex;
    private int columnIndex;

    private final LineNumberReader reader;
    /**
     * Row whose cells nextValue walks; it is null before the first nextRow and after a failed
     * read.
     */
    private Record currentRow;
    private Iterator cellIterator;
    private final DataReaderFactory format;
    private String currentCell;
    /**
     * Data row read early to count columns when there is neither a header nor a type row; nextRow
     * returns it before reading on.
     */
    private Record firstRow;
    /**
     * Row read while testing for a type row and rejected as one; it is kept as data for nextRow.
     */
    private Record peekedRow;

    private final int skipLines;
    private final int maxLine;
    /**
     * Only hasNextRow reads this: when it is set, a first row is offered only if one was read
     * ahead.
     */
    private final String stopToken;
    private boolean headerPresent;
    private ResourceLocator resourceLocator;
    /**
     * Set by the first conversion failure; later failures give null without any report.
     */
    private boolean errorReported = false;
    private boolean readFailed = false;

    /**
     * A cell equal to any of these tokens gives null without being parsed, whatever the column
     * type.
     */
    private HashSet nullTokens = new HashSet(Arrays.asList("", "n.a.", "N/A", "x", "NaN", "---", "Infinity", "-Infinity", "NULL", "#VALUE!", "#N/A"));

    /**
     * Expects one header line followed by a row of type names, with no skipped lines and no line
     * limit.
     */
    public DataReader(Reader reader, DataReaderFactory format) {
        this(reader, format, true, true, "String");
    }

    public DataReader(Reader reader, DataReaderFactory format, boolean hasHeader, boolean headerPresent, String defaultType) {
        this(reader, format, hasHeader, headerPresent, defaultType, 0, Integer.MAX_VALUE);
    }

    public DataReader(Reader reader, DataReaderFactory format, boolean hasHeader, boolean headerPresent, String defaultType, int skipLines, int maxLine) {
        // Uses a single header line, no stop token, a new ConverterRegistry and no preset parsers.
        this(reader, format, hasHeader, headerPresent, defaultType, skipLines, maxLine, null, 1, new ConverterRegistry());
    }

    /**
     * headerPresent says a row of type names follows the header; if it is false, the next row is
     * tested and may still be taken as one. skipLines counts physical lines.
     */
    public DataReader(Reader reader, DataReaderFactory format, boolean hasHeader, boolean headerPresent, String defaultType, int skipLines, int maxLine, String stopToken, int headerLines, ConverterLookup converterLookup, ColumnFilter... parsers) {
        this.format = format;
        this.skipLines = skipLines;
        this.maxLine = maxLine;
        this.stopToken = stopToken;
        this.reader = new LineNumberReader(reader);
        try {
            // LineNumberReader counts the lines consumed so far, so this discards exactly
            // skipLines physical lines, or all of a shorter input.
            while (getLineNumber() < skipLines && this.reader.readLine() != null) {
            }

            Record headerRow[] = new Record[headerLines];
            Record firstCandidate = null;
            Record secondCandidate = null;
            if (hasHeader) {
                for (int i = 0; i < headerLines; i++) {
                    // The first header line is kept apart because its trailing empty titles later
                    // cap the column count.
                    if (firstCandidate == null) {
                        firstCandidate = format.readRecord(this.reader);
                        headerRow[i] = firstCandidate;
                    } else {
                        headerRow[i] = format.readRecord(this.reader);
                    }
                }
            }

            if (headerPresent) {
                secondCandidate = format.readRecord(this.reader);
            } else {
                // The row counts as type names only if converterLookup finds a converter for every
                // non-null cell.
                Record candidate = format.readRecord(this.reader);
                boolean valid = true;
                for (String o : (Iterable<String>) candidate) {
                    if (o != null) {
                        if (converterLookup.findConverter(o) == null) {
                            valid = false;
                            break;
                        }
                    }
                }

                // With a header, a width mismatch also rules the row out: header a,b,c against a
                // two-cell row keeps that row as data in peekedRow, even when each cell names a
                // type.
                if (hasHeader && headerRow[0].size() != candidate.size() || !valid) {
                    peekedRow = candidate;
                } else {
                    headerPresent = true;
                    secondCandidate = candidate;
                }
            }

            Iterator secondCandidateIterator;
            if (secondCandidate != null) {
                secondCandidateIterator = secondCandidate.iterator();
            } else {
                secondCandidateIterator = null;
            }

            // This may be true even though the caller passed false, once a type row was detected;
            // hasHeader reports it.
            this.headerPresent = headerPresent;

            firstRow = null;
            // determine number of columns
            if (hasHeader && headerPresent) {
                for (int i = 0; i < headerLines; i++) {
                    // Each pass overwrites columnCount, so it ends as the smaller of the last
                    // header line's size and the type row's size: header sizes 4 and 3 with a
                    // 5-cell type row give 3.
                    columnCount = Math.min(headerRow[i].size(), secondCandidate.size());
                }
            } else if (hasHeader) {
                // Starting from MAX_VALUE lets the loop keep the narrowest header line.
                columnCount = Integer.MAX_VALUE;
                for (int i = 0; i < headerLines; i++) {
                    columnCount = Math.min(headerRow[i].size(), columnCount);
                }
            } else if (headerPresent) {
                columnCount = secondCandidate.size();
            } else {
                // With neither a header nor a type row, the first data row fixes the width; it is
                // buffered in firstRow so that nextRow still returns it.
                firstRow = format.readRecord(this.reader);
                columnCount = firstRow.size();
            }

            if (firstCandidate != null) {
                int lastNotNull = -1;
                int index = -1;
                for (String title : (Iterable<String>) firstCandidate) {
                    index++;
                    if (title != null) {
                        lastNotNull = index;
                    }
                }

                // Whenever a header was read, this drops trailing empty titles from the counts
                // above. Titles "a", null, "b", null give 3 columns; a missing row gives none.
                columnCount = Math.max(0, Math.min(columnCount, lastNotNull + 1));
            }

            columnNames = new Object[getColumnCount()];
            columnTypes = new Class[getColumnCount()];
            columnParsers = new ColumnFilter[getColumnCount()];

            // Preset parsers fill the first columns in order; a null entry leaves that column to
            // the type looked up below.
            if (parsers != null) {
                for (int i = 0; i < parsers.length; i++) {
                    columnParsers[i] = parsers[i];
                }
            }

            // One iterator per header line, each advanced once per column so that stacked header
            // cells line up.
            Iterator[] headerIterator = new Iterator[headerRow.length];
            for (int i = 0; i < headerRow.length; i++) {
                headerIterator[i] = headerRow[i].iterator();
            }

            for (int i = 0; i < getColumnCount(); i++) {
                if (hasHeader) {
                    if (headerLines == 1) {
                        // A single header line gives the plain cell, which is null for an empty
                        // title; several lines give a CompositeHeader of the cells stacked in that
                        // column.
                        columnNames[i] = headerIterator[0].next();
                    } else {
                        String[] name = new String[headerLines];
                        for (int j = 0; j < headerLines; j++) {
                            name[j] = (String) headerIterator[j].next();
                        }
                        columnNames[i] = new CompositeHeader(name);
                    }
                } else {
                    // Without a header, names come from the zero-based index, such as Column 0.
                    columnNames[i] = "Column " + i;
                }

                String type;
                if (headerPresent) {
                    // Type names are read in step with the columns; a null type cell falls back to
                    // String.
                    type = (String) secondCandidateIterator.next(); // type
                } else {
                    type = defaultType;
                }

                // A failed lookup is reported and leaves this column's class null, and the loop
                // goes on with the next column.
                try {
                    ColumnFilter parser;
                    if (type == null) {
                        parser = converterLookup.getConverter("String");
                    } else {
                        parser = converterLookup.getConverter(type);
                    }

                    // when provided parsers override format
                    if (columnParsers[i] == null) {
                        columnParsers[i] = parser;
                    }

                    // allow for (impossible) conversion
                    columnTypes[i] = columnParsers[i].getValueClass();
                } catch (Exception e) {
                    ErrorLogger.getInstance().report(e);
                }
            }
        } catch (IOException e) {
            ErrorLogger.getInstance().report(e);
            // An I/O error while reading the header leaves a reader with no columns.
            columnCount = 0;
            columnNames = new String[0];
            columnTypes = new Class[0];
        }
        // Both start at -1 so the first nextRow and nextValue land on 0.
        rowIndex = unsetIndex;
        columnIndex = unsetIndex;
    }

    public Object getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    public Class getColumnClass(int columnIndex) {
        return columnTypes[columnIndex];
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        // Rows are streamed, so the count is unknown.
        return -1;
    }

    public void nextRow() {
        try {
            // Rows read ahead by the constructor are returned before any new record is read.
            if (firstRow != null) {
                currentRow = firstRow;
                cellIterator = currentRow.iterator();
                firstRow = null;
            } else if (peekedRow != null) {
                currentRow = peekedRow;
                cellIterator = currentRow.iterator();
                peekedRow = null;
            } else {
                // At end of input or at the end marker this still yields a record, with size -1
                // and no cells, so hasNextValue is false for it.
                currentRow = format.readRecord(reader);
                cellIterator = currentRow.iterator();
            }

            // rowIndex counts the rows handed out from 0, and the reset makes the next nextValue
            // read column 0.
            rowIndex++;
            columnIndex = unsetIndex;
        } catch (IOException e) {
            ErrorLogger.getInstance().report(e);
            // A failed read ends the rows: none is current, and hasNextRow turns false.
            currentRow = null;
            readFailed = true;
        }
    }

    public Object nextValue() {
        // Cells are parsed by position, so cell i uses the parser of column i; the caller checks
        // hasNextValue first.
        columnIndex++;
        currentCell = (String) cellIterator.next();
        Object value = null;

        // Null cells and null tokens skip parsing, so a cell N/A gives null even in a numeric
        // column.
        if (currentCell != null && (!(currentCell instanceof String) || !nullTokens.contains(currentCell))) {
            try {
                // Image converters receive the resource locator just before each parse.
                if (columnParsers[columnIndex] instanceof ImageConverter) {
                    ((ImageConverter) columnParsers[columnIndex]).setResourceLocator(resourceLocator);
                }
                value = columnParsers[columnIndex].parse(currentCell);
            } catch (Exception e) {
                // Only the first failure builds and reports a message; later ones fall through and
                // return null.
                if (!errorReported) {
                    errorReported = true;

                    String message = "Incorrect value \"" + currentCell + "\"";
                    if (columnParsers != null && columnParsers[columnIndex] != null) {
                        message += " for type " + columnParsers[columnIndex].getName();
                    }
                    // This is the reader's position after the record was read, so it can lie past
                    // the cell's own line, as after a quoted cell spanning lines.
                    message += " at line " + reader.getLineNumber() + " for column " + getColumnName(columnIndex);

                    final ConversionException conversionException = new ConversionException(message, e);
                    // The logger's answer decides the outcome: true rethrows the error wrapped in
                    // a RuntimeException, and false yields null for this cell.
                    if (ErrorLogger.getInstance().report(conversionException)) {
                        throw new RuntimeException(conversionException);
                    } else {
                        return null;
                    }
                }
            }
        } else {
            value = null;
        }

        return value;
    }

    public boolean hasNextRow() {
        // maxLine is checked against the physical lines consumed, skipped and header lines
        // included; once more than that have been read, no further row is offered.
        if (readFailed || getLineNumber() > maxLine) {
            return false;
        }

        // A record that found no data has size -1, so the middle test holds only while the
        // last read produced a row. Before the first row, there is one to try unless a
        // stopToken is set.
        return (peekedRow != null) || (currentRow != null && currentRow.size() >= 0) || ((stopToken == null) && currentRow == null);
    }

    public boolean hasNextValue() {
        try {
            // This is false before the first nextRow and after a failed read, because currentRow
            // is null then.
            return currentRow != null && cellIterator.hasNext();
        } catch (StringIndexOutOfBoundsException e) {
            ErrorLogger.getInstance().report(new Exception("Row:" + rowIndex + ", column:" + columnIndex, e));
            return false;
        }
    }

    public void close() {
        try {
            // Closing the LineNumberReader also closes the Reader it wraps.
            reader.close();
        } catch (IOException e) {
            ErrorLogger.getInstance().report(e);
        }
    }

    public int getLineNumber() {
        // Counts every physical line read, including skipped lines, header lines and the
        // continuation lines of quoted cells.
        return reader.getLineNumber();
    }

    public boolean hasHeader() {
        // True when a type row was declared or detected, not when only a header was read.
        return headerPresent;
    }

    public void setResourceLocator(ResourceLocator resourceLocator) {
        // Passed to ImageConverter columns on each later nextValue, so it only has to be set
        // before values are read.
        this.resourceLocator = resourceLocator;
    }
}

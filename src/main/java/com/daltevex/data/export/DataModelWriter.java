package com.daltevex.data.export;

import java.io.BufferedWriter;

/**
 * Writes a data model in the default table format: tab-delimited, with a line of column names
 * and a line of types, and empty cells where a value is missing.
 */
public class DataModelWriter extends TableWriter {

    public DataModelWriter(BufferedWriter writer) {
        // Tab separates cells and the empty string fills each missing value.
        super(writer, "\t", true, true, "");
    }
}

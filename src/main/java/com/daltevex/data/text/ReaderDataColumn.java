package com.daltevex.data.text;

import java.io.BufferedReader;

/**
 * Reads a table with a line of column names and a line of types, delimited by the default
 * delimiter.
 */
public class ReaderDataColumn extends DataReader {

    public ReaderDataColumn(BufferedReader reader) {
        super(reader, DataReaderFactory.createDefault());
    }
}

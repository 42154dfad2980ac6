/*
 * Reads one Record per call by handing the shared LineNumberReader to a new DelimitedLineReader
 * built with the configured quote matcher, end marker and delimiters. The factory keeps state
 * across calls: once a record has fixed which delimiter is in use, later records are read with
 * only that delimiter.
 */
package com.daltevex.data.text;

import java.io.IOException;
import java.io.LineNumberReader;

public class DataReaderFactory {
    public static final CharMatcher[] STANDARD_FORMATS = new CharMatcher[]{new SingleCharMatcher(','), new SingleCharMatcher(';')};
    private CharMatcher[] delimiters;
    private final String endMarker;
    private final CharMatcher quoteMatcher;

    public DataReaderFactory(CharMatcher quoteMatcher, String endMarker, CharMatcher... delimiters) {
        this.delimiters = delimiters;
        this.endMarker = endMarker;
        this.quoteMatcher = quoteMatcher;
    }

    public static DataReaderFactory createDefault() {
        return new DataReaderFactory(CharMatcher.defaultQuote(), null, CharMatcher.defaultDelimiter());
    }

    public static DataReaderFactory createAutoDetect() {
        return new DataReaderFactory(CharMatcher.defaultQuote(), null, STANDARD_FORMATS);
    }

    public Record readRecord(LineNumberReader reader) throws IOException {
        final DelimitedLineReader line = new DelimitedLineReader(reader, quoteMatcher, endMarker, delimiters);
        // Narrowing to the detected delimiter keeps later rows from detecting a different one.
        delimiters = line.getDelimiters();
        return line;
    }
}

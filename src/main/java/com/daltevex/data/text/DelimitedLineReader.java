/*
 * Reads one logical record in the constructor and splits it into cells. Empty lines are skipped,
 * and a line equal to the end marker, or the end of input, gives a record with no cells and size
 * -1. Given several candidate delimiters, the first character outside quotes that matches one of
 * them fixes the delimiter for the rest of the record, and getDelimiters passes that choice on.
 * Quoted cells may span lines and use a doubled quote for a literal quote; cells with no
 * characters become null.
 */
package com.daltevex.data.text;

import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DelimitedLineReader implements Record {
    private final CharMatcher quoteMatcher;
    private final CharMatcher[] delimiters;
    /**
     * Always false here, so spaces around cells are kept.
     */
    private final boolean trimLeadingSpaces;
    /**
     * Always null here, so only empty lines are skipped.
     */
    private final LineFilter lineFilter;
    private final StringBuilder cellBuffer = new StringBuilder();
    private final List columns;
    private final String endMarker;
    private CharMatcher detectedDelimiter;
    private final boolean rowRead;

    public DelimitedLineReader(LineNumberReader reader, CharMatcher quoteMatcher, String endMarker, CharMatcher... delimiters) throws IOException {
        this.quoteMatcher = quoteMatcher;
        this.endMarker = endMarker;
        this.delimiters = delimiters;

        // A single delimiter needs no detection.
        if (delimiters.length == 1) {
            detectedDelimiter = delimiters[0];
        }

        this.trimLeadingSpaces = false;
        this.lineFilter = null;

        this.columns = new ArrayList();
        rowRead = readColumns(reader, columns);
    }

    private boolean readColumns(LineNumberReader reader, List columns) throws IOException {
        if (columns == null) {
            throw new NullPointerException("columns should not be null");
        }

        columns.clear();
        cellBuffer.setLength(0);

        String line;
        do {
            line = reader.readLine();
            if (line == null) {
                return false;
            }

            // A null endMarker never equals a line, so only the end of input ends the records
            // then.
            if (line.equals(endMarker)) {
                return false;
            }
        } while (line.length() == 0 || lineFilter != null && lineFilter.shouldSkip(line));

        // The added newline acts as a sentinel that ends the last cell and makes the one-character
        // lookahead after a quote always valid.
        line += '\n'; // add eol char

        ParseState state = ParseState.NORMAL;
        int quoteStartLine = -1;
        // Pending spaces are held back and appended before the next content or at the end of the
        // cell, so "a , b" gives the cells "a " and " b".
        int spaces = 0;
        int iChar = 0;
        while (true) {
            char ch = line.charAt(iChar);
            if (ParseState.NORMAL.equals(state)) {
                // Detection runs only outside quotes. With candidates ',' and ';', the line x;y,z
                // fixes ';' and gives the cells x and y,z.
                if (detectedDelimiter == null) {
                    for (CharMatcher delimiter : delimiters) {
                        if (delimiter.matches(ch)) {
                            detectedDelimiter = delimiter;
                            break;
                        }
                    }
                }

                if (detectedDelimiter != null && detectedDelimiter.matches(ch)) {
                    if (!trimLeadingSpaces) appendSpaces(cellBuffer, spaces);
                    // An empty cell is stored as null, so a,,b gives a, null, b.
                    columns.add(cellBuffer.length() > 0 ? cellBuffer.toString() : null);
                    spaces = 0;
                    cellBuffer.setLength(0);
                } else {
                    if (ch == ' ') {
                        spaces++;
                    } else {
                        if (ch == '\n') {
                            if (!trimLeadingSpaces) appendSpaces(cellBuffer, spaces);
                            columns.add(cellBuffer.length() > 0 ? cellBuffer.toString() : null);
                            return true;

                        } else if (quoteMatcher.matches(ch)) {
                            // Text outside the quotes joins the same cell: x"y,z"w gives the
                            // single cell xy,zw.
                            state = ParseState.QUOTE_MODE;
                            quoteStartLine = reader.getLineNumber();
                            if (!trimLeadingSpaces || cellBuffer.length() > 0) {
                                appendSpaces(cellBuffer, spaces);
                            }
                            spaces = 0;
                        } else {
                            if (!trimLeadingSpaces || cellBuffer.length() > 0) {
                                appendSpaces(cellBuffer, spaces);
                            }
                            spaces = 0;
                            cellBuffer.append(ch);
                        }
                    }
                }
            } else {  // QUOTE_MODE
                // A newline inside quotes is kept in the cell and the next physical line is read;
                // resetting iChar to -1 restarts the scan at 0 after the increment.
                if (ch == '\n') {
                    cellBuffer.append('\n');
                    iChar = -1; // allow for proper incrementing of iChar at end of loop
                    line = reader.readLine();

                    if (line == null) {
                        // An unterminated quote at the end of input raises IllegalStateException,
                        // not IOException.
                        throw new IllegalStateException(String.format("unexpected end of file while reading quoted column beginning on line %d and ending on line %d", quoteStartLine, reader.getLineNumber()));
                    }

                    line += '\n';  // since readLine strips the newline character
                } else if (quoteMatcher.matches(ch)) { // always check for a quote
                    // if the next is a quote treat this as an escaped quote, otherwise treat this as the end of processing for this column
                    if (quoteMatcher.matches(line.charAt(iChar+1))) {
                        // A doubled quote gives one literal quote and skips the second, so "a""b"
                        // gives a"b.
                        cellBuffer.append(ch);
                        iChar++;  // this will cause the next iteration to start on the second quote
                    } else {
                        state = ParseState.NORMAL;
                        quoteStartLine = -1; // not necessary, but easier to see bugs
                    }
                } else {
                    cellBuffer.append(ch);
                }
            }

            iChar++;
        }
    }

    private static void appendSpaces(final StringBuilder sb, final int spaces) {
        for (int i = 0; i < spaces; i++) {
            sb.append(' ');
        }
    }

    public Iterator iterator() {
        return columns.iterator();
    }

    public int size() {
        // The -1 separates "no record" from a record that has cells; empty lines never form a
        // record, because they are skipped.
        if (rowRead) {
            return columns.size();
        } else {
            return -1;
        }
    }

    public CharMatcher[] getDelimiters() {
        // Once a delimiter is detected only it is returned, so the factory uses it alone for later
        // records.
        return (detectedDelimiter != null ? new CharMatcher[]{detectedDelimiter} : delimiters);
    }
}

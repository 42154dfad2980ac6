/*
 * Decides whether a column of strings and byte arrays can become binary data, then performs that
 * conversion. isBinaryColumn scans every row and accepts the column only when each non-blank
 * string decodes with ByteArrayCodec and every other non-null value is already a byte array.
 * parseBinaries then walks the same rows and writes the decoded arrays into the sink.
 */
package com.daltevex.data.type.parsers;

import com.daltevex.data.type.ByteArrayCodec;
import java.util.zip.DataFormatException;

public class BinaryTypeParser implements TypeParser {

    public boolean isBinaryColumn(ValueSource valueSource) {
        try {
            // A column already declared as byte[] is reported as not binary, so it is never
            // converted again.
            if (valueSource.getColumnClass() != byte[].class) {
                boolean empty = true;
                for (int i = 0; i < valueSource.getRowCount(); i++) {
                    Object value = valueSource.getValue(i);
                    if (value != null) {
                        if (value instanceof String) {
                            String stringValue = ((String) value).trim();
                            if (!stringValue.equals("")) {
                                empty = false;
                                boolean validBinary = false;

                                try {
                                    // The decoded array is discarded here. Detection only depends
                                    // on whether decode throws DataFormatException.
                                    ByteArrayCodec.decode(stringValue);
                                    validBinary = true;
                                } catch (DataFormatException e) {
                                    // ignore
                                }
                                if (validBinary) { // decode(stringvalue) converts string to byte[]
                                    continue;
                                } else {
                                    return false;
                                }
                            }
                        } else if (value instanceof byte[]) {
                            // OK
                            continue;
                        } else {
                            return false;
                        }
                    }
                }
                // Nulls and blank strings are skipped, so a column holding only those keeps empty
                // true and is rejected.
                return !empty;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public Class parseBinaries(ValueSource valueSource, ValueSink valueSink) {
        for (int i = 0; i < valueSource.getRowCount(); i++) {
            Object value = valueSource.getValue(i);
            if (value != null) {
                if (value instanceof String) {
                    String stringValue = ((String) value).trim();
                    if (!stringValue.equals("")) {
                        boolean validBinary = false;
                        try {
                            // Every string row gets either its decoded array or null. Rows that
                            // are null or already byte[] are never written, so the sink keeps
                            // whatever it holds for them.
                            byte[] decoded = ByteArrayCodec.decode(stringValue);
                            validBinary = true;
                            valueSink.setValue(i, decoded);
                        } catch (DataFormatException e) {
                            // ignore
                        }
                        if (!validBinary) {
                            valueSink.setValue(i, null);
                        }
                    } else {
                        valueSink.setValue(i, null);
                    }
                } else if (value instanceof byte[]) {
                    continue;
                } else {
                    valueSink.setValue(i, null);
                }
            }
        }
        // Returned so the caller can set it as the sink's column class, even when every string row
        // ended up null.
        return byte[].class;
    }
}

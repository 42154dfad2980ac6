package com.daltevex.data.table;

import com.daltevex.data.text.DataReader;
import com.daltevex.data.text.DataReaderFactory;
import com.daltevex.util.file.format.CsvFormat;
import com.daltevex.util.file.format.FileFormat;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * A table read whole from a stream: a line of column names, an optional line of types, then the
 * rows. CSV is split at commas (or semicolons), every other format at tabs.
 */
public class StreamTableModel extends ColumnBase {

    public StreamTableModel(InputStream inputStream, FileFormat format) {
        super(new DataReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8),
                format instanceof CsvFormat ? DataReaderFactory.createAutoDetect() : DataReaderFactory.createDefault(),
                true, false, "String"));
    }
}

package com.daltevex.util.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.input.BOMInputStream;

/**
 * Opens text in the charset that its byte order mark names, or else in the given one (UTF-8
 * by default). The mark itself is not part of the text.
 */
public class EncodingReader {
    private final BufferedReader reader;

    public EncodingReader(File file) throws IOException {
        // The reader owns the file stream; closing getReader() closes the file.
        this(new FileInputStream(file));
    }

    public EncodingReader(InputStream stream) throws IOException {
        this(stream, StandardCharsets.UTF_8);
    }

    public EncodingReader(InputStream stream, Charset charset) throws IOException {
        // Only UTF-8 and UTF-16 big- and little-endian marks are recognized and skipped.
        BOMInputStream in = BOMInputStream.builder().setInputStream(stream)
                .setByteOrderMarks(ByteOrderMark.UTF_8, ByteOrderMark.UTF_16BE, ByteOrderMark.UTF_16LE).get();
        // Reads ahead to find a mark; null when none matched, and then the given charset applies.
        String bom = in.getBOMCharsetName();
        reader = new BufferedReader(new InputStreamReader(in, bom != null ? Charset.forName(bom) : charset));
    }

    public BufferedReader getReader() {
        return reader;
    }
}

package com.daltevex.util.file;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Opens text in the charset that its byte order mark names, or else in the given one (UTF-8
 * by default). The mark itself is not part of the text.
 */
public class EncodingReader {
    private final BufferedReader reader;

    public EncodingReader(File file) throws IOException {
        this(new FileInputStream(file));
    }

    public EncodingReader(InputStream stream) throws IOException {
        this(stream, StandardCharsets.UTF_8);
    }

    public EncodingReader(InputStream stream, Charset charset) throws IOException {
        InputStream in = new BufferedInputStream(stream);
        in.mark(3);
        int b0 = in.read(), b1 = in.read(), b2 = in.read();
        in.reset();
        if (b0 == 0xEF && b1 == 0xBB && b2 == 0xBF) {
            in.skip(3);
            charset = StandardCharsets.UTF_8;
        } else if (b0 == 0xFE && b1 == 0xFF) {
            in.skip(2);
            charset = StandardCharsets.UTF_16BE;
        } else if (b0 == 0xFF && b1 == 0xFE) {
            in.skip(2);
            charset = StandardCharsets.UTF_16LE;
        }
        reader = new BufferedReader(new InputStreamReader(in, charset));
    }

    public BufferedReader getReader() {
        return reader;
    }
}

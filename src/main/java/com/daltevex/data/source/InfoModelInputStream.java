package com.daltevex.data.source;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Reads the saved state of an Infoscope model.
 */
class InfoModelInputStream extends ObjectInputStream {

    InfoModelInputStream(InputStream in) throws IOException {
        super(in);
    }
}

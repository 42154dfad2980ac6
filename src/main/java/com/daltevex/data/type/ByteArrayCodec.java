package com.daltevex.data.type;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads byte arrays stored as text: Base64 of the zlib-deflated bytes.
 */
public class ByteArrayCodec {

  /**
   * @throws DataFormatException if the text is not Base64 or the bytes are not a whole zlib stream
   */
  public static byte[] decode(String s) throws DataFormatException {
    byte[] deflated;
    try {
      deflated = Base64.getDecoder().decode(s);
    } catch (IllegalArgumentException e) {
      throw new DataFormatException(e.getMessage());
    }

    Inflater inflater = new Inflater();
    try {
      inflater.setInput(deflated);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      while (!inflater.finished()) {
        int n = inflater.inflate(buffer);
        if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
          throw new DataFormatException("Incomplete or unsupported zlib data");
        }
        out.write(buffer, 0, n);
      }
      return out.toByteArray();
    } finally {
      inflater.end();
    }
  }
}

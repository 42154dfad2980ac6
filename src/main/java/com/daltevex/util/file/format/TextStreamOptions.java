package com.daltevex.util.file.format;

/**
 * Plain text read as a stream of words.
 */
public class TextStreamOptions extends TextFormat {
}

package com.daltevex.util.file.text;

import com.daltevex.util.file.format.TextFormat;

/**
 * Plain text split into words.
 */
public class Tokenizer extends TextFormat {
}

package com.daltevex.util.file.format;

/**
 * A table in tab-delimited text.
 */
public class TableFormat extends TextFormat {
}

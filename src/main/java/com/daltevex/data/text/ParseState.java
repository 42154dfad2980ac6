package com.daltevex.data.text;

/**
 * Whether the parser is inside a quoted cell.
 */
enum ParseState {
    NORMAL, QUOTE_MODE
}

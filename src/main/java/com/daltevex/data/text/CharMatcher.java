package com.daltevex.data.text;

/**
 * Tells whether a character plays a role, such as delimiter or quote, in delimited text.
 */
public interface CharMatcher {

    boolean matches(char ch);

    static CharMatcher defaultQuote() {
        return new SingleCharMatcher('"');
    }

    static CharMatcher defaultDelimiter() {
        return new SingleCharMatcher('\t');
    }
}

package com.daltevex.data.text;

/**
 * Matches one character.
 */
public class SingleCharMatcher implements CharMatcher {
    private final char ch;

    public SingleCharMatcher(char ch) {
        this.ch = ch;
    }

    public boolean matches(char ch) {
        return this.ch == ch;
    }
}

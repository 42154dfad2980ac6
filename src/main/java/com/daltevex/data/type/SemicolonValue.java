package com.daltevex.data.type;

import org.apache.commons.lang.text.StrMatcher;
import org.apache.commons.lang.text.StrTokenizer;

/**
 * Parses a string with ";"-separated tokens and returns the last token
 */
public class SemicolonValue {
  private final String[] tokens;

  /**
   * Empty tokens are skipped by the tokenizer's default, so "a;b;" yields "b". An empty string
   * yields no tokens, and toString then returns null.
   */
  public SemicolonValue(String s) {
    StrTokenizer tokenizer = new StrTokenizer(s, StrMatcher.charMatcher(';'));
    tokens = tokenizer.getTokenArray();
  }

  @Override
  public String toString() {
    if (tokens.length > 0) {
      return tokens[tokens.length - 1];
    }
    return null;
  }
}

package com.daltevex.data.type;

import org.apache.commons.a.a.b;

/**
 * Parses a string with ";"-separated tokens and returns the last token
 */
public class SemicolonValue {
  private final String[] tokens;

  public SemicolonValue(String s) {
    org.apache.commons.a.a.g tokenizer = new org.apache.commons.a.a.g(s, b.a(';'));
    tokens = tokenizer.a();
  }

  @Override
  public String toString() {
    if (tokens.length > 0) {
      return tokens[tokens.length - 1];
    }
    return null;
  }
}

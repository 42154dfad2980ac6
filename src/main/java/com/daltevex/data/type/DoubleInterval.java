/*
 * Parses up to three comma-separated numbers into the inherited min, value and max, in that order.
 * A token of n.a. or a missing token leaves that field null, so "1.5,2,n.a." gives min 1.5, value
 * 2.0 and max null. A non-numeric token throws NumberFormatException.
 */
package com.daltevex.data.type;

import org.apache.commons.lang.text.StrMatcher;
import org.apache.commons.lang.text.StrTokenizer;

public class DoubleInterval extends Interval {

  public DoubleInterval(String position) {
    StrTokenizer tokenizer = new StrTokenizer(position, StrMatcher.commaMatcher());
    if (tokenizer.hasNext()) {
      String token = tokenizer.nextToken();
      if (!token.equals("n.a.")) {
        min = Double.parseDouble(token);
      } else {
        min = null;
      }
    } else {
      this.min = null;
    }

    if (tokenizer.hasNext()) {
      String token = tokenizer.nextToken();
      if (!token.equals("n.a.")) {
        value = Double.parseDouble(token);
      } else {
        value = null;
      }
    } else {
      this.value = null;
    }

    if (tokenizer.hasNext()) {
      String token = tokenizer.nextToken();
      if (!token.equals("n.a.")) {
        max = Double.parseDouble(token);
      } else {
        max = null;
      }
    } else {
      max = null;
    }
  }
}

package com.daltevex.data.type;

import org.apache.commons.a.a.b;

public class DoubleInterval extends Interval {

  public DoubleInterval(String position) {
    org.apache.commons.a.a.g tokenizer = new org.apache.commons.a.a.g(position, b.a());
    if (tokenizer.hasNext()) {
      String token = tokenizer.a();
      if (!token.equals("n.a.")) {
        min = Double.parseDouble(token);
      } else {
        min = null;
      }
    } else {
      this.min = null;
    }

    if (tokenizer.hasNext()) {
      String token = tokenizer.a();
      if (!token.equals("n.a.")) {
        value = Double.parseDouble(token);
      } else {
        value = null;
      }
    } else {
      this.value = null;
    }

    if (tokenizer.hasNext()) {
      String token = tokenizer.a();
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

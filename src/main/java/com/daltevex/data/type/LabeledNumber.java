package com.daltevex.data.type;

/**
 * A whole number shown as its label, such as a host address "192.168.1.10" held as a long.
 */
public class LabeledNumber extends StringDouble {

  /**
   * The long widens to double, so values above 2^53 may lose precision.
   */
  public LabeledNumber(long value, String label) {
    super(value, label);
  }
}

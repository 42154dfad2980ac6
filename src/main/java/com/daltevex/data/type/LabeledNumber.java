package com.daltevex.data.type;

/**
 * A whole number shown as its label, such as a host address "192.168.1.10" held as a long.
 * Ordered by value.
 */
public class LabeledNumber extends Number implements Comparable<LabeledNumber> {
  private final long value;
  private final String label;

  public LabeledNumber(long value, String label) {
    this.value = value;
    this.label = label;
  }

  public int intValue() {
    return (int) value;
  }

  public long longValue() {
    return value;
  }

  public float floatValue() {
    return value;
  }

  public double doubleValue() {
    return value;
  }

  public int compareTo(LabeledNumber other) {
    return Long.compare(value, other.value);
  }

  @Override
  public String toString() {
    return label;
  }
}

package com.daltevex.data.type;

/**
 * A double shown as its label, such as a time of day "12:34:56.789012" held as seconds since
 * midnight.
 */
public class StringDouble extends Number {
  /**
   * The int and long views truncate toward zero: 12.9 gives 12, -1.5 gives -1.
   */
  private final double value;
  private final String label;

  public StringDouble(double value, String label) {
    this.value = value;
    this.label = label;
  }

  public int intValue() {
    return (int) value;
  }

  public long longValue() {
    return (long) value;
  }

  public float floatValue() {
    return (float) value;
  }

  public double doubleValue() {
    return value;
  }

  @Override
  public String toString() {
    return label;
  }
}

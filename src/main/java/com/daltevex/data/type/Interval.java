package com.daltevex.data.type;

/**
 * A value with a lower and an upper bound; any of the three may be null.
 */
public class Interval {
  protected Double min;
  protected Double value;
  protected Double max;

  public Interval() {
  }

  /**
   * "min,value,max", with n.a. for a null part; the form DoubleInterval reads.
   */
  @Override
  public String toString() {
    return format(min) + "," + format(value) + "," + format(max);
  }

  private static String format(Double d) {
    return d == null ? "n.a." : d.toString();
  }
}

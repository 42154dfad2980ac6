package com.daltevex.data.type;

/**
 * A value with a lower and an upper bound; any of the three may be null.
 */
public class Interval {
  /**
   * Fields are protected and start null; the constructor sets none of them.
   */
  protected Double min;
  protected Double value;
  protected Double max;

  public Interval() {
  }
}

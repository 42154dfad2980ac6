/*
 * Empty marker extending DataType, implemented by DoubleDataType to flag numeric values.
 */
package com.daltevex.data.type.core;

public interface NumericDataType extends DataType {

}

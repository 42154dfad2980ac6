/*
 * Empty marker interface that ListDataType implements and NumericDataType extends.
 */
package com.daltevex.data.type.core;

public interface DataType {

}

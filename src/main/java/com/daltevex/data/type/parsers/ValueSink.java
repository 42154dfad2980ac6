package com.daltevex.data.type.parsers;

/**
 * This interface allows data to be passed from the parser to the consumer.
 */
public interface ValueSink {

    /**
     * Sets the class type of objects in this column.
     *
     * @param columnClass the common type of objects that the objects added to this column
     * should have.
     */
    public void setColumnClass(Class columnClass);

    /**
     * Set a value in a column.
     *
     * @param index the row index
     * @param value the converted value, or <code>null</code>
     */
    public void setValue(int index, Object value);
}

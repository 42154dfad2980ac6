/*
 * Holds a list of Double values, parsed from a semicolon-separated string or read from a stream,
 * and tracks the smallest and largest value as each one is added. Every add in this class,
 * including the parsing constructor and readExternal, goes through add(Double), so min and max
 * stay in step with the list contents.
 */
package com.daltevex.data.type.core;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.apache.commons.lang.text.StrMatcher;
import org.apache.commons.lang.text.StrTokenizer;

public class DoubleDataType extends ListDataType implements NumericDataType, Externalizable {
    private static final long serialVersionUID = 451381591833689419L;

    private Double min;
    private Double max;

    // for Externalizable implementation
    public DoubleDataType() {
        super(Double.class);
    }

    public DoubleDataType(String data) {
        super(Double.class);

        final StrTokenizer tokenizer =
                new StrTokenizer(data, StrMatcher.charMatcher(';'));
        while (tokenizer.hasNext()) {
            add(Double.parseDouble(tokenizer.nextToken()));
        }
    }

    public void add(Double object) {
        super.add(object);
        if (min == null || object < min) {
            min = object;
        }
        if (max == null || object > max) {
            max = object;
        }
    }

    public void writeExternal(ObjectOutput out) throws IOException {

        // Writes the version marker 10000, then the count, then each value; readExternal reads
        // back in this same order.
        out.writeInt(10000);
        out.writeInt(size());
        for (int i = 0; i < size(); i++) {
            out.writeDouble((Double)get(i));
        }
    }

    public void readExternal(ObjectInput in) throws IOException {
        // version marker, not checked
        in.readInt();
        int size = in.readInt();
        for (int j = 0; j < size; j++) {
            // Values are appended through add, so min and max are rebuilt rather than stored, and
            // reading into a non-empty instance appends to what it already holds.
            add(in.readDouble());
        }
    }

    /**
     * Routes generic callers through add(Double) so the bounds update too; a non-Double argument
     * throws ClassCastException.
     */
    @Override
    public void add(Object o) {
        add((Double)o);
    }
}

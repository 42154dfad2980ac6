/*
 * Holds one quote field: its property name, column label, request tag and value class. toString
 * reports only the tag and the class.
 */
package com.daltevex.data.table;

class QuoteProperty {
    String name;
    String label;
    String tag;
    Class type;

    QuoteProperty(String name, String label, String tag, Class type) {
        this.name = name;
        this.label = label;
        this.tag = tag;
        this.type = type;
    }

    @Override
    public String toString() {
        return "QuoteProperty{" +
                "tag='" + tag + '\'' +
                ", cl=" + type +
                '}';
    }
}

package com.daltevex.collection;

import java.util.ArrayList;
import java.util.Map;

/**
 * A list of entries, each a name with its value.
 */
public class ColumnList extends ArrayList<Map.Entry> {
}

package com.daltevex.data.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters of a FilteredDataModel; a row matching any of them is dropped.
 */
public class FilterList {
    private final List<Filter> filters = new ArrayList<Filter>();

    /**
     * Duplicates are kept, so a filter added twice is prepared twice.
     */
    public void add(Filter filter) {
        filters.add(filter);
    }

    /**
     * Call before matching; filters are prepared in the order added.
     */
    public void prepare() {
        for (Filter filter : filters) {
            filter.prepare();
        }
    }

    public int getFilterCount() {
        return filters.size();
    }

    public Filter getFilter(int i) {
        return filters.get(i);
    }
}

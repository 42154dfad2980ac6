package com.daltevex.data.source;

/**
 * The settings of a saved data source state; it holds none.
 */
class DataSourceSettings {
}

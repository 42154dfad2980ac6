/*
 * Declares an empty package-private class with no fields and no methods.
 */
package com.daltevex.data.table;

class EmptyMarker {
}

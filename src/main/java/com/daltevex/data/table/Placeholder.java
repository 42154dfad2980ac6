/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.daltevex.data.table;

class Placeholder {
}

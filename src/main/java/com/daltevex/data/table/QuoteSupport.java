/*
 * Declares an empty package-private class with no members.
 */
package com.daltevex.data.table;

class QuoteSupport {
}

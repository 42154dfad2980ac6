/*
 * Parses one CSV line of quote data into an array with one value per property, in the order of
 * YahooFinanceTableModel.properties. Properties typed Double are converted with any unit suffix
 * applied, and all others keep the field text. A field that fails to convert aborts construction
 * with an IllegalArgumentException naming the value, the property and the symbol.
 */
package com.daltevex.data.table;

public class StockQuote {
    private Object[] values = new Object[YahooFinanceTableModel.properties.length];

    StockQuote(String line) {
        String[] fields = org.apache.commons.lang.text.StrTokenizer.getCSVInstance(line).getTokenArray();
        for (int i = 0; i < YahooFinanceTableModel.properties.length; i++) {
            QuoteProperty property = YahooFinanceTableModel.properties[i];
            try {
                if (property.type == Double.class) {
                    values[i] = parseValue(fields[i]);
                } else {
                    values[i] = fields[i];
                }
            } catch (Exception e) {
                // The symbol is taken from the already-parsed first value, so a failure on field 0
                // reports null.
                String symbol = (String) values[0];

                throw new IllegalArgumentException("Invalid value " + fields[i] + " for " + property + " of symbol " + symbol, e);
            }

        }
    }

    public String getSymbol() {
        return (String) values[0];
    }

    public Object getValue(int columnIndex) {
        return values[columnIndex];
    }

    /**
     * Returns null for null, empty, N/A or - input. A trailing digit means a plain number.
     * Otherwise the last character is a unit: 3.4% gives 3.4, 1.2K gives 1200, 2.5M gives 2500000,
     * 1.1B gives 1100000000, and any other suffix throws NumberFormatException.
     */
    private static Double parseValue(String s) {
        if (s == null || s.length() == 0 || s.equals("N/A") || s.equals("-")) {
            return null;
        }

        s = s.trim();

        char suffix = s.charAt(s.length() - 1);
        if (Character.isDigit(suffix)) {
            return Double.parseDouble(s);
        }

        double d = Double.parseDouble(s.substring(0, s.length() - 1));
        switch (suffix) {
            case '%':
                return d;
            case 'K':
                return d * 1000d;
            case 'M':
                return d * 1000d * 1000d;
            case 'B':
                return d * 1000d * 1000d * 1000d;
            default:
                throw new NumberFormatException("Unknown unit " + suffix);
        }
    }
}

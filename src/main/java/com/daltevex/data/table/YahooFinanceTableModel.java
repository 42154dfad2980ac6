/*
 * Fetches quotes for a list of symbols from the Yahoo Finance CSV quote service once at
 * construction and serves one row per distinct symbol. fetchQuotes requests every field in
 * properties by joining their tags, reads the reply line by line into StockQuote objects, and
 * keeps requesting further pages while symbols remain unseen. Columns follow the properties array,
 * with one extra last column holding a lookup URL for the row's symbol. The static columnCount,
 * columnValue, columnClass and columnName carry that layout and can be called without an instance.
 */
package com.daltevex.data.table;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ProgressMonitor;

/**
 * YahooFinanceTableModel. Provides live quotes from Yahoo Finance.
 *
 */
public class YahooFinanceTableModel extends BaseTableModel {
    List quotes = new ArrayList();

    /**
     * The download runs inside the constructor, so the caller blocks until every page has been
     * read or fetching fails.
     */
    public YahooFinanceTableModel(String[] symbols, final ProgressMonitor progressMonitor) {
        quotes = fetchQuotes(symbols, progressMonitor);
    }

    protected static List fetchQuotes(String[] symbols, ProgressMonitor progressMonitor) {
        // More than 199 symbols only triggers a warning, and the request is still sent.
        if (symbols.length > 199) {
            System.err.println("Warning: Number of symbols (" + symbols.length + ") may be too high");
        }

        final List quotes = new ArrayList();

        // An empty symbol array returns an empty list without touching the network or the monitor.
        if (symbols.length > 0) {
            if (progressMonitor != null) {
                // Each page advances progress by 50 toward this maximum of 500, so ten pages fill
                // the bar.
                progressMonitor.setMaximum(500);
                progressMonitor.setProgress(1);
            }

            try {
                // The symbols are joined with commas into one request parameter, so {A, B} becomes
                // A,B.
                StringBuffer joinedSymbols = new StringBuffer();
                for (int i = 0; i < symbols.length; i++) {
                    joinedSymbols.append(symbols[i]);
                    if (i < symbols.length - 1) {
                        joinedSymbols.append(",");
                    }
                }
                if (progressMonitor != null) {
                    progressMonitor.setNote(joinedSymbols.toString());
                }

                int start = 0;
                final Set quoteSymbols = new HashSet();
                boolean resultContainsFurtherSymbols;
                // The loop repeats only when the page added at least one new symbol, the distinct
                // count is still below the number requested, and no monitor has been cancelled. If
                // every page returned 50 new symbols, 120 requested symbols would take the pages
                // at offsets 0, 50 and 100, and the loop would stop once all 120 had been seen.
                do {
                    resultContainsFurtherSymbols = false;
                    // The tags are concatenated in array order, so the fields requested follow
                    // column order.
                    StringBuffer tags = new StringBuffer();
                    for (QuoteProperty q : properties) {
                        tags.append(q.tag);
                    }
                    // Each request carries the joined symbols, the concatenated tags and the page
                    // offset h.
                    String address = "http://download.finance.yahoo.com/d/quotes.csv?s=" + joinedSymbols + "&f=" + tags.toString() + "&e=.csv" + "&h=" + start;
                    final URL url = new URL(address);
                    final BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream()));

                    String line;
                    boolean firstLine = true;
                    while ((line = r.readLine()) != null) {
                        if (line.trim().length() > 0) {
                            try {
                                StockQuote stockQuote = new StockQuote(line);
                                // A symbol already in quoteSymbols is dropped, whether it repeats
                                // within a page or across pages.
                                if (!quoteSymbols.contains(stockQuote.getSymbol())) {
                                    quoteSymbols.add(stockQuote.getSymbol());
                                    quotes.add(stockQuote);
                                    resultContainsFurtherSymbols = quoteSymbols.size() < symbols.length;
                                }
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                        } else if (firstLine) {
                            // If an empty line is encountered and it is the first line, it means that there is no more data
                            resultContainsFurtherSymbols = false;
                        }
                        firstLine = false;
                    }
                    start = start + 50;
                    r.close();
                    if (progressMonitor != null) {
                        progressMonitor.setProgress(start);
                    }
                } while (resultContainsFurtherSymbols && (progressMonitor == null || !progressMonitor.isCanceled()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (progressMonitor != null) {
                // Progress is set to the maximum whether fetching finished, was cancelled or
                // failed, which closes the monitor.
                progressMonitor.setProgress(progressMonitor.getMaximum());
            }
        }

        return quotes;
    }

    public int getRowCount() {
        return quotes.size();
    }

    public int getColumnCount() {
        return columnCount();
    }

    protected static int columnCount() {
        // One column per property plus the lookup URL column, so the 44 properties give 45
        // columns.
        return properties.length + 1;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return columnValue(columnIndex, (StockQuote)quotes.get(rowIndex));
    }

    protected static Object columnValue(int index, StockQuote quote) {
        if (index < properties.length) {
            // The value comes from the quote by the same index that selects the property's label
            // and type, so values, labels and types all follow the order of properties.
            return quote.getValue(index);
        }
        // Index properties.length, 44 here, is the lookup URL column, and any higher index gives
        // null.
        switch (index - properties.length) {
            case 0:
                try {
                    // The symbol is appended as it is. A MalformedURLException is printed, and the
                    // cell is null.
                    return new URL("http://finance.yahoo.com/q?s=" + quote.getSymbol());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return null;
                }
            default:
                return null;
        }
    }

    public Class getColumnClass(int columnIndex) {
        return columnClass(columnIndex);
    }

    static Class columnClass(int index) {
        if (index < properties.length) {
            return properties[index].type;
        }
        switch (index - properties.length) {
            case 0:
                return URL.class;
            default:
                return null;
        }
    }

    public String getColumnName(int columnIndex) {
        return columnName(columnIndex);
    }

    static String columnName(int index) {
        if (index < properties.length) {
            return properties[index].label;
        }
        switch (index - properties.length) {
            case 0:
                return "Yahoo Finance Lookup";
            default:
                return null;
        }
    }

    /**
     * Quote properties requested from the service, in column order.
     */
    static QuoteProperty[] properties = new QuoteProperty[]{
        new QuoteProperty("Symbol", "Symbol", "s0", String.class),
        new QuoteProperty("StockExchange", "Stock Exchange", "x0", String.class),
        new QuoteProperty("Name", "Name", "n0", String.class),

        new QuoteProperty("MarketCapitalization", "Market Capitalization", "j1", Double.class),
        new QuoteProperty("PercentChangeFromFiftydayMovingAverage", "Percent Change From 50-day Moving Average", "m8", Double.class),
        new QuoteProperty("PercentChangeFromTwoHundreddayMovingAverage", "Percent Change From 200-day Moving Average", "m6", Double.class),
        new QuoteProperty("ChangeInPercent", "Change In Percent", "p2", Double.class),
        new QuoteProperty("ChangeInPercentFromYearHigh", "Change In Percent From Year High", "k5", Double.class),
        new QuoteProperty("PercentChangeFromYearLow", "Percent Change From Year Low", "j6", Double.class),
        new QuoteProperty("AnnualizedGain", "Annualized Gain", "g3", Double.class),
        new QuoteProperty("AverageDailyVolume", "Average Daily Volume", "a2", Double.class),
        new QuoteProperty("BookValuePerShare", "Book Value Per Share", "b4", Double.class),
        new QuoteProperty("Change", "Change", "c1", Double.class),
        new QuoteProperty("ChangeFromFiftydayMovingAverage", "Change From 50-day Moving Average", "m7", Double.class),
        new QuoteProperty("ChangeFromTwoHundreddayMovingAverage", "Change From 200-day Moving Average", "m5", Double.class),
        new QuoteProperty("ChangeFromYearHigh", "Change From Year High", "k4", Double.class),
        new QuoteProperty("ChangeFromYearLow", "Change From Year Low", "j5", Double.class),
        new QuoteProperty("Commission", "Commission", "c3", String.class),
        new QuoteProperty("Currency", "Currency", "c4", String.class),
        new QuoteProperty("DaysHigh", "Days High", "h0", Double.class),
        new QuoteProperty("DaysLow", "Days Low", "g0", Double.class),
        new QuoteProperty("TrailingAnnualDividendYield", "Trailing Annual Dividend Yield", "d0", Double.class),
        new QuoteProperty("TrailingAnnualDividendYieldInPercent", "Trailing Annual Dividend Yield In Percent", "y0", Double.class),
        new QuoteProperty("DilutedEPS", "Diluted EPS", "e0", Double.class),
        new QuoteProperty("EBITDA", "EBITDA", "j4", Double.class),
        new QuoteProperty("EPSEstimateCurrentYear", "EPS Estimate Current Year", "e7", Double.class),
        new QuoteProperty("EPSEstimateNextQuarter", "EPS Estimate Next Quarter", "e9", Double.class),
        new QuoteProperty("EPSEstimateNextYear", "EPS Estimate Next Year", "e8", Double.class),
        new QuoteProperty("FiftydayMovingAverage", "50-day Moving Average", "m3", Double.class),
        new QuoteProperty("HoldingsGain", "Holdings Gain", "g4", Double.class),
        new QuoteProperty("OneyrTargetPrice", "Oneyr Target Price", "t8", Double.class),
        new QuoteProperty("PEGRatio", "PEG Ratio", "r5", Double.class),
        new QuoteProperty("PERatio", "PE Ratio", "r0", Double.class),
        new QuoteProperty("PreviousClose", "Previous Close", "p0", Double.class),
        new QuoteProperty("PriceBook", "Price Book", "p6", Double.class),
        new QuoteProperty("PriceEPSEstimateCurrentYear", "Price EPS Estimate Current Year", "r6", Double.class),
        new QuoteProperty("PriceEPSEstimateNextYear", "Price EPS Estimate Next Year", "r7", Double.class),
        new QuoteProperty("PriceSales", "Price Sales", "p5", Double.class),
        new QuoteProperty("Revenue", "Revenue", "s6", Double.class),
        new QuoteProperty("ShortRatio", "Short Ratio", "s7", Double.class),
        new QuoteProperty("TwoHundreddayMovingAverage", "200-day Moving Average", "m4", Double.class),
        new QuoteProperty("Volume", "Volume", "v0", Double.class),
        new QuoteProperty("YearHigh", "Year High", "k0", Double.class),
        new QuoteProperty("YearLow", "Year Low", "j0", Double.class),
    };

}

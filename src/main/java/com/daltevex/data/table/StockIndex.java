/*
 * Lists market indices grouped by region. Each constant pairs a display name with a quote symbol,
 * and getName and getSymbol return them unchanged.
 */
package com.daltevex.data.table;

public enum StockIndex {

    // United States
    NDX("NASDAQ-100", "@^NDX"),
    IXIC("NASDAQ Composite", "@^IXIC"),
    DJA("Dow Jones Composite Average", "@^DJA"),
    DJI("Dow Jones Industrial Average", "@^DJI"),
    DJT("Dow Jones Transportation Average", "@^DJT"),
    DJU("Dow Jones Utility Average", "@^DJU"),

    // South America
    MERV("MerVal", "@^MERV"), // Argentina
    BVSP("Bovespa", "@^BVSP"), // Brasil
    MXX("IPC", "@^MXX"), // Mexico

    // Asia
    HSI("Hang Seng", "@^HSI"), // Hong Kong
    NZ50("NZSE 50", "@^NZ50"), // New Zealand
    STI("Straits Times", "@^STI"), // Singapore

    // Europe
    FCHI("CAC 40", "@^FCHI"), // France
    GDAXI("DAX", "@^GDAXI"), // Germany
    OMXSPI("Stockholm General", "@^OMXSPI"), // Sweden
    FTSE("FTSE 100", "@^FTSE"); // United Kingdom

    /**
     * Display name of the index, separate from the constant's own name().
     */
    private final String name;

    /**
     * Symbol exactly as written in the constant, prefix included.
     */
    private final String symbol;

    StockIndex(String name, String symbol) {
        this.name = name;
        this.symbol = symbol;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }
    
}

/*
 * Holds one row of the per-industry quote listing: the industry, the company name, the ticker
 * symbol and the market capitalization as the raw text of the response. toString prints all four
 * and nests the industry's own toString.
 */
package com.daltevex.data.table;

class Quote {

    Industry industry;

    String name;

    String symbol;

    String marketCapitalization;

    Quote(Industry industry, String name, String symbol, String marketCapitalization) {
        this.industry = industry;
        this.name = name;
        this.symbol = symbol;
        this.marketCapitalization = marketCapitalization;
    }

    @Override
    public String toString() {
        return "Quote{" +
                "industry=" + industry +
                ", name='" + name + '\'' +
                ", symbol='" + symbol + '\'' +
                ", marketCapitalization='" + marketCapitalization + '\'' +
                '}';
    }
}

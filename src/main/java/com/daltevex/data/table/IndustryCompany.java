/*
 * Pairs one company's name and ticker symbol with the industry it was listed under.
 */
package com.daltevex.data.table;

class IndustryCompany {

    Industry industry;

    String name;

    String symbol;

    IndustryCompany(Industry industry, String name, String symbol) {
        this.industry = industry;
        this.name = name;
        this.symbol = symbol;
    }
}

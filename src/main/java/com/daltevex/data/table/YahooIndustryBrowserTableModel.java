/*
 * Builds a table of stock quotes for every industry Yahoo Finance lists, querying the public YQL
 * service over HTTP. The constructor first fetches all sectors and their industries. For each
 * industry it then fetches the companies, keeps those whose symbol has no dot, and fetches their
 * quotes through the finance table model. Two lists, rows of quotes and companies, are kept
 * index-aligned so each row can show its sector and industry. The columns are the finance model's
 * columns with Sector and Industry inserted after its first column.
 */
package com.daltevex.data.table;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.ProgressMonitor;

import nu.xom.Builder;
import nu.xom.Element;
import nu.xom.Elements;

public class YahooIndustryBrowserTableModel extends BaseTableModel {
    /**
     * Index-aligned with rows: companies.get(i) is the company of the quote at rows.get(i).
     */
    List companies = new ArrayList();
    List rows = new ArrayList();

    /**
     * progressMonitor may be null, in which case no progress is shown and nothing can cancel. After a cancel,
     * the loop runs on but skips every remaining industry.
     */
    public YahooIndustryBrowserTableModel(ProgressMonitor progressMonitor) {
        // Sector fetching sits outside the try below, so a network or parse failure here aborts
        // the whole constructor.
        List industries = fetchSectors();
        if (progressMonitor != null) {
            progressMonitor.setMaximum(industries.size());
        }
        for (int i = 0; i < industries.size(); i++) {
            Industry industry = (Industry) industries.get(i);
            if (progressMonitor == null || !progressMonitor.isCanceled()) {
                if (progressMonitor != null) {
                    // Progress counts the industries started, from 1 up to the total set above.
                    progressMonitor.setProgress(i + 1);
                    progressMonitor.setNote(industry.sector + "->" + industry.name);
                }
                try {
                    // Never runs. The fetch helpers rethrow checked exceptions without declaring
                    // them, and these throws let the IOException and ParsingException catches below
                    // compile so those can be caught.
                    if (false) {
                        throw (IOException) null;
                    }
                    if (false) {
                        throw (nu.xom.ParsingException) null;
                    }
                    List industryCompanies = fetchIndustryCompanies(industry);
                    // remove symbols with "."
                    List quotedCompanies = new ArrayList();
                    Iterator iterator = industryCompanies.iterator();
                    while (iterator.hasNext()) {
                        IndustryCompany industryCompany = (IndustryCompany) iterator.next();
                        if (!industryCompany.symbol.contains(".")) {
                            quotedCompanies.add(industryCompany);
                        }
                    }

                    // Symbols keep the order of quotedCompanies, so a symbol's index in this array
                    // is its company's index in that list.
                    String[] symbols = new String[quotedCompanies.size()];
                    for (int j = 0; j < quotedCompanies.size(); j++) {
                        symbols[j] = ((IndustryCompany) quotedCompanies.get(j)).symbol;
                    }

                    List quotes = YahooFinanceTableModel.fetchQuotes(symbols, null);
                    // A quote that could not be read is left out, so each quote takes the company of its symbol.
                    List symbolList = Arrays.asList(symbols);
                    // For example, symbols A, B and C with quotes only for A and C add the
                    // companies at indexes 0 and 2.
                    for (int j = 0; j < quotes.size(); j++) {
                        companies.add(quotedCompanies.get(symbolList.indexOf(((StockQuote) quotes.get(j)).getSymbol())));
                    }
                    rows.addAll(quotes);
                } catch (IOException e) {
                    // A failed industry is printed and skipped, and the rows of earlier industries
                    // stay. Unchecked exceptions are not caught and end the constructor.
                    e.printStackTrace();
                } catch (nu.xom.ParsingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        // Adds the Sector and Industry columns to the finance model's count.
        return YahooFinanceTableModel.columnCount() + 2;
    }

    public Class getColumnClass(int columnIndex) {
        // Column 0 maps straight to finance column 0, and 1 and 2 are the inserted text columns.
        // Any later column maps back by two, so column 3 shows finance column 1.
        switch (columnIndex) {
            case 0:
                return YahooFinanceTableModel.columnClass(columnIndex);
            case 1:
                return String.class;
            case 2:
                return String.class;
            default:
                return YahooFinanceTableModel.columnClass(columnIndex - 2);
        }
    }

    public String getColumnName(int columnIndex) {
        // Uses the same column mapping as getColumnClass.
        switch (columnIndex) {
            case 0:
                return YahooFinanceTableModel.columnName(columnIndex);
            case 1:
                return "Sector";
            case 2:
                return "Industry";
            default:
                return YahooFinanceTableModel.columnName(columnIndex - 2);
        }
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        StockQuote stockQuote = (StockQuote) rows.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return YahooFinanceTableModel.columnValue(columnIndex, stockQuote);
            case 1:
                // Sector and industry come from the company at the same index as the quote.
                return ((IndustryCompany) companies.get(rowIndex)).industry.sector;
            case 2:
                return ((IndustryCompany) companies.get(rowIndex)).industry.name;
            default:
                return YahooFinanceTableModel.columnValue(columnIndex - 2, stockQuote);
        }
    }

    public static void main(String[] args) {
        try {
            // Prints, for each industry, the quotes of its companies whose symbols have no dot,
            // using the nested query in fetchQuotes. Any failure stops the walk and is printed.
            Iterator iterator = fetchSectors().iterator();
            while (iterator.hasNext()) {
                Industry industry = (Industry) iterator.next();
                List quotes = fetchQuotes(industry);
                for (int i = 0; i < quotes.size(); i++) {
                    Quote quote = (Quote) quotes.get(i);
                    if (!quote.symbol.contains(".")) {
                        System.err.println(quote);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static List fetchSectors() {
        try {
            // Walks the results/sector elements. Each industry child becomes an Industry carrying
            // its parent sector's name, so industries come out grouped by sector in response
            // order.
            List industries = new ArrayList();
            String yql = "http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20yahoo.finance.sectors&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys";
            InputStream in = new URL(yql).openStream();

            // build a document based on input stream data
            Builder parser = new Builder();
            Element root = parser.build(in).getRootElement();

            Elements sectors = root.getChildElements("results").get(0).getChildElements("sector");
            for (int i = 0; i < sectors.size(); i++) {
                Element sector = sectors.get(i);
                String activeSector = sector.getAttributeValue("name");
                Elements sectorIndustries = sector.getChildElements("industry");
                for (int j = 0; j < sectorIndustries.size(); j++) {
                    Element industryElement = sectorIndustries.get(j);
                    String id = industryElement.getAttributeValue("id");
                    String name = industryElement.getAttributeValue("name");
                    industries.add(new Industry(activeSector, id, name));
                }
            }
            return industries;
        } catch (Throwable t) {
            // Any failure, checked or not, leaves unchanged and undeclared through rethrow.
            throw rethrow(t);
        }
    }

    private static List fetchIndustryCompanies(Industry industry) {
        try {
            List industryCompanies = new ArrayList();

            // The industry id is placed as a quoted literal in the query's where clause.
            String yql = "http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20yahoo.finance.industry%20where%20id%3D%22" + industry.id + "%22&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys";
            InputStream in = new URL(yql).openStream();

            // build a document based on input stream data
            Builder parser = new Builder();
            Element root = parser.build(in).getRootElement();

            Elements industries = root.getFirstChildElement("results").getChildElements("industry");
            for (int i = 0; i < industries.size(); i++) {
                Element industryElement = industries.get(i);
                String name = industryElement.getAttributeValue("name");
                Elements companyElements = industryElement.getChildElements("company");
                for (int j = 0; j < companyElements.size(); j++) {
                    Element companyElement = companyElements.get(j);
                    String symbol = companyElement.getAttributeValue("symbol");
                    // The industry element's name is read into name but replaced by each company's
                    // name. Every company carries the Industry passed in, not the element's own
                    // name.
                    name = companyElement.getAttributeValue("name");
                    industryCompanies.add(new IndustryCompany(industry, name, symbol));
                }
            }
            return industryCompanies;
        } catch (Throwable t) {
            // As in fetchSectors, failures propagate undeclared. When called inside the
            // constructor's try, an IOException or ParsingException reaches its catches.
            throw rethrow(t);
        }
    }

    private static List fetchQuotes(Industry industry) {
        try {
            List quotes = new ArrayList();

            // A nested query selects the quotes of all symbols of the industry in one request,
            // with diagnostics enabled.
            String yql = "http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20yahoo.finance.quotes%20where%20symbol%20in%20(select%20company.symbol%20from%20yahoo.finance.industry%20where%20id%3D%22" + industry.id + "%22)&diagnostics=true&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys";
            InputStream in = new URL(yql).openStream();

            // build a document based on input stream data
            Builder parser = new Builder();
            Element root = parser.build(in).getRootElement();
            Elements quoteElements = root.getFirstChildElement("results").getChildElements("quote");
            for (int j = 0; j < quoteElements.size(); j++) {
                Element quoteElement = quoteElements.get(j);
                String symbol = quoteElement.getAttributeValue("symbol");
                // XOM returns null for a missing child element, so a quote lacking Name or
                // MarketCapitalization fails the whole call.
                String name = quoteElement.getFirstChildElement("Name").getValue();
                String marketCapitalization = quoteElement.getFirstChildElement("MarketCapitalization").getValue();
                quotes.add(new Quote(industry, name, symbol, marketCapitalization));
            }
            return quotes;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so the checked exception is thrown as it
        // is without a throws clause.
        throw (T) thrown;
    }
}

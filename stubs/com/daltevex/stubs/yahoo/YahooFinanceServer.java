package com.daltevex.stubs.yahoo;

import com.daltevex.stubs.StubServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for two Yahoo web services that are gone: the Yahoo Finance quotes CSV
 * (http://download.finance.yahoo.com/d/quotes.csv) and YQL (http://query.yahooapis.com/v1/public/yql)
 * for the yahoo.finance.sectors, yahoo.finance.industry and yahoo.finance.quotes tables. It is a
 * small HTTP server on 127.0.0.1 that a client reaches through the JVM's standard proxy settings
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the client's URLs stay as they are. It
 * answers from a local data file of quotes, sectors, industries and companies (yahoo-finance.txt
 * beside this file) and takes request targets as sent, so raw '^' and '@' in symbols are fine.
 * <p>
 * Run: bin/run com.daltevex.stubs.yahoo.YahooFinanceServer PORT [DATA FILE]
 */
public class YahooFinanceServer extends StubServer {
    /**
     * quotes.csv answers at most this many symbols, starting at the h parameter.
     */
    static final int PAGE_SIZE = 50;

    private static final Pattern SECTORS = Pattern.compile("select \\* from yahoo\\.finance\\.sectors", Pattern.CASE_INSENSITIVE);
    private static final Pattern INDUSTRY = Pattern.compile("select \\* from yahoo\\.finance\\.industry where id=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern QUOTES = Pattern.compile("select \\* from yahoo\\.finance\\.quotes where symbol in \\(select company\\.symbol from yahoo\\.finance\\.industry where id=\"([^\"]*)\"\\)", Pattern.CASE_INSENSITIVE);

    /** sector name -> industry ids, in file order */
    private final Map<String, List<String>> sectors = new LinkedHashMap<String, List<String>>();
    /** industry id -> industry name */
    private final Map<String, String> industryNames = new HashMap<String, String>();
    /** industry id -> companies, each {symbol, name} */
    private final Map<String, List<String[]>> companies = new HashMap<String, List<String[]>>();
    /** symbol -> (tag -> value) */
    private final Map<String, Map<String, String>> quotes = new HashMap<String, Map<String, String>>();

    public YahooFinanceServer(int port, File data) throws IOException {
        super(port);
        load(data);
    }

    /**
     * Starts a server with the data file that ships with it, answering on a background thread.
     * Port 0 picks a free port (see getPort).
     */
    public static YahooFinanceServer start(int port) throws IOException {
        return start(port, defaultDataFile());
    }

    public static YahooFinanceServer start(int port, File data) throws IOException {
        return inBackground(new YahooFinanceServer(port, data), "yahoo-stand-in");
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("Usage: YahooFinanceServer PORT [DATA FILE]");
            System.exit(2);
        }
        File data = args.length > 1 ? new File(args[1]) : defaultDataFile();
        YahooFinanceServer server = new YahooFinanceServer(Integer.parseInt(args[0]), data);
        System.err.println("Yahoo Finance stand-in on 127.0.0.1:" + server.getPort() + " with " + data);
        server.run();
    }

    /**
     * yahoo-finance.txt in the stubs folder of this project.
     */
    public static File defaultDataFile() {
        return stubsFile("com/daltevex/stubs/yahoo/yahoo-finance.txt");
    }

    /**
     * Data lines are tab-separated; the first field names the kind:
     * "industry SECTOR ID NAME", "company INDUSTRY-ID SYMBOL NAME" and "quote SYMBOL TAG=VALUE ...".
     */
    private void load(File data) throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(data), StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.trim().length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t");
                if (f[0].equals("industry")) {
                    if (!sectors.containsKey(f[1])) {
                        sectors.put(f[1], new ArrayList<String>());
                    }
                    sectors.get(f[1]).add(f[2]);
                    industryNames.put(f[2], f[3]);
                    companies.put(f[2], new ArrayList<String[]>());
                } else if (f[0].equals("company")) {
                    companies.get(f[1]).add(new String[]{f[2], f[3]});
                } else if (f[0].equals("quote")) {
                    Map<String, String> values = new HashMap<String, String>();
                    for (int i = 2; i < f.length; i++) {
                        int eq = f[i].indexOf('=');
                        values.put(f[i].substring(0, eq), f[i].substring(eq + 1));
                    }
                    quotes.put(f[1], values);
                } else {
                    throw new IOException("Unknown line in " + data + ": " + line);
                }
            }
        } finally {
            r.close();
        }
    }

    protected void serve(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String requestLine = readLine(in);
        String header;
        do {
            header = readLine(in);
        } while (header != null && header.length() > 0);

        int status = 200;
        String type = "text/plain";
        String body;
        try {
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            if (parts.length < 2 || !parts[0].equals("GET")) {
                throw new IllegalArgumentException("Only GET is served: " + requestLine);
            }
            String target = localTarget(parts[1]);
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> params = parseQuery(q < 0 ? "" : target.substring(q + 1));
            if (path.equals("/d/quotes.csv")) {
                body = quotesCsv(params);
            } else if (path.equals("/v1/public/yql")) {
                type = "text/xml; charset=UTF-8";
                body = yql(params);
            } else {
                status = 404;
                body = "Not served: " + path + "\n";
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            type = "text/plain";
            body = e.getMessage() + "\n";
        }

        respond(socket.getOutputStream(), status, type, body);
    }

    /**
     * One CSV line per requested symbol, in request order, with the fields the f parameter names
     * (two characters each). Unknown symbols and tags give N/A; s0 is the symbol as requested.
     */
    private String quotesCsv(Map<String, String> params) {
        String s = params.get("s");
        String f = params.get("f");
        if (s == null || f == null || f.length() % 2 != 0) {
            throw new IllegalArgumentException("quotes.csv needs s and f");
        }
        String[] symbols = s.split(",");
        int start = params.containsKey("h") ? Integer.parseInt(params.get("h")) : 0;
        StringBuilder csv = new StringBuilder();
        for (int i = start; i < symbols.length && i < start + PAGE_SIZE; i++) {
            Map<String, String> values = quotes.get(symbols[i]);
            for (int t = 0; t < f.length(); t += 2) {
                String tag = f.substring(t, t + 2);
                String value = tag.equals("s0") ? symbols[i] : values == null ? null : values.get(tag);
                if (t > 0) {
                    csv.append(',');
                }
                csv.append(csvField(value == null ? "N/A" : value));
            }
            csv.append("\r\n");
        }
        return csv.toString();
    }

    private static String csvField(String value) {
        if (value.indexOf(',') < 0 && value.indexOf('"') < 0 && value.indexOf(' ') < 0) {
            return value;
        }
        return '"' + value.replace("\"", "\"\"") + '"';
    }

    private String yql(Map<String, String> params) {
        String q = params.get("q");
        if (q == null) {
            throw new IllegalArgumentException("yql needs q");
        }
        q = q.trim().replaceAll("\\s+", " ");
        // The query element has no attributes here. YQL gave yahoo:count, yahoo:created and
        // yahoo:lang on it.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<query>");
        xml.append("<results>");
        Matcher m;
        // Only these three query shapes are matched, case and spacing aside. Any other select,
        // such as one naming columns instead of *, gets 400 here, though YQL took it.
        if (SECTORS.matcher(q).matches()) {
            for (Map.Entry<String, List<String>> sector : sectors.entrySet()) {
                xml.append("<sector name=\"").append(escape(sector.getKey())).append("\">");
                for (String id : sector.getValue()) {
                    xml.append("<industry id=\"").append(escape(id)).append("\" name=\"").append(escape(industryNames.get(id))).append("\"/>");
                }
                xml.append("</sector>");
            }
        } else if ((m = INDUSTRY.matcher(q)).matches()) {
            String id = m.group(1);
            if (industryNames.containsKey(id)) {
                xml.append("<industry id=\"").append(escape(id)).append("\" name=\"").append(escape(industryNames.get(id))).append("\">");
                for (String[] company : companies.get(id)) {
                    xml.append("<company name=\"").append(escape(company[1])).append("\" symbol=\"").append(escape(company[0])).append("\"/>");
                }
                xml.append("</industry>");
            }
        } else if ((m = QUOTES.matcher(q)).matches()) {
            String id = m.group(1);
            if (industryNames.containsKey(id)) {
                for (String[] company : companies.get(id)) {
                    Map<String, String> values = quotes.get(company[0]);
                    xml.append("<quote symbol=\"").append(escape(company[0])).append("\">");
                    xml.append("<Name>").append(escape(values == null ? null : values.get("n0"))).append("</Name>");
                    xml.append("<MarketCapitalization>").append(escape(values == null ? null : values.get("j1"))).append("</MarketCapitalization>");
                    xml.append("</quote>");
                }
            }
        } else {
            throw new IllegalArgumentException("Query not served: " + q);
        }
        return xml.append("</results></query>\n").toString();
    }
}

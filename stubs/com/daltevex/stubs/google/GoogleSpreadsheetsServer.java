/*
 * Answers a gdata client's ClientLogin sign-in and its spreadsheet, worksheet and cell feed
 * requests from a copy of a tab-separated data file that is read once, at construction. A CONNECT
 * request is tunnelled through TLS with a certificate for the requested host, which keytool makes
 * and keeps under the key folder. A posted cell changes the in-memory worksheet and then rewrites
 * the whole data file.
 */
package com.daltevex.stubs.google;

import com.daltevex.stubs.StubServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Stand-in for the Google Spreadsheets service that is gone: the GData (Atom) spreadsheet,
 * worksheet and cell feeds under http://spreadsheets.google.com/feeds/ and the ClientLogin sign-in
 * at https://www.google.com/accounts/ClientLogin, as the gdata client (com.google.gdata:core) asks
 * for them. It is a small server on 127.0.0.1 that a client reaches through the JVM's standard
 * proxy settings, so the client's URLs stay as they are: http.proxyHost/http.proxyPort for the
 * feeds, https.proxyHost/https.proxyPort for the sign-in. For the latter it accepts CONNECT and
 * ends TLS itself, with a certificate for the host asked for, signed by a stand-in authority whose
 * certificate is in the trust store the client must name
 * (-Djavax.net.ssl.trustStore=target/google-stand-in/truststore.p12
 * -Djavax.net.ssl.trustStorePassword=changeit). The keys are made at run time with the JDK's keytool
 * in target/google-stand-in and kept there for later runs; none is committed.
 * <p>
 * It answers from a local data file of accounts, spreadsheets, worksheets and cells
 * (google-spreadsheets.txt beside this file). A sign-in with a wrong password gets ClientLogin's
 * error answer; a cell entry posted to a cell feed changes the cell and is written back to the file.
 * <p>
 * Run: bin/run com.daltevex.stubs.google.GoogleSpreadsheetsServer PORT [DATA FILE]
 */
public class GoogleSpreadsheetsServer extends StubServer {
    static final String PASSWORD = "changeit";

    private static final String FEEDS = "http://spreadsheets.google.com/feeds/";
    private static final String GS = "http://schemas.google.com/spreadsheets/2006";
    /**
     * Keys here are "key" plus the spreadsheet's 1-based place in the data file, and worksheet ids
     * are "od" plus the worksheet's 1-based position. The real service used opaque document keys
     * and ids such as od6, so ids a client saved from the real service match nothing here.
     */
    private static final Pattern WORKSHEETS = Pattern.compile("/feeds/worksheets/key(\\d+)/private/full/default");
    private static final Pattern CELLS = Pattern.compile("/feeds/cells/key(\\d+)/od(\\d+)/private/full");
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    private static class Spreadsheet {
        String owner;
        String title;
        List<Worksheet> worksheets = new ArrayList<Worksheet>();
    }

    private static class Worksheet {
        String title;
        /** rows from row 1, each its cells from column A; "" is an empty cell */
        List<List<String>> rows = new ArrayList<List<String>>();
    }

    /** An answer other than 200 OK. */
    private static class Failure extends Exception {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final File data;
    private final File keys;
    /** the stand-in authority's and the hosts' keys */
    private final File keyStore;
    /** the comment lines at the top of the data file, kept when it is written back */
    private final List<String> comments = new ArrayList<String>();
    /** email -> password */
    private final Map<String, String> accounts = new LinkedHashMap<String, String>();
    /** in file order; spreadsheet i has the key "key" + (i + 1) */
    private final List<Spreadsheet> spreadsheets = new ArrayList<Spreadsheet>();
    /** sign-in token -> email */
    private final Map<String, String> tokens = new HashMap<String, String>();
    /** host -> TLS context with its certificate */
    private final Map<String, SSLContext> contexts = new HashMap<String, SSLContext>();

    public GoogleSpreadsheetsServer(int port, File data) throws IOException {
        super(port);
        this.data = data;
        this.keys = new File(targetFolder(), "google-stand-in");
        this.keyStore = new File(keys, "keys.p12");
        load();
        makeAuthority();
    }

    /**
     * Starts a server with the given data file, answering on a background thread. Port 0 picks a
     * free port (see getPort).
     */
    public static GoogleSpreadsheetsServer start(int port, File data) throws IOException {
        return inBackground(new GoogleSpreadsheetsServer(port, data), "google-stand-in");
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("Usage: GoogleSpreadsheetsServer PORT [DATA FILE]");
            System.exit(2);
        }
        File data = args.length > 1 ? new File(args[1]) : defaultDataFile();
        GoogleSpreadsheetsServer server = new GoogleSpreadsheetsServer(Integer.parseInt(args[0]), data);
        System.err.println("Google Spreadsheets stand-in on 127.0.0.1:" + server.getPort() + " with " + data
                + "; trust store " + server.getTrustStore() + " (password " + PASSWORD + ")");
        server.run();
    }

    /** google-spreadsheets.txt in the stubs folder of this project. */
    public static File defaultDataFile() {
        return stubsFile("com/daltevex/stubs/google/google-spreadsheets.txt");
    }

    /** The trust store that holds the certificate of the stand-in authority. */
    public File getTrustStore() {
        return new File(keys, "truststore.p12");
    }

    private void load() throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(data), StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.startsWith("#") && accounts.isEmpty()) {
                    comments.add(line);
                    continue;
                }
                String[] f = line.split("\t", -1);
                if (f[0].equals("account")) {
                    accounts.put(f[1], f[2]);
                } else if (f[0].equals("spreadsheet")) {
                    Spreadsheet s = new Spreadsheet();
                    s.owner = f[1];
                    s.title = f[2];
                    spreadsheets.add(s);
                } else if (f[0].equals("worksheet")) {
                    Worksheet w = new Worksheet();
                    w.title = f[1];
                    spreadsheets.get(spreadsheets.size() - 1).worksheets.add(w);
                } else if (f[0].equals("row")) {
                    List<Worksheet> worksheets = spreadsheets.get(spreadsheets.size() - 1).worksheets;
                    worksheets.get(worksheets.size() - 1).rows.add(new ArrayList<String>(Arrays.asList(f).subList(1, f.length)));
                } else if (line.trim().length() > 0) {
                    throw new IOException("Unknown line in " + data + ": " + line);
                }
            }
        } finally {
            r.close();
        }
    }

    private void save() throws IOException {
        PrintWriter w = new PrintWriter(data, "UTF-8");
        try {
            for (String comment : comments) {
                w.print(comment + "\n");
            }
            for (Map.Entry<String, String> account : accounts.entrySet()) {
                w.print("account\t" + account.getKey() + "\t" + account.getValue() + "\n");
            }
            for (Spreadsheet s : spreadsheets) {
                w.print("spreadsheet\t" + s.owner + "\t" + s.title + "\n");
                for (Worksheet sheet : s.worksheets) {
                    w.print("worksheet\t" + sheet.title + "\n");
                    for (List<String> row : sheet.rows) {
                        w.print("row\t" + String.join("\t", row) + "\n");
                    }
                }
            }
        } finally {
            w.close();
        }
    }

    /** Makes the stand-in authority's key pair and the trust store with its certificate, once. */
    private void makeAuthority() throws IOException {
        if (keyStore.exists() && getTrustStore().exists()) {
            return;
        }
        keyStore.delete();
        getTrustStore().delete();
        keys.mkdirs();
        File ca = new File(keys, "ca.cer");
        keytool("-genkeypair", "-alias", "ca", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=Google Spreadsheets stand-in authority", "-ext", "bc:c");
        keytool("-exportcert", "-alias", "ca", "-file", ca.getPath());
        keytool("-importcert", "-noprompt", "-alias", "ca", "-file", ca.getPath(), "-keystore", getTrustStore().getPath());
    }

    /** A TLS context with a certificate for the host, signed by the stand-in authority. */
    private synchronized SSLContext sslContext(String host) throws Exception {
        SSLContext context = contexts.get(host);
        if (context == null) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(new FileInputStream(keyStore), PASSWORD.toCharArray());
            if (!store.containsAlias(host)) {
                File request = new File(keys, host + ".csr");
                File certificate = new File(keys, host + ".cer");
                keytool("-genkeypair", "-alias", host, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + host);
                keytool("-certreq", "-alias", host, "-file", request.getPath());
                keytool("-gencert", "-alias", "ca", "-validity", "3650", "-ext", "san=dns:" + host,
                        "-infile", request.getPath(), "-outfile", certificate.getPath());
                keytool("-importcert", "-alias", host, "-file", certificate.getPath());
                store.load(new FileInputStream(keyStore), PASSWORD.toCharArray());
            }
            KeyStore one = KeyStore.getInstance("PKCS12");
            one.load(null, null);
            one.setKeyEntry(host, store.getKey(host, PASSWORD.toCharArray()), PASSWORD.toCharArray(), store.getCertificateChain(host));
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(one, PASSWORD.toCharArray());
            context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            contexts.put(host, context);
        }
        return context;
    }

    /** Runs the JDK's keytool on the key folder's keys.p12 (unless the arguments name another store). */
    private void keytool(String... args) throws IOException {
        List<String> command = new ArrayList<String>();
        command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        command.addAll(Arrays.asList(args));
        if (!command.contains("-keystore")) {
            command.add("-keystore");
            command.add(keyStore.getPath());
        }
        command.add("-storepass");
        command.add(PASSWORD);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (process.waitFor() != 0) {
                throw new IOException("keytool " + args[0] + " failed: " + output);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    protected void serve(Socket socket) throws Exception {
        serve(socket, socket.getInputStream(), socket.getOutputStream());
    }

    /** Answers one request; a CONNECT is answered by the request that comes through the tunnel. */
    private void serve(Socket socket, InputStream in, OutputStream out) throws Exception {
        String requestLine = readLine(in);
        Map<String, String> headers = new HashMap<String, String>();
        String header;
        while ((header = readLine(in)) != null && header.length() > 0) {
            int colon = header.indexOf(':');
            headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
        }
        String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
        if (parts.length > 1 && parts[0].equals("CONNECT")) {
            String host = parts[1].substring(0, parts[1].lastIndexOf(':'));
            SSLContext context = sslContext(host);
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            SSLSocket tls = (SSLSocket) context.getSocketFactory().createSocket(socket, host, socket.getPort(), false);
            tls.setUseClientMode(false);
            serve(tls, tls.getInputStream(), tls.getOutputStream());
            tls.close();
            return;
        }
        byte[] body = new byte[headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0];
        in.readNBytes(body, 0, body.length);

        int status = 200;
        String type = "application/atom+xml; charset=UTF-8";
        String answer;
        try {
            if (parts.length < 2) {
                throw new Failure(400, "Bad request: " + requestLine);
            }
            String target = localTarget(parts[1]);
            // The query string is dropped. Feed parameters that the real cell feed honoured, such
            // as min-row, max-row or return-empty, therefore have no effect here.
            String path = target.indexOf('?') < 0 ? target : target.substring(0, target.indexOf('?'));
            Matcher m;
            if (path.equals("/accounts/ClientLogin") && parts[0].equals("POST")) {
                type = "text/plain";
                answer = signIn(new String(body, StandardCharsets.UTF_8));
            } else {
                String auth = headers.get("authorization");
                String user;
                synchronized (this) {
                    user = auth == null ? null : tokens.get(auth.replaceFirst("^GoogleLogin auth=", ""));
                }
                if (user == null) {
                    throw new Failure(401, "Token invalid");
                }
                if (path.equals("/feeds/spreadsheets/private/full") && parts[0].equals("GET")) {
                    answer = spreadsheetsFeed(user);
                } else if ((m = WORKSHEETS.matcher(path)).matches() && parts[0].equals("GET")) {
                    answer = defaultWorksheet(Integer.parseInt(m.group(1)));
                } else if ((m = CELLS.matcher(path)).matches() && parts[0].equals("GET")) {
                    answer = cellFeed(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
                } else if ((m = CELLS.matcher(path)).matches() && parts[0].equals("POST")) {
                    status = 201;
                    answer = insertCell(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), body);
                } else {
                    throw new Failure(404, "Not served: " + parts[0] + " " + path);
                }
            }
        } catch (Failure e) {
            status = e.status;
            type = "text/plain";
            answer = e.getMessage() + "\n";
        }

        respond(out, status, type, answer);
    }

    /**
     * ClientLogin: a form with Email and Passwd. The answer is SID, LSID and Auth lines, or
     * "Error=BadAuthentication" with status 403.
     */
    private synchronized String signIn(String form) throws Failure {
        Map<String, String> params = parseQuery(form);
        String password = accounts.get(params.get("Email"));
        if (password == null || !password.equals(params.get("Passwd"))) {
            throw new Failure(403, "Error=BadAuthentication");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, params.get("Email"));
        // One token serves as SID, LSID and Auth alike, whereas the real ClientLogin gave three
        // different values. Tokens here are never removed from the map, so they do not expire.
        return "SID=" + token + "\nLSID=" + token + "\nAuth=" + token + "\n";
    }

    private synchronized Worksheet worksheet(int key, int id) throws Failure {
        if (key < 1 || key > spreadsheets.size()) {
            throw new Failure(404, "No spreadsheet key" + key);
        }
        List<Worksheet> worksheets = spreadsheets.get(key - 1).worksheets;
        if (id < 1 || id > worksheets.size()) {
            throw new Failure(404, "No worksheet od" + id);
        }
        return worksheets.get(id - 1);
    }

    private synchronized String spreadsheetsFeed(String user) {
        String url = FEEDS + "spreadsheets/private/full";
        StringBuilder xml = head(new StringBuilder(), "feed", url, "spreadsheet", "Available Spreadsheets - " + user);
        link(xml, "self", url);
        for (int i = 0; i < spreadsheets.size(); i++) {
            Spreadsheet s = spreadsheets.get(i);
            if (s.owner.equals(user)) {
                String worksheets = FEEDS + "worksheets/key" + (i + 1) + "/private/full";
                head(xml, "entry", url + "/key" + (i + 1), "spreadsheet", s.title);
                xml.append("<content type=\"application/atom+xml;type=feed\" src=\"").append(worksheets).append("\"/>");
                link(xml, GS + "#worksheetsfeed", worksheets);
                xml.append("</entry>");
            }
        }
        return xml.append("</feed>\n").toString();
    }

    /** The entry of a spreadsheet's default worksheet, its first. */
    private synchronized String defaultWorksheet(int key) throws Failure {
        String url = FEEDS + "worksheets/key" + key + "/private/full/od1";
        Worksheet w = worksheet(key, 1);
        int columns = 0;
        for (List<String> row : w.rows) {
            columns = Math.max(columns, row.size());
        }
        StringBuilder xml = head(new StringBuilder(), "entry", url, "worksheet", w.title);
        link(xml, GS + "#cellsfeed", FEEDS + "cells/key" + key + "/od1/private/full");
        link(xml, "self", url);
        // rowCount and colCount here are the extent of the stored data: three rows of at most four
        // cells give 3 and 4. A real worksheet reports its set size, whatever cells hold values.
        xml.append("<gs:rowCount>").append(w.rows.size()).append("</gs:rowCount>");
        xml.append("<gs:colCount>").append(columns).append("</gs:colCount>");
        return xml.append("</entry>\n").toString();
    }

    /** Every cell of a worksheet that is not empty, row by row. */
    private synchronized String cellFeed(int key, int id) throws Failure {
        Worksheet w = worksheet(key, id);
        String url = FEEDS + "cells/key" + key + "/od" + id + "/private/full";
        StringBuilder xml = head(new StringBuilder(), "feed", url, "cell", w.title);
        link(xml, "http://schemas.google.com/g/2005#post", url);
        link(xml, "self", url);
        for (int r = 0; r < w.rows.size(); r++) {
            for (int c = 0; c < w.rows.get(r).size(); c++) {
                if (w.rows.get(r).get(c).length() > 0) {
                    cellEntry(xml, url, r + 1, c + 1, w.rows.get(r).get(c));
                }
            }
        }
        return xml.append("</feed>\n").toString();
    }

    /** Takes the gs:cell of a posted entry as the cell's new input value; answers the cell's entry. */
    private synchronized String insertCell(int key, int id, byte[] body) throws Exception {
        Worksheet w = worksheet(key, id);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element cell;
        try {
            cell = (Element) factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getElementsByTagNameNS(GS, "cell").item(0);
        } catch (Exception e) {
            throw new Failure(400, "Not an entry: " + e.getMessage());
        }
        if (cell == null) {
            throw new Failure(400, "The entry has no gs:cell");
        }
        int row = Integer.parseInt(cell.getAttribute("row"));
        int col = Integer.parseInt(cell.getAttribute("col"));
        String value = cell.getAttribute("inputValue");
        if (row < 1 || col < 1) {
            throw new Failure(400, "No cell R" + row + "C" + col);
        }
        while (w.rows.size() < row) {
            w.rows.add(new ArrayList<String>());
        }
        List<String> cells = w.rows.get(row - 1);
        while (cells.size() < col) {
            cells.add("");
        }
        cells.set(col - 1, value.replace('\t', ' ').replace('\n', ' '));
        save();
        return cellEntry(new StringBuilder(), FEEDS + "cells/key" + key + "/od" + id + "/private/full", row, col, cells.get(col - 1))
                .append('\n').toString();
    }

    private static StringBuilder cellEntry(StringBuilder xml, String url, int row, int col, String value) {
        String id = url + "/R" + row + "C" + col;
        head(xml, "entry", id, "cell", (char) ('A' + col - 1) + String.valueOf(row));
        xml.append("<content type=\"text\">").append(escape(value)).append("</content>");
        link(xml, "self", id);
        link(xml, "edit", id);
        xml.append("<gs:cell row=\"").append(row).append("\" col=\"").append(col).append("\" inputValue=\"").append(escape(value)).append('"');
        if (NUMBER.matcher(value).matches()) {
            xml.append(" numericValue=\"").append(Double.parseDouble(value)).append('"');
        }
        return xml.append('>').append(escape(value)).append("</gs:cell></entry>");
    }

    /** The start of a feed or an entry: namespaces (outermost only), id, time, kind and title. */
    private static StringBuilder head(StringBuilder xml, String element, String id, String kind, String title) {
        xml.append('<').append(element);
        if (xml.length() == element.length() + 1) {
            xml.insert(0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            xml.append(" xmlns=\"http://www.w3.org/2005/Atom\" xmlns:gs=\"").append(GS).append('"');
        }
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        time.setTimeZone(TimeZone.getTimeZone("UTC"));
        // updated is the time of each answer, not the time of the last change as in the real
        // feeds.
        xml.append("><id>").append(escape(id)).append("</id><updated>").append(time.format(new Date())).append("</updated>");
        xml.append("<category scheme=\"").append(GS).append("\" term=\"").append(GS).append('#').append(kind).append("\"/>");
        return xml.append("<title type=\"text\">").append(escape(title)).append("</title>");
    }

    private static void link(StringBuilder xml, String rel, String href) {
        xml.append("<link rel=\"").append(rel).append("\" type=\"application/atom+xml\" href=\"").append(escape(href)).append("\"/>");
    }
}

package com.daltevex.stubs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the stand-ins for web services that are gone: a small HTTP server on 127.0.0.1 that
 * answers each connection on a thread of its own and closes it after one answer.
 */
public abstract class StubServer implements Runnable, Closeable {
    private final ServerSocket serverSocket;

    protected StubServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /**
     * Answers on a background thread.
     */
    protected static <T extends StubServer> T inBackground(T server, String name) {
        Thread thread = new Thread(server, name);
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    /**
     * A file in the stubs folder of this project, found from where the stand-ins were loaded
     * (target/classes).
     */
    protected static File stubsFile(String path) {
        return new File(targetFolder().getParentFile(), "stubs/" + path);
    }

    /** The target folder of this project, found from where the stand-ins were loaded (target/classes). */
    protected static File targetFolder() {
        try {
            return new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot locate the target folder", e);
        }
    }

    /** The path and query of a request target: a proxy request names the whole URL, a direct one only the path. */
    protected static String localTarget(String target) {
        return target.replaceFirst("^https?://[^/]*", "");
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            serve(socket);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                socket.close();
                            } catch (IOException e) {
                                // closing anyway
                            }
                        }
                    }
                }).start();
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads one request from the socket and answers it.
     */
    protected abstract void serve(Socket socket) throws Exception;

    /**
     * One line of the request head, without its line end; null at the end of the input.
     */
    protected static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /**
     * The parameters of a query or form, "a=1&b=x%20y", decoded.
     */
    protected static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    protected static void respond(OutputStream out, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + " " + (status < 300 ? "OK" : "Failed") + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + bytes.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    protected static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

// Stand-in for the app's servers (backend: legal-document versions, news popups, push-token
// registration; content: versions, archives, single templates; clock: the Date header of any
// reply). It serves the files of a data folder (stubs/server/data) over HTTP on 127.0.0.1.
// GET/HEAD answer the file at the request path (the query is ignored) or 404; POST to a path
// whose file exists keeps the body (getReceived) and answers the file. In text files ${SERVER}
// is replaced by the server's own base URL, so pages can name each other.
// Run: java -cp <classes> server.StandInServer stubs/server/data [port]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StandInServer implements Closeable {
    private final HttpServer server;
    private final File root;
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());

    private StandInServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves the folder on 127.0.0.1; port 0 takes a free one. */
    public static StandInServer start(File root, int port) throws IOException {
        return new StandInServer(root, port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:port", without a trailing slash. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** "POST path body" of each POST received, in order. */
    public List<String> getReceived() {
        return new ArrayList<>(received);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean inside = file.getPath().startsWith(root.getPath());
            if ("POST".equals(method)) {
                received.add("POST " + exchange.getRequestURI().getPath() + " "
                        + new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            }
            if (!inside || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            String type = contentType(file.getName());
            if (type.startsWith("text/") || type.startsWith("application/json")) {
                body = new String(body, StandardCharsets.UTF_8).replace("${SERVER}", getBaseUrl())
                        .getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            if ("HEAD".equals(method)) {
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        if (name.endsWith(".zip")) {
            return "application/zip";
        }
        if (name.endsWith(".png")) {
            return "image/png";
        }
        return "application/json; charset=utf-8";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        File root = new File(args.length > 0 ? args[0] : "stubs/server/data");
        StandInServer s = start(root, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Stand-in server for " + root + " at " + s.getBaseUrl());
        System.out.println("Set BackendServerUrlKey and ContentServerUrlKey to " + s.getBaseUrl() + " (DebugOptionsActivity)");
    }
}

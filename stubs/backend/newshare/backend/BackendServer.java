/*
 * Stand-in for the app's backend server, which cannot be had here.
 * A small working replacement on the JDK's HTTP server, bound to 127.0.0.1. Its state lives in
 * memory (the field data), seeded from the data file named by the system property
 * newshare.data (default stubs/backend/data.json, relative to the working directory).
 *   POST login, column, share   form fields in, a JSON object out (see Api)
 *   GET  pages and images       see Pages
 */
package newshare.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The in-memory state; a test may change it between calls. */
    public Data data;

    private final HttpServer server;

    /** Port 0 takes any free port. */
    public BackendServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        data = Data.load(dataFile());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::serve);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base address the app's paths hang from, e.g. http://127.0.0.1:8080/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Re-seeds the state from the data file. */
    public synchronized void reset() {
        try {
            data = Data.load(dataFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Port from args[0], default 8080; prints the base URL and serves until killed. */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println(server.baseUrl());
    }

    private static String dataFile() {
        return System.getProperty("newshare.data", "stubs/backend/data.json");
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = form(exchange.getRequestBody());
            synchronized (this) {
                Pages pages = new Pages(data, baseUrl());
                Api api = new Api(data, pages, form);
                if (path.equals("/login")) {
                    sendJson(exchange, api.login());
                } else if (path.equals("/column")) {
                    sendJson(exchange, api.column());
                } else if (path.equals("/share")) {
                    sendJson(exchange, api.share());
                } else {
                    Pages.Page page = pages.get(path);
                    if (page == null) {
                        send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(exchange, 200, page.type, page.body);
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The form fields of an application/x-www-form-urlencoded body (UTF-8). */
    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return form;
    }

    private static void sendJson(HttpExchange exchange, Map<String, Object> reply) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

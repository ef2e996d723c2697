package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the logging library's backend, which can't be had: an HTTP server on 127.0.0.1.
 * A POST to /config answers the config that it is given when it starts: the JSON file named by the
 * system property "library.config", else logging and crash reports on. A POST to any other path
 * (/logs, /sessions, /crashes, /devices, /messages) is kept and answered with {"id": how many that
 * path now holds}. A GET of a path answers what was kept there as a JSON array of strings. A request
 * whose App-Key header names a key it was not started with is refused with 403.
 * Start it with: java [-Dlibrary.config=FILE] -cp target/classes backend.LibraryBackend PORT APP_KEY...
 */
public class LibraryBackend {
    public final List<String> appKeys;
    private final Map<String, List<String>> kept = new HashMap<>();
    private String config;

    public LibraryBackend(String... appKeys) {
        this.appKeys = Arrays.asList(appKeys);
    }

    public HttpServer start(int port) throws IOException {
        String file = System.getProperty("library.config");
        config = file == null ? "{\"logger_enabled\":true,\"crashes_enabled\":true,\"latest_sdk_version\":1}"
                : new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = new LibraryBackend(Arrays.copyOfRange(args, 1, args.length)).start(Integer.parseInt(args[0]));
        System.out.println("Library backend on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public synchronized List<String> received(String path) {
        return new ArrayList<>(kept.getOrDefault(path, new ArrayList<String>()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String key = exchange.getRequestHeaders().getFirst("App-Key");
        String answer;
        int status = 200;
        if (exchange.getRequestMethod().equals("GET")) {
            StringBuilder array = new StringBuilder("[");
            for (String body : received(path)) {
                array.append(array.length() > 1 ? "," : "").append(AppBackend.quote(body));
            }
            answer = array.append(']').toString();
        } else if (key != null && !appKeys.contains(key)) {
            status = 403;
            answer = "{\"error\":\"unknown app key\"}";
        } else if (path.equals("config")) {
            answer = config;
        } else {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                kept.computeIfAbsent(path, p -> new ArrayList<>()).add(body);
                answer = "{\"id\":" + kept.get(path).size() + "}";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

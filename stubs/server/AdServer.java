// Stand-in for the ad server, which is not rebuilt: an HTTP server on this machine that answers
// the three POSTs the app sends. getad.php (packagename, adtype) answers the ads of that type in
// ads.tsv beside this file, or {"success":0} when it has none; updatedownloadcount.php
// (packagename) and updatecount.php (frompackagename, clickedpackagename) count what they receive
// and print each count. GET /icons/<file> serves the ad icons.
// On its own: java stubs/server/AdServer.java [port] [folder], by default 8765 (the port of the
// app's ads_service_url) and stubs/server.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdServer {

    private final HttpServer server;
    private final Path folder;
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();

    private AdServer(int port, Path folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/getad.php", exchange -> answer(exchange, ads(form(exchange), exchange)));
        server.createContext("/updatedownloadcount.php", exchange -> {
            Map<String, String> form = form(exchange);
            record("downloads of " + form.get("packagename"));
            answer(exchange, "{\"success\":1}");
        });
        server.createContext("/updatecount.php", exchange -> {
            Map<String, String> form = form(exchange);
            record("clicks from " + form.get("frompackagename") + " on " + form.get("clickedpackagename"));
            answer(exchange, "{\"success\":1}");
        });
        server.createContext("/icons/", exchange -> {
            Path icon = folder.resolve("icons").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
            byte[] body = Files.exists(icon) ? Files.readAllBytes(icon) : new byte[0];
            send(exchange, body.length > 0 ? 200 : 404, body);
        });
        server.start();
    }

    public static AdServer start(int port, Path folder) throws IOException {
        return new AdServer(port, folder);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port, Paths.get(args.length > 1 ? args[1] : "stubs/server"));
        System.out.println("Ad server stand-in on port " + port);
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * How often the key was counted: "downloads of <package>" or "clicks from <package> on
     * <package>".
     */
    public int count(String key) {
        return counts.getOrDefault(key, 0);
    }

    private void record(String key) {
        System.out.println(key + ": " + counts.merge(key, 1, Integer::sum));
    }

    /**
     * The ads of the asked type; each line of ads.tsv is: type, app name, package name, icon file.
     */
    private String ads(Map<String, String> form, HttpExchange exchange) throws IOException {
        StringBuilder data = new StringBuilder();
        List<String> lines = Files.readAllLines(folder.resolve("ads.tsv"), StandardCharsets.UTF_8);
        for (String line : lines) {
            String[] ad = line.split("\t");
            if (ad.length == 4 && ad[0].equals(form.get("adtype"))) {
                data.append(data.length() == 0 ? "" : ",").append("{\"app_name\":").append(quote(ad[1]))
                        .append(",\"package_name\":").append(quote(ad[2])).append(",\"app_icon\":")
                        .append(quote("http://" + exchange.getRequestHeaders().getFirst("Host") + "/icons/" + ad[3]))
                        .append("}");
            }
        }
        return data.length() == 0 ? "{\"success\":0}" : "{\"success\":1,\"data\":[" + data + "]}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * Reads a form body, which Volley ends with a trailing '&'.
     */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

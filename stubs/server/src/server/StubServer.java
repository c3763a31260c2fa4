/*
 * Stand-in for the app's backend (the API host that ApiEndpoints builds its URLs on, and the
 * image hosts). The real server can't be had here; this one answers every request from a data
 * folder chosen when it starts, and holds no answers of its own:
 *   - /some/path(.json)?query   -> DATA/some/path.json (any method), as application/json
 *   - a path naming a file that stands in DATA (an image, say) -> that file
 *   - anything else             -> 404
 * Each request is written to a log, one line each: METHOD<TAB>path<TAB>query<TAB>form parameters.
 *
 * Run alone: java stubs/server/src/server/StubServer.java PORT DATA_DIR [LOG_FILE]
 * In tests:  StubServer s = new StubServer(port, dataDir, logFile); s.start(); ... s.stop();
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class StubServer {

    private final Path data;
    private final Path log;
    private final HttpServer http;
    private final List<String> requests = new ArrayList<>();

    public StubServer(int port, Path data, Path log) throws IOException {
        this.data = data.toAbsolutePath().normalize();
        this.log = log;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::handle);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The requests answered so far, as the log writes them. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String form = "";
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            form = URLDecoder.decode(new String(body, StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            form = String.join("&", partNames(new String(body, StandardCharsets.ISO_8859_1)));
        }
        record(ex.getRequestMethod() + "\t" + path + "\t" + (query == null ? "" : URLDecoder.decode(query, StandardCharsets.UTF_8)) + "\t" + form);

        Path file = find(URLDecoder.decode(path, StandardCharsets.UTF_8));
        if (file == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] out = Files.readAllBytes(file);
        String name = file.getFileName().toString();
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json; charset=utf-8"
                : name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : "application/octet-stream");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Path find(String path) {
        String rel = path.replaceAll("^/+|/+$", "").replaceAll("/{2,}", "/");
        if (rel.isEmpty()) {
            return null;
        }
        for (Path p : new Path[]{data.resolve(rel + ".json"), data.resolve(rel)}) {
            p = p.normalize();
            if (p.startsWith(data) && Files.isRegularFile(p)) {
                return p;
            }
        }
        return null;
    }

    private static List<String> partNames(String body) {
        List<String> names = new ArrayList<>();
        for (String line : body.split("\r\n")) {
            int i = line.indexOf("name=\"");
            if (line.startsWith("Content-Disposition") && i >= 0) {
                names.add(line.substring(i + 6, line.indexOf('"', i + 6)));
            }
        }
        return names;
    }

    private synchronized void record(String line) throws IOException {
        requests.add(line);
        if (log != null) {
            Files.write(log, (line + "\n").getBytes(StandardCharsets.UTF_8),
                    java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(Integer.parseInt(args[0]), Paths.get(args[1]),
                args.length > 2 ? Paths.get(args[2]) : null);
        s.start();
        System.out.println("stub server on http://127.0.0.1:" + args[0] + "/ serving " + args[1]);
    }
}

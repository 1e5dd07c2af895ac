// Stands in for every server the app talks to, on this machine: one HTTP server (the JDK's com.sun.net.httpserver)
// bound to 127.0.0.1 that holds each host under its own path prefix of one base URL, so that one setting points the
// app at it: /app the hotel content server, /user the user API, /api the REST API, /tv the hotel TV server,
// /timezone the time zone service, /uniworld the cruise line's excursion and gift shop gateway, /generate_204 and
// /backoffice the internet probes (an empty 204, a 200), and /nonius /pestana /bguest /tmdb /weather /flights /news
// /radio /gchat (the support chat's webhook) as document stores of their data folders.
// Each host reads <dataDir>/<prefix>/ (stubs/data by default).
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** The hosts that are plain document stores of their data folders. */
    private static final String[] STORES = {"api", "nonius", "pestana", "bguest", "tmdb", "weather", "flights", "news", "radio", "gchat"};

    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private final JsonProtocolHost content;
    private final JsonProtocolHost user;
    private final TvHost tv;
    private final UniworldHost uniworld;
    private final Map<String, DocumentStore> stores = new LinkedHashMap<>();

    private StandInServer(File dataDir, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        content = new JsonProtocolHost("/app", new File(dataDir, "app"), baseUrl);
        user = new JsonProtocolHost("/user", new File(dataDir, "user"), baseUrl);
        http.createContext("/app", content);
        http.createContext("/user", user);
        tv = new TvHost("/tv", new File(dataDir, "tv"), baseUrl);
        http.createContext("/tv", tv);
        http.createContext("/timezone", new TimeZoneHost(new File(dataDir, "timezone"), baseUrl));
        uniworld = new UniworldHost("/uniworld", new File(dataDir, "uniworld"), baseUrl);
        http.createContext("/uniworld", uniworld);
        http.createContext("/generate_204", ex -> { ex.getResponseHeaders().set("Content-Length", "0"); Http.send(ex, 204, null, null); });
        http.createContext("/backoffice", ex -> Http.send(ex, 200, null, null));
        for (String name : STORES) {
            DocumentStore store = new DocumentStore("/" + name, new File(dataDir, name), baseUrl);
            stores.put(name, store);
            http.createContext("/" + name, store);
        }
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
    }

    /** Starts the stand-in servers on the data in dataDir, at port (0: any free port). */
    public static StandInServer start(File dataDir, int port) throws IOException {
        StandInServer server = new StandInServer(dataDir, port);
        server.http.start();
        return server;
    }

    /** http://127.0.0.1:port; the hosts are at baseUrl() + "/app", "/api", ... */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The hotel content server (/app). */
    public JsonProtocolHost content() {
        return content;
    }

    /** The user API (/user). */
    public JsonProtocolHost user() {
        return user;
    }

    /** The hotel TV server (/tv). */
    public TvHost tv() {
        return tv;
    }

    /** The cruise line's gateway (/uniworld). */
    public UniworldHost uniworld() {
        return uniworld;
    }

    /** The document store of a REST host: "api", "nonius", "pestana", "bguest", "tmdb", "weather", "flights", "news", "radio", "gchat". */
    public DocumentStore store(String host) {
        return stores.get(host);
    }

    /** java standin.StandInServer [dataDir (stubs/data)] [port (8080; 0: any free port)] */
    public static void main(String[] args) throws IOException {
        File dataDir = new File(args.length > 0 ? args[0] : "stubs/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        StandInServer server = start(dataDir, port);
        System.out.println("Stand-in servers on " + dataDir + " at " + server.baseUrl()
                + " (/app /user /tv /timezone /uniworld /" + String.join(" /", STORES) + ")");
    }
}

// Stands in for the app's back-end server, written from the app's requests (apicaller, asynctasks)
// and the XML handlers that read its answers (xmlhandlers). This file: the HTTP side (JDK
// com.sun.net.httpserver on 127.0.0.1), request parsing, the Java API for tests, and main.
package opalserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import opalserver.Model.*;

/**
 * The stand-in server. {@code OpalServer.start(0)} listens on a free loopback port; point the app at
 * {@link #baseUrl()} (AbstractApiModel.SERVER_BASE_API_URL). Accessors return copies of the state.
 */
public final class OpalServer {

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Api api;
    private volatile boolean available = true;
    private volatile boolean verbose;

    private OpalServer(Store store, int port) throws IOException {
        this.store = store;
        this.api = new Api(store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "opal-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on 127.0.0.1 (port 0: any free port), seeded from {@link #defaultSeed()}. */
    public static OpalServer start(int port) {
        return start(port, defaultSeed());
    }

    public static OpalServer start(int port, Path seed) {
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            return new OpalServer(new Store(reader), port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** System property opalserver.seed, else stubs/server/seed.json or seed.json under the working directory. */
    public static Path defaultSeed() {
        String property = System.getProperty("opalserver.seed");
        if (property != null) {
            return Paths.get(property);
        }
        Path inTree = Paths.get("stubs", "server", "seed.json");
        return Files.exists(inTree) ? inTree : Paths.get("seed.json");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for SERVER_BASE_API_URL, e.g. http://127.0.0.1:8080/api */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** false: every request gets HTTP 503, which the app sees as a failed call (null stream). */
    public void setAvailable(boolean available) {
        this.available = available;
    }

    /** Ends every mobile session, so calls are refused until the next login. */
    public void expireSessions() {
        synchronized (store) {
            store.sessions.clear();
        }
    }

    /** Opens a session as a login would, for tests that put the ids straight into the preferences. */
    public String openSession(String employeeId) {
        synchronized (store) {
            return store.openSession(employeeId);
        }
    }

    /** Schedules a new work order today for the employee; it comes with the next schedule lookup. */
    public String addWorkOrder(String employeeId, String customerId, String jobCategory, String startHhMm, String endHhMm) {
        synchronized (store) {
            Employee e = store.employees.get(employeeId);
            WorkOrder w = new WorkOrder();
            w.id = store.newId();
            w.scheduleId = store.newId();
            w.employeeId = employeeId;
            w.customerId = customerId;
            w.locationId = e.locations.get(0);
            w.jobCategory = jobCategory;
            w.jobCategoryId = "2";
            w.statusId = "1";
            w.startDateTime = Store.local(0, startHhMm);
            w.endDateTime = Store.local(0, endHhMm);
            w.modified = store.tick();
            store.workOrders.put(w.id, w);
            return w.id;
        }
    }

    /** Takes a work order off its employee's schedule; the next lookup lists it under RemovedWorkorders. */
    public void removeWorkOrder(String workOrderId) {
        synchronized (store) {
            WorkOrder w = store.workOrders.get(workOrderId);
            store.removed.add(new String[]{w.id, w.employeeId, String.valueOf(store.tick())});
            w.employeeId = null;
        }
    }

    public String workOrderStatus(String workOrderId) {
        synchronized (store) {
            WorkOrder w = store.workOrders.get(workOrderId);
            return w == null ? null : w.statusId;
        }
    }

    public WorkOrder workOrder(String id) {
        synchronized (store) {
            return store.workOrders.get(id);
        }
    }

    public Customer customer(String id) {
        synchronized (store) {
            return store.customers.get(id);
        }
    }

    public List<Task> tasks() {
        synchronized (store) {
            return new ArrayList<>(store.tasks.values());
        }
    }

    public List<Gps> gpsPoints() {
        synchronized (store) {
            return new ArrayList<>(store.gps);
        }
    }

    public List<Clock> timeclockTransactions() {
        synchronized (store) {
            return new ArrayList<>(store.clock);
        }
    }

    /** Every payment, on invoices and unattached. */
    public List<Payment> payments() {
        synchronized (store) {
            List<Payment> all = new ArrayList<>();
            for (Doc d : store.docs.values()) {
                all.addAll(d.payments);
            }
            all.addAll(store.loosePayments);
            return all;
        }
    }

    /** Estimates and invoices. */
    public List<Doc> documents() {
        synchronized (store) {
            return new ArrayList<>(store.docs.values());
        }
    }

    public List<Inspection> safetyInspections() {
        synchronized (store) {
            return new ArrayList<>(store.inspections.values());
        }
    }

    public List<Upload> photos() {
        synchronized (store) {
            return new ArrayList<>(store.photos);
        }
    }

    public List<Upload> signatures() {
        synchronized (store) {
            return new ArrayList<>(store.signatures);
        }
    }

    /** Kept JSON writes of one kind: "followup", "mobile_status", "sales_lead" or "door_measurement". */
    public List<Entry> entries(String kind) {
        synchronized (store) {
            List<Entry> list = new ArrayList<>();
            for (Entry e : store.records) {
                if (e.kind.equals(kind)) {
                    list.add(e);
                }
            }
            return list;
        }
    }

    public List<Lookup> scheduleLookups() {
        synchronized (store) {
            return new ArrayList<>(store.lookups);
        }
    }

    /** "METHOD /path" of every request so far, path without /api. */
    public List<String> requests() {
        synchronized (store) {
            return new ArrayList<>(store.requests);
        }
    }

    // ---------------------------------------------------------------- HTTP

    /** A request as the endpoints read it: form, query, multipart text parts and top-level JSON fields in one map. */
    static final class Req {
        String method, path, host;
        final Map<String, String> params = new LinkedHashMap<>();
        JsonObject json;
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();

        String p(String key) {
            return params.get(key);
        }
    }

    static final class Resp {
        final int code;
        final String type;
        final byte[] body;

        Resp(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Resp resp;
            if (!available) {
                resp = new Resp(503, "text/plain", "Service unavailable".getBytes(StandardCharsets.UTF_8));
            } else {
                Req r = parse(ex);
                resp = api.handle(r);
                if (verbose) {
                    System.out.println(r.method + " " + r.path + " " + r.params.keySet() + " -> " + resp.code);
                }
            }
            ex.getResponseHeaders().set("Content-Type", resp.type);
            ex.sendResponseHeaders(resp.code, resp.body.length == 0 ? -1 : resp.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(resp.body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] body = "Server error".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            ex.close();
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.host = ex.getRequestHeaders().getFirst("Host");
        if (r.host == null) {
            r.host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String rawType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String type = rawType.toLowerCase();
        if (type.startsWith("multipart/form-data")) {
            // the boundary keeps its case
            multipart(r, body, rawType.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form(r, new String(body, StandardCharsets.ISO_8859_1), StandardCharsets.ISO_8859_1);
        } else if (body.length > 0) {
            try {
                JsonElement el = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (el.isJsonObject()) {
                    r.json = el.getAsJsonObject();
                    for (String key : r.json.keySet()) {
                        JsonElement v = r.json.get(key);
                        if (v.isJsonPrimitive()) {
                            r.params.putIfAbsent(key, v.getAsString());
                        }
                    }
                }
            } catch (RuntimeException notJson) {
                // neither form nor JSON: only the query string counts
            }
        }
        // The followup URL carries the session unencoded in its query string.
        form(r, ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
        return r;
    }

    private static void form(Req r, String text, Charset charset) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
            r.params.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
        }
    }

    /** multipart/form-data as httpmime's MultipartEntity writes it; the first part of a repeated name wins. */
    private static void multipart(Req r, byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            String name = attribute(headers, "name"), fileName = attribute(headers, "filename");
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
            if (name != null && fileName != null) {
                r.files.putIfAbsent(name, content);
                r.fileNames.putIfAbsent(name, fileName);
            } else if (name != null) {
                r.params.putIfAbsent(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    private static String attribute(String headers, String key) {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = headers.indexOf(marker);
        }
        return i < 0 ? null : headers.substring(i + marker.length(), headers.indexOf('"', i + marker.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int k = 0; k < pattern.length; k++) {
                if (data[i + k] != pattern[k]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** java opalserver.OpalServer [port (default 8080)] [seed file]: serves on 127.0.0.1 until stopped. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        OpalServer server = start(port, args.length > 1 ? Paths.get(args[1]) : defaultSeed());
        server.verbose = true;
        System.out.println("SERVER_BASE_API_URL = " + server.baseUrl());
        Thread.currentThread().join();
    }
}

// Stand-in for the app maker's search server: a small replacement (JDK only) for testing/running the app locally.
package searchserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.management.ManagementFactory;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.DynamicMBean;
import javax.management.JMException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Answers the app's requests from the data in stubs/server/data.
 * <pre>
 *   javac -d /tmp/server-build stubs/server/java/searchserver/*.java
 *   java -cp /tmp/server-build searchserver.SearchServer 18080
 * </pre>
 * The configuration, the received log reports and the request list live in a state object shared through the
 * platform MBean server (JDK types only), so an instance created by another class loader of the same JVM
 * (one that found the port already bound) still sees and changes the running server's state.
 */
public final class SearchServer {

    public static final int DEFAULT_PORT = 18080;
    public static final String DEFAULT_UNSUPPORTED_VERSIONS = "0.9,0.9.1";
    public static final int PAGE_SIZE = 10;
    public static final int MAP_PAGE_SIZE = 9;

    private static final Pattern KEY = Pattern.compile("key-(android|web)-(\\d{1,12})");
    private static final long KEY_TOLERANCE_SECONDS = 5 * 60;

    private static SearchServer instance;

    private final int port;
    private final HttpServer http;
    private final ShopData data;
    private final Map<String, Object> state;
    private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        SearchServer server = start(port);
        if (!server.isOwner()) {
            System.err.println("searchserver: port " + port + " is already in use");
            System.exit(1);
        }
        System.out.println("searchserver: " + server.getBaseUrl() + "/ (data: " + dataDir().toAbsolutePath() + ")");
        Thread.currentThread().join(); // serve until killed
    }

    /**
     * Starts the server in-process on daemon threads. Same class loader, second call: the same instance.
     * Port already bound (e.g. by this class from another class loader): an instance with isOwner() false.
     */
    public static synchronized SearchServer start(int port) {
        if (instance == null) {
            instance = new SearchServer(port);
        }
        return instance;
    }

    private SearchServer(int port) {
        this.port = port;
        this.state = sharedState(port);
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(port), 0);
        } catch (BindException e) {
            server = null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.http = server;
        if (server == null) {
            this.data = null;
            return;
        }
        try {
            this.data = new ShopData(dataDir());
        } catch (IOException | RuntimeException e) {
            server.stop(0);
            throw new IllegalStateException("searchserver: cannot read the data in " + dataDir().toAbsolutePath()
                    + " (set -Dsearchserver.data=<folder>)", e);
        }
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "searchserver-" + port);
            t.setDaemon(true);
            return t;
        }));
        // HttpServer's dispatcher thread inherits daemon status from the thread that starts it
        Thread starter = new Thread(server::start, "searchserver-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static Path dataDir() {
        return Paths.get(System.getProperty("searchserver.data", "stubs/server/data"));
    }

    // ---- API for tests ----

    /** False when the port was already bound (the server answering there was not started by this object). */
    public boolean isOwner() {
        return http != null;
    }

    public int getPort() {
        return port;
    }

    public String getBaseUrl() {
        return "http://localhost:" + port;
    }

    /** Stops the server if this object owns it; start() afterwards starts a new one. */
    public void stop() {
        synchronized (SearchServer.class) {
            if (http != null) {
                http.stop(0);
            }
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** Back to the default configuration; forgets log reports, requests and pending failures. */
    public void reset() {
        state.put("unsupportedVersions", DEFAULT_UNSUPPORTED_VERSIONS);
        state.put("spAppAd", adJson(50, 50));
        state.put("failing", Boolean.FALSE);
        logs().clear();
        requests().clear();
        failures().clear();
    }

    /** Body of /unsupportedSpAppVersions.txt, e.g. "0.9,0.9.1". */
    public void setUnsupportedVersions(String commaSeparated) {
        state.put("unsupportedVersions", commaSeparated);
    }

    /** /spAppAd.json with the shares of ADMOB and AMOAD. */
    public void setAdShares(int admobPercent, int amoadPercent) {
        state.put("spAppAd", adJson(admobPercent, amoadPercent));
    }

    /** /spAppAd.json answered as given. */
    public void setSpAppAdJson(String json) {
        state.put("spAppAd", json);
    }

    /** One entry per POST /logging.txt: "level=ERROR accepted=true app.version=1.0 message=...". */
    public List<String> getLogEntries() {
        return new ArrayList<>(logs());
    }

    /** Every request received, in order, as path plus "?query" when there is one (e.g. "/lines.json?prefs_code=13"). */
    public List<String> getRequests() {
        return new ArrayList<>(requests());
    }

    /** Number of requests received for a path without query ("/", "/lines.json", "/img/s1.png", ...). */
    public int getRequestCount(String path) {
        int n = 0;
        for (String r : requests()) {
            int q = r.indexOf('?');
            if ((q < 0 ? r : r.substring(0, q)).equals(path)) {
                n++;
            }
        }
        return n;
    }

    /** The next request whose path plus "?query" starts with pathPrefix is answered with this status and no body (once). */
    public void failNext(String pathPrefix, int status) {
        failures().add(status + " " + pathPrefix);
    }

    /** While true, every request is answered 500. */
    public void setFailing(boolean failing) {
        state.put("failing", failing);
    }

    // ---- shared state (JDK types only, reachable from every class loader) ----

    @SuppressWarnings("unchecked")
    private static Map<String, Object> sharedState(int port) {
        try {
            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName("searchserver:type=State,port=" + port);
            synchronized (mbs) {
                if (mbs.isRegistered(name)) {
                    return (Map<String, Object>) mbs.getAttribute(name, "State");
                }
                Map<String, Object> s = new ConcurrentHashMap<>();
                s.put("unsupportedVersions", DEFAULT_UNSUPPORTED_VERSIONS);
                s.put("spAppAd", adJson(50, 50));
                s.put("failing", Boolean.FALSE);
                s.put("logs", new CopyOnWriteArrayList<String>());
                s.put("requests", new CopyOnWriteArrayList<String>());
                s.put("failures", Collections.synchronizedList(new ArrayList<String>()));
                mbs.registerMBean(new StateHolder(s), name);
                return s;
            }
        } catch (JMException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private List<String> logs() {
        return (List<String>) state.get("logs");
    }

    @SuppressWarnings("unchecked")
    private List<String> requests() {
        return (List<String>) state.get("requests");
    }

    @SuppressWarnings("unchecked")
    private List<String> failures() {
        return (List<String>) state.get("failures");
    }

    private static final class StateHolder implements DynamicMBean {
        private final Map<String, Object> state;

        StateHolder(Map<String, Object> state) {
            this.state = state;
        }

        @Override
        public Object getAttribute(String attribute) {
            return state;
        }

        @Override
        public void setAttribute(Attribute attribute) {
        }

        @Override
        public AttributeList getAttributes(String[] attributes) {
            return new AttributeList();
        }

        @Override
        public AttributeList setAttributes(AttributeList attributes) {
            return new AttributeList();
        }

        @Override
        public Object invoke(String actionName, Object[] params, String[] signature) {
            return null;
        }

        @Override
        public MBeanInfo getMBeanInfo() {
            return new MBeanInfo(StateHolder.class.getName(), "searchserver state", null, null, null, null);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            String request = query == null ? path : path + "?" + query;
            requests().add(request);
            Integer failure = takeFailure(request);
            if (failure != null) {
                send(ex, failure, "text/plain; charset=UTF-8", "");
                return;
            }
            boolean get = "GET".equals(ex.getRequestMethod());
            Map<String, List<String>> q = parse(query);
            if (get && path.equals("/")) {
                sendJson(ex, searchJson(q, base(ex)));
            } else if (get && path.equals("/lines.json")) {
                sendJson(ex, linesJson(ShopData.num(ShopData.first(q, "prefs_code"))));
            } else if (get && path.equals("/stations.json")) {
                sendJson(ex, stationsJson(ShopData.num(ShopData.first(q, "line_code"))));
            } else if (get && path.equals("/spAppAd.json")) {
                sendJson(ex, (String) state.get("spAppAd"));
            } else if (get && path.equals("/unsupportedSpAppVersions.txt")) {
                send(ex, 200, "text/plain; charset=UTF-8", (String) state.get("unsupportedVersions"));
            } else if ("POST".equals(ex.getRequestMethod()) && path.equals("/logging.txt")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                send(ex, 200, "text/plain; charset=UTF-8", logging(parse(body)) ? "OK" : "NG");
            } else if (get && path.startsWith("/img/") && path.endsWith(".png")
                    && data.images.contains(path.substring(5, path.length() - 4))) {
                byte[] png = pngs.computeIfAbsent(path.substring(5, path.length() - 4), SearchServer::png);
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                ex.getResponseBody().write(png);
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "not found");
            }
        } catch (IllegalArgumentException | NullPointerException e) {
            send(ex, 400, "text/plain; charset=UTF-8", "bad request: " + e);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", "error: " + e);
        } finally {
            ex.close();
        }
    }

    private Integer takeFailure(String request) {
        if (Boolean.TRUE.equals(state.get("failing"))) {
            return 500;
        }
        List<String> failures = failures();
        synchronized (failures) {
            for (int i = 0; i < failures.size(); i++) {
                String f = failures.get(i);
                int sp = f.indexOf(' ');
                if (request.startsWith(f.substring(sp + 1))) {
                    failures.remove(i);
                    return Integer.parseInt(f.substring(0, sp));
                }
            }
        }
        return null;
    }

    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null || host.isEmpty() ? "localhost:" + port : host);
    }

    /** key=value pairs joined with &amp;, values URL-decoded (UTF-8); a bare key has the value "". */
    static Map<String, List<String>> parse(String query) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return map;
    }

    private static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", json);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    // ---- endpoints ----

    private String searchJson(Map<String, List<String>> q, String base) {
        ShopData.Result r = data.search(q);
        StringBuilder b = new StringBuilder();
        b.append("{\"hitCount\":").append(r.hits.size())
                .append(",\"page\":").append(r.page)
                .append(",\"limit\":").append(r.limit)
                .append(",\"condition\":").append(str(r.condition))
                .append(",\"shops\":[");
        int from = Math.min(r.hits.size(), Math.max(0, r.page) * r.limit);
        int to = Math.min(r.hits.size(), from + r.limit);
        for (int i = from; i < to; i++) {
            if (i > from) {
                b.append(',');
            }
            shopJson(b, r.hits.get(i), base);
        }
        return b.append("]}").toString();
    }

    private void shopJson(StringBuilder b, ShopData.Shop s, String base) {
        List<String> categories = new ArrayList<>();
        for (String c : data.categoryNames(s)) {
            categories.add(str(c));
        }
        b.append("{\"repository\":").append(str(s.repository))
                .append(",\"shopBaseId\":").append(s.id)
                .append(",\"code\":").append(str(s.code))
                .append(",\"name\":").append(str(s.name))
                .append(",\"hiraganaName\":").append(str(s.name))
                .append(",\"katakanaName\":").append(str(s.katakanaName))
                .append(",\"description\":").append(str(s.description))
                .append(",\"categories\":[").append(String.join(",", categories)).append(']')
                .append(",\"lowerBudget\":").append(s.lowerBudget)
                .append(",\"upperBudget\":").append(s.upperBudget)
                .append(",\"averageBudget\":").append(s.averageBudget)
                .append(",\"imageUrl\":").append(str(s.image == null ? null : base + "/img/" + s.image + ".png"))
                .append(",\"imagePublisherName\":").append(str(s.image == null ? null : s.imagePublisherName))
                .append(",\"capacity\":").append(s.capacity)
                .append(",\"access\":").append(str(s.access))
                .append(",\"address\":").append(str(s.address))
                .append(",\"openTime\":").append(str(s.openTime))
                .append(",\"holiday\":").append(str(s.holiday))
                .append(",\"telephone\":").append(str(s.telephone))
                .append(",\"latitude\":").append(s.latitude)
                .append(",\"longitude\":").append(s.longitude)
                .append(",\"hotpepperCoupon\":").append(s.hotpepperCoupon)
                .append(",\"gnaviCoupon\":").append(s.gnaviCoupon)
                .append(",\"yelpScore\":").append(s.yelpScore)
                .append(",\"yelpDevel\":").append(s.yelpDevel)
                .append(",\"yelpEvaluationNum\":").append(s.yelpEvaluationNum)
                .append(",\"tagComponents\":[");
        for (int i = 0; i < s.tags.size(); i++) {
            ShopData.Tag t = s.tags.get(i);
            String img = t.affiliate
                    ? "<img src=\"" + base + "/img/" + ShopData.tagImage(t.repository) + ".png\" width=\"1\" height=\"1\">"
                    : null;
            b.append(i > 0 ? "," : "")
                    .append("{\"url\":").append(str(ShopData.tagUrl(t)))
                    .append(",\"affiliate\":").append(t.affiliate)
                    .append(",\"imgTag\":").append(str(img))
                    .append(",\"repository\":").append(str(t.repository))
                    .append('}');
        }
        b.append("]}");
    }

    private String linesJson(int prefecture) {
        List<String> items = new ArrayList<>();
        for (ShopData.Line l : data.lines(prefecture)) {
            items.add("{\"code\":" + l.code + ",\"name\":" + str(l.name) + "}");
        }
        return "{\"lines\":[" + String.join(",", items) + "]}";
    }

    private String stationsJson(int line) {
        List<String> items = new ArrayList<>();
        ShopData.Line l = data.lines.get(line);
        for (int code : l == null ? Collections.<Integer>emptyList() : l.stations) {
            items.add("{\"code\":" + code + ",\"name\":" + str(data.stations.get(code).name) + "}");
        }
        return "{\"stations\":[" + String.join(",", items) + "]}";
    }

    private static String adJson(int admob, int amoad) {
        return "{\"spAppAds\":[{\"media\":\"ADMOB\",\"percent\":" + admob + "},{\"media\":\"AMOAD\",\"percent\":" + amoad + "}]}";
    }

    private boolean logging(Map<String, List<String>> f) {
        boolean accepted = validKey(ShopData.first(f, "key"), System.currentTimeMillis() / 1000);
        String entry = "level=" + ShopData.first(f, "level") + " accepted=" + accepted
                + " app.version=" + ShopData.first(f, "app.version") + " message=" + ShopData.first(f, "message");
        logs().add(entry);
        System.out.println("searchserver logging.txt: " + entry.replace('\n', ' '));
        return accepted;
    }

    /** Base64 (standard, padded) of "key-android-&lt;epoch seconds&gt;" or "key-web-..." within 5 minutes of now. */
    static boolean validKey(String key, long nowSeconds) {
        if (key == null) {
            return false;
        }
        key = key.replace(' ', '+'); // a '+' sent without URL encoding
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(key);
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (!Base64.getEncoder().encodeToString(bytes).equals(key)) {
            return false;
        }
        Matcher m = KEY.matcher(new String(bytes, StandardCharsets.UTF_8));
        return m.matches() && Math.abs(nowSeconds - Long.parseLong(m.group(2))) <= KEY_TOLERANCE_SECONDS;
    }

    /** An 80x60 PNG of one colour derived from the name. */
    private static byte[] png(String name) {
        int w = 80;
        int h = 60;
        Random random = new Random(name.hashCode());
        int rgb = Color.HSBtoRGB(random.nextFloat(), 0.3f + 0.5f * random.nextFloat(), 0.75f + 0.2f * random.nextFloat());
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, rgb);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, w, h, pixels, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A JSON string literal, or null. */
    static String str(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    b.append("\\\"");
                    break;
                case '\\':
                    b.append("\\\\");
                    break;
                case '\n':
                    b.append("\\n");
                    break;
                case '\r':
                    b.append("\\r");
                    break;
                case '\t':
                    b.append("\\t");
                    break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
            }
        }
        return b.append('"').toString();
    }
}

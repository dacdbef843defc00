/*
 * Stand-in for the dispensary app's web service (the real one can't be had). It answers every
 * request the app makes, from the records in dispensary-data.txt, on 127.0.0.1 (port 80 by
 * default, as the app's http URLs name, and over TLS on 443, as its https URLs name, or
 * -Ddispensary.tlsPort=...). The app's *.example host names reach it through the hosts file next
 * to this package, and its certificate (dispensary.p12, self-signed for those names) is trusted
 * through that keystore: java -Djdk.net.hosts.file=stubs/dispensary-server/hosts
 * -Djavax.net.ssl.trustStore=stubs/dispensary-server/dispensary.p12 -Djavax.net.ssl.trustStorePassword=stand-in ...
 *
 * Start it on its own:  java -cp target/classes stubs.dispensary.DispensaryServer [port] [data file]
 * or in a test:         DispensaryServer s = DispensaryServer.start(80); ... s.stop();
 */
package stubs.dispensary;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** The stand-in web service: HTTP and HTTPS on 127.0.0.1, routed by path and query, whatever the host. */
public class DispensaryServer {

    /** Where the data file lies, relative to the project root (or set -Ddispensary.data=...). */
    public static final String DEFAULT_DATA = "stubs/dispensary-server/dispensary-data.txt";

    /** The TLS key and its self-signed certificate for the hosts file's names (password "stand-in"). */
    public static final String KEYSTORE = "stubs/dispensary-server/dispensary.p12";

    private static final Pattern SOAP_ACTION = Pattern.compile("Body[^>]*>\\s*<(?:[\\w-]+:)?([\\w-]+)");
    private static final Pattern SOAP_FIELD = Pattern.compile("<([A-Za-z_][\\w-]*)\\b[^>]*>([^<]*)</\\1>");

    /** UserReview's val_* fields and the effect/benefit tags of the strain-reviews feed. */
    private static final String[][] REVIEW_VALUES = {
            {"val_pain", "Pain"}, {"val_stress", "Stress"}, {"val_anxiety", "Anxiety"},
            {"val_pms", "PMS"}, {"val_headaches_migraines", "Headaches-Migraines"},
            {"val_sexual_arousal", "Sexual-Arousal"}, {"val_sleep", "Sleep"},
            {"val_depression", "Depression"}, {"val_seizures", "Seizures"},
            {"val_antinausea", "Anti-Nausea"}, {"val_ms", "MS"}, {"val_galucoma", "Galucoma"},
            {"val_arthritis", "Arthritis"}, {"val_appetite", "Appetite"},
            {"val_fibromyalgia", "Fibromyalgia"}, {"val_ptsd", "PTSD"},
            {"val_tourettes_syndrome", "Tourettes-Syndrome"}, {"val_happy_thoughts", "Happy-Thoughts"},
            {"val_energetic", "Energetic"}, {"val_sleepy", "Sleepy"}, {"val_relaxed", "Relaxed"},
            {"val_stress_released", "Stress-Released"}, {"val_creativity_boost", "Creativity-Boost"},
            {"val_dry_mouth", "Dry-Mouth"}, {"val_dry_eyes", "Dry-Eyes"}, {"val_harsh", "Harsh"},
            {"val_paranoia", "Paranoia"}, {"val_makes_me_tired", "Makes-me-tired"},
            {"val_sadness", "Sadness"},
            {"val_cold_or_hot_skin_sensations", "Cold-or-Hot-skin-sensations"},
            {"val_increased_heart_rate", "Increased-Heart-Rate"}};

    private final DispensaryData data;
    private final Feeds feeds;
    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService pool;
    /** The files (last part of the path) asked for over plain HTTP. */
    private final Set<String> clear = ConcurrentHashMap.newKeySet();

    private DispensaryServer(int port, DispensaryData data) throws IOException {
        this.data = data;
        this.feeds = new Feeds(data);
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 16);
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "dispensary-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        this.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("dispensary.tlsPort", 443)), 16);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.setExecutor(pool);
        https.createContext("/", this::handle);
    }

    private static SSLContext tls() throws IOException {
        char[] password = "stand-in".toCharArray();
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot use " + KEYSTORE, e);
        }
    }

    /** Starts the service on 127.0.0.1:port (and TLS on 443) with the default data file. */
    public static DispensaryServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("dispensary.data", DEFAULT_DATA)));
    }

    /** Starts the service on 127.0.0.1:port (and TLS on 443) with the given data file (read afresh). */
    public static DispensaryServer start(int port, Path dataFile) throws IOException {
        DispensaryServer s = new DispensaryServer(port, DispensaryData.load(dataFile));
        s.http.start();
        s.https.start();
        return s;
    }

    /** The records behind the service (with what the app has sent so far). */
    public DispensaryData data() {
        return data;
    }

    /** Whether a request for this file (e.g. "ws_new.php") came over plain HTTP, not TLS. */
    public boolean askedInClear(String file) {
        return clear.contains(file);
    }

    /** The port it listens on. */
    public int port() {
        return http.getAddress().getPort();
    }

    /** Stops the service. */
    public void stop() {
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("dispensary.port", "80"));
        Path file = Paths.get(args.length > 1 ? args[1] : System.getProperty("dispensary.data", DEFAULT_DATA));
        DispensaryServer s = start(port, file);
        System.out.println("Dispensary stand-in web service on http://127.0.0.1:" + s.port() + "/ and https://127.0.0.1:"
                + s.https.getAddress().getPort() + "/ (data " + file + ")");
    }

    // ---- requests ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String file = path.substring(path.lastIndexOf('/') + 1);
            if (!(ex instanceof HttpsExchange)) {
                clear.add(file);
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String lower = file.toLowerCase();
            if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")) {
                byte[] uploaded = data.upload(file);
                reply(ex, 200, uploaded != null && !lower.endsWith(".png") ? "image/jpeg" : "image/png",
                        uploaded != null ? uploaded : PlaceholderPng.forName(file));
                return;
            }
            String body;
            String type = "text/xml; charset=UTF-8";
            if (file.equals("ws_new.php") && "POST".equals(ex.getRequestMethod())) {
                body = soap(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8),
                        ex.getRequestHeaders().getFirst("SOAPAction"));
                type = "text/plain; charset=UTF-8";
            } else if (file.equals("menu_new.php")) {
                body = menuNew(q);
            } else if (file.equals("menu_new_json.php")) {
                body = menuNewJson(q);
                type = "application/json; charset=UTF-8";
            } else if (file.equals("menu.php") && q.containsKey("dispid")) {
                body = feeds.menu(q.get("dispid"));
            } else {
                body = null;
            }
            if (body == null) {
                reply(ex, 404, "text/plain; charset=UTF-8", new byte[0]);
            } else {
                reply(ex, 200, type, body.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            reply(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** menu_new.php: the XML feeds. */
    private String menuNew(Map<String, String> q) {
        double[] origin = DispensaryData.origin(q.get("lat"), q.get("lon"));
        int page = page(q.get("page"));
        if (q.containsKey("deal-detail")) {
            return feeds.dealDetail(q.get("dispid"));
        } else if (q.containsKey("strain-reviews")) {
            return feeds.strainReviews(q.get("strainId"), origin);
        } else if (q.containsKey("strains")) {
            return feeds.strains(origin, page);
        } else if (q.containsKey("blog")) {
            return feeds.blog(page, q.get("category"));
        } else if (q.containsKey("deal")) {
            String dispId = q.get("dispid");
            return feeds.deals(origin, page, dispId == null || dispId.isEmpty() ? null : dispId);
        } else if (q.containsKey("dispensary")) {
            return feeds.dealDetailByName(q.get("dispensary"));
        }
        return null;
    }

    /** menu_new_json.php: the JSON replies (one value on one line). */
    private String menuNewJson(Map<String, String> q) {
        double[] origin = DispensaryData.origin(first(q, "latitude", "lat"), first(q, "longitude", "lon"));
        int page = page(q.get("page"));
        if (q.containsKey("deal-detail")) {
            return feeds.dealDetailJson(q.get("dispid"));
        } else if (q.containsKey("dispensary-detail")) {
            return feeds.dispensaryDetail(q.get("dispensary_id"), origin);
        } else if (q.containsKey("dispensary-reviews")) {
            return feeds.dispensaryReviews(q.get("dispensary_id"));
        } else if (q.containsKey("dispensaries")) {
            return feeds.dispensaries(origin, page, null);
        } else if (q.containsKey("search")) {
            return feeds.dispensaries(origin, page, q.getOrDefault("keyword", ""));
        } else if (q.containsKey("clinics")) {
            return feeds.clinics(origin, q.get("clinic_name"), q.get("state"));
        }
        return null;
    }

    // ---- SOAP (ws_new.php): the reply is one JSON object on one line ----

    private String soap(String envelope, String soapAction) {
        Matcher m = SOAP_ACTION.matcher(envelope);
        String action = m.find() ? m.group(1) : null;
        if (action == null && soapAction != null) {
            action = soapAction.replace("\"", "").substring(soapAction.replace("\"", "").indexOf('#') + 1).trim();
        }
        Map<String, String> f = new HashMap<>();
        Matcher fm = SOAP_FIELD.matcher(envelope);
        while (fm.find()) {
            f.put(fm.group(1), unescape(fm.group(2)).trim());
        }
        Map<String, Object> out = new LinkedHashMap<>();
        if ("user_login".equals(action)) {
            Map<String, String> a = data.login(f.getOrDefault("username", ""), f.getOrDefault("password", ""));
            if (a == null) {
                return status(out, false, "Invalid username or password");
            }
            status(out, true, "Welcome " + a.get("username"));
            out.put("userid", a.get("id"));
        } else if ("user_register".equals(action)) {
            String user = f.getOrDefault("username", "");
            if (user.isEmpty() || f.getOrDefault("password", "").isEmpty()) {
                return status(out, false, "Username and password are required");
            }
            synchronized (data) {
                for (Map<String, String> a : data.list("account")) {
                    if (a.get("username").equalsIgnoreCase(user)) {
                        return status(out, false, "Username already exists");
                    }
                }
                Map<String, String> a = new LinkedHashMap<>();
                for (String k : new String[] {"username", "password", "email", "zip", "gender", "dob", "newsletter"}) {
                    a.put(k, f.getOrDefault(k, ""));
                }
                data.add("account", a);
                status(out, true, "Registration successful");
                out.put("userid", a.get("id"));
            }
        } else if ("review_strain".equals(action)) {
            if (data.find("strain", "id", f.get("strainid")) == null) {
                return status(out, false, "Unknown strain");
            }
            Map<String, String> r = new LinkedHashMap<>();
            r.put("strain", f.get("strainid"));
            r.put("user", data.userName(f.get("userid")));
            r.put("date", DispensaryData.today());
            r.put("text", f.getOrDefault("review", ""));
            for (String k : new String[] {"taste", "potency", "aroma", "appearance"}) {
                r.put(k, f.getOrDefault("rating_" + k, "0"));
            }
            for (String[] v : REVIEW_VALUES) {
                r.put(v[1], f.getOrDefault(v[0], "0"));
            }
            data.add("strainreview", r);
            status(out, true, "Thank you, your review has been saved");
        } else if ("review_dispensary".equals(action)) {
            if (data.find("dispensary", "id", f.get("dispensary_id")) == null) {
                return status(out, false, "Unknown dispensary");
            }
            Map<String, String> r = new LinkedHashMap<>();
            r.put("dispid", f.get("dispensary_id"));
            r.put("user", data.userName(f.get("userid")));
            r.put("date", DispensaryData.today());
            r.put("title", f.getOrDefault("title", ""));
            r.put("review", f.getOrDefault("review", ""));
            for (String k : new String[] {"know_rating", "loc_rating", "price_rating", "qua_rating", "bat_rating", "overall_rating"}) {
                r.put(k, f.getOrDefault(k, "0"));
            }
            data.add("listingreview", r);
            status(out, true, "Thank you, your review has been saved");
        } else if ("upload_strain_photo".equals(action)) {
            if (data.find("strain", "id", f.get("strainid")) == null) {
                return status(out, false, "Unknown strain");
            }
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(f.getOrDefault("image", ""));
            } catch (IllegalArgumentException e) {
                image = new byte[0];
            }
            if (image.length == 0) {
                return status(out, false, "No image received");
            }
            String name = data.storeUpload("upload", image);
            Map<String, String> p = new LinkedHashMap<>();
            p.put("strain", f.get("strainid"));
            p.put("file", name);
            p.put("user", data.userName(f.get("userid")));
            data.add("photo", p);
            status(out, true, "Thank you, your photo has been uploaded");
            out.put("image", Feeds.strainPhoto(p, false));
        } else {
            return status(out, false, "Unknown action " + action);
        }
        return Json.write(out) + "\n";
    }

    private static String status(Map<String, Object> out, boolean ok, String message) {
        out.put("status", ok ? "true" : "false");
        out.put("message", message);
        return Json.write(out) + "\n";
    }

    // ---- helpers ----

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String part : raw.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(decode(k), decode(v));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String first(Map<String, String> q, String a, String b) {
        return q.containsKey(a) ? q.get(a) : q.get(b);
    }

    private static int page(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 1;
        }
    }

    private static String unescape(String s) {
        Matcher m = Pattern.compile("&#(\\d+);").matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1)))));
        }
        m.appendTail(sb);
        return sb.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

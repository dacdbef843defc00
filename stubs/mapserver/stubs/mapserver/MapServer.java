/*
 * Stand-in for the map client's server (the real one can't be had). It speaks the client's own
 * protocol as MapService.sendBatch and the record classes' writeTo/readFrom define it, and answers
 * from the small data set in stubs/mapserver/ (mapserver-data.txt, mapserver.properties, web/).
 *
 * Start it:   java -cp target/classes stubs.mapserver.MapServer [127.0.0.1:8086] [/mobile]
 * and give the client the JAD/system property ServerUrl=http://127.0.0.1:8086/mobile.
 * In a test:  MapServer s = MapServer.start("127.0.0.1", 0, "/mobile", dataDir); ... s.stop();
 */
package stubs.mapserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.Message2;
import unnamed.MessageType;

/** The stand-in server: one POST path for the record batches, plus the sign-in stand-in. */
public final class MapServer {

    /** Protocol version at the start of every request and reply. */
    static final int PROTOCOL = 23;

    /** Where the data lies, relative to the project root (or -Dmapserver.dir=...). */
    public static final String DEFAULT_DIR = "stubs/mapserver";

    /** Answers one record: reads its request body from call.in, writes its reply to call.out. */
    interface Record {
        void answer(Call call) throws IOException;
    }

    /** One record of a batch being answered. */
    static final class Call {
        final MapServer server;
        ClientSession session;
        final DataInputStream in;
        final DataOutputStream out;

        Call(MapServer server, ClientSession session, DataInputStream in, DataOutputStream out) {
            this.server = server;
            this.session = session;
            this.in = in;
            this.out = out;
        }

        /** Writes a message reply, compressed when the client asked for gzip. */
        void reply(Message2 message) throws IOException {
            Wire.write(message, out, session.compress());
        }
    }

    final Path dir;
    final MapData data;
    final Properties settings;
    final String path;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<Integer, Record> records = new HashMap<>();
    private final Map<Long, ClientSession> sessions = new ConcurrentHashMap<>();
    /** Sign-in tokens handed out, by token: the account. */
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    final SecureRandom random = new SecureRandom();

    private MapServer(String host, int port, String path, Path dir) throws IOException {
        this.dir = dir;
        this.path = path;
        this.settings = loadSettings(dir.resolve("mapserver.properties"));
        this.data = MapData.load(dir.resolve("mapserver-data.txt"));
        InetAddress address = InetAddress.getByName(host);
        if (!address.isLoopbackAddress()) {
            throw new IllegalArgumentException("only a loopback address may be used: " + host);
        }
        this.http = HttpServer.create(new InetSocketAddress(address, port), 16);
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "map-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);

        Tiles tiles = new Tiles(this);
        Places places = new Places(this);
        Social social = new Social(this);
        records.put(4, this::versionCheck);
        records.put(7, this::viewReport);
        records.put(15, this::newSession);
        records.put(25, this::parameters);
        records.put(26, tiles::answer);
        records.put(28, new Directions(this)::answer);
        records.put(39, new WebPages(this)::answer);
        records.put(40, places::panorama);
        records.put(41, new Locator(this)::answer);
        records.put(44, call -> {
            Message2 request = Wire.read(MessageType.REQUEST, call.in);
            call.reply(request.getInt(6) == 7 ? social.friendsPage(call.session) : places.search(request, call.session));
        });
        records.put(45, this::text);
        records.put(47, social::changes);
        records.put(48, social::photos);
        records.put(49, this::placeSubmission);
        records.put(50, places::nearby);
        records.put(51, social::privacy);
        records.put(52, social::poll);
        records.put(53, this::locationReport);
        records.put(54, social::visibility);
        records.put(55, social::list);
        records.put(56, social::contact);
        records.put(57, social::profile);
        records.put(59, social::submit);
    }

    /** Starts the server on host:port (0 = any free port), answering POSTs to path. */
    public static MapServer start(String host, int port, String path, Path dir) throws IOException {
        MapServer server = new MapServer(host, port, path, dir);
        server.http.start();
        return server;
    }

    /** Starts the server with the data in DEFAULT_DIR (or -Dmapserver.dir). */
    public static MapServer start(String host, int port) throws IOException {
        return start(host, port, "/mobile", Paths.get(System.getProperty("mapserver.dir", DEFAULT_DIR)));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The URL the client's ServerUrl setting takes. */
    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port() + path;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Arguments: [host:port or port] [path]; default 127.0.0.1:8086 /mobile. */
    public static void main(String[] args) throws IOException {
        String host = "127.0.0.1";
        int port = 8086;
        if (args.length > 0) {
            int colon = args[0].lastIndexOf(':');
            if (colon >= 0) {
                host = args[0].substring(0, colon);
                port = Integer.parseInt(args[0].substring(colon + 1));
            } else {
                port = Integer.parseInt(args[0]);
            }
        }
        String path = args.length > 1 ? args[1] : "/mobile";
        MapServer server = start(host, port, path, Paths.get(System.getProperty("mapserver.dir", DEFAULT_DIR)));
        System.out.println("map server stand-in at " + server.url());
    }

    private static Properties loadSettings(Path file) throws IOException {
        Properties p = new Properties();
        if (Files.exists(file)) {
            try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                p.load(r);
            }
        }
        // -Dmapserver.<name>=value overrides the file.
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("mapserver.")) {
                p.setProperty(name.substring("mapserver.".length()), System.getProperty(name));
            }
        }
        return p;
    }

    String setting(String name, String fallback) {
        return settings.getProperty(name, fallback);
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String p = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod()) && p.equals(path)) {
                batch(ex);
            } else if ("POST".equals(ex.getRequestMethod()) && p.equals(path + "/signin")) {
                signIn(ex);
            } else if ("GET".equals(ex.getRequestMethod()) && p.startsWith(path + "/")) {
                webFile(ex, p.substring(path.length() + 1));
            } else {
                send(ex, 404, "text/plain", ("not found: " + p + "\n").getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            System.err.println("map server stand-in: " + ex.getRequestURI() + ": " + e);
            if (e instanceof RuntimeException) {
                e.printStackTrace();
            }
            send(ex, 500, "text/plain", (e + "\n").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** GET path/name: the file of web/ (a place's KML layer, say), else a 404. */
    private void webFile(HttpExchange ex, String name) throws IOException {
        Path web = dir.resolve("web").toAbsolutePath().normalize();
        Path file = web.resolve(name).normalize();
        if (file.startsWith(web) && Files.isRegularFile(file)) {
            send(ex, 200, WebPages.contentType(name), Files.readAllBytes(file));
        } else {
            send(ex, 404, "text/plain", ("not found: " + name + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }

    /** Answers one batch: header, then every record in order (sendBatch). */
    private void batch(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        byte[] reply = answerBatch(body);
        if (reply == null) {
            send(ex, 400, "text/plain", "bad protocol version\n".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/binary", reply);
        }
    }

    /** The reply to a request body, or null when the body is not of protocol 23. */
    byte[] answerBatch(byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        if (in.readUnsignedShort() != PROTOCOL) {
            return null;
        }
        long sessionId = in.readLong();
        ClientSession session = sessionId == 0 ? new ClientSession(0) : sessions.computeIfAbsent(sessionId, ClientSession::new);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.writeShort(PROTOCOL);
        Call call = new Call(this, session, in, out);
        synchronized (session) {
            session.locale = in.readUTF();
            session.platform = in.readUTF();
            session.version = in.readUTF();
            session.channel = in.readUTF();
            while (in.available() > 0) {
                int type = in.readUnsignedByte();
                Record record = records.get(type);
                if (record == null) {
                    throw new IOException("record type " + type + " is not known to the stand-in");
                }
                out.writeByte(type);
                if (Boolean.parseBoolean(setting("log", "false"))) {
                    System.err.println("map server stand-in: session " + call.session.id + " record " + type);
                }
                record.answer(call);
            }
        }
        out.flush();
        if (Boolean.parseBoolean(setting("log", "false"))) {
            System.err.println("map server stand-in: session " + call.session.id + " answered " + buf.size() + " bytes");
        }
        return buf.toByteArray();
    }

    ClientSession session(long id) {
        return sessions.get(id);
    }

    long newId() {
        long id;
        do {
            id = random.nextLong() & Long.MAX_VALUE;
        } while (id == 0 || sessions.containsKey(id));
        return id;
    }

    // ---- small records ------------------------------------------------------------------------

    /** 15: a new session id for a client that has none; the session is kept from now on. */
    private void newSession(Call call) throws IOException {
        ClientSession old = call.session;
        ClientSession fresh = new ClientSession(newId());
        fresh.locale = old.locale;
        fresh.platform = old.platform;
        fresh.version = old.version;
        fresh.channel = old.channel;
        fresh.params.putAll(old.params);
        fresh.account = old.account;
        sessions.put(fresh.id, fresh);
        call.session = fresh;
        call.out.writeLong(fresh.id);
    }

    /** 25: client parameters (u16 count, then name and value); "Auth" carries a sign-in token. */
    private void parameters(Call call) throws IOException {
        int n = call.in.readUnsignedShort();
        for (int i = 0; i < n; i++) {
            String name = call.in.readUTF();
            String value = call.in.readUTF();
            call.session.params.put(name, value);
            if (name.equals("Auth")) {
                call.session.account = tokens.get(value);
            }
        }
    }

    /** 7: the map view (centre, anchor, u16 zoom, i32 spans, two flags); the reply is empty. */
    private void viewReport(Call call) throws IOException {
        int lat = call.in.readInt();
        int lon = call.in.readInt();
        call.in.readInt();
        call.in.readInt();
        int zoom = call.in.readUnsignedShort();
        call.in.readInt();
        call.in.readInt();
        call.in.readBoolean();
        call.in.readBoolean();
        ClientSession s = call.session;
        s.viewLat = lat;
        s.viewLon = lon;
        s.viewZoom = zoom;
        s.hasView = true;
    }

    /**
     * 4: compares the client's version with the settings version.minimum (below: kind 2, an update
     * is required by an expiry date) and version.latest (below: kind 1, an update is offered);
     * else a notice (kind 3) when notice.text is set, else kind 0.
     */
    private void versionCheck(Call call) throws IOException {
        call.in.readUTF();
        String version = call.in.readUTF();
        String latest = setting("version.latest", "");
        String minimum = setting("version.minimum", "");
        DataOutputStream out = call.out;
        boolean required = !minimum.isEmpty() && compareVersions(version, minimum) < 0;
        if (required || !latest.isEmpty() && compareVersions(version, latest) < 0) {
            out.writeByte(required ? 2 : 1);
            if (required) {
                long days = Long.parseLong(setting("version.graceDays", "14"));
                out.writeLong(System.currentTimeMillis() + days * 86400000L);
            }
            out.writeUTF(setting("update.name", "Map client") + " " + latest);
            out.writeUTF(setting("update.vendor", ""));
            out.writeUTF(setting("update.url", url() + "/download/" + latest));
        } else if (!setting("notice.text", "").isEmpty()) {
            out.writeByte(3);
            out.writeUTF(setting("notice.title", ""));
            out.writeUTF(setting("notice.text", ""));
            out.writeBoolean(Boolean.parseBoolean(setting("notice.cancellable", "true")));
        } else {
            out.writeByte(0);
        }
    }

    /** Dotted versions compared number by number ("1.10" > "1.9"); missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("[.\\-_ ]");
        String[] y = b.trim().split("[.\\-_ ]");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? leadingNumber(x[i]) : 0;
            int v = i < y.length ? leadingNumber(y[i]) : 0;
            if (u != v) {
                return Integer.compare(u, v);
            }
        }
        return 0;
    }

    private static int leadingNumber(String s) {
        int n = 0;
        for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)) && i < 9; i++) {
            n = n * 10 + (s.charAt(i) - '0');
        }
        return n;
    }

    /** 45: a text with the place it was written at ({1 {2 text, 3 "lat,lon"}}); kept. */
    private void text(Call call) throws IOException {
        Message2 request = Wire.read(MessageType.TEXT_REQUEST, call.in);
        Message2 body = Wire.child(request, 1);
        call.session.texts.add(Wire.text(body, 3) + " " + Wire.text(body, 2));
        call.reply(Wire.status(MessageType.TEXT_REPLY, 0));
    }

    /** 53: a location report {1 point {1 lat, 2 lon}, 2 source, 3 radius, ...}; kept. */
    private void locationReport(Call call) throws IOException {
        Message2 report = Wire.read(null, call.in);
        int[] ll = Wire.latLon(Wire.child(report, 1));
        if (ll == null) {
            call.reply(Wire.status(MessageType.SESSION_RESPONSE, 3));
            return;
        }
        call.session.fixes.add(new ClientSession.Fix(System.currentTimeMillis(), ll[0], ll[1], report.getInt(3), Wire.text(report, 2)));
        call.reply(Wire.status(MessageType.SESSION_RESPONSE, 0));
    }

    /**
     * 49: a place submission (PlaceEditor, DateEditor's PLACE_REQUEST: 1 {2 {3 title, 4 phone}},
     * 2 {3 token, 4 point, 5 category id, 6 category, 7 number, 8 name, 9 value}). Without details
     * (field 2) the form is asked for: version 1 with the form's picture and title. With details,
     * a phone that is not a phone number is refused (version 3, picture and title again), a
     * number that is not one gives version 2 size 2, a place already listed or submitted gives
     * version 2 size 0, else the submission is kept (version 2 size 1).
     */
    private void placeSubmission(Call call) throws IOException {
        Message2 request = Wire.read(MessageType.PLACE_REQUEST, call.in);
        Message2 reply = new Message2(MessageType.PLACE_RESPONSE);
        Message2 header = new Message2(null);
        Message2 body = new Message2(null);
        reply.setBool(1, false);
        if (!request.isSet(2)) {
            header.setInt(1, 1);
            header.setMessage(2, formPicture("NEW PLACE"));
        } else {
            Message2 details = Wire.child(request, 2);
            String phone = Wire.text(Wire.child(Wire.child(request, 1), 2), 4).trim();
            String number = Wire.text(details, 7).trim();
            String name = Wire.text(details, 8).trim();
            if (name.isEmpty()) {
                name = Wire.text(details, 3).trim();
            }
            if (!phone.matches("\\+?[0-9 ()\\-]{5,}")) {
                header.setInt(1, 3);
                header.setMessage(2, formPicture("PHONE?"));
            } else if (!number.isEmpty() && !number.matches("\\+?[0-9 ()\\-]{3,}")) {
                header.setInt(1, 2);
                body.setInt(4, 2);
            } else if (name.isEmpty() || !data.search(name).isEmpty() || call.session.submissions.contains(name)) {
                header.setInt(1, 2);
                body.setInt(4, 0);
            } else {
                call.session.submissions.add(name);
                header.setInt(1, 2);
                body.setInt(4, 1);
            }
        }
        reply.setMessage(2, header);
        reply.setMessage(3, body);
        call.reply(reply);
    }

    /** The picture and title of the submission form: {3 compressed PNG, 4 title}. */
    private static Message2 formPicture(String title) throws IOException {
        Png png = new Png(64, 32, 0xE8EEF4);
        png.fill(0, 0, 64, 2, 0x3366AA);
        png.label(title, 4, 12, 1, 0x102040, 0xE8EEF4);
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (java.util.zip.GZIPOutputStream gz = new java.util.zip.GZIPOutputStream(packed)) {
            gz.write(png.encode());
        }
        Message2 m = new Message2(null);
        m.setBytes(3, packed.toByteArray());
        m.setString(4, title.charAt(0) + title.substring(1).toLowerCase());
        return m;
    }

    // ---- sign-in stand-in ---------------------------------------------------------------------

    /**
     * POST path/signin with form fields Email and Passwd: the one account of the setting
     * "account" (email:password) gets "Auth=token", any other a 403 "Error=BadAuthentication".
     */
    private void signIn(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String account = setting("account", "");
        int colon = account.indexOf(':');
        String email = form.getOrDefault("Email", "");
        if (colon > 0 && email.equalsIgnoreCase(account.substring(0, colon))
                && form.getOrDefault("Passwd", "").equals(account.substring(colon + 1))) {
            byte[] raw = new byte[16];
            random.nextBytes(raw);
            StringBuilder token = new StringBuilder();
            for (byte b : raw) {
                token.append(String.format("%02x", b & 0xff));
            }
            tokens.put(token.toString(), email);
            send(ex, 200, "text/plain", ("Auth=" + token + "\n").getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 403, "text/plain", "Error=BadAuthentication\n".getBytes(StandardCharsets.UTF_8));
        }
    }
}

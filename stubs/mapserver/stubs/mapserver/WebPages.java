/*
 * Stand-in for the map client's server (the real one can't be had): record 39, the web resources
 * of the in-app browser. Help pages and the style and images they use are files in
 * stubs/mapserver/web/; a place's reviews page is filled in from the reviews of the data set.
 */
package stubs.mapserver;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import unnamed.Message2;
import unnamed.MessageTypes;

/**
 * Request RESOURCE_REQUEST {4 url}. Reply RESOURCE_RESPONSE {1* {2 name, 3 HTTP status, 6 body,
 * 7 content type}}: the page first, then the files an HTML page names in src= or href= (images,
 * style sheets) that exist, each under the name the page uses.
 */
final class WebPages {

    private static final Pattern LINKED = Pattern.compile("(?:src|href)\\s*=\\s*\"([^\"#?:]+\\.(?:png|gif|jpg|css))\"",
            Pattern.CASE_INSENSITIVE);

    private final MapServer server;
    private final Path root;

    WebPages(MapServer server) {
        this.server = server;
        this.root = server.dir.resolve("web").toAbsolutePath().normalize();
    }

    void answer(MapServer.Call call) throws IOException {
        Message2 request = Wire.read(MessageTypes.RESOURCE_REQUEST, call.in);
        call.reply(fetch(Wire.text(request, 4)));
    }

    Message2 fetch(String url) throws IOException {
        String path = url;
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            int slash = path.indexOf('/', scheme + 3);
            path = slash < 0 ? "/" : path.substring(slash);
        }
        if (path.startsWith(server.path + "/")) {
            path = path.substring(server.path.length());
        }
        String query = "";
        int q = path.indexOf('?');
        if (q >= 0) {
            query = path.substring(q + 1);
            path = path.substring(0, q);
        }
        Message2 reply = new Message2(MessageTypes.RESOURCE_RESPONSE);
        Message2 page;
        if (path.equals("/help") || path.equals("/help/")) {
            page = help(url, param(query, "q"));
        } else if (path.equals("/reviews.html")) {
            page = reviews(url, param(query, "cid"));
        } else {
            page = file(url, path);
        }
        reply.addMessage(1, page);
        if (page.getInt(3) == 200 && Wire.text(page, 7).startsWith("text/html")) {
            Set<String> seen = new LinkedHashSet<>();
            Matcher m = LINKED.matcher(new String(page.getBytes(6), StandardCharsets.UTF_8));
            while (m.find()) {
                String name = m.group(1);
                if (seen.add(name)) {
                    String base = path.substring(0, path.lastIndexOf('/') + 1);
                    Message2 part = file(name, name.startsWith("/") ? name : (base.isEmpty() ? "/" : base) + name);
                    if (part.getInt(3) == 200) {
                        reply.addMessage(1, part);
                    }
                }
            }
        }
        return reply;
    }

    private static String param(String query, String name) throws IOException {
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return "";
    }

    private static Message2 entry(String name, int status, byte[] body, String type) {
        Message2 e = new Message2(null);
        e.setString(2, name);
        e.setInt(3, status);
        e.setBytes(6, body);
        e.setString(7, type);
        return e;
    }

    private static Message2 html(String name, int status, String html) {
        return entry(name, status, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A file under web/, or a 404 page. */
    private Message2 file(String name, String path) throws IOException {
        Path file = root.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            return html(name, 404, "<html><body><p>Not found: " + escape(path) + "</p></body></html>");
        }
        return entry(name, 200, Files.readAllBytes(file), contentType(file.getFileName().toString()));
    }

    static String contentType(String file) {
        String f = file.toLowerCase(Locale.ROOT);
        if (f.endsWith(".html") || f.endsWith(".htm")) {
            return "text/html; charset=UTF-8";
        }
        if (f.endsWith(".css")) {
            return "text/css";
        }
        if (f.endsWith(".png")) {
            return "image/png";
        }
        if (f.endsWith(".gif")) {
            return "image/gif";
        }
        if (f.endsWith(".jpg") || f.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "text/plain; charset=UTF-8";
    }

    /**
     * Help for a topic: help/&lt;topic&gt;.html when there is one, else a list of the help pages
     * that hold every word of the topic (all pages for an empty topic), else a 404 page.
     */
    private Message2 help(String name, String topic) throws IOException {
        Path dir = root.resolve("help");
        String slug = topic.toLowerCase(Locale.ROOT).trim().replaceAll("[^a-z0-9]+", "_");
        if (!slug.isEmpty() && Files.isRegularFile(dir.resolve(slug + ".html"))) {
            return entry(name, 200, Files.readAllBytes(dir.resolve(slug + ".html")), "text/html; charset=UTF-8");
        }
        List<Path> pages = new ArrayList<>();
        if (Files.isDirectory(dir)) {
            try (Stream<Path> s = Files.list(dir)) {
                s.filter(p -> p.toString().endsWith(".html")).sorted().forEach(pages::add);
            }
        }
        String[] words = topic.toLowerCase(Locale.ROOT).trim().split("\\s+");
        StringBuilder list = new StringBuilder();
        for (Path p : pages) {
            String text = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
            // Only the words a reader sees count: comments and tags are left out.
            String lower = text.replaceAll("(?s)<!--.*?-->", " ").replaceAll("<[^>]*>", " ").toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) {
                all &= w.isEmpty() || lower.contains(w);
            }
            if (all) {
                Matcher t = Pattern.compile("<title>([^<]*)</title>", Pattern.CASE_INSENSITIVE).matcher(text);
                String title = t.find() ? t.group(1) : p.getFileName().toString();
                String file = p.getFileName().toString();
                list.append("<li><a href=\"/help?q=").append(file, 0, file.length() - 5).append("\">")
                        .append(escape(title)).append("</a></li>\n");
            }
        }
        if (list.length() == 0) {
            return html(name, 404, "<html><head><title>Help</title></head><body><p>No help about "
                    + escape(topic) + ".</p></body></html>");
        }
        return html(name, 200, "<html><head><title>Help</title><link rel=\"stylesheet\" href=\"/style.css\"/></head><body>"
                + "<h1>Help" + (topic.isEmpty() ? "" : ": " + escape(topic)) + "</h1><ul>\n" + list + "</ul></body></html>");
    }

    /** The reviews page of a place: "lat,lon,cid" names it; reviews.html is the frame. */
    private Message2 reviews(String name, String cid) throws IOException {
        String[] f = cid.split(",");
        MapData.Place place = null;
        try {
            place = server.data.placeByCid(Long.parseLong(f[f.length - 1].trim()));
        } catch (NumberFormatException e) {
            place = null;
        }
        if (place == null) {
            return html(name, 404, "<html><body><p>No such place: " + escape(cid) + "</p></body></html>");
        }
        StringBuilder items = new StringBuilder();
        List<MapData.Review> reviews = server.data.reviewsOf(place.cid);
        for (MapData.Review r : reviews) {
            items.append("<div class=\"review\"><p><b>").append(escape(r.author)).append("</b> ")
                    .append(r.stars).append("/5</p><p>").append(escape(r.text)).append("</p></div>\n");
        }
        if (reviews.isEmpty()) {
            items.append("<p>No reviews yet.</p>\n");
        }
        String frame = new String(Files.readAllBytes(root.resolve("reviews.html")), StandardCharsets.UTF_8);
        String page = frame.replace("${name}", escape(place.name))
                .replace("${address}", escape(place.address + ", " + place.city))
                .replace("${count}", String.valueOf(reviews.size()))
                .replace("${reviews}", items.toString());
        return html(name, 200, page);
    }
}

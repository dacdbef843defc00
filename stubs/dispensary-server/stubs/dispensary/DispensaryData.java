/*
 * Stand-in for the dispensary app's web service (the real one can't be had): the data it serves.
 * Records come from a small text file (dispensary-data.txt next to this package) and what the
 * app sends (accounts, reviews, photos) is added to them in memory.
 */
package stubs.dispensary;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The records of the stand-in: one map of key to value per record, grouped by kind. */
public class DispensaryData {

    /** Radius in miles within which a dispensary counts as "nearby" for a strain. */
    static final double NEARBY_MILES = 50;

    private final Map<String, List<Map<String, String>>> kinds = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int nextId = 10000;

    /** Reads the data file: a "[kind]" line opens a record, "key=value" lines fill it. */
    public static DispensaryData load(Path file) throws IOException {
        DispensaryData data = new DispensaryData();
        Map<String, String> record = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String t = line.trim();
            if (t.isEmpty() || t.startsWith("#")) {
                continue;
            }
            if (t.startsWith("[") && t.endsWith("]")) {
                record = new LinkedHashMap<>();
                // a record the file gives no id gets one (an "id=" line below replaces it)
                record.put("id", String.valueOf(data.nextId++));
                data.list(t.substring(1, t.length() - 1)).add(record);
            } else if (record != null && t.indexOf('=') > 0) {
                int eq = t.indexOf('=');
                record.put(t.substring(0, eq).trim(), t.substring(eq + 1).trim());
            }
        }
        return data;
    }

    /** All records of a kind, in file order followed by those added since. */
    public synchronized List<Map<String, String>> list(String kind) {
        // copy-on-write, so a reply can walk a list while a request adds to it
        return kinds.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>());
    }

    /** The first record of a kind whose key holds the value, or null. */
    public synchronized Map<String, String> find(String kind, String key, String value) {
        for (Map<String, String> r : list(kind)) {
            if (value != null && value.equals(r.get(key))) {
                return r;
            }
        }
        return null;
    }

    /** The records of a kind whose key holds the value. */
    public synchronized List<Map<String, String>> all(String kind, String key, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : list(kind)) {
            if (value != null && value.equals(r.get(key))) {
                out.add(r);
            }
        }
        return out;
    }

    /** Adds a record and gives it a fresh id when it has none. */
    public synchronized Map<String, String> add(String kind, Map<String, String> record) {
        if (!record.containsKey("id")) {
            record.put("id", String.valueOf(nextId++));
        }
        list(kind).add(record);
        return record;
    }

    /** Keeps uploaded bytes under a file name and returns that name. */
    public synchronized String storeUpload(String stem, byte[] bytes) {
        boolean png = bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P';
        String name = stem + "-" + (nextId++) + (png ? ".png" : ".jpg");
        uploads.put(name, bytes);
        return name;
    }

    /** Uploaded bytes by file name, or null. */
    public synchronized byte[] upload(String name) {
        return uploads.get(name);
    }

    // ---- accounts ----

    /** The account with this name and password, or null (a wrong password is refused). */
    public synchronized Map<String, String> login(String username, String password) {
        for (Map<String, String> a : list("account")) {
            if (a.get("username").equalsIgnoreCase(username) && a.get("password").equals(password)) {
                return a;
            }
        }
        return null;
    }

    /** Name shown for a user id ("999999" is the app's anonymous user). */
    public synchronized String userName(String userId) {
        Map<String, String> a = find("account", "id", userId);
        return a == null ? "Anonymous" : a.get("username");
    }

    // ---- places and distances ----

    /** Distance in miles between two points (haversine). */
    public static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The caller's position from query text, or null when it sent none or no number. */
    public static double[] origin(String lat, String lon) {
        try {
            return new double[] {Double.parseDouble(lat.trim()), Double.parseDouble(lon.trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Miles from the origin to a record's lat/lon, or -1 without an origin. */
    public static double distance(double[] origin, Map<String, String> place) {
        if (origin == null) {
            return -1;
        }
        return miles(origin[0], origin[1], Double.parseDouble(place.get("lat")),
                Double.parseDouble(place.get("lon")));
    }

    /** Distance as the app shows it ("1.3"), or "" without an origin. */
    public static String distanceText(double[] origin, Map<String, String> place) {
        double d = distance(origin, place);
        return d < 0 ? "" : String.format(Locale.US, "%.1f", d);
    }

    /** A copy of the places sorted nearest first (file order without an origin). */
    public static List<Map<String, String>> nearestFirst(List<Map<String, String>> places, double[] origin) {
        List<Map<String, String>> out = new ArrayList<>(places);
        if (origin != null) {
            out.sort(Comparator.comparingDouble(p -> distance(origin, p)));
        }
        return out;
    }

    /** One page (from 1) of a list; an empty list past the end. */
    public static <T> List<T> page(List<T> items, int page, int size) {
        int from = (Math.max(page, 1) - 1) * size;
        if (from >= items.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + size)));
    }

    /** Number of pages for a list (at least 1). */
    public static int pages(int count, int size) {
        return Math.max(1, (count + size - 1) / size);
    }

    // ---- ratings ----

    /** Listing reviews of a dispensary, newest first. */
    public synchronized List<Map<String, String>> listingReviews(String dispId) {
        List<Map<String, String>> out = all("listingreview", "dispid", dispId);
        out.sort(Comparator.comparing((Map<String, String> r) -> r.get("date")).reversed());
        return out;
    }

    /** Mean overall rating of a dispensary's reviews (0 without reviews). */
    public synchronized double dispensaryRating(String dispId) {
        List<Map<String, String>> reviews = all("listingreview", "dispid", dispId);
        double sum = 0;
        for (Map<String, String> r : reviews) {
            sum += number(r.get("overall_rating"));
        }
        return reviews.isEmpty() ? 0 : sum / reviews.size();
    }

    /** Strain reviews, newest first. */
    public synchronized List<Map<String, String>> strainReviews(String strainId) {
        List<Map<String, String>> out = all("strainreview", "strain", strainId);
        out.sort(Comparator.comparing((Map<String, String> r) -> r.get("date")).reversed());
        return out;
    }

    /** Mean of the four ratings over a strain's reviews (0 without reviews). */
    public synchronized double strainRating(String strainId) {
        List<Map<String, String>> reviews = all("strainreview", "strain", strainId);
        double sum = 0;
        for (Map<String, String> r : reviews) {
            sum += (number(r.get("taste")) + number(r.get("potency")) + number(r.get("aroma"))
                    + number(r.get("appearance"))) / 4;
        }
        return reviews.isEmpty() ? 0 : sum / reviews.size();
    }

    /**
     * An effect or benefit of a strain on the app's 0-25 scale: the mean of the reviewers' 0-5
     * values times five.
     */
    public synchronized int strainScore(String strainId, String tag) {
        List<Map<String, String>> reviews = all("strainreview", "strain", strainId);
        double sum = 0;
        for (Map<String, String> r : reviews) {
            sum += number(r.get(tag));
        }
        return reviews.isEmpty() ? 0 : (int) Math.round(sum / reviews.size() * 5);
    }

    /** Dispensaries whose menu carries a strain. */
    public synchronized List<Map<String, String>> carrying(String strainId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> d : list("dispensary")) {
            for (Map<String, String> m : all("menuitem", "dispid", d.get("id"))) {
                if (strainId.equals(m.get("strain_id"))) {
                    out.add(d);
                    break;
                }
            }
        }
        return out;
    }

    /** Those dispensaries carrying a strain within NEARBY_MILES (all without an origin), nearest first. */
    public synchronized List<Map<String, String>> nearbyCarrying(String strainId, double[] origin) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> d : nearestFirst(carrying(strainId), origin)) {
            if (origin == null || distance(origin, d) <= NEARBY_MILES) {
                out.add(d);
            }
        }
        return out;
    }

    /** Today's date as the feeds write it. */
    public static String today() {
        return LocalDate.now().toString();
    }

    /** A value as a number (0 when empty or not a number). */
    public static double number(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

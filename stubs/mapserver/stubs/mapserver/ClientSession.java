/*
 * Stand-in for the map client's server (the real one can't be had): what it keeps of one client
 * (one session id from record 15) between requests.
 */
package stubs.mapserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** State kept per session id; every access goes through the session's monitor. */
final class ClientSession {

    /** A location the client reported (records 41 and 53) or that was looked up for it. */
    static final class Fix {
        final long time;
        final int lat;
        final int lon;
        final int accuracy;
        final String source;

        Fix(long time, int lat, int lon, int accuracy, String source) {
            this.time = time;
            this.lat = lat;
            this.lon = lon;
            this.accuracy = accuracy;
            this.source = source;
        }
    }

    /** A friend or invitation of the session's user (records 47, 54, 55, 56). */
    static final class Friend {
        final long id;
        final String name;
        boolean accepted;
        boolean visible = true;
        /** The token and code that confirm an invitation made by text (record 56). */
        final String token;
        final long code;

        Friend(long id, String name, boolean accepted, String token, long code) {
            this.id = id;
            this.name = name;
            this.accepted = accepted;
            this.token = token;
            this.code = code;
        }
    }

    final long id;
    /** Header values of the last request. */
    String locale = "";
    String platform = "";
    String version = "";
    String channel = "";
    /** Client parameters of record 25 (e.g. gzip, Auth). */
    final Map<String, String> params = new LinkedHashMap<>();
    /** The account signed in through the sign-in stand-in, from the Auth parameter. */
    String account;
    /** The platform key handed out in record 41 replies. */
    String platformKey;
    /** Last map view of record 7: centre lat, lon and zoom level. */
    int viewLat;
    int viewLon;
    int viewZoom;
    boolean hasView;

    final List<Fix> fixes = new ArrayList<>();
    final Map<Long, Friend> friends = new LinkedHashMap<>();
    /** Ids of record 47 by its field (1 shared with, 4 accepted, 5 declined, 6 blocked). */
    final Map<Integer, Set<Long>> idLists = new LinkedHashMap<>();
    final List<String> labels = new ArrayList<>();
    /** Location-sharing privacy of record 51 (1 shared, 2 hidden, 0 off); -1 until set. */
    int privacy = -1;
    /** Friend data changed since the last record 52 poll. */
    boolean changed;
    /** The user's profile of record 57 (id, status, link, name) and photo. */
    final Map<String, String> profile = new LinkedHashMap<>();
    byte[] photo;
    final List<String> texts = new ArrayList<>();
    final List<String> submissions = new ArrayList<>();
    final List<String> submittedItems = new ArrayList<>();

    ClientSession(long id) {
        this.id = id;
    }

    Set<Long> idList(int field) {
        return idLists.computeIfAbsent(field, k -> new LinkedHashSet<>());
    }

    boolean compress() {
        String gzip = params.get("gzip");
        return gzip != null && !gzip.equals("false") && !gzip.equals("0");
    }

    Fix lastFix() {
        return fixes.isEmpty() ? null : fixes.get(fixes.size() - 1);
    }
}

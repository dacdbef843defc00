/*
 * Stand-in for the map client's server (the real one can't be had): the records answered from the
 * places of the data set: 44 search by name or point (or the placemarks of a KML address), 40
 * the place view (a panorama placeholder of the place found by name or at the point), 50 the
 * places at a point.
 */
package stubs.mapserver;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.Message2;
import unnamed.MessageType;

final class Places {

    static final int PAGE = 10;
    /** Width, height and top level of a place view; level 0 is PANO_WIDTH >> PANO_LEVELS wide. */
    static final int PANO_WIDTH = 512;
    static final int PANO_HEIGHT = 256;
    static final int PANO_LEVELS = 3;
    static final int PANO_TILE = 64;
    /** Metres from a point within which a place is the one at the point (records 40 and 50). */
    static final int HERE = 250;

    private final MapServer server;

    Places(MapServer server) {
        this.server = server;
    }

    // ---- 44 search ------------------------------------------------------------------------------

    /**
     * Request (App, record 44) {1 query, 2 centre {1 lat, 2 lon}, 3 width, 4 height, 5 zoom,
     * 6 kind, 7 start}. Reply RESULT {1 status, 2* place, 3 total, 4 caption}: the places matching every word
     * of the query (or, for "lat,lon" or an empty query, all places), nearest to the centre
     * first, PAGE of them from start. An http address as the query (a "kmlload:" link) gives the
     * Placemarks of the KML there, in its order. Kind 7 is the friends page (Social.friendsPage).
     */
    Message2 search(Message2 request, ClientSession session) {
        String query = Wire.text(request, 1).trim();
        int[] centre = Wire.latLon(Wire.child(request, 2));
        int[] asPoint = Directions.parseDegrees(query);
        if (asPoint != null) {
            centre = asPoint;
        }
        if (centre == null && session.hasView) {
            centre = new int[] {session.viewLat, session.viewLon};
        }
        boolean kml = query.matches("(?i)https?://\\S+");
        List<MapData.Place> found = kml ? placemarks(query)
                : asPoint != null || query.isEmpty() ? new ArrayList<>(server.data.places) : server.data.search(query);
        if (centre != null && !kml) {
            final int[] c = centre;
            found.sort((a, b) -> Double.compare(MapData.distance(c[0], c[1], a.lat, a.lon), MapData.distance(c[0], c[1], b.lat, b.lon)));
        }
        int start = Math.max(0, request.getInt(7));
        Message2 reply = new Message2(MessageType.RESULT);
        reply.setInt(1, 0);
        for (int i = start; i < Math.min(found.size(), start + PAGE); i++) {
            reply.addMessage(2, node(found.get(i)));
        }
        reply.setInt(3, found.size());
        reply.setString(4, found.size() + (found.size() == 1 ? " place" : " places")
                + (query.isEmpty() || asPoint != null ? " nearby" : " for " + query));
        return reply;
    }

    /**
     * The Placemarks with a Point of the KML at the address: name, description (as the address)
     * and the point's "lon,lat" coordinates; none when it can't be fetched or read.
     */
    static List<MapData.Place> placemarks(String address) {
        List<MapData.Place> found = new ArrayList<>();
        try (InputStream in = new URL(address).openStream()) {
            NodeList marks = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("Placemark");
            for (int i = 0; i < marks.getLength(); i++) {
                Element mark = (Element) marks.item(i);
                NodeList point = mark.getElementsByTagName("Point");
                String[] ll = point.getLength() == 0 ? new String[0] : text((Element) point.item(0), "coordinates").split(",");
                if (ll.length >= 2) {
                    found.add(new MapData.Place(0, text(mark, "name"), "", MapData.micro(ll[1]), MapData.micro(ll[0]),
                            text(mark, "description"), "", "", ""));
                }
            }
        } catch (Exception e) {
            System.err.println("map server stand-in: KML " + address + ": " + e);
        }
        return found;
    }

    private static String text(Element e, String tag) {
        NodeList n = e.getElementsByTagName(tag);
        return n.getLength() == 0 ? "" : n.item(0).getTextContent().trim();
    }

    /**
     * A place in the client's NODE layout (as Codec's own constructor and getters read it):
     * 1 level 0, 2 text, 3 geometry {1 1, 2 {1 lat, 2 lon}}, 4 name and category, 11 address,
     * 22 true, 70 {72 city}, 118 rating {1 per mille, 4 votes}, 139 place
     * view id (none for a KML placemark, cid 0), 140 phone, 143 review count, 144 review summary, 152 cid, 154 KML layer {1 title,
     * 2 address}, 156* directions parameters (point "lat,lon", cid).
     */
    Message2 node(MapData.Place p) {
        Message2 node = new Message2(MessageType.NODE);
        node.setInt(1, 0);
        node.setString(2, p.name);
        Message2 geometry = new Message2(null);
        geometry.setInt(1, 1);
        geometry.setMessage(2, Wire.point(p.lat, p.lon));
        node.setMessage(3, geometry);
        node.addString(4, p.name);
        node.addString(4, p.category);
        node.setString(11, p.city.isEmpty() ? p.address : p.address + ", " + p.city);
        node.setBool(22, true);
        if (!p.phone.isEmpty()) {
            node.setString(140, p.phone);
        }
        if (p.cid != 0) {
            node.setString(139, "pano:" + p.cid);
        }
        node.setString(152, String.valueOf(p.cid));
        if (!p.kml.isEmpty()) {
            // The details offer the layer; its "kmlload:" link searches for the address.
            Message2 layer = new Message2(null);
            layer.setString(1, p.name);
            layer.setString(2, server.url() + "/" + p.kml);
            node.setMessage(154, layer);
        }
        // Directions to the place ("dirto:" link): its point as "lat,lon" degrees and its cid.
        node.addString(156, String.format(java.util.Locale.ROOT, "%.6f,%.6f", p.lat / 1e6, p.lon / 1e6));
        node.addString(156, String.valueOf(p.cid));
        Message2 area = new Message2(null);
        area.setString(72, p.city);
        node.setMessage(70, area);
        List<MapData.Review> reviews = server.data.reviewsOf(p.cid);
        if (!reviews.isEmpty()) {
            int sum = 0;
            for (MapData.Review r : reviews) {
                sum += r.stars;
            }
            Message2 rating = new Message2(null);
            rating.setInt(1, sum * 1000 / (5 * reviews.size()));
            rating.setInt(4, reviews.size());
            node.setMessage(118, rating);
            node.setInt(143, reviews.size());
            node.setString(144, String.format(java.util.Locale.ROOT, "%.1f of 5, %d reviews", sum / (double) reviews.size(), reviews.size()));
        }
        return node;
    }

    // ---- 40 place view --------------------------------------------------------------------------

    /**
     * Request (ServerRecord) REQUEST {1 name or 2 point {1 lat, 2 lon}, 51 true, 33 {36 level,
     * 37* {39 first, 40 last tile}}}. Reply RESPONSE (ServerRecord, MapService(Message2),
     * drawSegments): 2 name, 3 {1 {4 width, 5 height, 8 title, 10 point, 12 name, 13 address,
     * 14 levels}, 33 {34 heading}, 49 {52* links {1 heading, 2 name of the neighbouring place}}},
     * 17 {19 level, 22* tiles {23 x, 24 y, 25 PNG}}. The place is the one named, else the one at the point (within
     * HERE); a name no place has, or a point with no place there, gives a view of no size without links or tiles.
     */
    void panorama(MapServer.Call call) throws IOException {
        Message2 request = Wire.read(MessageType.REQUEST, call.in);
        call.reply(panorama(request));
    }

    Message2 panorama(Message2 request) {
        MapData.Place place = null;
        String name = Wire.text(request, 1).trim();
        if (!name.isEmpty()) {
            for (MapData.Place p : server.data.places) {
                if (p.name.equalsIgnoreCase(name) || ("pano:" + p.cid).equals(name)) {
                    place = p;
                }
            }
        } else {
            int[] ll = Wire.latLon(Wire.child(request, 2));
            if (ll != null && !server.data.places.isEmpty()) {
                place = server.data.nearest(ll[0], ll[1]).get(0);
                place = MapData.distance(ll[0], ll[1], place.lat, place.lon) <= HERE ? place : null;
            }
        }
        Message2 reply = new Message2(MessageType.RESPONSE);
        if (place == null) {
            // Nothing there: a view of no size, no links and no tiles (the client reads every part).
            Message2 none = new Message2(null);
            none.setString(8, name);
            none.setInt(4, 0);
            none.setInt(5, 0);
            none.setInt(14, 0);
            reply.setMessage(1, none);
            reply.setMessage(33, new Message2(null));
            reply.setMessage(49, new Message2(null));
            Message2 noTiles = new Message2(null);
            noTiles.setInt(19, 0);
            reply.setMessage(17, noTiles);
            return reply;
        }
        List<MapData.Place> around = server.data.nearest(place.lat, place.lon);
        Message2 layout = new Message2(null);
        layout.setBool(2, false);
        layout.setInt(3, 0);
        layout.setInt(17, 0);
        layout.setInt(4, PANO_WIDTH);
        layout.setInt(5, PANO_HEIGHT);
        layout.setString(8, place.name);
        layout.setMessage(10, Wire.point(place.lat, place.lon));
        layout.setString(12, "pano:" + place.cid);
        layout.setString(13, place.address + ", " + place.city);
        layout.setInt(14, PANO_LEVELS);
        layout.setInt(15, 0);
        // The client reads {2 panorama id, 3 page {1 layout, 33 view, 49 links}, 17 tiles}
        // (ServerRecord.getName/hasLabel, getRegistry -> MapService(Message2)).
        Message2 page = new Message2(null);
        page.setMessage(1, layout);
        reply.setString(2, "pano:" + place.cid);
        reply.setMessage(3, page);
        Message2 view = new Message2(null);
        Message2 links = new Message2(null);
        for (int i = 1; i < Math.min(around.size(), 5); i++) {
            MapData.Place other = around.get(i);
            int heading = MapData.bearing(place.lat, place.lon, other.lat, other.lon);
            if (i == 1) {
                view.setInt(34, heading);
            }
            Message2 link = new Message2(null);
            link.setInt(1, heading);
            link.setString(2, other.name);
            links.addMessage(52, link);
        }
        page.setMessage(33, view);
        page.setMessage(49, links);
        int level = 0;
        Message2 wanted = Wire.child(request, 33);
        if (wanted.isSet(36)) {
            level = Math.max(0, Math.min(PANO_LEVELS, wanted.getInt(36)));
        }
        int w = PANO_WIDTH >> (PANO_LEVELS - level);
        int h = PANO_HEIGHT >> (PANO_LEVELS - level);
        int cols = (w + PANO_TILE - 1) / PANO_TILE;
        int rows = (h + PANO_TILE - 1) / PANO_TILE;
        Message2 tiles = new Message2(null);
        tiles.setInt(19, level);
        for (int index = 0; index < cols * rows; index++) {
            if (!inRanges(wanted, index)) {
                continue;
            }
            int x = index % cols;
            int y = index / cols;
            Message2 tile = new Message2(null);
            tile.setInt(23, x);
            tile.setInt(24, y);
            tile.setBytes(25, panoramaTile(place, x, y, w, h));
            tiles.addMessage(22, tile);
        }
        reply.setMessage(17, tiles);
        return reply;
    }

    private static boolean inRanges(Message2 wanted, int index) {
        int n = wanted.getCount(37);
        if (n == 0) {
            return true;
        }
        for (int i = 0; i < n; i++) {
            Message2 r = wanted.getMessageAt(37, i);
            if (index >= r.getInt(39) && index <= r.getInt(40)) {
                return true;
            }
        }
        return false;
    }

    /** One 64-pixel tile of the place view: sky, ground, the compass direction it faces. */
    private static byte[] panoramaTile(MapData.Place place, int x, int y, int levelWidth, int levelHeight) {
        Png png = new Png(PANO_TILE, PANO_TILE, 0xBFD9F2);
        int horizon = levelHeight / 2 - y * PANO_TILE;
        png.fill(0, horizon, PANO_TILE, PANO_TILE, 0x8FA37A);
        int centre = x * PANO_TILE + PANO_TILE / 2;
        int heading = levelWidth == 0 ? 0 : centre * 360 / levelWidth;
        String dir = MapData.compass(heading).replace("north", "N").replace("south", "S").replace("east", "E").replace("west", "W");
        png.label(dir, 4, 4, 2, 0x202020, 0xFFFFFF);
        String initials = place.name.length() > 3 ? place.name.substring(0, 3) : place.name;
        png.label(initials, 4, PANO_TILE - 12, 1, 0x202020, 0xFFFFFF);
        return png.encode();
    }

    // ---- 50 places around a point ---------------------------------------------------------------

    /**
     * Request OUTLINE_WRITE {1 point, 3 {1 lat, 2 lon, 3 width, 4 height, 5 alignment}, 4 false}.
     * Reply OUTLINE_READ {1 0, 2* {1 {1 flags}, 2 name, 2 address}}: the places at the point (within
     * HERE metres; width and height are the view's spans in micro-degrees), nearest first, at most PAGE.
     */
    void nearby(MapServer.Call call) throws IOException {
        Message2 request = Wire.read(MessageType.OUTLINE_WRITE, call.in);
        Message2 reply = new Message2(MessageType.OUTLINE_READ);
        reply.setInt(1, 0);
        int[] ll = Wire.latLon(Wire.child(request, 1));
        Message2 rect = Wire.child(request, 3);
        if (ll == null) {
            ll = Wire.latLon(rect);
        }
        if (ll != null) {
            int count = 0;
            for (MapData.Place p : server.data.nearest(ll[0], ll[1])) {
                if (count == PAGE || MapData.distance(ll[0], ll[1], p.lat, p.lon) > HERE) {
                    break;
                }
                Message2 entry = new Message2(null);
                Message2 flags = new Message2(null);
                flags.setInt(1, 0);
                entry.setMessage(1, flags);
                entry.addString(2, p.name);
                entry.addString(2, p.address + ", " + p.city);
                reply.addMessage(2, entry);
                count++;
            }
        }
        call.reply(reply);
    }
}

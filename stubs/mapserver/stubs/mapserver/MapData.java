/*
 * Stand-in for the map client's server (the real one can't be had): the small data set it answers
 * from (places, roads, cells, people, reviews), read from mapserver-data.txt next to this package,
 * and the geometry it needs (distances, headings, the client's Mercator pixels).
 */
package stubs.mapserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The records of the data file; coordinates are micro-degrees, as the client keeps them. */
final class MapData {

    static final class Place {
        final long cid;
        final String name;
        final String category;
        final int lat;
        final int lon;
        final String address;
        final String city;
        final String phone;
        /** The place's KML layer, a file of web/; empty for none. */
        final String kml;

        Place(long cid, String name, String category, int lat, int lon, String address, String city, String phone, String kml) {
            this.cid = cid;
            this.name = name;
            this.category = category;
            this.lat = lat;
            this.lon = lon;
            this.address = address;
            this.city = city;
            this.phone = phone;
            this.kml = kml;
        }
    }

    static final class Road {
        final String name;
        /** Free-flow speed in km/h. */
        final int speed;
        final int[] lats;
        final int[] lons;

        Road(String name, int speed, int[] lats, int[] lons) {
            this.name = name;
            this.speed = speed;
            this.lats = lats;
            this.lons = lons;
        }
    }

    static final class Cell {
        final int id;
        final int lac;
        final int mcc;
        final int mnc;
        final int lat;
        final int lon;
        final int accuracy;

        Cell(int id, int lac, int mcc, int mnc, int lat, int lon, int accuracy) {
            this.id = id;
            this.lac = lac;
            this.mcc = mcc;
            this.mnc = mnc;
            this.lat = lat;
            this.lon = lon;
            this.accuracy = accuracy;
        }
    }

    static final class Person {
        final long id;
        final String name;
        final String address;
        final int lat;
        final int lon;

        Person(long id, String name, String address, int lat, int lon) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.lat = lat;
            this.lon = lon;
        }
    }

    static final class Review {
        final long cid;
        final String author;
        final int stars;
        final String text;

        Review(long cid, String author, int stars, String text) {
            this.cid = cid;
            this.author = author;
            this.stars = stars;
            this.text = text;
        }
    }

    final List<Place> places = new ArrayList<>();
    final List<Road> roads = new ArrayList<>();
    final List<Cell> cells = new ArrayList<>();
    final List<Person> people = new ArrayList<>();
    /** People who have invited the signed-in user to share locations, waiting for an answer. */
    final List<Long> invitations = new ArrayList<>();
    final List<Review> reviews = new ArrayList<>();

    /** Reads the data file: one record a line, fields split by '|', '#' starts a comment. */
    static MapData load(Path file) throws IOException {
        MapData data = new MapData();
        int lineNo = 0;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            lineNo++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            try {
                switch (f[0]) {
                    case "place":
                        data.places.add(new Place(Long.parseLong(f[1]), f[2], f[3], micro(f[4]), micro(f[5]), f[6], f[7], f[8],
                                f.length > 9 ? f[9] : ""));
                        break;
                    case "road": {
                        String[] pts = f[3].split(";");
                        int[] lats = new int[pts.length];
                        int[] lons = new int[pts.length];
                        for (int i = 0; i < pts.length; i++) {
                            String[] ll = pts[i].split(",");
                            lats[i] = micro(ll[0]);
                            lons[i] = micro(ll[1]);
                        }
                        data.roads.add(new Road(f[1], Integer.parseInt(f[2]), lats, lons));
                        break;
                    }
                    case "cell":
                        data.cells.add(new Cell(Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]),
                                Integer.parseInt(f[4]), micro(f[5]), micro(f[6]), Integer.parseInt(f[7])));
                        break;
                    case "person":
                        data.people.add(new Person(Long.parseLong(f[1]), f[2], f[3], micro(f[4]), micro(f[5])));
                        break;
                    case "invitation":
                        data.invitations.add(Long.parseLong(f[1]));
                        break;
                    case "review":
                        data.reviews.add(new Review(Long.parseLong(f[1]), f[2], Integer.parseInt(f[3]), f[4]));
                        break;
                    default:
                        throw new IOException("unknown record " + f[0]);
                }
            } catch (RuntimeException e) {
                throw new IOException(file + ":" + lineNo + ": " + e, e);
            }
        }
        return data;
    }

    static int micro(String degrees) {
        return (int) Math.round(Double.parseDouble(degrees.trim()) * 1e6);
    }

    // ---- look-ups ---------------------------------------------------------------------------

    Place placeByCid(long cid) {
        for (Place p : places) {
            if (p.cid == cid) {
                return p;
            }
        }
        return null;
    }

    /** Places whose name, category, address or city hold every word of the query. */
    List<Place> search(String query) {
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("[\\s,]+");
        List<Place> found = new ArrayList<>();
        for (Place p : places) {
            String hay = (p.name + " " + p.category + " " + p.address + " " + p.city).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) {
                if (!w.isEmpty() && !hay.contains(w)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                found.add(p);
            }
        }
        return found;
    }

    /** Places sorted by distance from a point, nearest first. */
    List<Place> nearest(int lat, int lon) {
        List<Place> sorted = new ArrayList<>(places);
        sorted.sort((a, b) -> Double.compare(distance(lat, lon, a.lat, a.lon), distance(lat, lon, b.lat, b.lon)));
        return sorted;
    }

    Cell cell(int id, int lac, int mcc, int mnc) {
        for (Cell c : cells) {
            if (c.id == id && c.lac == lac && (mcc < 0 || c.mcc == mcc) && (mnc < 0 || c.mnc == mnc)) {
                return c;
            }
        }
        return null;
    }

    Person person(long id) {
        for (Person p : people) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    /** The person whose name or address is the text (case ignored). */
    Person personByText(String text) {
        for (Person p : people) {
            if (p.name.equalsIgnoreCase(text.trim()) || p.address.equalsIgnoreCase(text.trim())) {
                return p;
            }
        }
        return null;
    }

    List<Review> reviewsOf(long cid) {
        List<Review> list = new ArrayList<>();
        for (Review r : reviews) {
            if (r.cid == cid) {
                list.add(r);
            }
        }
        return Collections.unmodifiableList(list);
    }

    // ---- geometry ---------------------------------------------------------------------------

    private static final double EARTH_RADIUS = 6371000.0;

    /** Great-circle distance in metres between two points in micro-degrees. */
    static double distance(int lat1, int lon1, int lat2, int lon2) {
        double p1 = Math.toRadians(lat1 / 1e6);
        double p2 = Math.toRadians(lat2 / 1e6);
        double dp = p2 - p1;
        double dl = Math.toRadians((lon2 - lon1) / 1e6);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Initial compass bearing (0 = north, 90 = east) from the first point to the second. */
    static int bearing(int lat1, int lon1, int lat2, int lon2) {
        double p1 = Math.toRadians(lat1 / 1e6);
        double p2 = Math.toRadians(lat2 / 1e6);
        double dl = Math.toRadians((lon2 - lon1) / 1e6);
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        int deg = (int) Math.round(Math.toDegrees(Math.atan2(y, x)));
        return (deg + 360) % 360;
    }

    /** World pixel size of a zoom level as the client counts it (level 1 = 256 pixels). */
    static long worldSize(int level) {
        return 256L << (level - 1);
    }

    /** The client's Mercator x pixel of a longitude at a zoom level (GeoPoint2.getPixelX). */
    static double pixelX(int lon, int level) {
        return ((long) lon + 180000000L) * (double) worldSize(level) / 360000000.0;
    }

    /** The client's Mercator y pixel of a latitude at a zoom level (GeoPoint2.getPixelY). */
    static double pixelY(int lat, int level) {
        double sin = Math.sin(Math.toRadians(lat / 1e6));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        double merc = Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI);
        return (0.5 - merc) * worldSize(level);
    }

    /** Compass name of a bearing (N, NE, E, ...). */
    static String compass(int bearing) {
        String[] names = {"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"};
        return names[((bearing + 22) % 360) / 45];
    }
}

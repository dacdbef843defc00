/*
 * Stand-in for the dispensary app's web service (the real one can't be had): the replies. Each
 * method builds one reply from the records in DispensaryData, in the tags and keys that the app's
 * screens parse.
 */
package stubs.dispensary;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Builds the XML and JSON replies of the stand-in. */
public class Feeds {

    static final int DEAL_PAGE = 3;
    static final int STRAIN_PAGE = 5;
    static final int BLOG_PAGE = 4;
    static final int LIST_PAGE = 10;

    static final String[] POSITIVE = {"Creativity-Boost", "Energetic", "Happy-Thoughts", "Relaxed",
            "Sexual-Arousal", "Sleepy", "Stress-Released"};
    static final String[] NEGATIVE = {"Anxiety", "Cold-or-Hot-skin-sensations", "Dry-Eyes",
            "Dry-Mouth", "Harsh", "Sadness", "Increased-Heart-Rate", "Makes-me-tired", "Paranoia"};
    static final String[] BENEFITS = {"Stress", "Pain", "PMS", "Headaches-Migraines", "Sleep",
            "Depression", "MS", "Anti-Nausea", "Arthritis", "Tourettes-Syndrome", "PTSD", "Seizures",
            "Galucoma", "Fibromyalgia", "Appetite"};
    /** Menu sections in the order the menu lists them. */
    static final String[] MENU_TYPES = {"Indica", "Sativa", "Hybrid", "Concentrates", "Edibles",
            "Clones", "Seeds", "Merchandise"};

    private final DispensaryData data;
    private final Map<String, Integer> profileVisits = new LinkedHashMap<>();

    public Feeds(DispensaryData data) {
        this.data = data;
    }

    // ---- image addresses (the server answers any of them with a placeholder or an upload) ----

    static String logo(String dispId) {
        return "http://www.photos.example/disp/logo-" + dispId + ".png";
    }

    static String photoFile(Map<String, String> photo) {
        return photo.containsKey("file") ? photo.get("file") : photo.get("name") + ".png";
    }

    static String dispPhoto(Map<String, String> photo, boolean thumb) {
        return "http://www.photos.example/disp/" + (thumb ? "middle/" : "") + photoFile(photo);
    }

    static String strainPhoto(Map<String, String> photo, boolean thumb) {
        return "http://media.strainmap.example/disp/" + (thumb ? "middle/" : "") + photoFile(photo);
    }

    // ---- XML read with XmlPullParser (the app escapes '&' itself, so text goes in as it is, but a
    // '<' goes in a CDATA section) ----

    /** All deals, nearest dispensary first, one page (or only one dispensary's deals). */
    public String deals(double[] origin, int page, String dispId) {
        List<String[]> rows = new ArrayList<>();
        for (Map<String, String> d : DispensaryData.nearestFirst(data.list("dispensary"), origin)) {
            if (dispId != null && !dispId.equals(d.get("id"))) {
                continue;
            }
            for (Map<String, String> deal : data.all("deal", "dispid", d.get("id"))) {
                rows.add(new String[] {d.get("name"), d.get("city") + ", " + d.get("state"),
                        logo(d.get("id")), deal.get("expires"),
                        deal.get("heading") + ". " + deal.get("body"),
                        DispensaryData.distanceText(origin, d),
                        String.valueOf(data.all("listingreview", "dispid", d.get("id")).size()),
                        String.valueOf(Math.round(data.dispensaryRating(d.get("id")))), d.get("id")});
            }
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Deals>\n");
        List<String[]> shown = dispId != null ? rows : DispensaryData.page(rows, page, DEAL_PAGE);
        sb.append("<totalPage>").append(DispensaryData.pages(rows.size(), DEAL_PAGE)).append("</totalPage>\n");
        String[] tags = {"name", "citystate", "img", "expires", "body", "distance", "reviews", "rating", "dispid"};
        for (String[] row : shown) {
            sb.append("<Deal>");
            for (int i = 0; i < tags.length; i++) {
                raw(sb, tags[i], row[i]);
            }
            sb.append("</Deal>\n");
        }
        return sb.append("</Deals>\n").toString();
    }

    /** The strains list, one page. */
    public String strains(double[] origin, int page) {
        List<Map<String, String>> all = data.list("strain");
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Strains>\n");
        sb.append("<totalPage>").append(DispensaryData.pages(all.size(), STRAIN_PAGE)).append("</totalPage>\n");
        for (Map<String, String> s : DispensaryData.page(all, page, STRAIN_PAGE)) {
            String id = s.get("id");
            List<Map<String, String>> photos = data.all("photo", "strain", id);
            sb.append("<Strain>");
            raw(sb, "id", id);
            raw(sb, "name", s.get("name"));
            raw(sb, "type", s.get("type"));
            raw(sb, "reviews", String.valueOf(data.all("strainreview", "strain", id).size()));
            raw(sb, "photos", String.valueOf(photos.size()));
            raw(sb, "image", photos.isEmpty() ? "" : strainPhoto(photos.get(0), true));
            raw(sb, "dispensariesNearby", String.valueOf(data.nearbyCarrying(id, origin).size()));
            raw(sb, "rating", one(data.strainRating(id)));
            sb.append("</Strain>\n");
        }
        return sb.append("</Strains>\n").toString();
    }

    /** A strain's description, reviews, photos, nearby dispensaries, effects and benefits. */
    public String strainReviews(String strainId, double[] origin) {
        Map<String, String> s = data.find("strain", "id", strainId);
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<StrainReviews>\n");
        raw(sb, "strainDescription", s.get("description"));
        sb.append("\n<Reviews>\n");
        for (Map<String, String> r : data.strainReviews(strainId)) {
            sb.append("<Review>");
            raw(sb, "userName", r.get("user"));
            raw(sb, "date", r.get("date"));
            raw(sb, "ratingText", r.get("text"));
            raw(sb, "taste", r.get("taste"));
            raw(sb, "potency", r.get("potency"));
            raw(sb, "aroma", r.get("aroma"));
            raw(sb, "appearance", r.get("appearance"));
            raw(sb, "userImage", "http://www.images.example/disp/user-" + r.get("user") + ".png");
            sb.append("</Review>\n");
        }
        sb.append("</Reviews>\n<Photos>\n");
        for (Map<String, String> p : data.all("photo", "strain", strainId)) {
            raw(sb, "image", strainPhoto(p, true));
            raw(sb, "imageLarge", strainPhoto(p, false));
            sb.append('\n');
        }
        sb.append("</Photos>\n<NearDispensaries>\n");
        for (Map<String, String> d : data.nearbyCarrying(strainId, origin)) {
            sb.append("<NearDisp>");
            raw(sb, "dispid", d.get("id"));
            raw(sb, "link", d.get("website"));
            raw(sb, "distance", DispensaryData.distanceText(origin, d));
            raw(sb, "name", d.get("name"));
            raw(sb, "nearImage", logo(d.get("id")));
            sb.append("</NearDisp>\n");
        }
        sb.append("</NearDispensaries>\n");
        scores(sb, "Positive", POSITIVE, strainId);
        scores(sb, "Negative", NEGATIVE, strainId);
        scores(sb, "DisplayedBenefits", BENEFITS, strainId);
        return sb.append("</StrainReviews>\n").toString();
    }

    private void scores(StringBuilder sb, String group, String[] tags, String strainId) {
        sb.append('<').append(group).append('>');
        for (String tag : tags) {
            raw(sb, tag, String.valueOf(data.strainScore(strainId, tag)));
        }
        sb.append("</").append(group).append(">\n");
    }

    /** A dispensary's menu (menu.php), section by section. */
    public String menu(String dispId) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<menu>\n");
        for (Map<String, String> m : sortedMenu(dispId)) {
            sb.append("<menuitem>");
            menuFields(sb, m, false);
            sb.append("</menuitem>\n");
        }
        return sb.append("</menu>\n").toString();
    }

    private List<Map<String, String>> sortedMenu(String dispId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (String type : MENU_TYPES) {
            for (Map<String, String> m : data.all("menuitem", "dispid", dispId)) {
                if (type.equals(m.get("type"))) {
                    out.add(m);
                }
            }
        }
        return out;
    }

    private void menuFields(StringBuilder sb, Map<String, String> m, boolean escape) {
        String[][] fields = {{"menuid", m.get("id")}, {"dispid", m.get("dispid")},
                {"type", m.get("type")}, {"name", m.get("name")},
                {"strain_id", m.getOrDefault("strain_id", "0")}, {"desc", m.getOrDefault("desc", "")},
                {"price_g", price(m, "price_g")}, {"price_8", price(m, "price_8")},
                {"price_4", price(m, "price_4")}, {"price_2", price(m, "price_2")},
                {"price_oz", price(m, "price_oz")}, {"price_2g", price(m, "price_2g")},
                {"active", m.getOrDefault("active", "1")}, {"position", String.valueOf(data.all("menuitem", "dispid", m.get("dispid")).indexOf(m) + 1)},
                {"thc_percent", price(m, "thc")}, {"cbd_percent", price(m, "cbd")},
                {"creation_time", m.getOrDefault("created", "")}, {"last_updated", m.getOrDefault("updated", "")},
                {"in_stock", m.getOrDefault("in_stock", "1")}, {"cbn_percent", price(m, "cbn")},
                {"mjf_last_update", m.getOrDefault("updated", "")}, {"mjf_images", ""}};
        for (String[] f : fields) {
            if (escape) {
                el(sb, f[0], f[1]);
            } else {
                raw(sb, f[0], f[1]);
            }
        }
    }

    private static String price(Map<String, String> m, String key) {
        return m.getOrDefault(key, "0");
    }

    // ---- XML read through XML.toJSONObject (so text is escaped) ----

    /** A dispensary's details, daily deals and menu (menu_new.php?deal-detail=3). */
    public String dealDetail(String dispId) {
        Map<String, String> d = data.find("dispensary", "id", dispId);
        if (d == null) {
            return null;
        }
        int visits;
        synchronized (profileVisits) {
            visits = profileVisits.merge(dispId, 1, Integer::sum);
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DealDetails>");
        el(sb, "lat", d.get("lat"));
        el(sb, "lon", d.get("lon"));
        el(sb, "dispensary_geo_id", dispId);
        el(sb, "thumbnail", logo(dispId));
        el(sb, "city", d.get("city"));
        el(sb, "state", d.get("state"));
        el(sb, "stateshort", d.get("state"));
        el(sb, "zip", d.get("zip"));
        el(sb, "phone", d.get("phone"));
        el(sb, "address", d.get("address"));
        el(sb, "dispensaryName", d.get("name"));
        el(sb, "email", d.get("email"));
        el(sb, "profileVisits", String.valueOf(visits));
        el(sb, "category", "1".equals(d.get("delivery")) ? "Delivery" : "Dispensary");
        el(sb, "reviews", String.valueOf(data.all("listingreview", "dispid", dispId).size()));
        el(sb, "overall", one(data.dispensaryRating(dispId)));
        el(sb, "mapImage", d.get("icon"));
        int n = 0;
        for (Map<String, String> deal : data.all("deal", "dispid", dispId)) {
            sb.append("\n<dailydeal>");
            el(sb, "dealheading", deal.get("heading"));
            el(sb, "image", dealImage(dispId, ++n));
            el(sb, "body", deal.get("body"));
            el(sb, "exp", deal.get("expires"));
            sb.append("</dailydeal>");
        }
        sb.append("\n<MenuItems>");
        for (Map<String, String> m : sortedMenu(dispId)) {
            sb.append("\n<MenuItem>");
            menuFields(sb, m, true);
            sb.append("</MenuItem>");
        }
        return sb.append("\n</MenuItems>\n</DealDetails>\n").toString();
    }

    /** A dispensary's details by name (menu_new.php?dispensary=NAME). */
    public String dealDetailByName(String name) {
        Map<String, String> d = null;
        for (Map<String, String> r : data.list("dispensary")) {
            if (r.get("name").equalsIgnoreCase(name.trim())) {
                d = r;
            }
        }
        return d == null ? null : dealDetail(d.get("id"));
    }

    private static String dealImage(String dispId, int n) {
        return "http://www.photos.example/disp/deal-" + dispId + "-" + n + ".png";
    }

    /** The blog, one page, of one category or of all. */
    public String blog(int page, String category) {
        List<Map<String, String>> posts = new ArrayList<>();
        for (Map<String, String> b : data.list("blog")) {
            if (category == null || category.isEmpty() || b.get("category").equalsIgnoreCase(category.trim())) {
                posts.add(b);
            }
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Blogs>");
        for (Map<String, String> b : DispensaryData.page(posts, page, BLOG_PAGE)) {
            sb.append("\n<Blog>");
            el(sb, "id", b.get("id"));
            el(sb, "title", b.get("title"));
            el(sb, "category", b.get("category"));
            el(sb, "date", b.get("date"));
            sb.append("<description><![CDATA[").append(b.get("description")).append("]]></description>");
            el(sb, "comment", b.get("comment"));
            sb.append("</Blog>");
        }
        return sb.append("\n</Blogs>\n").toString();
    }

    // ---- JSON (one value on one line) ----

    /** A dispensary's details, daily deals and photos (menu_new_json.php?deal-detail=3). */
    public String dealDetailJson(String dispId) {
        Map<String, String> d = data.find("dispensary", "id", dispId);
        if (d == null) {
            return null;
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("lat", d.get("lat"));
        o.put("lon", d.get("lon"));
        o.put("dispensaryName", d.get("name"));
        o.put("email", d.get("email"));
        o.put("phone", d.get("phone"));
        o.put("address", d.get("address"));
        o.put("city", d.get("city"));
        o.put("state", d.get("state"));
        o.put("zip", d.get("zip"));
        o.put("reviews", String.valueOf(data.all("listingreview", "dispid", dispId).size()));
        o.put("overall", one(data.dispensaryRating(dispId)));
        o.put("mapImage", d.get("icon"));
        List<Object> deals = new ArrayList<>();
        int n = 0;
        for (Map<String, String> deal : data.all("deal", "dispid", dispId)) {
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("dealheading", deal.get("heading"));
            j.put("image", dealImage(dispId, ++n));
            j.put("body", deal.get("body"));
            j.put("exp", deal.get("expires"));
            deals.add(j);
        }
        o.put("dailydeals", deals);
        List<Object> photos = new ArrayList<>();
        for (Map<String, String> p : data.all("photo", "dispid", dispId)) {
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("imagethumb", dispPhoto(p, true));
            j.put("imagelarge", dispPhoto(p, false));
            photos.add(j);
        }
        o.put("photoGallery", photos);
        Map<String, Object> top = new LinkedHashMap<>();
        top.put("deal_detail", o);
        return Json.write(top);
    }

    /** Dispensaries nearest first, one page, optionally only those whose name or zip holds a keyword. */
    public String dispensaries(double[] origin, int page, String keyword) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> d : DispensaryData.nearestFirst(data.list("dispensary"), origin)) {
            if (keyword == null || holds(d.get("name"), keyword) || holds(d.getOrDefault("zip", ""), keyword)) {
                found.add(d);
            }
        }
        int pages = DispensaryData.pages(found.size(), LIST_PAGE);
        List<Object> out = new ArrayList<>();
        for (Map<String, String> d : DispensaryData.page(found, page, LIST_PAGE)) {
            Map<String, Object> o = dispensary(d, origin);
            o.put("total_pages", String.valueOf(pages));
            out.add(o);
        }
        return Json.write(out);
    }

    private Map<String, Object> dispensary(Map<String, String> d, double[] origin) {
        String id = d.get("id");
        double rating = data.dispensaryRating(id);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("dispensary_id", id);
        o.put("dispensary_name", d.get("name"));
        o.put("address", d.get("address"));
        o.put("city", d.get("city"));
        o.put("state", d.get("state"));
        o.put("zip", d.get("zip"));
        o.put("phone", d.get("phone"));
        o.put("email", d.get("email"));
        o.put("website", d.get("website"));
        o.put("latitude", d.get("lat"));
        o.put("longitude", d.get("lon"));
        o.put("distance", DispensaryData.distanceText(origin, d));
        o.put("total_reviews", String.valueOf(data.all("listingreview", "dispid", id).size()));
        o.put("average_rating", one(rating));
        o.put("review_average", String.valueOf(Math.round(rating)));
        o.put("icon_image", d.get("icon"));
        o.put("mapImage", d.get("icon"));
        o.put("online_image", d.get("online"));
        o.put("del_only", d.get("delivery"));
        o.put("large_image_url", logo(id));
        return o;
    }

    /**
     * One dispensary's details with its description page (menu_new_json.php?dispensary-detail=3).
     * The page's links use the "~LinkAction~" addresses that Dispansary_detail_search turns into
     * call, e-mail and browser intents.
     */
    public String dispensaryDetail(String dispId, double[] origin) {
        Map<String, String> d = data.find("dispensary", "id", dispId);
        List<Object> out = new ArrayList<>();
        if (d != null) {
            Map<String, Object> o = dispensary(d, origin);
            List<Map<String, String>> reviews = data.listingReviews(dispId);
            o.put("description", d.get("description"));
            o.put("review", String.valueOf(reviews.size()));
            StringBuilder html = new StringBuilder("<div><img id=\"image\" name=\"image\" src=\"")
                    .append(logo(dispId)).append("\" width=\"260\" /><h2>").append(html(d.get("name")))
                    .append("</h2><p>").append(html(d.get("address") + ", " + d.get("city") + ", "
                            + d.get("state") + " " + d.get("zip")))
                    .append("</p><p><a href=\"~LinkAction~phone~").append(d.get("phone")).append("\">")
                    .append(html(d.get("phone"))).append("</a> | <a href=\"~LinkAction~sendemail~email\">Email</a> | ")
                    .append("<a href=\"~LinkAction~openbrowser~").append(d.get("website")).append("\">Website</a></p><p>")
                    .append(html(d.get("description"))).append("</p><h3>Reviews</h3> ");
            for (Map<String, String> r : reviews) {
                html.append("<p><img src=\"rating-").append(r.get("overall_rating")).append(".png\" /> <b>")
                        .append(html(r.get("title"))).append("</b> by ").append(html(r.get("user")))
                        .append(", ").append(r.get("date")).append("<br/>").append(html(r.get("review")))
                        .append("</p>");
            }
            o.put("html_data", html.append("</div>").toString());
            out.add(o);
        }
        return Json.write(out);
    }

    /** A dispensary's reviews, newest first (menu_new_json.php?dispensary-reviews=3). */
    public String dispensaryReviews(String dispId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> r : data.listingReviews(dispId)) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("review_id", r.get("id") == null ? "" : r.get("id"));
            o.put("dispensary_id", dispId);
            o.put("title", r.get("title"));
            o.put("review", r.get("review"));
            o.put("review_by", r.get("user"));
            o.put("post_date", r.get("date"));
            o.put("rating", r.get("overall_rating"));
            for (String k : new String[] {"know_rating", "loc_rating", "price_rating", "qua_rating", "bat_rating"}) {
                o.put(k, r.getOrDefault(k, "0"));
            }
            out.add(o);
        }
        return Json.write(out);
    }

    /** Doctors' clinics nearest first, filtered by name and state (menu_new_json.php?clinics=3). */
    public String clinics(double[] origin, String name, String state) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> c : DispensaryData.nearestFirst(data.list("clinic"), origin)) {
            if (!holds(c.get("name"), name) || !holds(c.get("state"), state)) {
                continue;
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("clinic_id", c.get("id"));
            o.put("clinic_name", c.get("name"));
            o.put("address", c.get("address"));
            o.put("city", c.get("city"));
            o.put("state", c.get("state"));
            o.put("zip", c.get("zip"));
            o.put("phone", c.get("phone"));
            o.put("latitude", c.get("lat"));
            o.put("longitude", c.get("lon"));
            o.put("distance", DispensaryData.distanceText(origin, c));
            out.add(o);
        }
        return Json.write(out);
    }

    private static boolean holds(String value, String part) {
        return part == null || part.trim().isEmpty()
                || value.toLowerCase(Locale.ROOT).contains(part.trim().toLowerCase(Locale.ROOT));
    }

    // ---- text helpers ----

    static String one(double v) {
        return String.format(Locale.US, "%.1f", v);
    }

    private static void raw(StringBuilder sb, String tag, String text) {
        sb.append('<').append(tag).append('>').append(text == null ? "" : text.replace("<", "<![CDATA[<]]>"))
                .append("</").append(tag).append('>');
    }

    private static void el(StringBuilder sb, String tag, String text) {
        sb.append('<').append(tag).append('>').append(html(text)).append("</").append(tag).append('>');
    }

    static String html(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

// Stand-in for the app maker's search server: the data set (stubs/server/data/*.tsv) and the shop search, for testing/running the app locally.
package searchserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class ShopData {

    static final class Station {
        int code;
        String name;
        double lat;
        double lon;
    }

    static final class Line {
        int code;
        int prefecture;
        String name;
        List<Integer> stations = new ArrayList<>();
    }

    static final class Tag {
        String repository;
        String code;
        boolean affiliate;
    }

    static final class Shop {
        int id;
        String repository;
        String code;
        String name;
        String katakanaName;
        Integer area;
        int[] categories;
        Integer lowerBudget;
        Integer upperBudget;
        Integer averageBudget;
        Set<Integer> keywords = new HashSet<>();
        boolean hotpepperCoupon;
        boolean gnaviCoupon;
        String yelpScore;
        int yelpEvaluationNum;
        boolean yelpDevel;
        Integer capacity;
        String image;
        String imagePublisherName;
        List<Tag> tags = new ArrayList<>();
        String telephone;
        String address;
        String access;
        String openTime;
        String holiday;
        String latitude;
        String longitude;
        String description;

        double lat() {
            return Double.parseDouble(latitude);
        }

        double lon() {
            return Double.parseDouble(longitude);
        }
    }

    /** One search's outcome: every matching shop (all pages) and the parameters as the answer needs them. */
    static final class Result {
        List<Shop> hits = new ArrayList<>();
        int page;
        int limit;
        String condition;
    }

    static final List<String> REPOSITORIES = List.of("HOTPEPPER", "GNAVI", "YELP", "BARNAVI");
    static final int DEFAULT_RADIUS = 500;
    static final int LUNCH = 17;

    final Map<Integer, String> areas = new LinkedHashMap<>();
    final Map<Integer, String> categories = new LinkedHashMap<>();
    final Map<Integer, String> keywords = new LinkedHashMap<>();
    final Map<Integer, String> prefectures = new LinkedHashMap<>();
    final Map<Integer, Line> lines = new LinkedHashMap<>();
    final Map<Integer, Station> stations = new LinkedHashMap<>();
    final List<Shop> shops = new ArrayList<>();
    final Set<String> images = new HashSet<>();

    ShopData(Path dir) throws IOException {
        readNames(dir.resolve("areas.tsv"), areas);
        readNames(dir.resolve("categories.tsv"), categories);
        readNames(dir.resolve("keywords.tsv"), keywords);
        readNames(dir.resolve("prefectures.tsv"), prefectures);
        for (String[] c : rows(dir.resolve("stations.tsv"))) {
            Station s = new Station();
            s.code = Integer.parseInt(c[0]);
            s.name = c[1];
            s.lat = Double.parseDouble(c[2]);
            s.lon = Double.parseDouble(c[3]);
            stations.put(s.code, s);
        }
        for (String[] c : rows(dir.resolve("lines.tsv"))) {
            Line l = new Line();
            l.code = Integer.parseInt(c[0]);
            l.prefecture = Integer.parseInt(c[1]);
            l.name = c[2];
            for (int code : ints(c[3])) {
                if (!stations.containsKey(code)) {
                    throw new IOException("lines.tsv: unknown station " + code);
                }
                l.stations.add(code);
            }
            lines.put(l.code, l);
        }
        List<String[]> rows = rows(dir.resolve("shops.tsv"));
        List<String> header = Arrays.asList(rows.get(0));
        for (String[] c : rows.subList(1, rows.size())) {
            Map<String, String> f = new HashMap<>();
            for (int i = 0; i < header.size(); i++) {
                f.put(header.get(i), i < c.length && !c[i].isEmpty() ? c[i] : null);
            }
            shops.add(shop(f));
        }
        for (Shop s : shops) {
            if (s.image != null) {
                images.add(s.image);
            }
        }
        for (String r : REPOSITORIES) {
            images.add(tagImage(r));
        }
    }

    private Shop shop(Map<String, String> f) throws IOException {
        Shop s = new Shop();
        s.id = Integer.parseInt(f.get("id"));
        s.repository = f.get("repository");
        if (!REPOSITORIES.contains(s.repository)) {
            throw new IOException("shops.tsv: bad repository for shop " + s.id);
        }
        s.code = f.get("code");
        s.name = f.get("name");
        s.katakanaName = f.get("katakanaName");
        s.area = integer(f.get("area"));
        s.categories = ints(f.get("categories"));
        s.lowerBudget = integer(f.get("lowerBudget"));
        s.upperBudget = integer(f.get("upperBudget"));
        s.averageBudget = integer(f.get("averageBudget"));
        for (int k : ints(f.get("keywords"))) {
            s.keywords.add(k);
        }
        s.hotpepperCoupon = Boolean.parseBoolean(f.get("hotpepperCoupon"));
        s.gnaviCoupon = Boolean.parseBoolean(f.get("gnaviCoupon"));
        s.yelpScore = f.get("yelpScore");
        Integer evaluations = integer(f.get("yelpEvaluationNum"));
        s.yelpEvaluationNum = evaluations == null ? 0 : evaluations;
        s.yelpDevel = Boolean.parseBoolean(f.get("yelpDevel"));
        s.capacity = integer(f.get("capacity"));
        s.image = f.get("image");
        s.imagePublisherName = f.get("imagePublisherName");
        if (f.get("tags") != null) {
            for (String t : f.get("tags").split(",")) {
                String[] p = t.split(":");
                Tag tag = new Tag();
                tag.repository = p[0];
                tag.code = p[1];
                tag.affiliate = "1".equals(p[2]);
                s.tags.add(tag);
            }
        }
        s.telephone = f.get("telephone");
        s.address = f.get("address");
        s.access = f.get("access");
        s.openTime = f.get("openTime");
        s.holiday = f.get("holiday");
        s.latitude = f.get("latitude");
        s.longitude = f.get("longitude");
        s.description = f.get("description");
        return s;
    }

    // ---- search ----

    Result search(Map<String, List<String>> q) {
        Result r = new Result();
        List<String> cond = new ArrayList<>();
        List<Shop> hits = new ArrayList<>(shops);
        double[] center = null;

        String a = first(q, "a");
        if ("around".equals(a)) {
            // a=around without lat/lon: no area filter
            if (first(q, "lat") != null && first(q, "lon") != null) {
                center = new double[] {dbl(first(q, "lat")), dbl(first(q, "lon"))};
                cond.add("現在地周辺 " + radius(q) + "m");
            }
        } else if (a != null) {
            int code = num(a);
            hits.removeIf(s -> s.area == null || s.area != code);
            cond.add(areas.getOrDefault(code, "エリア" + code));
        }
        for (String key : List.of("st", "pt")) {
            String st = first(q, key);
            if (st != null) {
                Station station = stations.get(num(st));
                if (station == null) {
                    hits.clear();
                    cond.add("駅" + st + "周辺 " + radius(q) + "m");
                } else {
                    center = new double[] {station.lat, station.lon};
                    cond.add(station.name + "駅周辺 " + radius(q) + "m");
                }
            }
        }
        if (center != null) {
            double lat = center[0];
            double lon = center[1];
            int rad = radius(q);
            hits.removeIf(s -> distance(lat, lon, s.lat(), s.lon()) > rad);
            hits.sort(Comparator.comparingDouble(s -> distance(lat, lon, s.lat(), s.lon())));
        }

        List<Integer> cats = nums(q, "cat");
        if (!cats.isEmpty()) {
            hits.removeIf(s -> !inCategories(s, cats));
            List<String> names = new ArrayList<>();
            for (int c : cats) {
                names.add(categories.getOrDefault(c, "ジャンル" + c));
            }
            cond.add(String.join("、", names));
        }

        Integer lower = integer(first(q, "b.lower"));
        Integer upper = integer(first(q, "b.upper"));
        if (lower != null || upper != null) {
            hits.removeIf(s -> s.averageBudget == null
                    || (lower != null && s.averageBudget < lower)
                    || (upper != null && s.averageBudget > upper));
            cond.add("予算" + (lower == null ? "" : yen(lower)) + "〜" + (upper == null ? "" : yen(upper)));
        }

        List<Integer> keys = nums(q, "key");
        if (!keys.isEmpty()) {
            hits.removeIf(s -> !s.keywords.containsAll(keys));
            List<String> names = new ArrayList<>();
            for (int k : keys) {
                if (k != LUNCH) {
                    names.add(keywords.getOrDefault(k, "キーワード" + k));
                }
            }
            if (!names.isEmpty()) {
                cond.add("キーワード: " + String.join("、", names));
            }
            if (keys.contains(LUNCH)) {
                cond.add("ランチあり");
            }
        }

        String words = first(q, "q");
        if (words != null && !words.isBlank()) {
            for (String w : words.trim().split("[\\s\\u3000]+")) {
                String word = w.toLowerCase(Locale.ROOT);
                hits.removeIf(s -> !text(s).contains(word));
            }
            cond.add("フリーワード: " + words.trim());
        }

        String code = first(q, "code");
        if (code != null) {
            hits.removeIf(s -> !hasCode(s, code));
            cond.add("店舗コード: " + code);
        }
        String id = first(q, "id");
        if (id != null) {
            int n = num(id);
            hits.removeIf(s -> s.id != n);
            cond.add("店舗ID: " + id);
        }
        String tel = first(q, "tel");
        if (tel != null) {
            String digits = tel.replaceAll("[^0-9]", "");
            hits.removeIf(s -> s.telephone == null || !s.telephone.replaceAll("[^0-9]", "").equals(digits));
            cond.add("電話番号: " + tel);
        }

        String map = first(q, "map");
        r.limit = map != null && !"false".equals(map) ? SearchServer.MAP_PAGE_SIZE : SearchServer.PAGE_SIZE;
        String p = first(q, "p");
        r.page = p == null || p.isEmpty() ? 0 : num(p);
        r.hits = hits;
        r.condition = cond.isEmpty() ? "すべてのお店" : String.join(" / ", cond);
        return r;
    }

    private boolean inCategories(Shop s, List<Integer> cats) {
        for (int c : s.categories) {
            if (cats.contains(c) || cats.contains(c - c % 100)) {
                return true;
            }
        }
        return false;
    }

    private String text(Shop s) {
        StringBuilder b = new StringBuilder();
        b.append(s.name).append('\n').append(s.description).append('\n').append(s.address);
        for (String c : categoryNames(s)) {
            b.append('\n').append(c);
        }
        return b.toString().toLowerCase(Locale.ROOT);
    }

    /** code=J000001 or code=hotpepper-J000001 (the site's name in lower case and a hyphen); the shop's tags count too. */
    private static boolean hasCode(Shop s, String value) {
        for (Tag t : s.tags) {
            String prefix = t.repository.toLowerCase(Locale.ROOT) + "-";
            if (value.equals(t.code) || value.equals(prefix + t.code)) {
                return true;
            }
        }
        return value.equals(s.code) || value.equals(s.repository.toLowerCase(Locale.ROOT) + "-" + s.code);
    }

    List<String> categoryNames(Shop s) {
        List<String> names = new ArrayList<>();
        for (int c : s.categories) {
            names.add(categories.getOrDefault(c, String.valueOf(c)));
        }
        return names;
    }

    List<Line> lines(int prefecture) {
        List<Line> list = new ArrayList<>();
        for (Line l : lines.values()) {
            if (l.prefecture == prefecture) {
                list.add(l);
            }
        }
        return list;
    }

    static String tagImage(String repository) {
        return "tag_" + repository.toLowerCase(Locale.ROOT);
    }

    static String tagUrl(Tag t) {
        switch (t.repository) {
            case "HOTPEPPER":
                return "http://www.hotpepper.jp/str" + t.code + "/";
            case "GNAVI":
                return "http://r.gnavi.co.jp/" + t.code + "/";
            case "YELP":
                return "http://www.yelp.co.jp/biz/" + t.code;
            default:
                return "http://www.barnavi.jp/shop/" + t.code + "/";
        }
    }

    /** Haversine distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    // ---- small helpers ----

    private static int radius(Map<String, List<String>> q) {
        String r = first(q, "r");
        return r == null || r.isEmpty() ? DEFAULT_RADIUS : num(r);
    }

    private static String yen(int n) {
        return String.format(Locale.ROOT, "%,d円", n);
    }

    static String first(Map<String, List<String>> q, String key) {
        List<String> v = q.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    private static List<Integer> nums(Map<String, List<String>> q, String key) {
        List<Integer> list = new ArrayList<>();
        for (String v : q.getOrDefault(key, Collections.emptyList())) {
            list.add(num(v));
        }
        return list;
    }

    /** Parses an int parameter; IllegalArgumentException (answered 400) when it is not one. */
    static int num(String s) {
        return Integer.parseInt(s.trim());
    }

    private static double dbl(String s) {
        return Double.parseDouble(s.trim());
    }

    private static Integer integer(String s) {
        return s == null || s.isEmpty() ? null : num(s);
    }

    private static int[] ints(String s) {
        if (s == null || s.isEmpty()) {
            return new int[0];
        }
        return Arrays.stream(s.split(",")).mapToInt(ShopData::num).toArray();
    }

    private static void readNames(Path file, Map<Integer, String> into) throws IOException {
        for (String[] c : rows(file)) {
            into.put(Integer.parseInt(c[0]), c[1]);
        }
    }

    /** Lines of a TSV file without comments (#) and blank lines, split on tabs. */
    private static List<String[]> rows(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }
}

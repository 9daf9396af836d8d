// Part of the stand-in for the app's backend server, which cannot be had: its data, read from data.json, with the listings generated from its templates.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static stubserver.Json.obj;

@SuppressWarnings("unchecked")
final class Data {
    /** 2025-06-01 00:00 UTC: fixed dates count back from it. */
    static final long BASE = 1748736000L;
    static final String HOUSE_KEYS = "id house_name house_addr price price_unit district_name house_thumb is_xianfang is_qifang youhui_status sale_type";
    static final String ESF_KEYS = "id title house_addr price district_name house_thumb bedroom livingroom";

    static final class Place {
        final String id, name;
        final double lat, lng;
        final List<Place> subs = new ArrayList<>();

        Place(String id, String name, double lat, double lng) {
            this.id = id;
            this.name = name;
            this.lat = r6(lat);
            this.lng = r6(lng);
        }
    }

    static final class Site {
        int id;
        String name, domain, tel;
        double lat, lng;
        Map<String, Object> json;
        final List<Place> dists = new ArrayList<>();
    }

    /** A new house ('h'), second-hand house ('e') or rental ('z'). */
    static final class Item {
        final char kind;
        final String id, addr;
        final Site site;
        final int i;
        final Place d, p;
        final double lat, lng;
        double price, area;
        String pt = "", at = "", q;
        int bed;
        Map<String, Object> o;

        Item(char kind, int id, Site s, int i, int shift) {
            this.kind = kind;
            this.id = "" + id;
            this.site = s;
            this.i = i;
            int n = s.dists.size();
            d = s.dists.get((i + shift) % n);
            p = d.subs.isEmpty() ? null : d.subs.get((i + shift) / n % d.subs.size());
            Place at = p == null ? d : p;
            lat = r6(at.lat + (i % 5 - 2) * 0.002);
            lng = r6(at.lng + (i / 5 % 3 - 1) * 0.002);
            addr = d.name + (p == null ? d.name.substring(0, d.name.length() - 1) + "大道" : p.name + "路") + (i % 9 + 1) * 11 + "号";
        }

        String pid() {
            return p == null ? "" : p.id;
        }
    }

    final Map<String, Object> raw;
    final List<Site> sites = new ArrayList<>();
    final List<Item> houses = new ArrayList<>(), esf = new ArrayList<>(), zf = new ArrayList<>();
    /** Group-buy sign-ups per group-buy id, added to its count. */
    final Map<String, Integer> signups = new HashMap<>();

    Data(File dir) throws IOException {
        raw = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8));
        for (Object so : list("sites")) {
            Map<String, Object> m = (Map<String, Object>) so;
            Site s = new Site();
            s.id = (Integer) m.get("id");
            s.name = (String) m.get("name");
            s.domain = (String) m.get("domain");
            s.tel = (String) m.get("tel");
            s.lat = ((Number) m.get("map_lat")).doubleValue();
            s.lng = ((Number) m.get("map_lng")).doubleValue();
            s.json = obj("id", s.id, "name", s.name, "pinyin", m.get("pinyin"), "domain", s.domain, "order", m.get("order"),
                    "ishot", m.get("ishot"), "map_lat", m.get("map_lat"), "map_lng", m.get("map_lng"));
            int k = 0;
            for (Object a : (List<Object>) m.get("districts")) {
                List<String> l = (List<String>) a;
                Place d = new Place(l.get(0), l.get(1), s.lat + 0.025 * k * Math.sin(k * 2.1), s.lng + 0.025 * k * Math.cos(k * 2.1));
                for (int j = 2; j < l.size(); j += 2)
                    d.subs.add(new Place(l.get(j), l.get(j + 1), d.lat + 0.005 * j - 0.01, d.lng + 0.004 * j - 0.008));
                s.dists.add(d);
                k++;
            }
            sites.add(s);
            List<Integer> count = (List<Integer>) m.get("count"), base = (List<Integer>) m.get("base");
            for (int i = 0; i < count.get(0); i++) houses.add(house(s, i, base.get(0)));
            for (int i = 0; i < count.get(1); i++) esf.add(esf(s, i, base.get(0)));
            for (int i = 0; i < count.get(2); i++) zf.add(zf(s, i, base.get(1)));
        }
    }

    private Item house(Site s, int i, int base) {
        int id = s.id * 1000 + i + 1, price = base + i * 37 % 41 * 100;
        Item it = new Item('h', id, s, i, 0);
        String name = str("stems", i % 12) + str("suffix", i / 12 % 4);
        boolean pending = i % 7 == 5;
        it.price = pending ? Double.NaN : price;
        it.pt = "" + (i % 4 + 1);
        it.at = (i % 4 + 1) + "," + ((i + 2) % 4 + 1);
        it.q = name + it.addr;
        it.o = obj("id", id, "house_name", name, "house_addr", it.addr, "price", pending ? "价格待定" : "" + price, "price_unit", "元/㎡",
                "district_name", it.d.name, "house_thumb", "/house/" + id + "/thumb.jpg", "is_xianfang", i % 3 == 0 ? 1 : 0,
                "is_qifang", i % 3 == 0 ? 0 : 1, "youhui_status", 1 - i % 2, "sale_type", "" + (i % 4 + 1));
        return it;
    }

    private Item esf(Site s, int i, int base) {
        int id = s.id * 1000 + 301 + i, bed = i % 4 + 1, liv = 1 + i % 2, area = 45 + i * 23 % 110;
        int unit = base * 9 / 10 + i * 13 % 20 * 100;
        long price = Math.round(area * unit / 10000.0);
        Item it = new Item('e', id, s, i, 1);
        String comm = str("stems", (i + 5) % 12) + "小区", dec = str("level", i % 3), ori = str("orient", i % 4);
        it.bed = bed;
        it.area = area;
        it.price = price;
        it.q = comm + it.addr;
        List<Object> imgs = new ArrayList<>();
        for (int k = 1; k <= 3; k++) imgs.add(obj("url", "/esf/" + id + "/" + k + ".jpg"));
        it.o = obj("id", "" + id, "title", comm + " " + bed + "室" + liv + "厅 " + area + "㎡", "house_addr", it.addr, "price", "" + price,
                "district_name", it.d.name, "house_thumb", "/esf/" + id + "/thumb.jpg", "bedroom", "" + bed, "livingroom", "" + liv,
                "housing_img", imgs, "linkman", str("linkman", i % 4), "phone", "1390731" + (1000 + i), "show_community", "1",
                "description", "<p>" + comm + "，" + bed + "室" + liv + "厅，" + dec + "，" + ori + "朝向，业主诚心出售。</p>",
                "price_vag", unit + "元/㎡", "area", "" + area, "orientation", ori, "floor", "" + (2 + i * 5 % 16),
                "floor_total", "" + (18 + i % 3 * 6), "year", "" + (2003 + i % 18), "decoration", dec, "address", it.addr,
                "community", comm, "community_map_lat", "" + it.lat, "community_map_lng", "" + it.lng, "release_date", date(i),
                "m_url", "http://m.estate-app.example/esf/" + id + ".html");
        return it;
    }

    private Item zf(Site s, int i, int base) {
        int id = s.id * 1000 + 601 + i, bed = i % 3 + 1, area = 35 + i * 19 % 90, price = base + i * 7 % 12 * 150;
        Item it = new Item('z', id, s, i, 2);
        String comm = str("stems", (i + 7) % 12) + "小区";
        it.bed = bed;
        it.area = area;
        it.price = price;
        it.q = comm + it.addr;
        List<Object> imgs = new ArrayList<>(), goods = new ArrayList<>();
        for (int k = 1; k <= 3; k++) imgs.add(obj("url", "/zf/" + id + "/" + k + ".jpg"));
        for (int k = 1; k <= 4 + i % 9; k++) goods.add(k);
        it.o = obj("id", "" + id, "title", comm + (i % 2 == 0 ? " 整租 " : " 合租 ") + bed + "室1厅", "house_addr", it.addr,
                "price", "" + price, "district_name", it.d.name, "house_thumb", "/zf/" + id + "/thumb.jpg", "bedroom", "" + bed,
                "livingroom", "1", "house_images", Json.write(imgs), "goods", Json.write(goods), "contact_name", str("linkman", (i + 1) % 4),
                "contact_tel", "1370731" + (1000 + i), "description", "<p>" + comm + "，家电齐全，拎包入住，交通方便。</p>", "bathroom", "1",
                "area", "" + area, "orientation", str("orient", (i + 1) % 4), "hosing_type", "普通住宅", "floor", "" + (1 + i * 3 % 11),
                "floor_total", "" + (11 + i % 2 * 7), "decoration", str("level", (i + 2) % 3), "location_name", it.p == null ? "" : it.p.name,
                "house_name", comm);
        return it;
    }

    Map<String, Object> houseDetail(Item h) {
        Map<String, Object> o = new LinkedHashMap<>(h.o);
        int id = Integer.parseInt(h.id), i = h.i;
        String name = (String) o.get("house_name");
        List<Object> focus = new ArrayList<>(), trends = new ArrayList<>();
        for (int k = 1; k <= 3; k++) focus.add(obj("pic_url", "/house/" + id + "/focus" + k + ".jpg"));
        trends.add(obj("id", "" + (id * 10 + 1), "title", name + "样板间开放", "body", name + "样板间已开放，欢迎到售楼部参观。", "time", date(i + 3)));
        trends.add(obj("id", "" + (id * 10 + 2), "title", name + "取得预售证", "body", name + "新一批房源取得预售证，即将加推。", "time", date(i + 20)));
        StringBuilder attr = new StringBuilder();
        for (String a : h.at.split(",")) attr.append(attr.length() > 0 ? " " : "").append(name("attrs", a));
        o.put("id", id);
        o.put("location_name", h.p == null ? "" : h.p.name);
        o.put("sale_type", str("saleTypes", i % 4));
        o.put("youhui_id", i % 2 == 0 ? id + 500 : 0);
        if (i % 2 == 0) o.put("youhui", obj("id", "" + (id + 500), "title", name + "团购特惠", "youhui", str("youhui", i / 2 % 4)));
        o.put("house_developer", str("stems", (i + 3) % 12) + "置业有限公司");
        o.put("house_tel", "400-800-" + (1000 + i) + "," + (i + 1) + " " + h.site.tel);
        o.put("sell_time", date(i * 2));
        o.put("house_completion", date(i * 2 - 700));
        o.put("house_typeof", str("typeof", i % 4));
        o.put("house_level", str("level", i % 3));
        o.put("house_type", name("params", h.pt));
        o.put("house_attr", attr.toString());
        o.put("house_volume", (20 + i % 5 * 3) / 10.0);
        o.put("house_green", 30.0 + i % 4 * 5);
        o.put("house_costs", "2.5元/㎡·月");
        o.put("house_company", str("stems", (i + 6) % 12) + "物业");
        o.put("property_right", "70年");
        o.put("sale_licence", "预售证第" + id + "号");
        o.put("house_area", (30000 + i * 1700) + "㎡");
        o.put("house_totalarea", (90000 + i * 5300) + "㎡");
        o.put("house_number", (600 + i * 40) + "户");
        o.put("borough_parking", "1:1.2");
        o.put("borough_content", name + "位于" + h.addr + "，规划有住宅、商业和幼儿园，周边学校、医院和商场齐全。");
        o.put("house_trends", trends);
        o.put("house_trends_total", trends.size());
        o.put("img_focus", focus);
        o.put("house_draw", draws(h));
        o.put("house_bus", "公交" + (i + 1) + "路、" + (100 + i) + "路");
        o.put("map_lat", "" + h.lat);
        o.put("map_lng", "" + h.lng);
        o.put("url_wap", "http://m.house-portal.example/" + prefix(h.site) + "/brarilio/" + id + "/");
        o.put("house_sand", i % 3 == 2 ? 0 : 1);
        o.put("price_trend", Double.isNaN(h.price) ? 0 : 1);
        return o;
    }

    List<Object> draws(Item h) {
        List<Object> l = new ArrayList<>();
        int k = 0;
        for (Object a : list("plans")) {
            List<Object> t = (List<Object>) a;
            l.add(obj("pic_url", "/house/" + h.id + "/draw" + ++k + ".jpg", "pic_desc", t.get(0), "pic_area", t.get(1),
                    "room", "" + t.get(2), "hall", "" + t.get(3), "cheap", "" + t.get(4)));
        }
        return l;
    }

    Map<String, Object> album(Item h) {
        List<Object> types = new ArrayList<>();
        int n = 0, k = 0;
        for (Object a : list("albums")) {
            List<Object> t = (List<Object>) a;
            int num = (Integer) t.get(1);
            List<Object> pics = new ArrayList<>();
            for (int j = 1; j <= num; j++) pics.add(obj("pic_url", "/house/" + h.id + "/album" + (k + 1) + "_" + j + ".jpg"));
            types.add(obj("" + ++k, obj("name", t.get(0), "num", num, "pic", pics)));
            n += num;
        }
        return obj("picarr_num", n, "picarrtype", types);
    }

    /** The group-buy of a new house (every second house has one); its id is the house id + 500. */
    Map<String, Object> youhui(Item h) {
        int yid = Integer.parseInt(h.id) + 500, i = h.i;
        long now = System.currentTimeMillis() / 1000;
        Integer extra = signups.get("" + yid);
        return obj("id", "" + yid, "thumb", h.o.get("house_thumb"), "title", h.o.get("house_name") + "团购特惠",
                "num", "" + (10 + i * 7 % 90 + (extra == null ? 0 : extra)), "price", h.o.get("price"), "youhui", str("youhui", i / 2 % 4),
                "district_name", h.d.name, "e_time", "" + (now + (5 + i % 20) * 86400L), "n_time", "" + now, "house_addr", h.addr, "type", 2);
    }

    Map<String, Object> youhuiDetail(Item h) {
        Map<String, Object> o = youhui(h), d = houseDetail(h);
        String price = (String) o.get("price");
        o.remove("type");
        o.put("house_id", h.id);
        o.put("b_time", "" + (System.currentTimeMillis() / 1000 - 10 * 86400L));
        o.put("tel", d.get("house_tel"));
        o.put("youhuixq", "活动期间报名即享" + o.get("youhui") + "，名额有限。");
        o.put("wenxintishi", "报名后将有置业顾问与您联系。");
        o.put("imgs", Json.write(Arrays.asList("/youhui/" + o.get("id") + "/1.jpg", "/youhui/" + o.get("id") + "/2.jpg")));
        o.put("if_show_detail", "1");
        o.put("house_price", price.equals("价格待定") ? price : price + "元/㎡");
        for (String k : ("house_name location_name sale_type house_developer house_tel sell_time house_completion house_typeof house_level house_type "
                + "house_attr house_costs house_company property_right sale_licence house_area house_totalarea house_number borough_parking "
                + "house_trends house_draw house_bus map_lng map_lat url_wap").split(" "))
            o.put(k, d.get(k));
        o.put("house_volume", "" + d.get("house_volume"));
        o.put("house_green", "" + d.get("house_green"));
        o.put("house_thumb", d.get("house_thumb"));
        return o;
    }

    /** The news of a site: ids site * 100 + 1, 2, ... */
    List<Map<String, Object>> news(Site s) {
        List<Map<String, Object>> l = new ArrayList<>();
        int k = 0;
        for (Object a : list("news")) {
            List<Object> t = (List<Object>) a;
            int id = s.id * 100 + ++k;
            l.add(obj("id", "" + id, "title", s.name + t.get(0), "description", t.get(1), "thumb", "/news/" + id + ".jpg",
                    "url", "http://m.housing-app.example/news/" + id + ".html", "ntime", "" + (BASE - k * 2 * 86400L),
                    "hits", "" + (80 + k * 37), "source", t.get(2)));
        }
        return l;
    }

    // ---- look-ups ----

    Site site(String id) {
        for (Site s : sites) if (("" + s.id).equals(id)) return s;
        return null;
    }

    /** A district or plate by id. */
    Place place(String id) {
        for (Site s : sites)
            for (Place d : s.dists) {
                if (d.id.equals(id)) return d;
                for (Place p : d.subs) if (p.id.equals(id)) return p;
            }
        return null;
    }

    Item item(List<Item> l, String id) {
        for (Item it : l) if (it.id.equals(id)) return it;
        return null;
    }

    /** The house of a group-buy id. */
    Item houseOfYouhui(String yid) {
        try {
            Item h = item(houses, "" + (Integer.parseInt(yid) - 500));
            return h != null && h.i % 2 == 0 ? h : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String prefix(Site s) {
        return s.domain.substring(0, s.domain.indexOf('.'));
    }

    // ---- helpers ----

    List<Object> list(String key) {
        return (List<Object>) raw.get(key);
    }

    String str(String key, int i) {
        return (String) list(key).get(i);
    }

    /** The name of an [id, name] entry of a list. */
    String name(String key, String id) {
        for (Object a : list(key)) if (((List<Object>) a).get(0).equals(id)) return (String) ((List<Object>) a).get(1);
        return "";
    }

    static Map<String, Object> pick(Map<String, Object> o, String keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys.split(" ")) m.put(k, o.get(k));
        return m;
    }

    static String date(int daysBack) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date((BASE - daysBack * 86400L) * 1000));
    }

    static double r6(double v) {
        return Math.round(v * 1e6) / 1e6;
    }
}

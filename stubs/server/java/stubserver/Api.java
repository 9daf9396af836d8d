// Part of the stand-in for the app's backend server, which cannot be had: the JSON calls, chosen by the last path segment, with accounts, favourites, sign-ups and feedback kept in memory.
package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Json.obj;

@SuppressWarnings("unchecked")
final class Api {
    private static final Object NONE = new Object();
    private static final String[] SALE = {"在售", "待售", "售完", "尾盘"};

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class User {
        String id, account, passwd, nickname, mobile, avatar = "/avatar/default.png", cityId = "", token;
        final List<String> fav = new ArrayList<>();
    }

    private final Data d;
    private final Map<String, User> users = new LinkedHashMap<>();
    /** Codes still valid, and every code sent (for tests), by mobile. */
    private final Map<String, String> codes = new LinkedHashMap<>();
    final Map<String, String> sent = new LinkedHashMap<>();
    private final List<Map<String, String>> groupBuys = new ArrayList<>();
    final List<String> feedback = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int uploads;
    private String msg;

    Api(Data d) {
        this.d = d;
        for (Object o : d.list("users")) {
            Map<String, Object> m = (Map<String, Object>) o;
            User u = add((String) m.get("account"), (String) m.get("passwd"));
            u.nickname = (String) m.get("nickname");
            u.cityId = (String) m.get("city_id");
        }
    }

    /** The reply for a call, or null when no call has this name. Calls named app* report "code", the others "status". */
    synchronized Map<String, Object> call(String name, Map<String, String> p, Map<String, byte[]> files) {
        String kind = name.startsWith("app") ? "code" : "status";
        msg = "成功";
        try {
            Object r = run(name, p, files);
            if (r == NONE) return null;
            Map<String, Object> m = obj(kind, 1, "msg", msg);
            if (r != null) m.put("datalist", r);
            return m;
        } catch (Fail f) {
            return obj(kind, f.code, "msg", f.getMessage());
        } catch (NumberFormatException e) {
            return obj(kind, 0, "msg", "参数错误");
        }
    }

    private Object run(String name, Map<String, String> p, Map<String, byte[]> files) {
        switch (name) {
            case "getSitesList": {
                List<Object> l = new ArrayList<>();
                for (Data.Site s : d.sites) l.add(s.json);
                return l;
            }
            case "appGetHome":
                return home(site(p, "site_id"));
            case "appGetPrologue":
                return d.raw.get("prologue");
            case "appGetHot": {
                Data.Site s = site(p, "site_id");
                List<Object> l = new ArrayList<>();
                for (Data.Item h : d.houses) if (h.site == s && l.size() < 8) l.add(obj("borough_name", h.o.get("house_name")));
                return obj("hot", l);
            }
            case "houseList":
                return houseList(p);
            case "houseDetail":
                return Collections.singletonList(d.houseDetail(found(d.item(d.houses, need(p, "id")))));
            case "youhuiList": {
                List<Object> l = new ArrayList<>();
                for (Data.Item h : d.houses) if (h.i % 2 == 0 && eq(p, "site_id", "" + h.site.id)) l.add(d.youhui(h));
                return page(l, p);
            }
            case "youhuiDetail":
                return Collections.singletonList(d.youhuiDetail(found(d.houseOfYouhui(need(p, "id")))));
            case "houseDrawList":
                return d.draws(found(d.item(d.houses, need(p, "house_id"))));
            case "houseAlbumList":
                return d.album(found(d.item(d.houses, need(p, "house_id"))));
            case "getCitysList":
            case "getPlateList": {
                String pid = need(p, "pid");
                Data.Site s = d.site(pid);
                List<Object> l = new ArrayList<>();
                for (Data.Place c : s != null && name.equals("getCitysList") ? s.dists : found(d.place(pid)).subs)
                    l.add(obj("id", c.id, "name", c.name, "ishave", c.subs.isEmpty() ? "0" : "1"));
                return l;
            }
            case "getParametersList":
                return idName("params", "name");
            case "getPriceList":
                site(p, "cityid");
                return idName("prices", "priceshow");
            case "getAttributeList":
                site(p, "cityid");
                return idName("attrs", "name");
            case "esfPriceRange":
            case "rentPriceRange":
                site(p, "site_id");
                return idName(name.startsWith("esf") ? "esfPrices" : "rentPrices", "price_show");
            case "getEsfList":
                return search(d.esf, p, "cityid", "district_id", "section", "type", "area");
            case "rentList":
                return search(d.zf, p, "site_id", "district", "location", "room", "square");
            case "getEsfDetail":
                return Collections.singletonList(found(d.item(d.esf, need(p, "id"))).o);
            case "rentDetail":
                return Collections.singletonList(found(d.item(d.zf, need(p, "id"))).o);
            case "getMapHouseCount":
            case "getMapHouseCountTwo":
            case "getMapHouseCountThree":
                return map(name, p);
            case "getLilv":
                return d.raw.get("rate");
            case "appCustomerService":
                return obj("s_tel", site(p, "site_id").tel);
            case "getVersion":
                return Collections.singletonList(d.raw.get("version"));
            case "appGroupBuy": {
                Map<String, String> g = new LinkedHashMap<>();
                g.put("mobile", need(p, "mobile"));
                g.put("link", "" + p.get("link"));
                g.put("house", "" + p.get("house"));
                g.put("site_id", "" + p.get("site_id"));
                groupBuys.add(g);
                if (d.houseOfYouhui(g.get("link")) != null) d.signups.merge(g.get("link"), 1, Integer::sum);
                msg = "报名成功";
                return null;
            }
            case "appGetMyYouhui":
                return obj("list", myGroupBuys(user(p, "user_id")));
            case "appFeedback":
            case "appFeedbackImage": {
                String uid = p.get("user_id");
                if (uid != null && !uid.isEmpty() && !uid.equals("null")) user(p, "user_id");
                if (name.equals("appFeedback")) {
                    feedback.add(need(p, "mobile") + ": " + p.get("bodys"));
                    msg = "提交成功";
                    return null;
                }
                image(files);
                msg = "上传成功";
                return obj("img_tag", "[图片:/upload/feedback/" + ++uploads + ".jpg]");
            }
            case "appCollect":
            case "appDelCollect":
            case "appCheckCollect": {
                User u = user(p, "user_id");
                String key = need(p, "type") + ":" + need(p, "house_id");
                found(listing(p.get("type"), p.get("house_id")));
                if (name.equals("appCheckCollect")) return obj("i_c", u.fav.contains(key) ? 1 : 0);
                u.fav.remove(key);
                if (name.equals("appCollect")) u.fav.add(key);
                msg = name.equals("appCollect") ? "收藏成功" : "已取消收藏";
                return null;
            }
            case "appCollectList": {
                User u = user(p, "user_id");
                String t = need(p, "type");
                List<Object> l = new ArrayList<>();
                for (String f : u.fav) {
                    Data.Item it = f.startsWith(t + ":") ? listing(t, f.substring(t.length() + 1)) : null;
                    if (it == null) continue;
                    Map<String, Object> m = Data.pick(it.o, it.kind == 'h' ? Data.HOUSE_KEYS : Data.ESF_KEYS);
                    m.put("hid", it.id);
                    l.add(m);
                }
                return obj("list", l);
            }
            default:
                return account(name, p, files);
        }
    }

    private Object account(String name, Map<String, String> p, Map<String, byte[]> files) {
        switch (name) {
            case "userRegist": {
                String user = p.get("user"), pass = p.get("pass");
                if (user == null || user.isEmpty() || pass == null || pass.isEmpty()) return obj("code", 1, "msg", "帐号和密码不能为空");
                if (!md5(user + pass + "loupanwang").equalsIgnoreCase("" + p.get("token"))) return obj("code", 1, "msg", "校验失败");
                if (find(user) != null) return obj("code", 1, "msg", "该手机号已注册");
                add(user, pass).cityId = "" + p.get("site_id");
                return obj("code", 0, "msg", "注册成功");
            }
            case "appSignIn": {
                User u = find(need(p, "account"));
                if (u == null || !need(p, "passwd").equals(u.passwd)) throw new Fail(0, "帐号或密码错误");
                u.token = new BigInteger(128, random).toString(16);
                msg = "登录成功";
                return obj("id", u.id, "token", u.token, "account", u.account, "nickname", u.nickname, "mobile", u.mobile,
                        "avatar", u.avatar, "city_id", u.cityId);
            }
            case "appSignOut":
                user(p, p.containsKey("id") ? "id" : "user_id").token = null;
                msg = "已退出登录";
                return null;
            case "appImageUpload": {
                User u = user(p, "id");
                image(files);
                msg = "上传成功";
                return obj("img_uri", "/upload/avatar/" + u.id + "_" + ++uploads + ".jpg");
            }
            case "appModifyAvatar":
                user(p, "id").avatar = need(p, "avatar");
                msg = "头像修改成功";
                return null;
            case "appModifyNickname":
                user(p, "id").nickname = need(p, "nickname");
                msg = "昵称修改成功";
                return null;
            case "appSmsModifyMobile":
                user(p, "id");
                sendCode(need(p, "mobile"));
                return null;
            case "appModifyMobile": {
                User u = user(p, "id");
                String m = need(p, "mobile");
                checkCode(m, need(p, "validate"));
                u.mobile = m;
                msg = "手机号修改成功";
                return null;
            }
            case "appModifyPwd": {
                User u = user(p, "id");
                if (!need(p, "pwd_old").equals(u.passwd)) throw new Fail(0, "当前密码错误");
                String n = need(p, "pwd1");
                if (!n.equals(p.get("pwd2"))) throw new Fail(0, "两次密码不一致");
                u.passwd = n;
                msg = "密码修改成功";
                return null;
            }
            case "appSmsPwd": {
                String m = need(p, "mobile");
                if (find(m) == null) throw new Fail(0, "该手机号未注册");
                sendCode(m);
                return null;
            }
            case "appModifyPasswd": {
                String m = need(p, "mobile"), pwd = need(p, "pwd");
                User u = find(m);
                if (u == null) throw new Fail(0, "该手机号未注册");
                if (!pwd.equals(p.get("pwd_again"))) throw new Fail(0, "两次密码不一致");
                checkCode(m, need(p, "validate"));
                u.passwd = pwd;
                msg = "密码重置成功";
                return null;
            }
            default:
                return NONE;
        }
    }

    // ---- lists ----

    private Map<String, Object> home(Data.Site s) {
        List<Object> like = new ArrayList<>(), es = new ArrayList<>(), zu = new ArrayList<>(), ad = new ArrayList<>();
        List<Data.Item> hs = new ArrayList<>();
        for (Data.Item h : d.houses) if (h.site == s) hs.add(h);
        for (Data.Item h : hs.subList(0, Math.min(6, hs.size()))) {
            String price = (String) h.o.get("price");
            like.add(obj("id", h.id, "borough_name", h.o.get("house_name"), "borough_thumb", h.o.get("house_thumb"),
                    "borough_sale_str", SALE[h.i % 4], "borough_address", h.addr, "price_str", price.equals("价格待定") ? price : "均价" + price + "元/㎡",
                    "cityarea_name", h.d.name, "is_xianfang", h.o.get("is_xianfang"), "is_qifang", h.o.get("is_qifang")));
        }
        for (List<Data.Item> src : Arrays.asList(d.esf, d.zf))
            for (Data.Item it : src)
                if (it.site == s && (it.kind == 'e' ? es : zu).size() < 4)
                    (it.kind == 'e' ? es : zu).add(obj("id", it.id, "house_thumb", it.o.get("house_thumb"), "house_title", it.o.get("title"),
                            "house_room", it.o.get("bedroom"), "house_hall", it.o.get("livingroom"), "house_totalarea", it.o.get("area"),
                            "address", it.addr, "price", it.o.get("price") + (it.kind == 'e' ? "万" : "元/月")));
        List<Map<String, Object>> news = d.news(s);
        String m = "http://m.house-portal.example/";
        for (Data.Item h : hs.subList(0, Math.min(2, hs.size())))
            ad.add(banner((String) h.o.get("house_name"), "/ad/" + h.id + ".jpg", "", h.id, true));
        ad.add(banner(s.name + "团购特惠", "/ad/tg" + s.id + ".jpg", m + Data.prefix(s) + "/group_app", "", false));
        Map<String, Object> n0 = news.get(0), n1 = news.get(1), n2 = news.get(2);
        return obj("news", news.subList(0, 5), "guess_like", like, "esf", es, "zu", zu, "ad", ad,
                "ad1", Collections.singletonList(banner("团购报名", "/ad/ad1_" + s.id + ".jpg", m + Data.prefix(s) + "/group_app", "", false)),
                "ad2", Arrays.asList(banner((String) n1.get("title"), "/ad/ad2_" + s.id + ".jpg", (String) n1.get("url"), "", false),
                        banner("购房知识", "/ad/ad3_" + s.id + ".jpg", "http://m.estate-app.example/zhishi/?app=1", "", false)),
                "headline", Arrays.asList(banner((String) n0.get("title"), (String) n0.get("thumb"), (String) n0.get("url"), "", false),
                        banner((String) n2.get("title"), (String) n2.get("thumb"), (String) n2.get("url"), "", false)));
    }

    private static Map<String, Object> banner(String title, String image, String link, String id, boolean house) {
        return obj("id", id, "title", title, "image", image, "link", link, "url", link, "ishouse", house);
    }

    private List<Object> houseList(Map<String, String> p) {
        boolean near = has(p, "pos_lat") && has(p, "pos_lng");
        double lat = near ? Double.parseDouble(p.get("pos_lat")) : 0, lng = near ? Double.parseDouble(p.get("pos_lng")) : 0;
        double max = has(p, "pos_distance") ? Double.parseDouble(p.get("pos_distance")) : Double.MAX_VALUE;
        final Map<Data.Item, Double> dist = new LinkedHashMap<>();
        for (Data.Item h : d.houses) {
            double m = near ? metres(lat, lng, h.lat, h.lng) : 0;
            if (eq(p, "site_id", "" + h.site.id) && eq(p, "district", h.d.id) && eq(p, "location", h.pid()) && eq(p, "house_type", h.pt)
                    && (!has(p, "attribute") || Arrays.asList(h.at.split(",")).contains(p.get("attribute")))
                    && rng(p, "price", h.price) && kw(p, h) && m <= max)
                dist.put(h, m);
        }
        List<Data.Item> l = new ArrayList<>(dist.keySet());
        if (near) l.sort((a, b) -> Double.compare(dist.get(a), dist.get(b)));
        List<Object> r = new ArrayList<>();
        for (Data.Item h : page(l, p)) {
            Map<String, Object> o = Data.pick(h.o, Data.HOUSE_KEYS);
            if (near) o.put("pos_distence", String.format(Locale.US, "%.2f", dist.get(h) / 1000));
            r.add(o);
        }
        return r;
    }

    private List<Object> search(List<Data.Item> src, Map<String, String> p, String site, String district, String plate, String room, String area) {
        List<Object> l = new ArrayList<>();
        for (Data.Item it : src)
            if (eq(p, site, "" + it.site.id) && eq(p, district, it.d.id) && eq(p, plate, it.pid()) && eq(p, room, "" + it.bed)
                    && rng(p, "price", it.price) && rng(p, area, it.area) && kw(p, it))
                l.add(Data.pick(it.o, Data.ESF_KEYS));
        return page(l, p);
    }

    private List<Object> map(String name, Map<String, String> p) {
        List<Object> l = new ArrayList<>();
        List<Data.Place> places = name.endsWith("Count") ? site(p, "cityid").dists : name.endsWith("Two") ? found(d.place(need(p, "cityareaid"))).subs : null;
        if (places == null) {
            String loc = need(p, "location");
            for (Data.Item h : d.houses) if (h.pid().equals(loc)) l.add(mapHouse(h));
            return l;
        }
        for (Data.Place c : places) {
            List<Object> hs = new ArrayList<>();
            for (Data.Item h : d.houses) if (h.d == c || h.p == c) hs.add(mapHouse(h));
            l.add(obj("id", c.id, "name", c.name, "num", "" + hs.size(), "map_lat", c.lat, "map_lng", c.lng, "ishave", c.subs.isEmpty() ? 0 : 1,
                    "houselist", c.subs.isEmpty() ? hs : new ArrayList<>()));
        }
        return l;
    }

    private static Map<String, Object> mapHouse(Data.Item h) {
        return obj("id", h.id, "name", h.o.get("house_name"), "num", "1", "house_name", h.o.get("house_name"), "price", h.o.get("price"),
                "price_unit", h.o.get("price_unit"), "map_lat", h.lat, "map_lng", h.lng);
    }

    private List<Object> myGroupBuys(User u) {
        Map<String, Object> seen = new LinkedHashMap<>();
        for (Map<String, String> g : groupBuys) {
            if (!g.get("mobile").equals(u.mobile)) continue;
            Data.Item h = d.houseOfYouhui(g.get("link"));
            if (h != null) {
                seen.put("2:" + g.get("link"), d.youhui(h));
            } else if ((h = d.item(d.houses, g.get("house"))) != null) {
                Map<String, Object> y = d.youhui(h);
                y.put("id", h.id);
                y.put("title", h.o.get("house_name"));
                y.put("type", 1);
                seen.put("1:" + h.id, y);
            }
        }
        return new ArrayList<>(seen.values());
    }

    private List<Object> idName(String key, String label) {
        List<Object> l = new ArrayList<>();
        for (Object a : d.list(key)) l.add(obj("id", ((List<Object>) a).get(0), label, ((List<Object>) a).get(1)));
        return l;
    }

    // ---- accounts ----

    private User add(String account, String passwd) {
        User u = new User();
        u.id = "" + (users.size() + 1);
        u.account = u.mobile = account;
        u.passwd = passwd;
        u.nickname = "用户" + account.substring(Math.max(0, account.length() - 4));
        users.put(u.id, u);
        return u;
    }

    private User find(String account) {
        for (User u : users.values()) if (account.equals(u.account) || account.equals(u.mobile)) return u;
        return null;
    }

    /** The user named by p[idKey] whose token is p["token"]; a stale token gets the app's "signed in elsewhere" code -1. */
    private User user(Map<String, String> p, String idKey) {
        User u = users.get(p.get(idKey));
        if (u == null) throw new Fail(0, "用户不存在");
        if (u.token == null || !u.token.equals(p.get("token"))) throw new Fail(-1, "您的账号已在他处登录");
        return u;
    }

    private void sendCode(String mobile) {
        String c = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(mobile, c);
        sent.put(mobile, c);
        System.out.println("[stub server] SMS code for " + mobile + ": " + c);
        msg = "验证码已发送";
    }

    private void checkCode(String mobile, String code) {
        if (!code.equals(codes.get(mobile))) throw new Fail(0, "验证码错误");
        codes.remove(mobile);
    }

    private static void image(Map<String, byte[]> files) {
        byte[] f = files.get("ImgFile");
        if (f == null || f.length == 0) throw new Fail(0, "请选择图片");
    }

    // ---- helpers ----

    private Data.Site site(Map<String, String> p, String key) {
        return found(d.site(need(p, key)));
    }

    private Data.Item listing(String type, String id) {
        return d.item("1".equals(type) ? d.houses : "3".equals(type) ? d.zf : "4".equals(type) ? d.esf : new ArrayList<Data.Item>(), id);
    }

    private static <T> T found(T t) {
        if (t == null) throw new Fail(0, "不存在");
        return t;
    }

    private static String need(Map<String, String> p, String k) {
        if (!has(p, k)) throw new Fail(0, "缺少参数" + k);
        return p.get(k);
    }

    private static boolean has(Map<String, String> p, String k) {
        return p.get(k) != null && !p.get(k).trim().isEmpty();
    }

    private static boolean eq(Map<String, String> p, String k, String v) {
        return !has(p, k) || p.get(k).equals(v);
    }

    /** A range filter "min-max" (either end may be empty); NaN (no price) never matches. */
    private static boolean rng(Map<String, String> p, String k, double v) {
        if (!has(p, k)) return true;
        String[] r = p.get(k).split("-", -1);
        double lo = r[0].isEmpty() ? 0 : Double.parseDouble(r[0]);
        double hi = r.length < 2 || r[1].isEmpty() ? Double.MAX_VALUE : Double.parseDouble(r[1]);
        return v >= lo && v < hi;
    }

    private static boolean kw(Map<String, String> p, Data.Item it) {
        return !has(p, "q") || it.q.contains(p.get("q").trim());
    }

    private static <T> List<T> page(List<T> l, Map<String, String> p) {
        int off = has(p, "limit_offset") ? Integer.parseInt(p.get("limit_offset")) : 0;
        int num = has(p, "limit_num") ? Integer.parseInt(p.get("limit_num")) : 10;
        return new ArrayList<>(l.subList(Math.min(off, l.size()), Math.min(off + num, l.size())));
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    static String md5(String s) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, h));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

// Part of the stand-in for the app's backend server, which cannot be had: the small web pages the app shows in its WebViews.
package stubserver;

import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
final class Pages {
    private Pages() {
    }

    /** The page for a path, or null. */
    static String page(Data d, String path) {
        String[] s = path.split("/");
        String last = s.length == 0 ? "" : s[s.length - 1];
        StringBuilder b = new StringBuilder();
        try {
            if (path.contains("/house_price_trend_app/")) {
                Data.Item h = d.item(d.houses, last);
                if (h == null) return null;
                if (Double.isNaN(h.price)) b.append("<p>价格待定，暂无走势数据。</p>");
                for (int k = 0; k < 6 && !Double.isNaN(h.price); k++)
                    b.append("<p>").append(Data.date(150 - k * 30), 0, 7).append("　").append(Math.round(h.price * (95 + k) / 100)).append("元/㎡</p>");
                return html(h.o.get("house_name") + "价格走势", b);
            }
            if (path.contains("/house_news_app/")) {
                Data.Item h = d.item(d.houses, "" + Integer.parseInt(last) / 10);
                if (h == null) return null;
                for (Object t : (List<Object>) d.houseDetail(h).get("house_trends")) {
                    Map<String, Object> m = (Map<String, Object>) t;
                    if (m.get("id").equals(last)) return html((String) m.get("title"), b.append("<p>").append(m.get("time")).append("</p><p>").append(m.get("body")).append("</p>"));
                }
                return null;
            }
            if (path.contains("/youhui_detail_app/")) {
                Data.Item h = d.houseOfYouhui(last);
                if (h == null) return null;
                Map<String, Object> y = d.youhui(h);
                return html((String) y.get("title"), b.append("<p>").append(y.get("youhui")).append("</p><p>").append(h.addr).append("</p><p>")
                        .append(y.get("num")).append("人已报名</p>"));
            }
            if (s.length >= 5 && s[2].equals("brarilio")) {
                Data.Item h = d.item(d.houses, s[3]);
                if (h == null) return null;
                String name = (String) h.o.get("house_name");
                if (s[4].equals("sand")) {
                    for (int k = 1; k <= 4; k++) b.append("<p>").append(k).append("栋　").append(18 + k * 3).append("层　").append(k * 60).append("户</p>");
                    return html(name + "沙盘图", b);
                }
                for (Object t : (List<Object>) d.houseDetail(h).get("house_trends")) {
                    Map<String, Object> m = (Map<String, Object>) t;
                    link(b, "/index.php/news/house_news_app/" + m.get("id"), m.get("time") + " " + m.get("title"));
                }
                return html(name + "楼盘动态", b);
            }
            if (last.equals("group_app")) {
                for (Data.Site site : d.sites) {
                    if (!Data.prefix(site).equals(s[1])) continue;
                    for (Data.Item h : d.houses)
                        if (h.site == site && h.i % 2 == 0)
                            link(b, "/index.php/youhui/youhui_detail_app/" + d.youhui(h).get("id"), d.youhui(h).get("title") + "：" + d.youhui(h).get("youhui"));
                    return html(site.name + "团购报名", b);
                }
                return null;
            }
            if (last.startsWith("list_app-")) {
                Data.Site site = d.site(last.substring(9, last.length() - 5));
                if (site == null) return null;
                for (Map<String, Object> n : d.news(site)) link(b, "/news/" + n.get("id") + ".html", (String) n.get("title"));
                return html(site.name + "资讯", b);
            }
            if (s.length == 3 && s[1].equals("news") && last.endsWith(".html")) {
                int id = Integer.parseInt(last.substring(0, last.length() - 5));
                Data.Site site = d.site("" + id / 100);
                if (site == null || id % 100 < 1 || id % 100 > d.list("news").size()) return null;
                Map<String, Object> n = d.news(site).get(id % 100 - 1);
                return html((String) n.get("title"), b.append("<p>").append(n.get("source")).append("</p><p>").append(n.get("description")).append("</p>"));
            }
            if (s.length >= 2 && s[1].equals("zhishi")) {
                List<Object> z = d.list("zhishi");
                if (s.length == 2) {
                    for (int k = 0; k < z.size(); k++) link(b, "/zhishi/" + (k + 1) + ".html", (String) ((List<Object>) z.get(k)).get(0));
                    return html("购房知识", b);
                }
                List<Object> t = (List<Object>) z.get(Integer.parseInt(last.replace(".html", "")) - 1);
                return html((String) t.get(0), b.append("<p>").append(t.get(1)).append("</p>"));
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    private static void link(StringBuilder b, String href, String text) {
        b.append("<p><a href=\"").append(href).append("\">").append(text).append("</a></p>");
    }

    private static String html(String title, CharSequence body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>"
                + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }
}

/*
 * Stand-in for the shop's backend (CommonUrl.BASE_URL), which can't be had here: the catalogue side of
 * the replacement server. Home page, ads, categories, brands, product lists and pages with their
 * specification combinations, app version, live sessions, past videos and live messages.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import server.ShopServer.Fail;
import server.ShopServer.NoData;
import server.ShopServer.Req;

class Catalog {
    private final State st;

    Catalog(State st) {
        this.st = st;
    }

    static boolean onSale(JSONObject p) {
        return p != null && "1".equals(p.getString("status"));
    }

    // ---- rows ----

    /** A product in lists (ComProListBean.ListBean, SmallTreasurerBean, BigTreasurerBean). */
    JSONObject row(JSONObject p) {
        JSONObject o = State.pick(p, "id", "name", "sell_num", "bazar_price", "market_price");
        o.put("map", st.url(p.getJSONArray("photos").getString(0)));
        return o;
    }

    /** An ad (AdBean): type 1 category, 2 product, 3 news; object_id names it. */
    JSONObject ad(JSONObject a) {
        JSONObject o = State.pick(a, "id", "title", "type", "object_id", "display_location");
        o.put("img", st.url(a.getString("img")));
        return o;
    }

    private List<JSONObject> adRows(String location) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : st.adsAt(location)) {
            out.add(ad(a));
        }
        return out;
    }

    private List<JSONObject> onSaleProducts() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : st.products.values()) {
            if (onSale(p)) {
                out.add(p);
            }
        }
        return out;
    }

    // ---- home ----

    /** Index/index: every section of the home page, for the user of the token if any. */
    Object home(Req r) {
        JSONObject h = new JSONObject();
        h.put("registration", r.user == null ? "1" : "2");
        h.put("independent_registration_status", st.config.getString("independent_registration_status"));
        h.put("is_receive", r.user == null ? "1" : r.user.getString("is_receive"));
        JSONArray banner = new JSONArray();
        for (JSONObject b : st.banners) {
            JSONObject o = State.pick(b, "type", "product_id", "text_img");
            o.put("url", st.url(b.getString("url")));
            banner.add(o);
        }
        h.put("banner", banner);
        h.put("qualityChoice", adRows("1"));
        if (!st.news.isEmpty()) {
            JSONObject n = State.pick(st.news.get(0), "id", "title", "add_time");
            n.put("image", st.url(st.news.get(0).getString("image")));
            h.put("news", n);
        }
        h.put("memberRanking", ranking());
        List<JSONObject> single = adRows("2");
        h.put("adOne", single.size() > 0 ? single.get(0) : null);
        h.put("adTwo", single.size() > 1 ? single.get(1) : null);
        List<JSONObject> newest = onSaleProducts();
        Collections.sort(newest, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Integer.parseInt(b.getString("id")) - Integer.parseInt(a.getString("id"));
            }
        });
        JSONArray arrivals = new JSONArray();
        for (JSONObject p : newest.subList(0, Math.min(6, newest.size()))) {
            arrivals.add(State.obj("id", p.getString("id"), "title", p.getString("name"), "type", "2",
                    "object_id", p.getString("id"), "img", st.url(p.getJSONArray("photos").getString(0))));
        }
        h.put("newArrivals", arrivals);
        JSONObject live = null;
        for (JSONObject l : st.lives) {
            if (live == null || ("1".equals(l.getString("type")) && !"1".equals(live.getString("type")))) {
                live = l;
            }
        }
        h.put("liveShopping", live == null ? null : liveRow(live));
        h.put("bigTreasurer", treasurer("3"));
        h.put("smallTreasurer", treasurer("2"));
        List<JSONObject> soon = adRows("4");
        h.put("comingSoon", soon.isEmpty() ? null : soon.get(0));
        return h;
    }

    /** The three users with the largest fund, each with their signature as RankView's title. */
    private JSONObject ranking() {
        List<JSONObject> us = new ArrayList<>(st.users.values());
        Collections.sort(us, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return State.money(b.getString("fund")).compareTo(State.money(a.getString("fund")));
            }
        });
        JSONObject o = new JSONObject();
        o.put("image", st.url(st.config.getString("member_ranking_image")));
        String[] keys = {"numberOne", "numberTwo", "numberThree"};
        for (int i = 0; i < keys.length && i < us.size(); i++) {
            JSONObject u = us.get(i);
            o.put(keys[i], State.obj("member_id", u.getString("id"), "user_name", u.getString("user_name"),
                    "avatar", st.url(u.getString("avatar")), "money", u.getString("fund"),
                    "title", u.getString("signature")));
        }
        return o;
    }

    private List<JSONObject> treasurer(String type) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : onSaleProducts()) {
            if (type.equals(p.getString("treasurer"))) {
                out.add(row(p));
            }
        }
        return out;
    }

    Object ads(Req r) {
        List<JSONObject> out = adRows(r.p("display_location"));
        if (out.isEmpty()) {
            throw new NoData("暂无广告");
        }
        return out;
    }

    Object version(Req r) {
        JSONObject v = st.config.getJSONObject("version");
        return State.obj("versioncode", v.getString("versioncode"), "version_name", v.getString("version_name"),
                "url", st.url(v.getString("url")));
    }

    Object categories(Req r) {
        return st.categories;
    }

    Object brands(Req r) {
        return st.brands;
    }

    // ---- product lists ----

    /** Sort pair of the filter bar: sell_num 1 = sales; on 1 = price up, on 2 = price down. */
    private static void sort(List<JSONObject> ps, String sellNum, final String on) {
        if ("1".equals(sellNum)) {
            Collections.sort(ps, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Integer.parseInt(b.getString("sell_num")) - Integer.parseInt(a.getString("sell_num"));
                }
            });
        } else if ("1".equals(on) || "2".equals(on)) {
            Collections.sort(ps, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    int c = State.money(a.getString("bazar_price")).compareTo(State.money(b.getString("bazar_price")));
                    return "1".equals(on) ? c : -c;
                }
            });
        }
    }

    private static BigDecimal number(String s) {
        try {
            return s.trim().isEmpty() ? null : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** index/product_list: category_id, keyword, brand ("3,7,"), down_price..on_price, sort, page. */
    Object productList(Req r) {
        String keyword = r.p("keyword").trim().toLowerCase(Locale.ROOT);
        Set<String> brands = new HashSet<>();
        for (String b : r.p("brand").split(",")) {
            if (!b.trim().isEmpty()) {
                brands.add(b.trim());
            }
        }
        BigDecimal low = number(r.p("down_price"));
        BigDecimal high = number(r.p("on_price"));
        List<JSONObject> ps = new ArrayList<>();
        for (JSONObject p : onSaleProducts()) {
            BigDecimal price = State.money(p.getString("bazar_price"));
            if ((r.p("category_id").isEmpty() || r.p("category_id").equals(p.getString("category_id")))
                    && (keyword.isEmpty() || p.getString("name").toLowerCase(Locale.ROOT).contains(keyword))
                    && (brands.isEmpty() || brands.contains(p.getString("brand_id")))
                    && (low == null || price.compareTo(low) >= 0)
                    && (high == null || price.compareTo(high) <= 0)) {
                ps.add(p);
            }
        }
        sort(ps, r.p("sell_num"), r.p("on"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : ShopServer.page(r, ps)) {
            rows.add(row(p));
        }
        return rows;
    }

    /** index/chinaceo: type 3 big / 2 small treasurer products, sorted and paged, with the list's ads. */
    Object chinaceo(Req r) {
        List<JSONObject> ps = new ArrayList<>();
        for (JSONObject p : onSaleProducts()) {
            if (r.p("type").equals(p.getString("treasurer"))) {
                ps.add(p);
            }
        }
        sort(ps, r.p("sell_num"), r.p("on"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : ShopServer.page(r, ps)) {
            rows.add(row(p));
        }
        return State.obj("list", rows, "advertisement", adRows("3".equals(r.p("type")) ? "5" : "6"));
    }

    // ---- product page ----

    /** The combination with this id of the product, or null. */
    static JSONObject combination(JSONObject p, String skvId) {
        JSONArray cs = p.getJSONArray("combinations");
        for (int i = 0; cs != null && i < cs.size(); i++) {
            if (cs.getJSONObject(i).getString("id").equals(skvId)) {
                return cs.getJSONObject(i);
            }
        }
        return null;
    }

    static boolean hasSpecifications(JSONObject p) {
        return p.getJSONArray("combinations") != null && !p.getJSONArray("combinations").isEmpty();
    }

    /** The specification values of a combination, e.g. "原木色 1.2米". */
    static String attrText(JSONObject p, JSONObject combination) {
        if (combination == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        JSONArray specs = p.getJSONArray("specifications");
        for (int i = 0; i < specs.size(); i++) {
            JSONArray vals = specs.getJSONObject(i).getJSONArray("values");
            for (int j = 0; j < vals.size(); j++) {
                if (combination.getJSONArray("values").contains(vals.getJSONObject(j).getString("id"))) {
                    sb.append(sb.length() > 0 ? " " : "").append(vals.getJSONObject(j).getString("value"));
                }
            }
        }
        return sb.toString();
    }

    /** Index/product_details: code 2 for an unknown or withdrawn product (the app says 商品已失效). */
    Object details(Req r) {
        JSONObject p = st.products.get(r.p("id"));
        if (!onSale(p)) {
            throw new NoData("商品已失效");
        }
        JSONObject o = State.pick(p, "id", "name", "desc", "content", "market_price", "bazar_price", "sell_num", "short_video");
        String brand = "";
        for (JSONObject b : st.brands) {
            if (b.getString("id").equals(p.getString("brand_id"))) {
                brand = b.getString("title");
            }
        }
        o.put("brand_name", brand);
        o.put("short_video_image", st.url(p.getString("short_video_image")));
        JSONArray photos = new JSONArray();
        for (int i = 0; i < p.getJSONArray("photos").size(); i++) {
            photos.add(State.obj("path", st.url(p.getJSONArray("photos").getString(i))));
        }
        o.put("photo", photos);
        o.put("image", photos.getJSONObject(0).getString("path"));
        o.put("postage", State.obj("lt", p.getString("postage")));
        o.put("parameter", p.getJSONArray("parameters"));
        JSONArray specs = new JSONArray();
        for (int i = 0; i < p.getJSONArray("specifications").size(); i++) {
            JSONObject s = p.getJSONArray("specifications").getJSONObject(i);
            JSONArray vals = new JSONArray();
            for (int j = 0; j < s.getJSONArray("values").size(); j++) {
                JSONObject v = s.getJSONArray("values").getJSONObject(j);
                vals.add(State.obj("id", v.getString("id"), "specification_id", s.getString("id"),
                        "specification_value", v.getString("value")));
            }
            specs.add(State.obj("id", s.getString("id"), "name", s.getString("name"), "val", vals));
        }
        o.put("specifications", specs);
        JSONArray reviews = reviews(p);
        o.put("evaluate", String.valueOf(reviews.size()));
        JSONObject first = reviews.isEmpty()
                ? State.obj("user_name", "", "avatar", "", "content", "", "product_attr", "", "create_time", "", "img_info", new JSONArray())
                : State.pick(reviews.getJSONObject(0), "user_name", "avatar", "content", "product_attr", "create_time", "quality", "img_info");
        first.put("pid", p.getString("id"));
        o.put("evaluate_msg", first);
        return o;
    }

    /** The product's reviews, newest first (kept on the product). */
    static JSONArray reviews(JSONObject p) {
        if (p.getJSONArray("reviews") == null) {
            p.put("reviews", new JSONArray());
        }
        return p.getJSONArray("reviews");
    }

    /** Index/combination_value: attr_ids [{"id":v,"specification_id":s},..] to the combination. */
    Object combination(Req r) {
        JSONObject p = st.products.get(r.p("product_id"));
        if (!onSale(p)) {
            throw new Fail("商品已失效");
        }
        JSONArray picks = JSON.parseArray(r.p("attr_ids"));
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < picks.size(); i++) {
            ids.add(picks.getJSONObject(i).getString("id"));
        }
        JSONArray cs = p.getJSONArray("combinations");
        for (int i = 0; i < cs.size(); i++) {
            JSONObject c = cs.getJSONObject(i);
            Set<String> values = new HashSet<>();
            for (int j = 0; j < c.getJSONArray("values").size(); j++) {
                values.add(c.getJSONArray("values").getString(j));
            }
            if (values.equals(ids)) {
                return State.obj("id", c.getString("id"), "product_id", p.getString("id"), "price", c.getString("price"),
                        "img_path", st.url(c.getString("img")), "attr", attrText(p, c));
            }
        }
        throw new Fail("该规格组合不存在");
    }

    // ---- live and videos ----

    /** A live session (LiveListBean): type 1 = live now, 2 = coming. */
    JSONObject liveRow(JSONObject l) {
        JSONObject o = State.pick(l, "id", "title", "host_name", "start_time", "type");
        o.put("img", st.url(l.getString("img")));
        return o;
    }

    JSONObject videoRow(JSONObject v) {
        JSONObject o = State.pick(v, "id", "title", "host_name", "add_time");
        o.put("img", st.url(v.getString("img")));
        o.put("video_name", st.url(v.getString("video_name")));
        return o;
    }

    private JSONObject live(Req r) {
        String id = r.p("id").isEmpty() ? r.p("live_id") : r.p("id");
        for (JSONObject l : st.lives) {
            if (l.getString("id").equals(id)) {
                return l;
            }
        }
        throw new Fail("直播不存在");
    }

    Object liveList(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : st.lives) {
            out.add(liveRow(l));
        }
        return ShopServer.page(r, out);
    }

    Object liveDetails(Req r) {
        JSONObject l = live(r);
        JSONObject o = liveRow(l);
        o.put("video_name", st.url(l.getString("video_name")));
        o.put("content", l.getString("content"));
        JSONArray products = new JSONArray();
        for (int i = 0; i < l.getJSONArray("product_ids").size(); i++) {
            JSONObject p = st.products.get(l.getJSONArray("product_ids").getString(i));
            if (onSale(p)) {
                products.add(row(p));
            }
        }
        o.put("product_list", products);
        return o;
    }

    Object videoList(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : st.videos) {
            out.add(videoRow(v));
        }
        return ShopServer.page(r, out);
    }

    Object videoDetails(Req r) {
        for (JSONObject v : st.videos) {
            if (v.getString("id").equals(r.p("id"))) {
                JSONObject o = videoRow(v);
                o.put("content", v.getString("content"));
                return o;
            }
        }
        throw new Fail("视频不存在");
    }

    /** The session's messages, oldest first. */
    Object liveMessages(Req r) {
        JSONObject l = live(r);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : st.liveMsgs) {
            if (m.getString("live_id").equals(l.getString("id"))) {
                out.add(m);
            }
        }
        return ShopServer.page(r, out);
    }

    /** Adds the user's message (content) to the session; replies {video_msg_id} (SendBean). */
    Object addLiveMessage(Req r) {
        JSONObject u = r.need();
        JSONObject l = live(r);
        if (r.p("content").trim().isEmpty()) {
            throw new Fail("请输入内容");
        }
        JSONObject m = State.obj("id", st.newId(), "live_id", l.getString("id"), "user_id", u.getString("id"),
                "user_name", u.getString("user_name"), "avatar", st.url(u.getString("avatar")),
                "content", r.p("content"), "create_time", State.now());
        st.liveMsgs.add(m);
        return State.obj("video_msg_id", m.getString("id"));
    }
}

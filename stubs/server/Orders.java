/*
 * Stand-in for the shop's backend (CommonUrl.BASE_URL), which can't be had here: cart, order pricing,
 * orders through their states, payment from the balance with the pay password, the fund each order
 * earns or spends, and reviews (kept on their products) in the replacement server.
 *
 * Order states (o_status): 1 待付款, 2 待发货, 3 待收货, 4 received (if_eva 1 待评价, 2 reviewed),
 * 5 cancelled; if_refund 1 marks an order in refund, application_status its refund state.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import server.ShopServer.Done;
import server.ShopServer.Fail;
import server.ShopServer.NoData;
import server.ShopServer.Req;

class Orders {
    private final State st;
    private final Accounts accounts;

    Orders(State st, Accounts accounts) {
        this.st = st;
        this.accounts = accounts;
    }

    // ---- lines and pricing ----

    /** One order or cart line at today's price; checks the product and its combination. */
    private JSONObject line(String productId, String skvId, String num) {
        JSONObject p = st.products.get(productId);
        if (!Catalog.onSale(p)) {
            throw new Fail("商品已失效");
        }
        String skv = skvId == null || skvId.equals("null") ? "" : skvId.trim();
        JSONObject c = null;
        if (Catalog.hasSpecifications(p)) {
            c = Catalog.combination(p, skv);
            if (c == null) {
                throw new Fail("请选择商品规格");
            }
        } else {
            skv = "";
        }
        int n;
        try {
            n = Integer.parseInt(num.trim());
        } catch (RuntimeException e) {
            n = 0;
        }
        if (n < 1) {
            throw new Fail("商品数量错误");
        }
        JSONObject l = State.pick(p, "name", "market_price", "postage");
        l.put("product_id", p.getString("id"));
        l.put("skv_id", skv);
        l.put("map", image(p, c));
        l.put("product_attr", Catalog.attrText(p, c));
        l.put("product_num", String.valueOf(n));
        l.put("product_price", c != null ? c.getString("price") : p.getString("bazar_price"));
        return l;
    }

    /** The combination's image, else the product's first photo. */
    private static String image(JSONObject p, JSONObject combination) {
        return combination != null && combination.getString("img") != null
                ? combination.getString("img") : p.getJSONArray("photos").getString(0);
    }

    private static List<String> ids(String joined) {
        List<String> out = new ArrayList<>();
        for (String id : joined.split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }

    /** The user's cart line, or the error 购物车商品不存在. */
    private JSONObject ownCart(JSONObject u, String id) {
        JSONObject c = st.cart.get(id);
        if (c == null || !c.getString("user_id").equals(u.getString("id"))) {
            throw new Fail("购物车商品不存在");
        }
        return c;
    }

    /** type 1: product_id, product_num, skv_id (buy now); type 2: cart_ids ("12, 34"). */
    private List<JSONObject> lines(JSONObject u, Req r) {
        List<JSONObject> out = new ArrayList<>();
        if ("1".equals(r.p("type"))) {
            out.add(line(r.p("product_id"), r.p("skv_id"), r.p("product_num")));
        } else if ("2".equals(r.p("type"))) {
            for (String id : ids(r.p("cart_ids"))) {
                JSONObject c = ownCart(u, id);
                out.add(line(c.getString("product_id"), c.getString("skv_id"), c.getString("product_num")));
            }
            if (out.isEmpty()) {
                throw new Fail("请选择要结算的商品");
            }
        } else {
            throw new Fail("订单类型错误");
        }
        return out;
    }

    /** Fund earned by a product total, by the tiers and member type (as the cart shows it). */
    private BigDecimal earned(String memberType, BigDecimal v) {
        JSONArray t = st.config.getJSONArray("calculation");
        BigDecimal p0 = State.money(t.getJSONObject(0).getString("price"));
        BigDecimal p1 = State.money(t.getJSONObject(1).getString("price"));
        BigDecimal f0 = State.money(t.getJSONObject(0).getString("sau_funds"));
        BigDecimal f1 = State.money(t.getJSONObject(1).getString("sau_funds"));
        BigDecimal f;
        if ("2".equals(memberType)) {
            f = f1;
        } else if ("1".equals(memberType)) {
            f = v.compareTo(p1) < 0 ? f0 : f1;
        } else {
            f = v.compareTo(p0) < 0 ? BigDecimal.ZERO : v.compareTo(p1) < 0 ? f0 : f1;
        }
        return v.multiply(f);
    }

    /** Member level after buying for this total: 1 小掌柜 from tier 1, 2 大掌柜 from tier 2. */
    private String level(String memberType, BigDecimal v) {
        JSONArray t = st.config.getJSONArray("calculation");
        int reached = v.compareTo(State.money(t.getJSONObject(1).getString("price"))) >= 0 ? 2
                : v.compareTo(State.money(t.getJSONObject(0).getString("price"))) >= 0 ? 1 : 0;
        return String.valueOf(Math.max(reached, Integer.parseInt(memberType)));
    }

    private String proportion() {
        return State.money(st.config.getString("invoice_rate")).multiply(new BigDecimal(100)).stripTrailingZeros().toPlainString() + "%";
    }

    /** Product total, freight (the largest of the lines), invoice tax, fund earned and fund offset. */
    private JSONObject price(JSONObject u, List<JSONObject> lines) {
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal postage = BigDecimal.ZERO;
        for (JSONObject l : lines) {
            total = total.add(State.money(l.getString("product_price")).multiply(State.money(l.getString("product_num"))));
            postage = postage.max(State.money(l.getString("postage")));
        }
        BigDecimal invoice = total.multiply(State.money(st.config.getString("invoice_rate"))).setScale(2, RoundingMode.HALF_UP);
        BigDecimal offset = State.money(u.getString("fund")).min(
                total.multiply(State.money(st.config.getString("fund_offset_rate"))).setScale(2, RoundingMode.DOWN));
        return State.obj("product_total", State.moneyText(total), "postage", State.moneyText(postage), "invoice", State.moneyText(invoice),
                "total", State.moneyText(total.add(postage).add(invoice)), "earned", State.moneyText(earned(u.getString("member_type"), total)),
                "offset", State.moneyText(offset), "level", level(u.getString("member_type"), total));
    }

    /** A line as the app lists it (ProductListBean, ProductBean). */
    private JSONObject lineView(JSONObject l) {
        JSONObject o = State.pick(l, "product_id", "skv_id", "name", "product_num", "product_price", "product_attr", "market_price");
        o.put("id", l.getString("product_id"));
        o.put("map", st.url(l.getString("map")));
        return o;
    }

    /** order/submit_Order: prices the order before it is made. */
    Object submit(Req r) {
        JSONObject u = r.need();
        List<JSONObject> lines = lines(u, r);
        JSONObject pr = price(u, lines);
        JSONArray products = new JSONArray();
        for (JSONObject l : lines) {
            products.add(lineView(l));
        }
        JSONObject address = accounts.defaultAddress(u);
        return State.obj("product_total_money", pr.getString("product_total"), "postage", pr.getString("postage"),
                "total_money", pr.getString("total"), "get_venture_fund", pr.getString("earned"),
                "invoice", State.obj("proportion", proportion(), "money", pr.getString("invoice")),
                "order_cancellation", State.obj("needed_venture_fund", pr.getString("offset"),
                        "order_offset_amount", pr.getString("offset")),
                "product_list", products, "address", address == null ? null : Accounts.address(address));
    }

    /** A new unpaid order of the lines; with the offset the fund it uses is taken at once. */
    private JSONObject makeOrder(JSONObject u, List<JSONObject> lines, JSONObject address, boolean invoice, boolean offset) {
        JSONObject pr = price(u, lines);
        BigDecimal used = offset ? State.money(pr.getString("offset")) : BigDecimal.ZERO;
        BigDecimal tax = invoice ? State.money(pr.getString("invoice")) : BigDecimal.ZERO;
        String id = st.newId();
        JSONArray stored = new JSONArray();
        stored.addAll(lines);
        JSONObject o = State.obj("id", id, "order_sn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id,
                "user_id", u.getString("id"), "o_status", "1", "if_eva", "0", "if_refund", "0", "application_status", "0",
                "pay_type", "0", "o_time", State.now(), "delivery_time", "", "lines", stored,
                "product_money", pr.getString("product_total"), "postage", pr.getString("postage"),
                "is_invoice", invoice ? "1" : "0", "tax_money", State.moneyText(tax), "invoice", proportion(),
                "is_offset", used.signum() > 0 ? "1" : "0", "amount", State.moneyText(used), "coupon_money", State.moneyText(used),
                "money", State.moneyText(State.money(pr.getString("product_total")).add(State.money(pr.getString("postage"))).add(tax).subtract(used)),
                "fund_earned", used.signum() > 0 ? "0.00" : pr.getString("earned"), "level", pr.getString("level"),
                "consignee_name", address.getString("name"), "consignee_phone", address.getString("phone"),
                "o_area", address.getString("area"), "o_address", address.getString("address"));
        u.put("fund", State.moneyText(State.money(u.getString("fund")).subtract(used)));
        st.orders.put(o.getString("id"), o);
        return o;
    }

    /** Order/create_order: the order from CreateOrderUpBean's fields; replies PayBean's fields. */
    Object create(Req r) {
        JSONObject u = r.need();
        if (r.p("address_id").isEmpty()) {
            throw new Fail("请选择地址");
        }
        JSONObject address = accounts.ownAddress(u, r.p("address_id"));
        List<JSONObject> lines = lines(u, r);
        boolean invoice = "1".equals(r.p("is_invoice"));
        JSONObject o = makeOrder(u, lines, address, invoice, "1".equals(r.p("is_offset")));
        if (invoice) {
            o.put("invoice_type", r.p("invoice_type"));
            o.put("invoice_name", r.p("invoice_name"));
            o.put("taxpayer_num", r.p("taxpayer_num"));
            o.put("invoice_content", r.p("invoice_content"));
        }
        o.put("message", r.p("leaving_a_message"));
        if ("2".equals(r.p("type"))) {
            for (String id : ids(r.p("cart_ids"))) {
                st.cart.remove(id);
            }
        }
        JSONObject pay = State.pick(o, "order_sn", "money", "coupon_money", "is_invoice", "level");
        pay.put("order_id", o.getString("id"));
        pay.put("create_time", o.getString("o_time"));
        pay.put("invoice_money", o.getString("tax_money"));
        pay.put("postage_money", o.getString("postage"));
        pay.put("product_total_money", o.getString("product_money"));
        pay.put("tel", st.config.getString("tel"));
        return pay;
    }

    /** Prices the seed's orders (lines, address_id, states) like new ones; they keep their ids. */
    void seed() {
        for (JSONObject spec : new ArrayList<>(st.orders.values())) {
            JSONObject u = st.users.get(spec.getString("user_id"));
            List<JSONObject> lines = new ArrayList<>();
            for (int i = 0; i < spec.getJSONArray("lines").size(); i++) {
                JSONObject l = spec.getJSONArray("lines").getJSONObject(i);
                lines.add(line(l.getString("product_id"), l.getString("skv_id"), l.getString("product_num")));
            }
            boolean invoice = "1".equals(spec.getString("is_invoice"));
            st.orders.remove(spec.getString("id"));
            JSONObject o = makeOrder(u, lines, st.addresses.get(spec.getString("address_id")), invoice, false);
            st.orders.remove(o.getString("id"));
            o.put("id", spec.getString("id"));
            o.put("order_sn", o.getString("order_sn").substring(0, 14) + spec.getString("id"));
            for (String k : new String[]{"o_status", "if_eva", "if_refund", "application_status", "pay_type",
                    "invoice_type", "invoice_name", "invoice_content"}) {
                if (spec.getString(k) != null) {
                    o.put(k, spec.getString(k));
                }
            }
            if (Integer.parseInt(o.getString("o_status")) >= 3 && !"5".equals(o.getString("o_status"))) {
                o.put("delivery_time", State.now());
            }
            st.orders.put(o.getString("id"), o);
        }
    }

    // ---- payment ----

    /** The user's order, or the error 订单不存在. */
    private JSONObject ownOrder(JSONObject u, String id) {
        JSONObject o = st.orders.get(id);
        if (o == null || !o.getString("user_id").equals(u.getString("id"))) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    private JSONObject unpaid(JSONObject u, String id) {
        JSONObject o = ownOrder(u, id);
        if (!"1".equals(o.getString("o_status"))) {
            throw new Fail("订单状态已改变，无法支付");
        }
        return o;
    }

    /** Order/pay_order: WeChat (1) or Alipay (2) parameters for the order or for money (the rest). */
    Object payOrder(Req r) {
        JSONObject u = r.need();
        JSONObject o = unpaid(u, r.p("order_id"));
        BigDecimal money = State.money(r.p("money"));
        if (money.signum() <= 0) {
            money = State.money(o.getString("money"));
        }
        if (money.compareTo(State.money(o.getString("money"))) > 0) {
            throw new Fail("支付金额错误");
        }
        o.put("pay_request", State.obj("pay_type", r.p("pay_type"), "money", State.moneyText(money), "time", State.now()));
        if ("1".equals(r.p("pay_type"))) {
            return State.obj("appid", st.config.getString("wx_appid"), "partnerid", st.config.getString("wx_partnerid"),
                    "prepayid", "wx" + o.getString("order_sn"), "package", "Sign=WXPay", "noncestr", st.hex(16),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", st.hex(32).toUpperCase());
        }
        if ("2".equals(r.p("pay_type"))) {
            JSONObject biz = State.obj("out_trade_no", o.getString("order_sn"), "total_amount", State.moneyText(money),
                    "subject", "订单" + o.getString("order_sn"));
            try {
                return "app_id=" + st.config.getString("alipay_appid") + "&method=alipay.trade.app.pay&charset=utf-8"
                        + "&timestamp=" + URLEncoder.encode(State.now(), "UTF-8")
                        + "&biz_content=" + URLEncoder.encode(biz.toJSONString(), "UTF-8") + "&sign=" + st.hex(40);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new Fail("请选择支付方式");
    }

    /** order/balance_check: status 1 when the balance covers the order, else 2 with the rest to pay. */
    Object balanceCheck(Req r) {
        JSONObject u = r.need();
        if (u.getString("pay_password").isEmpty()) {
            throw new Fail("您还没有设置支付密码");
        }
        JSONObject o = unpaid(u, r.p("order_id"));
        BigDecimal money = State.money(o.getString("money"));
        BigDecimal balance = State.money(u.getString("balance"));
        boolean covers = balance.compareTo(money) >= 0;
        return State.obj("status", covers ? 1 : 2, "quota", u.getString("balance"), "balance", u.getString("balance"),
                "product_money", o.getString("money"), "money", covers ? o.getString("money") : State.moneyText(money.subtract(balance)));
    }

    /** order/pay_balance: checks the pay password, takes the balance, marks the order paid. */
    Object payBalance(Req r) {
        JSONObject u = r.need();
        JSONObject o = unpaid(u, r.p("order_id"));
        Accounts.checkPayPassword(u, r.p("pay_password"));
        BigDecimal money = State.money(o.getString("money"));
        BigDecimal balance = State.money(u.getString("balance"));
        if (balance.compareTo(money) < 0) {
            throw new Fail("余额不足");
        }
        u.put("balance", State.moneyText(balance.subtract(money)));
        o.put("o_status", "2");
        o.put("pay_type", "3");
        o.put("pay_time", State.now());
        u.put("fund", State.moneyText(State.money(u.getString("fund")).add(State.money(o.getString("fund_earned")))));
        u.put("member_type", String.valueOf(Math.max(Integer.parseInt(u.getString("member_type")),
                Integer.parseInt(o.getString("level")))));
        for (int i = 0; i < o.getJSONArray("lines").size(); i++) {
            JSONObject l = o.getJSONArray("lines").getJSONObject(i);
            JSONObject p = st.products.get(l.getString("product_id"));
            p.put("sell_num", String.valueOf(Integer.parseInt(p.getString("sell_num")) + Integer.parseInt(l.getString("product_num"))));
        }
        return State.obj("order_id", o.getString("id"), "money", o.getString("money"), "balance", u.getString("balance"));
    }

    /** Order/memberOrder: the fund the paid order earned (RewardBean). */
    Object memberOrder(Req r) {
        JSONObject o = ownOrder(r.need(), r.p("order_id"));
        if ("1".equals(o.getString("o_status")) || "5".equals(o.getString("o_status"))) {
            throw new Fail("订单未支付");
        }
        return State.obj("money", o.getString("fund_earned"), "level", o.getString("level"));
    }

    // ---- order list, detail, actions ----

    private static boolean inTab(JSONObject o, String status) {
        boolean refund = "1".equals(o.getString("if_refund"));
        if (status.isEmpty() || status.equals("0")) {
            return true;
        }
        if (status.equals("6")) {
            return refund;
        }
        if (status.equals("4")) {
            return !refund && "4".equals(o.getString("o_status")) && "1".equals(o.getString("if_eva"));
        }
        return !refund && status.equals(o.getString("o_status"));
    }

    private JSONObject view(JSONObject o, boolean detail) {
        JSONObject v = State.pick(o, "id", "order_sn", "money", "postage", "tax_money", "product_money", "coupon_money",
                "invoice", "o_time", "amount", "level", "if_eva", "o_status", "if_refund", "application_status", "pay_type");
        v.put("tel", st.config.getString("tel"));
        JSONArray products = new JSONArray();
        for (int i = 0; i < o.getJSONArray("lines").size(); i++) {
            products.add(lineView(o.getJSONArray("lines").getJSONObject(i)));
        }
        v.put("product", products);
        if (detail) {
            v.put("product_list", products);
            v.put("if_refund", "1".equals(o.getString("if_refund")) ? o.getString("application_status") : "0");
            for (String k : new String[]{"delivery_time", "o_area", "o_address", "consignee_name", "consignee_phone",
                    "is_invoice", "invoice_type", "invoice_name", "invoice_content", "message"}) {
                v.put(k, o.getString(k) == null ? "" : o.getString(k));
            }
            v.put("invoice_proportion", o.getString("invoice"));
            v.put("automatic_receipt_time", receiptLeft(o.getString("delivery_time")));
        }
        return v;
    }

    /** Days left until a shipped order counts as received, e.g. "10天". */
    private String receiptLeft(String deliveryTime) {
        if (deliveryTime == null || deliveryTime.isEmpty()) {
            return "";
        }
        try {
            long shipped = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(deliveryTime).getTime();
            long days = (System.currentTimeMillis() - shipped) / 86400000L;
            return Math.max(0, st.config.getIntValue("auto_receipt_days") - days) + "天";
        } catch (ParseException e) {
            return "";
        }
    }

    /** Order/index: the user's orders of a status tab (0 all, 1..4, 6 refund), newest first, paged. */
    Object list(Req r) {
        JSONObject u = r.need();
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject o : st.orders.values()) {
            if (o.getString("user_id").equals(u.getString("id")) && inTab(o, r.p("status"))) {
                mine.add(o);
            }
        }
        Collections.sort(mine, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Integer.parseInt(b.getString("id")) - Integer.parseInt(a.getString("id"));
            }
        });
        JSONArray rows = new JSONArray();
        for (JSONObject o : ShopServer.page(r, mine)) {
            rows.add(view(o, false));
        }
        return State.obj("list", rows);
    }

    Object detail(Req r) {
        return view(ownOrder(r.need(), r.p("id")), true);
    }

    /** order/operation_order: value 1 cancels an unpaid order, 2 confirms receipt, 3 deletes a finished one. */
    Object operation(Req r) {
        JSONObject u = r.need();
        JSONObject o = ownOrder(u, r.p("order_id"));
        String s = o.getString("o_status");
        boolean refund = "1".equals(o.getString("if_refund"));
        if ("1".equals(r.p("value")) && s.equals("1") && !refund) {
            o.put("o_status", "5");
            o.put("cancel_time", State.now());
            u.put("fund", State.moneyText(State.money(u.getString("fund")).add(State.money(o.getString("amount")))));
            return new Done("取消成功");
        }
        if ("2".equals(r.p("value")) && s.equals("3") && !refund) {
            o.put("o_status", "4");
            o.put("if_eva", "1");
            o.put("receipt_time", State.now());
            return new Done("确认收货成功");
        }
        if ("3".equals(r.p("value")) && (s.equals("4") || s.equals("5")) && !refund) {
            st.orders.remove(o.getString("id"));
            return new Done("删除成功");
        }
        throw new Fail("当前订单不能进行该操作");
    }

    private JSONObject reviewable(JSONObject u, String id) {
        JSONObject o = ownOrder(u, id);
        if (!"4".equals(o.getString("o_status")) || !"1".equals(o.getString("if_eva"))) {
            throw new Fail("该订单不能评价");
        }
        return o;
    }

    /** order/evaluate: the order's products to review (EvaluateBean: id = product id). */
    Object evaluate(Req r) {
        JSONObject o = reviewable(r.need(), r.p("order_id"));
        JSONArray out = new JSONArray();
        for (int i = 0; i < o.getJSONArray("lines").size(); i++) {
            JSONObject e = lineView(o.getJSONArray("lines").getJSONObject(i));
            e.put("attr", e.getString("product_attr"));
            out.add(e);
        }
        return out;
    }

    /** order/add_evaluate: one review per product_info element, stored first on its product. */
    Object addEvaluate(Req r) {
        JSONObject u = r.need();
        JSONObject o = reviewable(u, r.p("order_id"));
        JSONArray infos = JSON.parseArray(r.p("product_info"));
        if (infos == null || infos.isEmpty()) {
            throw new Fail("请填写评价内容");
        }
        List<JSONObject> reviews = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            JSONObject in = infos.getJSONObject(i);
            boolean inOrder = false;
            for (int j = 0; j < o.getJSONArray("lines").size(); j++) {
                inOrder |= o.getJSONArray("lines").getJSONObject(j).getString("product_id").equals(in.getString("product_id"));
            }
            if (!inOrder) {
                throw new Fail("该商品不在订单中");
            }
            int quality = in.getString("quality") == null ? 0 : Integer.parseInt(in.getString("quality"));
            if (quality < 1 || quality > 5) {
                throw new Fail("请为商品评分");
            }
            boolean anonymous = "2".equals(r.p("is_stay"));
            JSONArray imgs = new JSONArray();
            for (String url : ids(in.getString("img") == null ? "" : in.getString("img"))) {
                imgs.add(st.path(url));
            }
            reviews.add(State.obj("id", st.newId(), "pid", in.getString("product_id"), "order_id", o.getString("id"),
                    "user_id", u.getString("id"), "user_name", anonymous ? "匿名用户" : u.getString("user_name"),
                    "avatar", anonymous ? "" : st.path(u.getString("avatar")),
                    "content", in.getString("content") == null ? "" : in.getString("content"),
                    "product_attr", in.getString("attr") == null ? "" : in.getString("attr"),
                    "quality", String.valueOf(quality), "speed", r.p("speed"), "attitude", r.p("attitude"),
                    "img_info", imgs, "create_time", State.now()));
        }
        for (JSONObject e : reviews) {
            Catalog.reviews(st.products.get(e.getString("pid"))).add(0, e);
        }
        o.put("if_eva", "2");
        return new Done("评价成功");
    }

    // ---- cart ----

    /** Cart/add_cart: product_id, product_num, skv_id; the same combination adds to its line. */
    Object addCart(Req r) {
        JSONObject u = r.need();
        JSONObject l = line(r.p("product_id"), r.p("skv_id"), r.p("product_num"));
        JSONObject c = null;
        for (JSONObject x : st.cart.values()) {
            if (x.getString("user_id").equals(u.getString("id")) && x.getString("product_id").equals(l.getString("product_id"))
                    && x.getString("skv_id").equals(l.getString("skv_id"))) {
                c = x;
            }
        }
        if (c == null) {
            c = State.obj("id", st.newId(), "user_id", u.getString("id"), "product_id", l.getString("product_id"),
                    "skv_id", l.getString("skv_id"), "product_num", "0");
            st.cart.put(c.getString("id"), c);
        }
        c.put("product_num", String.valueOf(Integer.parseInt(c.getString("product_num")) + Integer.parseInt(l.getString("product_num"))));
        return State.pick(c, "id", "product_num");
    }

    /** Cart/cart_list: the lines (newest first), the reward tiers and the member type; not paged. */
    Object cartList(Req r) {
        JSONObject u = r.need();
        if (!r.p("page").isEmpty() && !r.p("page").equals("1")) {
            throw new NoData("暂无数据");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : st.cart.values()) {
            if (!c.getString("user_id").equals(u.getString("id"))) {
                continue;
            }
            JSONObject p = st.products.get(c.getString("product_id"));
            JSONObject comb = Catalog.combination(p, c.getString("skv_id"));
            rows.add(0, State.obj("id", c.getString("id"), "product_id", p.getString("id"), "skv_id", c.getString("skv_id"),
                    "name", p.getString("name"), "map", st.url(image(p, comb)), "product_attr", Catalog.attrText(p, comb),
                    "product_num", c.getString("product_num"), "market_price", p.getString("market_price"),
                    "product_price", comb != null ? comb.getString("price") : p.getString("bazar_price"),
                    "status", Catalog.onSale(p) ? 1 : 0));
        }
        if (rows.isEmpty()) {
            throw new NoData("购物车是空的");
        }
        return State.obj("list", rows, "calculation", st.config.getJSONArray("calculation"), "member_type", u.getString("member_type"));
    }

    /** Cart/modify_num: cart_id (or id) and product_num (or num), at least 1. */
    Object modifyNum(Req r) {
        JSONObject c = ownCart(r.need(), r.p("cart_id").isEmpty() ? r.p("id") : r.p("cart_id"));
        String num = r.p("product_num").isEmpty() ? r.p("num") : r.p("product_num");
        int n;
        try {
            n = Integer.parseInt(num.trim());
        } catch (RuntimeException e) {
            n = 0;
        }
        if (n < 1) {
            throw new Fail("商品数量错误");
        }
        c.put("product_num", String.valueOf(n));
        return State.pick(c, "id", "product_num");
    }

    /** Cart/delete_cart: cart_ids joined by ", " or ",". */
    Object deleteCart(Req r) {
        JSONObject u = r.need();
        List<String> ids = ids(r.p("cart_ids"));
        if (ids.isEmpty()) {
            throw new Fail("请选择要删除的商品");
        }
        for (String id : ids) {
            ownCart(u, id);
        }
        for (String id : ids) {
            st.cart.remove(id);
        }
        return new Done("删除成功");
    }
}

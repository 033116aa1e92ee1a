/*
 * Stand-in for the shop's backend (CommonUrl.BASE_URL), which can't be had here: accounts of the
 * replacement server. SMS codes are written to the server's log instead of being sent. Also the
 * user's profile, addresses, balance withdrawals, red packet, merchant applications, uploads,
 * config articles and share texts.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import server.ShopServer.Done;
import server.ShopServer.Fail;
import server.ShopServer.NoData;
import server.ShopServer.Req;

class Accounts {
    private final State st;

    Accounts(State st) {
        this.st = st;
    }

    // ---- SMS codes, register, login ----

    Object sendMsg(Req r) {
        String phone = r.p("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("手机号格式不正确");
        }
        String code = st.digits(6);
        st.codes.put(phone, code);
        st.sentCodes.put(phone, code);
        System.out.println("[短信] " + phone + " 验证码: " + code);
        return new Done("验证码已发送");
    }

    /** Verifies and uses up the phone's code. */
    private void useCode(String phone, String code) {
        String sent = st.codes.get(phone);
        if (phone.isEmpty() || sent == null || !sent.equals(code)) {
            throw new Fail("验证码错误");
        }
        st.codes.remove(phone);
    }

    Object register(Req r) {
        String phone = r.p("phone");
        if (st.userBy("phone", phone) != null) {
            throw new Fail("该手机号已注册");
        }
        JSONObject inviter = inviter(r.p("popularize_code"));
        useCode(phone, r.p("code"));
        JSONObject u = newUser(phone, inviter);
        u.put("registration_id", r.p("registration_id"));
        return customer(u);
    }

    Object login(Req r) {
        JSONObject u = st.userBy("phone", r.p("phone"));
        if (u == null) {
            throw new Fail("该手机号未注册");
        }
        useCode(u.getString("phone"), r.p("code"));
        u.put("registration_id", r.p("registration_id"));
        return customer(u);
    }

    Object wxLogin(Req r) {
        JSONObject u = st.userBy("openid", r.p("openid"));
        if (u == null) {
            throw new NoData("该微信未绑定账号");
        }
        u.put("registration_id", r.p("registration_id"));
        return customer(u);
    }

    /** Links the openid to the phone's account, or creates the account with the WeChat profile. */
    Object binding(Req r) {
        String openid = r.p("openid");
        String phone = r.p("phone");
        if (openid.isEmpty()) {
            throw new Fail("微信授权信息缺失");
        }
        JSONObject other = st.userBy("openid", openid);
        if (other != null && !phone.equals(other.getString("phone"))) {
            throw new Fail("该微信已绑定其他账号");
        }
        JSONObject u = st.userBy("phone", phone);
        if (u != null && !u.getString("openid").isEmpty() && !openid.equals(u.getString("openid"))) {
            throw new Fail("该手机号已绑定其他微信");
        }
        JSONObject inviter = u == null ? inviter(r.p("popularize_code")) : null;
        useCode(phone, r.p("sms_code"));
        if (u == null) {
            u = newUser(phone, inviter);
        }
        u.put("openid", openid);
        if (u.getString("avatar").isEmpty()) {
            u.put("avatar", r.p("avatar"));
        }
        if (!r.p("user_name").isEmpty() && u.getString("user_name").startsWith("用户")) {
            u.put("user_name", r.p("user_name"));
        }
        if (!r.p("sex").isEmpty()) {
            u.put("sex", r.p("sex"));
        }
        u.put("registration_id", r.p("registration_id"));
        return customer(u);
    }

    private JSONObject inviter(String code) {
        if (code.isEmpty()) {
            return null;
        }
        JSONObject inviter = st.userBy("popularize_code", code);
        if (inviter == null) {
            throw new Fail("邀请码不存在");
        }
        return inviter;
    }

    private JSONObject newUser(String phone, JSONObject inviter) {
        String code;
        do {
            code = "LH" + st.digits(6);
        } while (st.userBy("popularize_code", code) != null);
        JSONObject u = State.obj("id", st.newId(), "phone", phone, "user_name", "用户" + phone.substring(phone.length() - 4),
                "avatar", "", "sex", "0", "age", "", "area", "", "signature", "", "self_introduction", "",
                "popularize_code", code, "inviter_id", inviter == null ? "" : inviter.getString("id"), "openid", "",
                "balance", "0.00", "fund", "0.00", "member_type", "0", "pay_password", "", "is_receive", "1",
                "create_time", State.now());
        st.users.put(u.getString("id"), u);
        return u;
    }

    /** The login reply (CustomerBean): a fresh token, the invite image and the user's info. */
    private JSONObject customer(JSONObject u) {
        JSONObject info = State.pick(u, "id", "phone", "popularize_code", "user_name", "sex");
        info.put("registration", "2");
        info.put("avatar", st.url(u.getString("avatar")));
        return State.obj("token", st.newToken(u), "userInfo", info,
                "image_code", st.url("/uploads/qrcode/" + u.getString("popularize_code") + ".png"));
    }

    // ---- profile ----

    /** User/index: profile, money and order counts (UserBean). */
    Object index(Req r) {
        JSONObject u = r.need();
        JSONObject o = State.pick(u, "id", "phone", "user_name", "sex", "age", "area", "signature",
                "self_introduction", "popularize_code", "balance", "fund", "member_type");
        o.put("avatar", st.url(u.getString("avatar")));
        o.put("wx_status", u.getString("openid").isEmpty() ? "0" : "1");
        int[] n = new int[5];
        for (JSONObject order : st.orders.values()) {
            if (!order.getString("user_id").equals(u.getString("id"))) {
                continue;
            }
            String s = order.getString("o_status");
            if ("1".equals(order.getString("if_refund"))) {
                n[4]++;
            } else if (s.equals("1") || s.equals("2") || s.equals("3")) {
                n[Integer.parseInt(s) - 1]++;
            } else if (s.equals("4") && order.getString("if_eva").equals("1")) {
                n[3]++;
            }
        }
        o.put("pending_payment", n[0]);
        o.put("pending_delivery", n[1]);
        o.put("pending_received", n[2]);
        o.put("pending_evaluate", n[3]);
        o.put("refund_num", n[4]);
        return o;
    }

    Object signOut(Req r) {
        r.need();
        st.tokens.remove(r.token);
        return new Done("退出成功");
    }

    /** Sets each non-empty field; name is the nickname. */
    Object setInfo(Req r) {
        JSONObject u = r.need();
        String[][] fields = {{"name", "user_name"}, {"sex", "sex"}, {"area", "area"}, {"signature", "signature"},
                {"age", "age"}, {"self_introduction", "self_introduction"}, {"avatar", "avatar"}};
        for (String[] f : fields) {
            if (!r.p(f[0]).isEmpty()) {
                u.put(f[1], f[1].equals("avatar") ? st.path(r.p(f[0])) : r.p(f[0]));
            }
        }
        return new Done("修改成功");
    }

    Object unbinding(Req r) {
        JSONObject u = r.need();
        if (u.getString("openid").isEmpty()) {
            throw new Fail("您还没有绑定微信");
        }
        u.put("openid", "");
        return new Done("解绑成功");
    }

    /** Moves the account to new_phone (code sent to it) and ends its logins. */
    Object editPhone(Req r) {
        JSONObject u = r.need();
        String phone = r.p("new_phone");
        if (st.userBy("phone", phone) != null) {
            throw new Fail("该手机号已被注册");
        }
        useCode(phone, r.p("new_code"));
        u.put("phone", phone);
        st.tokens.values().removeAll(java.util.Collections.singleton(u.getString("id")));
        return new Done("修改成功");
    }

    /** "1" while the user has an unread message, else "0". */
    Object msgInfo(Req r) {
        JSONObject u = r.need();
        for (JSONObject m : st.messages) {
            if (m.getString("user_id").equals(u.getString("id")) && !"1".equals(m.getString("is_read"))) {
                return "1";
            }
        }
        return "0";
    }

    /** The new-user red packet: once per user, credited to the fund. */
    Object quan(Req r) {
        JSONObject u = r.need();
        for (JSONObject c : st.coupons) {
            if (c.getString("user_id").equals(u.getString("id"))) {
                throw new Fail("您已领取过新人红包");
            }
        }
        JSONObject gift = st.config.getJSONObject("new_user_coupon");
        st.coupons.add(State.obj("id", st.newId(), "user_id", u.getString("id"), "title", gift.getString("title"),
                "money", gift.getString("money"), "create_time", State.now()));
        u.put("fund", State.moneyText(State.money(u.getString("fund")).add(State.money(gift.getString("money")))));
        u.put("is_receive", "2");
        return State.obj("title", gift.getString("title"), "money", gift.getString("money"), "fund", u.getString("fund"));
    }

    /** Records the red-packet status ("2" = claimed or declined), which Index/index reports. */
    Object isReceive(Req r) {
        JSONObject u = r.need();
        u.put("is_receive", r.p("status").isEmpty() ? "2" : r.p("status"));
        return new Done("操作成功");
    }

    // ---- uploads ----

    Object upload(Req r, boolean needsUser) {
        if (needsUser) {
            r.need();
        }
        if (r.file == null) {
            throw new Fail("请选择要上传的图片");
        }
        String ext = r.fileName != null && r.fileName.lastIndexOf('.') >= 0
                ? r.fileName.substring(r.fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
        String path = "/uploads/" + st.newId() + ext;
        st.uploads.put(path, r.file);
        return State.obj("url", st.url(path));
    }

    // ---- addresses ----

    /** An address as AddressDetialBean. */
    static JSONObject address(JSONObject a) {
        return State.pick(a, "id", "uid", "name", "phone", "area", "address", "is_default");
    }

    private List<JSONObject> addressesOf(JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : st.addresses.values()) {
            if (a.getString("uid").equals(u.getString("id"))) {
                out.add(a);
            }
        }
        return out;
    }

    /** The user's address with this id, or the error 地址不存在. */
    JSONObject ownAddress(JSONObject u, String id) {
        JSONObject a = st.addresses.get(id);
        if (a == null || !a.getString("uid").equals(u.getString("id"))) {
            throw new Fail("地址不存在");
        }
        return a;
    }

    /** The user's default address, or null. */
    JSONObject defaultAddress(JSONObject u) {
        for (JSONObject a : addressesOf(u)) {
            if ("1".equals(a.getString("is_default"))) {
                return a;
            }
        }
        return null;
    }

    Object addressList(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : addressesOf(r.need())) {
            out.add(address(a));
        }
        return ShopServer.page(r, out);
    }

    /** With id: edits that address; without: adds one (the first becomes the default). */
    Object addAddress(Req r) {
        JSONObject u = r.need();
        JSONObject a;
        if (r.p("id").isEmpty()) {
            a = State.obj("id", st.newId(), "uid", u.getString("id"), "is_default", addressesOf(u).isEmpty() ? "1" : "0");
        } else {
            a = ownAddress(u, r.p("id"));
        }
        for (String k : new String[]{"name", "phone", "area", "address"}) {
            if (r.p(k).trim().isEmpty()) {
                throw new Fail("请填写完整的地址信息");
            }
            a.put(k, r.p(k));
        }
        st.addresses.put(a.getString("id"), a);
        if ("1".equals(r.p("is_default"))) {
            makeDefault(u, a);
        }
        return address(a);
    }

    private void makeDefault(JSONObject u, JSONObject a) {
        for (JSONObject other : addressesOf(u)) {
            other.put("is_default", other == a ? "1" : "0");
        }
    }

    Object deleteAddress(Req r) {
        JSONObject a = ownAddress(r.need(), r.p("id"));
        st.addresses.remove(a.getString("id"));
        return new Done("删除成功");
    }

    Object setDefaultAddress(Req r) {
        JSONObject u = r.need();
        makeDefault(u, ownAddress(u, r.p("id")));
        return new Done("设置成功");
    }

    // ---- balance and withdrawals ----

    /** Checks the pay password: not set and wrong are errors. */
    static void checkPayPassword(JSONObject u, String password) {
        if (u.getString("pay_password").isEmpty()) {
            throw new Fail("您还没有设置支付密码");
        }
        if (!u.getString("pay_password").equals(password)) {
            throw new Fail("支付密码错误");
        }
    }

    Object withdrawalsApply(Req r) {
        JSONObject u = r.need();
        return State.obj("pay_password", u.getString("pay_password").isEmpty() ? "2" : "1",
                "min_extract_cash", st.config.getString("min_extract_cash"), "phone", u.getString("phone"),
                "quota", u.getString("balance"));
    }

    Object confirmCode(Req r) {
        checkPayPassword(r.need(), r.p("pay_password"));
        return new Done("验证成功");
    }

    /** Takes the amount from the balance and records the withdrawal to the Alipay account. */
    Object confirmWithdrawals(Req r) {
        JSONObject u = r.need();
        checkPayPassword(u, r.p("pay_password"));
        if (r.p("alipay_account").trim().isEmpty() || r.p("cardholder").trim().isEmpty()) {
            throw new Fail("请填写支付宝账号和真实姓名");
        }
        BigDecimal money = State.money(r.p("money"));
        BigDecimal min = State.money(st.config.getString("min_extract_cash"));
        BigDecimal balance = State.money(u.getString("balance"));
        if (money.signum() <= 0 || money.compareTo(min) < 0) {
            throw new Fail("提现金额不能低于" + State.moneyText(min) + "元");
        }
        if (money.compareTo(balance) > 0) {
            throw new Fail("余额不足");
        }
        u.put("balance", State.moneyText(balance.subtract(money)));
        JSONObject w = State.obj("id", st.newId(), "user_id", u.getString("id"), "alipay_account", r.p("alipay_account"),
                "cardholder", r.p("cardholder"), "money", State.moneyText(money), "status", "0", "create_time", State.now());
        st.withdrawals.add(w);
        return State.obj("id", w.getString("id"), "money", w.getString("money"), "balance", u.getString("balance"));
    }

    // ---- merchant entry ----

    Object merchant(Req r) {
        JSONObject u = r.need();
        JSONObject m = State.obj("id", st.newId(), "user_id", u.getString("id"));
        for (String k : new String[]{"full_name", "phone", "company_name", "msg", "is_seller", "company_img"}) {
            m.put(k, r.p(k));
        }
        if (m.getString("full_name").isEmpty() || m.getString("phone").isEmpty()
                || m.getString("company_name").isEmpty() || m.getString("company_img").isEmpty()) {
            throw new Fail("请填写完整的入驻信息");
        }
        m.put("status", "0");
        m.put("create_time", State.now());
        st.merchants.add(m);
        return new Done("提交成功");
    }

    // ---- texts ----

    /** Share text of a type: an array whose first element has content. */
    Object copywriting(Req r) {
        String text = st.config.getJSONObject("copywriting").getString(r.p("type"));
        if (text == null) {
            throw new NoData("暂无文案");
        }
        JSONArray a = new JSONArray();
        a.add(State.obj("type", r.p("type"), "content", text));
        return a;
    }

    /** Config article of a type: title and HTML content. */
    Object config(Req r) {
        JSONObject art = st.config.getJSONObject("articles").getJSONObject(r.p("type"));
        if (art == null) {
            throw new NoData("暂无内容");
        }
        return State.obj("type", r.p("type"), "title", art.getString("title"), "content", art.getString("content"));
    }
}

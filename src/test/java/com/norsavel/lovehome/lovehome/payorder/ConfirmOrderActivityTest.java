/*
 * Drives the order confirmation screen end to end against the server replacement from ServerTest,
 * checking both the prices it shows and the order it records. Each test logs in and reaches
 * ConfirmOrderActivity, either from the cart or from a buy-now intent built by buyNow. It waits
 * for the priced total, then clicks through the invoice, fund offset, address and submit controls.
 * Moves between screens go through follow, which polls the activity shadow for the next started
 * intent and builds that screen. Server state is read only while holding the server.state monitor.
 * One test routes the app through a local proxy that trims the submit_Order reply, and the last
 * test binds the product adapter on its own.
 */
package com.norsavel.lovehome.lovehome.payorder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.ServerTest;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.lovehome.cart.CartActivity;
import com.norsavel.lovehome.lovehome.mine.address.list.AddressListActivity;
import com.norsavel.lovehome.lovehome.prodetail.GoodDetailActivity;
import com.norsavel.lovehome.lovehome.prodetail.ProUpdateBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order screen: pricing, address, invoice, fund offset, message and 提交订单. */
public class ConfirmOrderActivityTest extends ServerTest {

    @Test
    public void cartOrderWithInvoiceOffsetAndMessageCreatesThePricedOrder() throws Exception {
        logIn(PHONE);
        // From the cart: both seed lines (陶瓷餐具套装 2 × 199.00 + 10.00 freight, 纯棉四件套 1 × 299.00).
        final CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().visible().get();
        // The cart loads asynchronously, so selecting all before both seed rows are bound would
        // leave lines out of the order.
        waitUntil("the cart", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView xrv = (RecyclerView) cart.findViewById(R.id.xrv);
                return xrv.getAdapter() != null && xrv.getAdapter().getItemCount() == 2;
            }
        });
        // Selects every line and then confirms, so both seed lines travel into the order screen.
        cart.findViewById(R.id.tv_all).performClick();
        cart.findViewById(R.id.stv_confirmorder).performClick();
        final ConfirmOrderActivity order = follow(cart, ConfirmOrderActivity.class);
        // 707.00 is 2 × 199.00 + 299.00 for the goods plus 10.00 freight.
        waitForPrice(order, "￥707.00");
        // Three items: two of the first line plus one of the second.
        assertEquals("共3件，实付款", text(order.findViewById(R.id.rl_bottombar), R.id.tv_num));
        assertTrue(text(order, R.id.tv_address).endsWith("世纪大道100号"));
        assertEquals("+10.00", content(order, R.id.cot_freight));

        // Turning the invoice on adds 6% of the 697.00 goods, 41.82, so 707.00 becomes 748.82.
        order.findViewById(R.id.tv_yes).performClick();
        assertEquals("￥748.82", text(order, R.id.tv_allprice_bottom));
        order.findViewById(R.id.rl_setinvoice).performClick();
        InvoiceActivity invoice = follow(order, InvoiceActivity.class);
        assertEquals("您需缴纳发票税费：商品总金额的6%", text(invoice, R.id.tv_tax));
        // The form reports missing fields one at a time: the name while in personal mode, then,
        // after switching to company, the company name and then the taxpayer number.
        invoice.findViewById(R.id.stv_ok).performClick();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        invoice.findViewById(R.id.tv_company).performClick();
        invoice.findViewById(R.id.stv_ok).performClick();
        assertEquals("请填写公司名", ShadowToast.getTextOfLatestToast());
        ((EditText) invoice.findViewById(R.id.et_companyname)).setText("爱家科技有限公司");
        invoice.findViewById(R.id.stv_ok).performClick();
        assertEquals("请填写纳税人识别号", ShadowToast.getTextOfLatestToast());
        ((EditText) invoice.findViewById(R.id.et_personnum)).setText("91310000MA1K000000");
        // Once every field is filled, confirming finishes the form, and the order screen shows the
        // head as company name and number joined by three spaces.
        invoice.findViewById(R.id.stv_type).performClick();
        invoice.findViewById(R.id.stv_ok).performClick();
        assertTrue(invoice.isFinishing());
        assertEquals("爱家科技有限公司   91310000MA1K000000", text(order, R.id.tv_invoicehead));
        assertEquals("商品类别", text(order, R.id.tv_invoicecontent));

        // Applying the fund offset takes 69.70 off 748.82, giving 679.12; 69.70 is a tenth of the
        // 697.00 goods.
        order.findViewById(R.id.rl_rewared).performClick();
        assertEquals("￥679.12", text(order, R.id.tv_allprice_bottom));
        ((EditText) order.findViewById(R.id.et_message)).setText("周末送货");
        // Submitting opens the pay screen with the same total the order screen showed.
        order.findViewById(R.id.stv_topay).performClick();
        PayActivity pay = follow(order, PayActivity.class);
        assertEquals("￥679.12", text(pay, R.id.tv_pay));

        // The recorded order is unpaid ("1"), carries the invoice fields and message, the cart is
        // emptied, and user 1's fund is left at 230.30 after the offset.
        synchronized (server.state) {
            JSONObject created = newestOrder();
            assertEquals("1", created.getString("o_status"));
            assertEquals("679.12", created.getString("money"));
            assertEquals("爱家科技有限公司", created.getString("invoice_name"));
            assertEquals("91310000MA1K000000", created.getString("taxpayer_num"));
            assertEquals("商品类别", created.getString("invoice_content"));
            assertEquals("周末送货", created.getString("message"));
            assertTrue(server.state.cart.isEmpty());
            assertEquals("230.30", server.state.users.get("1").getString("fund"));
        }
    }

    @Test
    public void buyNowOrderGoesToThePickedAddress() throws Exception {
        logIn(PHONE);
        // Opens product 3 by its ID extra and waits for the sales line that marks a loaded detail.
        final GoodDetailActivity page = Robolectric.buildActivity(GoodDetailActivity.class,
                new Intent().putExtra("ID", "3")).setup().visible().get();
        waitUntil("the product", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(page, R.id.tv_prosales).startsWith("已售");
            }
        });
        page.findViewById(R.id.stv_buy).performClick();
        // The spec popup is shown through the main looper, so it has to be idled before the latest
        // popup window can be read.
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.stv_comfirm).performClick();
        ConfirmOrderActivity order = follow(page, ConfirmOrderActivity.class);
        // 209.00 is 199.00 plus 10.00 freight, and with no invoice chosen the tax row reads +0.0.
        waitForPrice(order, "￥209.00");
        assertEquals("+0.0", content(order, R.id.cot_tax));

        order.findViewById(R.id.rl_address).performClick();
        final AddressListActivity addresses = follow(order, AddressListActivity.class);
        // Rows are counted as laid-out children, so the wait also covers the adapter having bound
        // both addresses.
        waitUntil("the addresses", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) addresses.findViewById(R.id.rv_address)).getChildCount() == 2;
            }
        });
        View second = ((RecyclerView) addresses.findViewById(R.id.rv_address)).getChildAt(1);
        // Drops the region prefix so only the street part of the second address is compared.
        assertEquals("漕溪北路88号", text(second, R.id.tv_address_address).replace("上海市 徐汇区", "").trim());
        // Picking a row finishes the list and hands the address back to the still-open order
        // screen.
        second.findViewById(R.id.ll_root).performClick();
        assertTrue(addresses.isFinishing());
        assertTrue(text(order, R.id.tv_address).endsWith("漕溪北路88号"));

        order.findViewById(R.id.stv_topay).performClick();
        follow(order, PayActivity.class);
        // The submitted order keeps the picked street and has no invoice ("0").
        synchronized (server.state) {
            JSONObject created = newestOrder();
            assertEquals("209.00", created.getString("money"));
            assertEquals("漕溪北路88号", created.getString("o_address"));
            assertEquals("0", created.getString("is_invoice"));
        }
    }

    @Test
    public void submitAsksForAnAddressAndForInvoiceDetails() throws Exception {
        logIn(PHONE);
        // With no addresses stored, the order screen shows its empty-address row instead of an
        // address.
        synchronized (server.state) {
            server.state.addresses.clear();
        }
        ConfirmOrderActivity order = buyNow("3", "1");
        waitForPrice(order, "￥209.00");
        assertEquals(View.VISIBLE, order.findViewById(R.id.rl_address_none).getVisibility());
        // Taken before submitting, so the final assertion can show that neither refusal created an
        // order.
        int before = orderCount();
        // Without an address, submit only raises a toast.
        order.findViewById(R.id.stv_topay).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.rl_address_none).performClick();
        assertEquals(AddressListActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());

        // An invoice asked for but not filled in stops the order too.
        synchronized (server.state) {
            // Adds a default address for user 1, so the next order screen has one and only the
            // invoice check remains to stop it.
            server.state.addresses.put("9", State.obj("id", "9", "uid", "1", "name", "王小明", "phone", PHONE,
                    "area", "上海市", "address", "南京路1号", "is_default", "1"));
        }
        ConfirmOrderActivity withAddress = buyNow("3", "1");
        waitForPrice(withAddress, "￥209.00");
        // Turns the invoice on without filling it in, which makes submit refuse.
        withAddress.findViewById(R.id.tv_yes).performClick();
        withAddress.findViewById(R.id.stv_topay).performClick();
        assertEquals("请填写发票信息", ShadowToast.getTextOfLatestToast());
        // Lets pending work run, so a late screen start or a late order would show up in the next
        // two assertions.
        settle();
        assertNull(shadowOf(withAddress).getNextStartedActivity());
        assertEquals(before, orderCount());
    }

    @Test
    public void reloadShowsEachProductOnceCountsTheChosenInvoiceAndResetsTheOffset() throws Exception {
        logIn(PHONE);
        ConfirmOrderActivity order = buyNow("3", "1");
        waitForPrice(order, "￥209.00");
        order.findViewById(R.id.tv_yes).performClick();
        order.findViewById(R.id.rl_rewared).performClick();
        // 209.00 + 11.94 tax (6% of 199.00) − 19.90 offset (a tenth of 199.00) = 201.04.
        assertEquals("￥201.04", text(order, R.id.tv_allprice_bottom));

        synchronized (server.state) {
            // Raises the price on the server and then posts the event that makes the open screen
            // reload its order.
            server.state.products.get("3").put("bazar_price", "299.00");
        }
        EventBus.getDefault().post(new EventBusBundle(ConfirmOrderActivity.NOTIFY_CONFIRM, ""));
        waitUntil("the reloaded order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return content(order, R.id.cot_promoney).equals("￥299.00");
            }
        });
        // After the reload the product list still holds one row, not the old row plus the new one.
        assertEquals(1, ((RecyclerView) order.findViewById(R.id.rv_pro)).getAdapter().getItemCount());
        assertEquals("共1件，实付款", text(order.findViewById(R.id.rl_bottombar), R.id.tv_num));
        // 309.00 + 17.94 tax = 326.94: the invoice choice is kept, the offset is dropped, and the
        // offset row is offered again.
        assertEquals("￥326.94", text(order, R.id.tv_allprice_bottom));
        assertEquals(View.VISIBLE, order.findViewById(R.id.tv_getreward).getVisibility());
        // With the invoice off the total falls back to 309.00; the offset then takes 29.90, giving
        // 279.10, and its prompt hides.
        order.findViewById(R.id.tv_no).performClick();
        assertEquals("￥309.00", text(order, R.id.tv_allprice_bottom));
        order.findViewById(R.id.rl_rewared).performClick();
        assertEquals("￥279.10", text(order, R.id.tv_allprice_bottom));
        assertEquals(View.GONE, order.findViewById(R.id.tv_getreward).getVisibility());
    }

    @Test
    public void anOrderWithoutInvoiceAndOffsetSectionsStillOpensTheInvoiceFormAndSubmits() throws Exception {
        logIn(PHONE);
        // The proxy removes the invoice and order_cancellation sections from the submit_Order
        // reply before the app sees it.
        HttpServer proxy = proxyWithout("invoice", "order_cancellation");
        try {
            ConfirmOrderActivity order = buyNow("3", "1");
            // Without any click the test expects 209.00 plus 11.94, that is 6% of 199.00, as the
            // first total.
            waitForPrice(order, "￥220.94");
            // With no offset section in the reply, the offset row stays hidden.
            assertEquals(View.GONE, order.findViewById(R.id.rl_rewared).getVisibility());
            order.findViewById(R.id.rl_setinvoice).performClick();
            assertEquals(InvoiceActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
            order.findViewById(R.id.stv_topay).performClick();
            follow(order, PayActivity.class);
        } finally {
            // A delay of 0 closes the proxy without waiting for open exchanges.
            proxy.stop(0);
        }
    }

    @Test
    public void aProductRowReboundToAProductWithoutAttributeShowsNone() {
        // The second row's attribute is an empty string, so it exercises binding a row that has no
        // attribute.
        List<OrderConfirmBean.ProductListBean> products = JSON.parseArray(
                "[{\"name\":\"纯棉四件套\",\"product_attr\":\"1.8米\"},{\"name\":\"陶瓷餐具套装\",\"product_attr\":\"\"}]",
                OrderConfirmBean.ProductListBean.class);
        ConfirmOrderProAdapter adapter = new ConfirmOrderProAdapter(RuntimeEnvironment.getApplication(), products);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // The same holder is bound twice, so the second bind has to replace the 1.8米 left by the
        // first.
        adapter.onBindViewHolder(holder, 0);
        assertEquals("1.8米", text(holder.itemView, R.id.tv_model));
        adapter.onBindViewHolder(holder, 1);
        assertEquals("", text(holder.itemView, R.id.tv_model));
    }

    /**
     * Points the app at a pass-through to the server replacement whose submit_Order replies leave
     * the named sections out.
     */
    private HttpServer proxyWithout(final String... sections) throws Exception {
        // The server's real base URL, to which each request is forwarded.
        final String target = server.baseUrl();
        // Port 0 lets the system choose a free loopback port, which is read back when setting the
        // property.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/client/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // The path after /client/ is the route, appended to the real base URL.
                String route = ex.getRequestURI().getPath().substring("/client/".length());
                HttpURLConnection c = (HttpURLConnection) new URL(target + route).openConnection();
                // Writing a body makes HttpURLConnection send a POST, and the request body and
                // Content-Type are copied across unchanged.
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
                c.getOutputStream().write(readAll(ex.getRequestBody()));
                JSONObject reply = JSON.parseObject(new String(readAll(c.getInputStream()), StandardCharsets.UTF_8));
                // Only the submit_Order reply is trimmed; every other route passes through as the
                // server sent it.
                if (route.equalsIgnoreCase("order/submit_Order")) {
                    for (String section : sections) {
                        reply.getJSONObject("data").remove(section);
                    }
                }
                byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
                // Every forwarded reply goes back with status 200 and the exact length of the
                // re-encoded JSON.
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        proxy.start();
        System.setProperty("lovehome.server", "http://127.0.0.1:" + proxy.getAddress().getPort() + "/client/");
        return proxy;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private ConfirmOrderActivity buyNow(String productId, String num) {
        // Type "1" with empty skv and cart ids is the buy-now form of the confirm data that the
        // order screen reads from CONFIRM_DATA.
        ProUpdateBean bean = new ProUpdateBean();
        bean.setType("1");
        bean.setProduct_id(productId);
        bean.setProduct_num(num);
        bean.setSkv_id("");
        bean.setCart_ids("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
                .putExtra("CONFIRM_DATA", bean);
        return Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().visible().get();
    }

    private void waitForPrice(final ConfirmOrderActivity order, final String price) throws Exception {
        waitUntil("the priced order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Matches the exact formatted total, so the wait also ends only after any later
                // repricing.
                return text(order, R.id.tv_allprice_bottom).equals(price);
            }
        });
    }

    /** Waits for the screen that the activity starts and builds it. */
    private <T extends android.app.Activity> T follow(final android.app.Activity from, Class<T> type) throws Exception {
        // The shadow hands each started intent out only once, so the first one found is kept in
        // this list across polls.
        final List<Intent> started = new ArrayList<>();
        waitUntil(type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(from).getNextStartedActivity();
                if (next != null) {
                    started.add(next);
                }
                return !started.isEmpty();
            }
        });
        // Fails when the first screen started is not of the expected type.
        assertEquals(type.getName(), started.get(0).getComponent().getClassName());
        return Robolectric.buildActivity(type, started.get(0)).setup().visible().get();
    }

    private static String content(android.app.Activity activity, int id) {
        // The value of each of these rows is its second child view.
        return ((TextView) ((ViewGroup) activity.findViewById(id)).getChildAt(1)).getText().toString();
    }

    /**
     * Returns the last order the orders map yields, or null when there is none; callers hold the
     * server.state monitor.
     */
    private JSONObject newestOrder() {
        JSONObject last = null;
        for (JSONObject o : server.state.orders.values()) {
            last = o;
        }
        return last;
    }

    private int orderCount() {
        // Read under the server.state monitor, as every other state access here is.
        synchronized (server.state) {
            return server.state.orders.size();
        }
    }
}

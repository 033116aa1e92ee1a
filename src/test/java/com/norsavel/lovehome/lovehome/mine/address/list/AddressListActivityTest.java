/*
 * Tests for AddressListActivity in its two modes, driven through the screens that open it. Manage
 * mode comes from UserActivity with INTENT_TYPE 2 and covers add, edit, set default and delete
 * through AddressEditActivity. Pick mode comes from ConfirmOrderActivity with INTENT_TYPE 1, and
 * the picked address ends up in the stored order. Each child screen is built from the intent its
 * parent queued, and every result is checked in server.state, a shared object locked for each
 * read. The helpers fill and save the form, wait for laid-out rows and read a stored address as
 * one joined string.
 */
package com.norsavel.lovehome.lovehome.mine.address.list;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.ServerTest;
import com.norsavel.lovehome.lovehome.mine.address.edit.AddressEditActivity;
import com.norsavel.lovehome.lovehome.mine.userinfo.UserActivity;
import com.norsavel.lovehome.lovehome.payorder.ConfirmOrderActivity;
import com.norsavel.lovehome.lovehome.prodetail.ProUpdateBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address list in manage mode (add, edit, default, delete) and in pick mode for an order. */
public class AddressListActivityTest extends ServerTest {

    @Test
    public void addEditMakeDefaultAndDeleteAnAddress() throws Exception {
        logIn(PHONE);
        UserActivity account = Robolectric.buildActivity(UserActivity.class).setup().get();
        account.findViewById(R.id.at_adress).performClick();
        Intent manage = shadowOf(account).getNextStartedActivity();
        // Manage mode is INTENT_TYPE 2; the 0 default makes a missing extra fail here.
        assertEquals(2, manage.getIntExtra("INTENT_TYPE", 0));
        final AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, manage).setup().get();
        // The logged-in user starts with two seeded addresses.
        waitForRows(list, 2);
        assertEquals("上海市 浦东新区世纪大道100号", text(row(list, 0), R.id.tv_address_address));

        // 添加
        list.findViewById(R.id.tv_add).performClick();
        // The add form is built from the intent the list queued, just as the list was built from
        // the account screen's intent.
        Activity add = Robolectric.buildActivity(AddressEditActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().get();
        fill(add, "李四", "13911112222", "北京市 朝阳区", "建国路1号");
        save(add);
        waitForRows(list, 3);
        // Taken from the last key the server's address map yields, which is the address just
        // added.
        final String id = newestAddressId();
        // The fields are joined with no separator; the trailing "0" marks a non-default address.
        assertEquals("李四北京市 朝阳区建国路1号0", address(id));

        // edit the new one (the third row): the form starts with its values
        row(list, 2).findViewById(R.id.tv_edit_address).performClick();
        Activity edit = Robolectric.buildActivity(AddressEditActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().get();
        // The edit form starts filled with the stored detail line, so the test only replaces that
        // field.
        assertEquals("建国路1号", ((EditText) edit.findViewById(R.id.et_address)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_address)).setText("建国路2号");
        save(edit);
        waitUntil("the edited row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled because the list refreshes after the edit screen closes; the row shows
                // area and detail joined.
                return text(row(list, 2), R.id.tv_address_address).equals("北京市 朝阳区建国路2号");
            }
        });
        assertEquals("李四北京市 朝阳区建国路2号0", address(id));

        // set default: one default per user
        row(list, 2).findViewById(R.id.tv_default_address).performClick();
        waitUntil("the new default", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The new address's last character, is_default, turns to "1".
                return address(id).endsWith("1");
            }
        });
        // Seeded address 1 loses its default mark, so the user has one default at a time.
        assertTrue(address("1").endsWith("0"));

        // delete after confirming
        row(list, 2).findViewById(R.id.tv_delete_address).performClick();
        // Delete first shows a confirmation dialog; nothing is removed until its positive button
        // is pressed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRows(list, 2);
        // Checked after the list is back to two rows, so this toast is the one for the finished
        // delete.
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.state) {
            // The address is removed on the server, not just hidden from the list.
            assertNull(server.state.addresses.get(id));
        }
    }

    @Test
    public void theFormChecksItsFields() throws Exception {
        logIn(PHONE);
        // Built with no intent, so the form starts empty.
        Activity add = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
        // Each case breaks one field and ends with the toast it expects. Case 3 has a seven-digit
        // phone, which gets the app's own phone_can_not_normal message. Case 4's area is a single
        // space, which is treated as empty.
        String[][] cases = {
                {"", "13911112222", "北京市", "建国路1号", "收货人不能为空"},
                {"李四", "", "北京市", "建国路1号", "手机号不能为空"},
                {"李四", "1391111", "北京市", "建国路1号", add.getString(R.string.phone_can_not_normal)},
                {"李四", "13911112222", " ", "建国路1号", "所在地区不能为空"},
                {"李四", "13911112222", "北京市", "", "详细地址不能为空"}};
        // One form is reused: fill overwrites all four fields every time, so no earlier case leaks
        // into the next.
        for (String[] c : cases) {
            fill(add, c[0], c[1], c[2], c[3]);
            add.findViewById(R.id.tv_save).performClick();
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // After the queued work runs, the form is still open and the server still holds only the
        // two seeded addresses.
        settle();
        assertFalse(add.isFinishing());
        synchronized (server.state) {
            assertEquals(2, server.state.addresses.size());
        }
    }

    @Test
    public void pickModeHandsTheAddressToTheOrder() throws Exception {
        logIn(PHONE);
        // A direct purchase of one unit of product 3, with no SKU or cart ids.
        ProUpdateBean buy = new ProUpdateBean();
        buy.setType("1");
        buy.setProduct_id("3");
        buy.setProduct_num("1");
        buy.setSkv_id("");
        buy.setCart_ids("");
        final ConfirmOrderActivity order = Robolectric.buildActivity(ConfirmOrderActivity.class,
                new Intent().putExtra("CONFIRM_DATA", buy)).setup().get();
        // The order screen first shows the user's default address by itself.
        waitUntil("the default address", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(order, R.id.tv_address).equals("上海市 浦东新区世纪大道100号");
            }
        });
        order.findViewById(R.id.rl_address).performClick();
        Intent pick = shadowOf(order).getNextStartedActivity();
        // Pick mode is INTENT_TYPE 1.
        assertEquals(1, pick.getIntExtra("INTENT_TYPE", 0));
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
        waitForRows(list, 2);
        // Tapping the second row's root view finishes the list, and the order screen shows that
        // address at once, with no wait.
        row(list, 1).findViewById(R.id.ll_root).performClick();
        assertTrue(list.isFinishing());
        assertEquals("上海市 徐汇区漕溪北路88号", text(order, R.id.tv_address));

        // Paying creates an order on the server; the wait expects the seeded seven orders to
        // become eight.
        order.findViewById(R.id.stv_topay).performClick();
        waitUntil("the new order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server.state) {
                    return server.state.orders.size() == 8;
                }
            }
        });
        synchronized (server.state) {
            // The new order is the last value the server's order map yields.
            JSONObject last = null;
            for (JSONObject o : server.state.orders.values()) {
                last = o;
            }
            // The order stores the picked address as o_area plus o_address, not the default one.
            assertEquals("上海市 徐汇区漕溪北路88号", last.getString("o_area") + last.getString("o_address"));
        }
    }

    private static void fill(Activity form, String name, String phone, String area, String address) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_area)).setText(area);
        ((EditText) form.findViewById(R.id.et_address)).setText(address);
    }

    /**
     * Saving counts as done once the form finishes.
     */
    private void save(final Activity form) throws Exception {
        form.findViewById(R.id.tv_save).performClick();
        waitUntil("the saved address", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.isFinishing();
            }
        });
    }

    /**
     * Both counts must match: the adapter must have the data and the RecyclerView must have laid
     * out that many children, or row() would find no holder.
     */
    private void waitForRows(final AddressListActivity list, final int rows) throws Exception {
        waitUntil(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_address);
                return rv.getAdapter().getItemCount() == rows && rv.getChildCount() == rows;
            }
        });
    }

    private static View row(AddressListActivity list, int position) {
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_address);
        // findViewHolderForAdapterPosition returns null for a position with no laid-out holder, so
        // call this only after waitForRows.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private String newestAddressId() {
        synchronized (server.state) {
            String id = null;
            for (String key : server.state.addresses.keySet()) {
                id = key;
            }
            return id;
        }
    }

    /** Name, area, address and default mark of a stored address. */
    private String address(String id) {
        synchronized (server.state) {
            JSONObject a = server.state.addresses.get(id);
            return a.getString("name") + a.getString("area") + a.getString("address") + a.getString("is_default");
        }
    }
}

/*
 * Tests for reviewing a received order with the per-product form EvaluateActivityx and the list
 * form EvaluateActivity. The main path opens the order from the to-review list (TYPE "4"). It
 * uploads a gallery photo through the add slot, sets stars and text and submits. It then checks
 * the stored review, the order's if_eva flag, the list reload and the review on product 4's page.
 * Other tests check the order of the form's checks, anonymous reviews, the server refusing a
 * second review, input kept across rebinding, and the adapters' behaviour when a row is bound
 * again.
 */
package com.norsavel.lovehome.lovehome.mine.order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.ServerTest;
import com.norsavel.lovehome.common.utils.PermissionUtils;
import com.norsavel.lovehome.common.widget.EvaluateItem;
import com.norsavel.lovehome.lovehome.mine.order.orderlist.OrderListOneActivity;
import com.norsavel.lovehome.lovehome.prodetail.GoodDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reviewing a received order (EvaluateActivityx and the list form EvaluateActivity): stars, text
 * and a photo per product, sent with order/add_evaluate.
 */
public class EvaluateActivityxTest extends ServerTest {

    /**
     * Builds the single-product form for the given order id and runs pending work before
     * returning, so the products or the refusal have arrived.
     */
    private EvaluateActivityx openReview(String orderId) throws Exception {
        final EvaluateActivityx review = Robolectric.buildActivity(EvaluateActivityx.class,
                new Intent().putExtra("ID", orderId)).setup().visible().get();
        settle();
        return review;
    }

    /**
     * The form adds one EvaluateItem per product to ll_evaluate, in order.
     */
    private static EvaluateItem item(Activity review, int i) {
        return (EvaluateItem) ((LinearLayout) review.findViewById(R.id.ll_evaluate)).getChildAt(i);
    }

    /**
     * Waits until the latest toast is exactly this text.
     */
    private void waitToast(final String text) throws Exception {
        waitUntil(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void reviewWithPhotoIsStoredAndShowsOnTheProductPage() throws Exception {
        logIn(PHONE);
        // TYPE "4" is the to-review list, which holds only seeded order 4.
        final OrderListOneActivity list = Robolectric.buildActivity(OrderListOneActivity.class,
                new Intent().putExtra("TYPE", "4").putExtra("TITLE", "待评价")).setup().visible().get();
        final RecyclerView xrv = list.findViewById(R.id.xrv);
        waitUntil("order 4", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return xrv.getAdapter().getItemCount() == 1;
            }
        });
        // The intent queued by the row's review button carries the order to the form built below.
        xrv.getChildAt(0).findViewById(R.id.stv_evaluate).performClick();
        final EvaluateActivityx review = Robolectric.buildActivity(EvaluateActivityx.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
        waitUntil("the product to review", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((LinearLayout) review.findViewById(R.id.ll_evaluate)).getChildCount() == 1;
            }
        });

        // A photo: the add slot asks for the permissions, then the gallery; the pick is uploaded.
        EvaluateItem item = item(review, 0);
        RecyclerView images = item.findViewById(R.id.rv_img_evaluate);
        // Before any upload, the first image child is the add slot.
        images.getChildAt(0).findViewById(R.id.root_image).performClick();
        String[] asked = shadowOf(review).getLastRequestedPermission().requestedPermissions;
        shadowOf(review).grantPermissions(asked);
        // The array holds three PERMISSION_GRANTED entries, one per permission the add slot
        // requests, and uses PermissionUtils.REQUEST_CODE.
        review.onRequestPermissionsResult(PermissionUtils.REQUEST_CODE, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        chooser.getContentView().findViewById(R.id.tv_album_choose).performClick();
        // Unlike the merchant form, this gallery pick comes from the plain started-activity queue,
        // and receiveResult is matched to that intent.
        Intent pick = shadowOf(review).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(review.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(review).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        waitUntil("the uploaded photo", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two entries mean the uploaded photo plus the add slot; the item is fetched again
                // on each poll.
                return ((RecyclerView) item(review, 0).findViewById(R.id.rv_img_evaluate)).getAdapter().getItemCount() == 2;
            }
        });

        ((RatingBar) item.findViewById(R.id.rat_evaluate)).setRating(4);
        ((EditText) item.findViewById(R.id.et_content_evaluate)).setText("加湿效果很好");
        ((RatingBar) review.findViewById(R.id.rat_fahuo)).setRating(5);
        ((RatingBar) review.findViewById(R.id.rat_fuwu)).setRating(5);
        review.findViewById(R.id.stv_commit_evaluate).performClick();
        waitUntil("the review is sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return review.isFinishing();
            }
        });
        // The form finishes only after the server accepts the review.
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        JSONObject stored;
        synchronized (server.state) {
            // The server marks order 4's if_eva as "2" once reviewed.
            assertEquals("2", server.state.orders.get("4").getString("if_eva"));
            stored = server.state.products.get("4").getJSONArray("reviews").getJSONObject(0);
            // One image is stored, and its path is a key of the server's uploads.
            assertEquals(1, stored.getJSONArray("img_info").size());
            assertTrue(server.state.uploads.containsKey(stored.getJSONArray("img_info").getString(0)));
        }
        // quality holds the product's star rating set above (4).
        assertEquals("4", stored.getString("quality"));
        assertEquals("王小明", stored.getString("user_name"));
        // NOTIFY_ORDER reloads the list: the order has left 待评价.
        waitUntil("the list reloads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list reloads by itself, and order 4 no longer counts as waiting for review.
                return xrv.getAdapter().getItemCount() == 0;
            }
        });

        final GoodDetailActivity product = Robolectric.buildActivity(GoodDetailActivity.class,
                new Intent().putExtra("ID", "4")).setup().visible().get();
        waitUntil("the product page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The product page counts reviews as "（1条）" once this review is stored.
                return text(product, R.id.tv_evaluate_num).equals("（1条）");
            }
        });
        // Lets the review list lay out its rows before the first child is read.
        settle();
        View first = ((RecyclerView) product.findViewById(R.id.xrv_attrs_firstcomment)).getChildAt(0);
        assertEquals("加湿效果很好", text(first, R.id.tv_comment_coment));
    }

    @Test
    public void checksAndRefusals() throws Exception {
        logIn(PHONE);
        EvaluateActivityx review = openReview("4");
        EvaluateItem item = item(review, 0);
        // Each commit stops at the first failing check, in this order: shipping stars, then
        // service stars, then each product's text, then each product's stars.
        review.findViewById(R.id.stv_commit_evaluate).performClick();
        assertEquals("请选择发货速度", ShadowToast.getTextOfLatestToast());
        ((RatingBar) review.findViewById(R.id.rat_fahuo)).setRating(3);
        review.findViewById(R.id.stv_commit_evaluate).performClick();
        assertEquals("请选择服务态度", ShadowToast.getTextOfLatestToast());
        ((RatingBar) review.findViewById(R.id.rat_fuwu)).setRating(3);
        review.findViewById(R.id.stv_commit_evaluate).performClick();
        assertEquals("您有评论未填写", ShadowToast.getTextOfLatestToast());
        ((EditText) item.findViewById(R.id.et_content_evaluate)).setText("一般");
        review.findViewById(R.id.stv_commit_evaluate).performClick();
        assertEquals("您有评分未选择", ShadowToast.getTextOfLatestToast());

        // Anonymous: the stored review carries no name.
        ((RatingBar) item.findViewById(R.id.rat_evaluate)).setRating(2);
        // Turns on anonymous mode before the commit, so the stored review has no user name.
        review.findViewById(R.id.tv_niming_evaluate).performClick();
        review.findViewById(R.id.stv_commit_evaluate).performClick();
        waitToast("提交成功");
        synchronized (server.state) {
            // The stored user_name is the fixed "匿名用户" instead of the account's name.
            assertEquals("匿名用户", server.state.products.get("4").getJSONArray("reviews").getJSONObject(0).getString("user_name"));
        }

        // An order already reviewed is refused by the server and lists nothing.
        EvaluateActivityx again = openReview("4");
        waitToast("该订单不能评价");
        assertEquals(0, ((LinearLayout) again.findViewById(R.id.ll_evaluate)).getChildCount());
        assertFalse(again.isFinishing());
    }

    @Test
    public void theListFormSendsTheReviewAndKeepsInputWhenItsRowIsBoundAgain() throws Exception {
        logIn(PHONE);
        final EvaluateActivity review = Robolectric.buildActivity(EvaluateActivity.class,
                new Intent().putExtra("ID", "4")).setup().visible().get();
        final RecyclerView rows = review.findViewById(R.id.rv_evaluate);
        waitUntil("the product to review", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() == 1;
            }
        });
        ((RatingBar) rows.getChildAt(0).findViewById(R.id.rat_evaluate)).setRating(4);
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_content_evaluate)).setText("很好用");
        // Rebinding the row must show the typed text again, so the adapter keeps input in its
        // data, not only in the view.
        rows.getAdapter().notifyDataSetChanged();
        settle();
        assertEquals("很好用", text(rows.getChildAt(0), R.id.et_content_evaluate));
        ((RatingBar) review.findViewById(R.id.rat_fahuo)).setRating(5);
        ((RatingBar) review.findViewById(R.id.rat_fuwu)).setRating(4);
        review.findViewById(R.id.stv_commit_evaluate).performClick();
        waitUntil("the review is sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return review.isFinishing();
            }
        });
        synchronized (server.state) {
            JSONObject stored = server.state.products.get("4").getJSONArray("reviews").getJSONObject(0);
            // Content and stars come from the adapter data of row 0.
            assertEquals("很好用 4", stored.getString("content") + " " + stored.getString("quality"));
        }
    }

    @Test
    public void aRecycledRowShowsItsOwnStarsAndAnAddSlotItsAddPicture() {
        EvaluateActivity host = Robolectric.buildActivity(EvaluateActivity.class).setup().get();
        // Two rows share one view holder below, as a recycled row would.
        EvaluateAdapter rows = new EvaluateAdapter(host, JSON.parseArray("[{\"id\":\"4\"},{\"id\":\"5\"}]", EvaluateBean.class));
        RecyclerView.ViewHolder row = rows.onCreateViewHolder(new FrameLayout(host), 0);
        rows.onBindViewHolder(row, 0);
        RatingBar stars = row.itemView.findViewById(R.id.rat_evaluate);
        stars.setRating(4);
        // Rebinding to row 1 resets the stars to that row's value (0). Row 0's 4 stars stay in its
        // data as quality "4".
        rows.onBindViewHolder(row, 1);
        assertEquals(0f, stars.getRating(), 0f);
        assertEquals("4", rows.getDataMap().get(0).getQuality());

        // Two images: a URL at position 0 and an empty entry at position 1.
        ImageAdapter images = new ImageAdapter(host, Arrays.asList("http://127.0.0.1/a.jpg", ""));
        RecyclerView.ViewHolder slot = images.onCreateViewHolder(new FrameLayout(host), 0);
        ImageView picture = slot.itemView.findViewById(R.id.iv_pic_image);
        images.onBindViewHolder(slot, 0);
        picture.setImageDrawable(new ColorDrawable(Color.BLUE)); // the photo as Glide shows it
        // Binding position 1 into the same holder replaces the picture left by position 0 with
        // android.R.drawable.ic_input_add; Robolectric's getCreatedFromResId shows which resource
        // made the drawable.
        images.onBindViewHolder(slot, 1);
        assertEquals(android.R.drawable.ic_input_add, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }
}

/*
 * Tests for MerchantEntryActivity: a full application with a licence photo, and the form's field
 * checks in order. The photo path runs the flow that real system calls would drive. The test
 * grants the requested permissions and reports the result to the activity. It then chooses the
 * gallery in the popup, registers bytes for a content Uri and delivers that Uri as the pick
 * result. The upload is done when the image view reports a URL under the server's uploads path.
 * Submitting then finishes the form and stores one merchant record, which is checked field by
 * field against server.state.
 */
package com.norsavel.lovehome.lovehome.mine.merchantentry;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The merchant application: the form's checks, the licence photo upload and User/merchant. */
public class MerchantEntryActivityTest extends ServerTest {

    @Test
    public void applicationWithLicenceIsStoredOnTheServer() throws Exception {
        logIn(PHONE);
        final MerchantEntryActivity form = Robolectric.buildActivity(MerchantEntryActivity.class).setup().get();
        fill(form, "张三", "13811112222", "示例家居公司", "希望入驻销售家具");

        // The licence: the user grants the permissions, picks a photo from the gallery, it is uploaded.
        form.findViewById(R.id.iv_image).performClick();
        // The click only asks for permissions; nothing more happens until a result comes back.
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        // Granting in the application shadow keeps later permission checks true, and the callback
        // below tells the activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // One PERMISSION_GRANTED entry per requested permission, whatever the count.
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        choose.getContentView().findViewById(R.id.tv_album_choose).performClick();
        // The gallery is opened with startActivityForResult, so the result must be delivered
        // against this exact intent.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        byte[] photo = "licence photo".getBytes(StandardCharsets.UTF_8);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Reading this Uri through the form's resolver yields the photo bytes.
        shadowOf(form.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(photo));
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        waitUntil("the uploaded licence", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(form, R.id.iv_image).startsWith(server.baseUrl().replace("/client/", "/uploads/"));
            }
        });
        // Kept to compare with the stored company_img and to find the uploaded bytes.
        String url = text(form, R.id.iv_image);

        // After this tv_no choice the record's is_seller is "2".
        form.findViewById(R.id.tv_no).performClick();
        form.findViewById(R.id.stv_ok).performClick();
        waitUntil("the stored application", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The form closes only after the server accepts the application.
                return form.isFinishing();
            }
        });
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.state) {
            JSONObject m = server.state.merchants.get(0);
            assertEquals("1", m.getString("user_id"));
            // The stored fields are joined with "|" so one assertion shows which field differs.
            assertEquals("张三|13811112222|示例家居公司|希望入驻销售家具|2|" + url, m.getString("full_name") + "|"
                    + m.getString("phone") + "|" + m.getString("company_name") + "|" + m.getString("msg") + "|"
                    + m.getString("is_seller") + "|" + m.getString("company_img"));
            // The server keeps uploads by path from "/uploads/" on, and the stored bytes equal the
            // picked photo.
            assertArrayEquals(photo, server.state.uploads.get(url.substring(url.indexOf("/uploads/"))));
        }
    }

    @Test
    public void theFormChecksEachField() throws Exception {
        logIn(PHONE);
        MerchantEntryActivity form = Robolectric.buildActivity(MerchantEntryActivity.class).setup().get();
        // Each case breaks one field; the last fills all four but has no licence, so the licence
        // check runs after the text checks. "138111" is too short to count as a phone number.
        String[][] cases = {
                {"", "13811112222", "示例家居公司", "合作", "姓名不能为空"},
                {"张三", "", "示例家居公司", "合作", "手机号不能为空"},
                {"张三", "138111", "示例家居公司", "合作", "手机号不是标准手机号"},
                {"张三", "13811112222", "", "合作", "公司名称不能为空"},
                {"张三", "13811112222", "示例家居公司", "", "合作意向不能为空"},
                {"张三", "13811112222", "示例家居公司", "合作", "请上传营业执照"}};
        // Each click must stop at its check, with that case's toast as the latest.
        for (String[] c : cases) {
            fill(form, c[0], c[1], c[2], c[3]);
            form.findViewById(R.id.stv_ok).performClick();
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // Once the queued work has run, the form is still open and no merchant was stored.
        settle();
        assertFalse(form.isFinishing());
        synchronized (server.state) {
            assertTrue(server.state.merchants.isEmpty());
        }
    }

    private static void fill(Activity form, String name, String phone, String company, String content) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_companyname)).setText(company);
        ((EditText) form.findViewById(R.id.et_content)).setText(content);
    }
}

/*
 * Collects invoice details: a header that is either a person's name or a company name with a
 * taxpayer number, plus one of two content options. onCreate gives invoiceUp its default codes,
 * builds the views, then overlays any invoice passed in the intent. Each click changes the screen
 * state and the matching invoiceUp field together. Confirm validates the active header's fields,
 * posts invoiceUp on the default EventBus under the INVOICE key, and closes the screen.
 */
package com.norsavel.lovehome.lovehome.payorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.utils.ToastUtils;
import com.norsavel.lovehome.common.utils.XStringUtils;
import com.norsavel.lovehome.common.widget.SuperTextView;

import de.greenrobot.event.EventBus;

public class InvoiceActivity extends BaseActivity implements View.OnClickListener {

    private SuperTextView stv_confirm, stv_normalinvoice, stv_type, stv_detial;
    private TextView tv_company, tv_person, tv_content, tv_tax;
    private EditText et_companyname, et_personnum, et_name;
    private LinearLayout ll_content, ll_content_person;
    /**
     * TAX is private, so callers supply the tax text only through start. INVOICE is public and
     * also serves as the EventBus tag and bundle key used on confirm.
     */
    private static final String TAX = "TAX";
    public static final String INVOICE = "INVOICE";
    /**
     * In this record, headtype "1" means a person header and "2" a company header. Content "1"
     * means the detail option and "2" the type option, as set by the click handlers.
     */
    InvoiceUpBean invoiceUp = new InvoiceUpBean();//提交的记录

    /**
     * Opens the form with only the tax note. The second start overload also passes an earlier
     * InvoiceUpBean so the form is prefilled from it.
     */
    public static void start(Context context, String tax) {
        Intent it = new Intent(context, InvoiceActivity.class);
        it.putExtra(TAX, tax);
        context.startActivity(it);
    }

    public static void start(Context context, String tax, InvoiceUpBean invoiceUp) {
        Intent it = new Intent(context, InvoiceActivity.class);
        it.putExtra(INVOICE, invoiceUp);
        it.putExtra(TAX, tax);
        context.startActivity(it);
    }

    /**
     * Must run after initView, because it writes into the views found there. A passed bean
     * replaces the default invoiceUp entirely. Any headtype other than "1" is shown as the company
     * panel, and any content other than "1" as the type option.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent.getStringExtra(TAX) != null) {
            String tax = intent.getStringExtra(TAX);
            // The tax string is appended exactly as given, so a value such as "6%" reads directly
            // after the sentence.
            tv_tax.setText("您需缴纳发票税费：商品总金额的" + tax);
        }
        if (intent.getParcelableExtra(INVOICE) != null) {
            InvoiceUpBean invoiceUpBean = intent.getParcelableExtra(INVOICE);
            this.invoiceUp = invoiceUpBean;
            if (invoiceUpBean.getHeadtype().equals("1")) {
                String headname = invoiceUpBean.getHeadname();
                et_name.setText(headname);
                showHeadPerson();
            } else {
                String headcompany = invoiceUpBean.getHeadcompany();
                String headnum = invoiceUpBean.getHeadnum();
                et_companyname.setText(headcompany);
                et_personnum.setText(headnum);
                showHeadCompany();
            }
            if (invoiceUpBean.getContent().equals("1")) {
                showContentDetial();
            } else {
                showContentType();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        // Defaults are a person header with detail content, matching the codes the person and
        // detail clicks set. initIntent may then replace the whole bean.
        invoiceUp.setType("1");
        invoiceUp.setHeadtype("1");
        invoiceUp.setContent("1");

        initView();
        initIntent();
    }

    private void initView() {
        ll_content = (LinearLayout) findViewById(R.id.ll_content);

        tv_content = (TextView) findViewById(R.id.tv_content);
        // The section title is followed by a small grey note rendered from HTML.
        Spanned spanned = Html.fromHtml("发票内容    <font color='#999999'><small><small>" +
                "发票内容选项已根据税法调整，具体请以展示为准</small></small></font>");
        tv_content.setText(spanned);
        tv_person = (TextView) findViewById(R.id.tv_person);
        tv_person.setOnClickListener(this);
        tv_tax = (TextView) findViewById(R.id.tv_tax);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_company.setOnClickListener(this);
        et_companyname = (EditText) findViewById(R.id.et_companyname);
        et_personnum = (EditText) findViewById(R.id.et_personnum);
        stv_confirm = (SuperTextView) findViewById(R.id.stv_ok);
        stv_confirm.setOnClickListener(this);
        stv_normalinvoice = (SuperTextView) findViewById(R.id.stv_normalinvoice);
        stv_detial = (SuperTextView) findViewById(R.id.stv_detial);
        stv_detial.setOnClickListener(this);
        stv_type = (SuperTextView) findViewById(R.id.stv_type);
        stv_type.setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
        ll_content_person = (LinearLayout) findViewById(R.id.ll_content_person);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each header or content click updates the view first, then the matching invoiceUp
            // field, keeping screen and bean in step.
            case R.id.stv_detial:
                showContentDetial();
                invoiceUp.setContent("1");
                break;
            case R.id.stv_ok:
                // Only the fields of the active header type are checked and copied. A failed check
                // breaks out of the switch, so nothing is posted and the screen stays open after
                // showing a toast.
                if (invoiceUp.getHeadtype().equals("1")) {
                    String name = et_name.getText().toString();
                    if (XStringUtils.isEmpty(name)) {
                        ToastUtils.showMessage("请填写姓名");
                        break;
                    }
                    invoiceUp.setHeadname(name);
                } else {
                    String companyname = et_companyname.getText().toString();
                    if (XStringUtils.isEmpty(companyname)) {
                        ToastUtils.showMessage("请填写公司名");
                        break;
                    }
                    String num = et_personnum.getText().toString();
                    if (XStringUtils.isEmpty(num)) {
                        ToastUtils.showMessage("请填写纳税人识别号");
                        break;
                    }
                    invoiceUp.setHeadcompany(companyname);
                    invoiceUp.setHeadnum(num);
                }
                // The result goes back through EventBus, not an activity result, wrapped in an
                // EventBusBundle tagged INVOICE. Subscribers must read the parcelable under that
                // same key.
                Bundle bundle = new Bundle();
                bundle.putParcelable(INVOICE, invoiceUp);
                EventBus.getDefault().post(new EventBusBundle(INVOICE, bundle));
                finish();
                break;
            case R.id.stv_type:
                showContentType();
                invoiceUp.setContent("2");
                break;
            case R.id.tv_company:
                showHeadCompany();
                invoiceUp.setHeadtype("2");
                break;
            case R.id.tv_person:
                showHeadPerson();
                invoiceUp.setHeadtype("1");
                break;
        }
    }

    /**
     * showHeadCompany and showHeadPerson mirror each other: one panel is made visible, the other
     * gone, and the filled radio drawable moves to the chosen label.
     */
    private void showHeadCompany() {
        ll_content.setVisibility(View.VISIBLE);
        ll_content_person.setVisibility(View.GONE);
        tv_company.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio, 0, 0, 0);
        tv_person.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_no, 0, 0, 0);
    }

    private void showHeadPerson() {
        ll_content.setVisibility(View.GONE);
        ll_content_person.setVisibility(View.VISIBLE);
        //左边图标跟着改变
        tv_person.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio, 0, 0, 0);
        tv_company.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_no, 0, 0, 0);
    }

    /**
     * showContentType and showContentDetial swap colorPrimary and color_66 between the two option
     * buttons. The chosen button takes the primary color for both its stroke and its text.
     */
    private void showContentType() {
        stv_type.setNormalStrokeColor(getResources().getColor(R.color.colorPrimary));
        stv_type.setTextColor(getResources().getColor(R.color.colorPrimary));
        stv_detial.setNormalStrokeColor(getResources().getColor(R.color.color_66));
        stv_detial.setTextColor(getResources().getColor(R.color.color_66));
    }

    private void showContentDetial() {
        stv_type.setNormalStrokeColor(getResources().getColor(R.color.color_66));
        stv_type.setTextColor(getResources().getColor(R.color.color_66));
        stv_detial.setNormalStrokeColor(getResources().getColor(R.color.colorPrimary));
        stv_detial.setTextColor(getResources().getColor(R.color.colorPrimary));
    }
}

/*
 * Binds address records to rows of a RecyclerView list and wires each row's actions. Each row
 * shows the name, a masked phone, area and address joined together, and a checked or unchecked
 * icon for the default address. Setting the default or confirming a delete sends a POST through
 * XRetrofitUtils. On success it posts EventBus events so that listeners reload the list, because
 * the adapter never changes mList itself. When intentType is 1, tapping a row hands that address
 * back over EventBus and finishes the host, so mContext must be an AppCompatActivity, and a
 * BaseActivity for the default action.
 */
package com.norsavel.lovehome.lovehome.mine.address.list;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.base.BaseAdapter;
import com.norsavel.lovehome.common.base.BaseRecyclerViewHolder;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.ToastUtils;
import com.norsavel.lovehome.common.utils.XStringUtils;
import com.norsavel.lovehome.lovehome.mine.address.edit.AddressDetialBean;
import com.norsavel.lovehome.lovehome.mine.address.edit.AddressEditActivity;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.List;

public class AddressListAdapter extends BaseAdapter<AddressDetialBean> {


    /**
     * Serves as both the Bundle key and the EventBus tag for a picked address, so the receiver
     * must match on this exact string.
     */
    public static final String ADDRESS_INFO = "ADDRESS_INFO";
    /**
     * Only the value 1 turns a row tap into a pick-and-close; any other value leaves the row tap
     * with no effect.
     */
    private int intentType;
    private static final String ADDRESS_TAG_COMPANY = "1";
    private static final String ADDRESS_TAG_HOME = "2";



    public AddressListAdapter(Context mContext, List<AddressDetialBean> mList, int intentType) {
        super(mContext, mList);
        this.intentType = intentType;
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, final int position) throws ParseException {
        AddressViewHolder addressViewHolder = (AddressViewHolder) holder;
        final AddressDetialBean addressDetialBean = mList.get(position);
        final String addressId = addressDetialBean.getId();
        String name = addressDetialBean.getName();
        String phone = addressDetialBean.getPhone();
        String area = addressDetialBean.getArea();
        String address = addressDetialBean.getAddress();
        // Must be non-null, because it is compared with equals on the next check.
        String is_default = addressDetialBean.getIs_default();

        addressViewHolder.tv_name_address.setText(name);
        addressViewHolder.tv_phone_address.setText(XStringUtils.hidePhoneMiddle(phone));
        // The parts are joined with no separator; for example area "A District" and address "12
        // Road" show as "A District12 Road".
        addressViewHolder.tv_address_address.setText(area + address);

        // Only "1" gets the checked icon; every other value, including an empty string, shows the
        // unchecked one.
        if (is_default.equals("1")) {
            addressViewHolder.tv_default_address.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cart_choose_ok,0,0,0);
        }
        else {
            addressViewHolder.tv_default_address.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cart_choose_no,0,0,0);
        }
        addressViewHolder.tv_default_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDefaultAddress("" + addressId);
            }
        });
        addressViewHolder.tv_edit_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressEditActivity.start(mContext, addressDetialBean);
            }
        });
        addressViewHolder.tv_delete_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion waits for the positive button; the negative button only closes the
                // dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("是否删除该地址?");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAddress("" + addressId);
                    }
                });
                builder.show();
            }
        });
        addressViewHolder.ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In pick mode, hand the chosen address back and close the list
                if (intentType == 1) {
                    Bundle bundle = new Bundle();
                    // The row is read again at click time, from the position captured when it was
                    // bound.
                    bundle.putParcelable(ADDRESS_INFO, mList.get(position));
                    EventBus.getDefault().post(new EventBusBundle(ADDRESS_INFO, bundle));
                    // Finishing the host returns the user to the screen that opened the list in
                    // pick mode.
                    AppCompatActivity activity = (AppCompatActivity) mContext;
                    activity.finish();
                }
            }
        });
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot set to false leaves the RecyclerView to attach the row
        // itself.
        return new AddressViewHolder(mLayoutInflater.inflate(R.layout.item_address, parent, false));
    }



    /**
     * Looks up each row view once at creation, so binding only sets text, icons and listeners.
     */
    public class AddressViewHolder extends BaseRecyclerViewHolder {

        private LinearLayout ll_root;
        private TextView tv_tag_address;
        private TextView tv_name_address;
        private TextView tv_phone_address;
        private TextView tv_address_address;
        private LinearLayout ll_defaultaddress_address;
        private TextView tv_default_address;
        private TextView tv_delete_address;
        private TextView tv_edit_address;

        public AddressViewHolder(View view) {
            super(view);
            ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
            tv_tag_address = (TextView) view.findViewById(R.id.tv_tag_address);
            tv_name_address = (TextView) view.findViewById(R.id.tv_name_address);
            tv_phone_address = (TextView) view.findViewById(R.id.tv_phone_address);
            tv_address_address = (TextView) view.findViewById(R.id.tv_address_address);
            ll_defaultaddress_address = (LinearLayout) view.findViewById(R.id.ll_defaultaddress_address);
            tv_default_address = (TextView) view.findViewById(R.id.tv_default_address);
            tv_delete_address = (TextView) view.findViewById(R.id.tv_delete_address);
            tv_edit_address = (TextView) view.findViewById(R.id.tv_edit_address);
        }
    }

    /**
     * Its failure callbacks are empty, so a failed delete leaves the list unchanged with no
     * message. On success it posts NOTIFY_ADDRESS to reload the list, then CHECK_ADDRESS carrying
     * the deleted id.
     */
    private void deleteAddress(final String customerAcceptAddressId) {
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("User/deleteAddr")
                .setParams("id", customerAcceptAddressId)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
            }

            @Override
            public void onServerError() {
            }

            @Override
            public void onNoData() {
            }

            @Override
            public void onSuccess(String data) {
                ToastUtils.showMessage("删除成功");
                notifyAddressLsit();
                EventBus.getDefault().post(new EventBusBundle("CHECK_ADDRESS", ""+customerAcceptAddressId));
            }
        });
    }

    public void chooseDefaultAddress(final String customerAcceptAddressId) {
        // The progress dialog shown here is dismissed in every one of the four result callbacks,
        // so it cannot stay on screen after the request ends.
        final BaseActivity baseActivity = (BaseActivity) mContext;
        baseActivity.showprogressDialog();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("User/setDefaultAddr")
                .setParams("id", customerAcceptAddressId)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                baseActivity.dismissProgressDialog();
            }

            @Override
            public void onServerError() {
                baseActivity.dismissProgressDialog();
            }

            @Override
            public void onNoData() {
                baseActivity.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                baseActivity.dismissProgressDialog();
                ToastUtils.showMessage("设置成功");
                // The list reload is posted before NOTIFY_CONFIRM, so listeners receive the two
                // events in that order.
                notifyAddressLsit();
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_CONFIRM", ""));
            }
        });
    }

    /**
     * Only the success callback acts, by finishing the host activity; the other outcomes leave the
     * screen open.
     */
    public void chooseDefaultAddressFromCart(final String customerAcceptAddressId) {
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("")
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
            }

            @Override
            public void onServerError() {

            }

            @Override
            public void onNoData() {

            }

            @Override
            public void onSuccess(String data) {
                AppCompatActivity activity = (AppCompatActivity) mContext;
                activity.finish();
            }
        });
    }

    /**
     * Posts an event with an empty payload rather than refreshing rows directly; whichever screen
     * owns the data must handle NOTIFY_ADDRESS.
     */
    private void notifyAddressLsit() {
        EventBus.getDefault().post(new EventBusBundle("NOTIFY_ADDRESS", ""));
    }


}

/*
 * Carries the six string fields of a product update request: type, product id, quantity, skv id,
 * cart ids and token. It implements Parcelable so it can be put into an Intent or Bundle.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, because
 * Parcel values are read back by position. CREATOR is what the platform uses to rebuild the object
 * from that stream.
 */
package com.norsavel.lovehome.lovehome.prodetail;

import android.os.Parcel;
import android.os.Parcelable;

public class ProUpdateBean implements Parcelable {

    private String type;
    private String product_id;
    private String product_num;
    private String skv_id;
    private String cart_ids;
    private String token;

    @Override
    public String toString() {
        // Prints all six fields, token included, with null fields shown as the text null.
        return "ProUpdateBean{" +
                "type='" + type + '\'' +
                ", product_id='" + product_id + '\'' +
                ", product_num='" + product_num + '\'' +
                ", skv_id='" + skv_id + '\'' +
                ", cart_ids='" + cart_ids + '\'' +
                ", token='" + token + '\'' +
                '}';
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_num() {
        return product_num;
    }

    public void setProduct_num(String product_num) {
        this.product_num = product_num;
    }

    public String getSkv_id() {
        return skv_id;
    }

    public void setSkv_id(String skv_id) {
        this.skv_id = skv_id;
    }

    public String getCart_ids() {
        return cart_ids;
    }

    public void setCart_ids(String cart_ids) {
        this.cart_ids = cart_ids;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }


    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must stay in step with the read order in the Parcel constructor. A
        // field added to one but not the other shifts every later value.
        dest.writeString(this.type);
        dest.writeString(this.product_id);
        dest.writeString(this.product_num);
        dest.writeString(this.skv_id);
        dest.writeString(this.cart_ids);
        dest.writeString(this.token);
    }

    /**
     * No-argument constructor for building an instance through the setters.
     */
    public ProUpdateBean() {
    }

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them.
     */
    protected ProUpdateBean(Parcel in) {
        this.type = in.readString();
        this.product_id = in.readString();
        this.product_num = in.readString();
        this.skv_id = in.readString();
        this.cart_ids = in.readString();
        this.token = in.readString();
    }

    /**
     * Static factory that Parcelable requires. The platform calls createFromParcel for a single
     * object and newArray for typed arrays.
     */
    public static final Parcelable.Creator<ProUpdateBean> CREATOR = new Parcelable.Creator<ProUpdateBean>() {
        @Override
        public ProUpdateBean createFromParcel(Parcel source) {
            return new ProUpdateBean(source);
        }

        @Override
        public ProUpdateBean[] newArray(int size) {
            return new ProUpdateBean[size];
        }
    };
}

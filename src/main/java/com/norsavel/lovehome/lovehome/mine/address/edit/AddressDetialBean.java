/*
 * Holds one address as seven strings and makes it Parcelable, so AddressEditActivity can receive
 * it as an intent extra. writeToParcel and the Parcel constructor handle the fields in the same
 * order, id through is_default. CREATOR rebuilds instances from that stream.
 */
package com.norsavel.lovehome.lovehome.mine.address.edit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One delivery address of the user (User/address). is_default is "1" for the default address.
 */
public class AddressDetialBean implements Parcelable {

    private String id;
    private String uid;
    private String name;
    private String phone;
    private String area;
    private String address;
    private String is_default;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public AddressDetialBean() {
    }

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them. Adding or reordering a
     * field in one place but not the other shifts every later value.
     */
    protected AddressDetialBean(Parcel in) {
        id = in.readString();
        uid = in.readString();
        name = in.readString();
        phone = in.readString();
        area = in.readString();
        address = in.readString();
        is_default = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(area);
        dest.writeString(address);
        dest.writeString(is_default);
    }

    @Override
    public int describeContents() {
        // No field is a file descriptor, so no special contents flag is reported.
        return 0;
    }

    /**
     * Required by the Parcelable contract: the platform looks up this static field by name to
     * create instances from a parcel.
     */
    public static final Creator<AddressDetialBean> CREATOR = new Creator<AddressDetialBean>() {
        @Override
        public AddressDetialBean createFromParcel(Parcel in) {
            return new AddressDetialBean(in);
        }

        @Override
        public AddressDetialBean[] newArray(int size) {
            return new AddressDetialBean[size];
        }
    };
}

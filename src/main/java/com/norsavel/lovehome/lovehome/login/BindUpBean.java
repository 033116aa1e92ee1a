/*
 * Carries the WeChat profile fields, the phone, a popularize code, the SMS code and a registration
 * id between screens. It implements Parcelable by hand: writeToParcel writes the eight strings in
 * a fixed order, the Parcel constructor reads them back in that same order, and CREATOR is the
 * entry point Android uses to rebuild the object or arrays of it. Getters and setters store values
 * as given, without checks.
 */
package com.norsavel.lovehome.lovehome.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The WeChat account (openid, sex, avatar, user_name) and the phone that Auth/binding binds to it.
 * Travels from LoginActivity to BindActivity as an extra and is sent as form fields.
 */
public class BindUpBean implements Parcelable {

    private String openid;
    private String sex;
    private String avatar;
    private String user_name;
    private String phone;
    private String popularize_code;
    private String sms_code;
    private String registration_id;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPopularize_code() {
        return popularize_code;
    }

    public void setPopularize_code(String popularize_code) {
        this.popularize_code = popularize_code;
    }

    public String getSms_code() {
        return sms_code;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }

    public String getRegistration_id() {
        return registration_id;
    }

    public void setRegistration_id(String registration_id) {
        this.registration_id = registration_id;
    }

    /**
     * A no-argument constructor leaves every field null until the setters fill it.
     */
    public BindUpBean() {
    }

    /**
     * The read order must mirror writeToParcel exactly; swapping two reads or adding a field to
     * only one side shifts the later values, so reading user_name before avatar would put the
     * avatar value into user_name. Null strings survive the trip, since Parcel writes and reads
     * null strings.
     */
    protected BindUpBean(Parcel in) {
        openid = in.readString();
        sex = in.readString();
        avatar = in.readString();
        user_name = in.readString();
        phone = in.readString();
        popularize_code = in.readString();
        sms_code = in.readString();
        registration_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(openid);
        dest.writeString(sex);
        dest.writeString(avatar);
        dest.writeString(user_name);
        dest.writeString(phone);
        dest.writeString(popularize_code);
        dest.writeString(sms_code);
        dest.writeString(registration_id);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    public static final Creator<BindUpBean> CREATOR = new Creator<BindUpBean>() {
        @Override
        public BindUpBean createFromParcel(Parcel in) {
            return new BindUpBean(in);
        }

        @Override
        public BindUpBean[] newArray(int size) {
            // newArray only allocates the array; its slots start null.
            return new BindUpBean[size];
        }
    };
}

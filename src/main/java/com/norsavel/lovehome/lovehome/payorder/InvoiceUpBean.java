/*
 * Holds an invoice choice and carries it between screens as a Parcelable. writeToParcel writes the
 * six strings in a fixed order, and the protected Parcel constructor reads them back in that same
 * order. CREATOR calls that constructor when Android rebuilds the object.
 */
package com.norsavel.lovehome.lovehome.payorder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The invoice chosen in InvoiceActivity: headtype "1" person (headname) or "2" company
 * (headcompany, headnum); content "1" detail or "2" category.
 */
public class InvoiceUpBean implements Parcelable {
    private String type;
    private String headtype;
    private String content;
    private String headname;
    private String headcompany;
    private String headnum;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHeadtype() {
        return headtype;
    }

    public void setHeadtype(String headtype) {
        this.headtype = headtype;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeadname() {
        return headname;
    }

    public void setHeadname(String headname) {
        this.headname = headname;
    }

    public String getHeadcompany() {
        return headcompany;
    }

    public void setHeadcompany(String headcompany) {
        this.headcompany = headcompany;
    }

    public String getHeadnum() {
        return headnum;
    }

    public void setHeadnum(String headnum) {
        this.headnum = headnum;
    }

    /**
     * The public no-argument constructor leaves every field null for the caller to fill.
     */
    public InvoiceUpBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: each write pairs with the read at the same position in
        // InvoiceUpBean(Parcel). Swapping headname and headcompany on one side would load the name
        // into the company field. writeString accepts null, so unset fields come back as null.
        dest.writeString(this.type);
        dest.writeString(this.headtype);
        dest.writeString(this.content);
        dest.writeString(this.headname);
        dest.writeString(this.headcompany);
        dest.writeString(this.headnum);
    }

    protected InvoiceUpBean(Parcel in) {
        this.type = in.readString();
        this.headtype = in.readString();
        this.content = in.readString();
        this.headname = in.readString();
        this.headcompany = in.readString();
        this.headnum = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR to rebuild parceled objects, so it must stay
     * public static final.
     */
    public static final Parcelable.Creator<InvoiceUpBean> CREATOR = new Parcelable.Creator<InvoiceUpBean>() {
        @Override
        public InvoiceUpBean createFromParcel(Parcel source) {
            return new InvoiceUpBean(source);
        }

        @Override
        public InvoiceUpBean[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new InvoiceUpBean[size];
        }
    };
}

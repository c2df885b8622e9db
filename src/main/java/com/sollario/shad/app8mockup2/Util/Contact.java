package com.sollario.shad.app8mockup2.Util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A guest matched against the phone's contacts. When isMasked is true the guest is not a known
 * contact, and maskedName is what may be shown instead of name.
 */
public class Contact implements Parcelable {

    public String name = "";
    public String maskedName = "";
    public boolean isMasked = false;
    public String registeredPhoneNumber = "";
    public String mail = "";

    public Contact() {
    }

    private Contact(Parcel in) {
        name = in.readString();
        maskedName = in.readString();
        isMasked = in.readByte() != 0;
        registeredPhoneNumber = in.readString();
        mail = in.readString();
    }

    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(maskedName);
        dest.writeByte((byte) (isMasked ? 1 : 0));
        dest.writeString(registeredPhoneNumber);
        dest.writeString(mail);
    }
}

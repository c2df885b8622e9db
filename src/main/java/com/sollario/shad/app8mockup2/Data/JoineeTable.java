/*
 * Groups the contacts found for one tab ID and records whether any unmasked contact has been
 * added. Callers append contacts and then use the filter search, first-contact lookups and count.
 * The parcel holds the tab ID, the contact list and the flag, in that order.
 */
package com.sollario.shad.app8mockup2.Data;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.shad.app8mockup2.Util.Contact;

import java.util.ArrayList;

public class JoineeTable implements Parcelable
{

    String mTabID = null;
    ArrayList<Contact> mContacts = null;
    /**
     * Becomes true only in appendContact and is never set back to false.
     */
    Boolean mHasMatchedContact = false;

    public JoineeTable(String tabID) {
        mTabID = tabID;
        mContacts = new ArrayList<>();
        mHasMatchedContact = false;
    }

    private JoineeTable(Parcel in) {
        mTabID = in.readString();
        mContacts = in.readArrayList(Contact.class.getClassLoader());
        mHasMatchedContact = in.readByte() != 0;
    }

    public static final Creator<JoineeTable> CREATOR = new Creator<JoineeTable>() {
        @Override
        public JoineeTable createFromParcel(Parcel in) {
            return new JoineeTable(in);
        }

        @Override
        public JoineeTable[] newArray(int size) {
            return new JoineeTable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTabID);
        dest.writeList(mContacts);
        dest.writeByte((byte) (mHasMatchedContact ? 1 : 0));
    }

    /**
     * Case-insensitive substring match on name or mail; an empty filter matches any contact, an
     * empty list gives false, and name and mail must be non-null.
     */
    public Boolean matchContactWithNameOrEmail(String filter) {
        for (Contact c : mContacts) {
            if (c.name.toLowerCase().contains(filter.toLowerCase()) || c.mail.toLowerCase().contains(filter.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public String getTabID() {
        return mTabID;
    }

    public Boolean hasMatchedContact() {
        return mHasMatchedContact;
    }

    /**
     * The flag turns true on the first unmasked contact and stays true after later masked ones.
     */
    public void appendContact(Contact c) {
        mContacts.add(c);
        if (!c.isMasked) {
            mHasMatchedContact = true;
        }
    }

    public ArrayList<Contact> getContacts() {
        return mContacts;
    }

    /**
     * Returns the first unmasked contact in insertion order, or null if all are masked or none
     * were added.
     */
    public Contact findFirstMatchedContact() {
        for (Contact c: mContacts) {
            if (!c.isMasked) {
                return c;
            }
        }
        return null;
    }

    /**
     * Returns the first contact whether masked or not.
     */
    public Contact getFirstListedContact() {
        if (mContacts.size() > 0) {
            return mContacts.get(0);
        }
        return null;
    }

    /**
     * Gives the same result as findFirstMatchedContact: the first unmasked contact, or null.
     */
    public Contact getFirstRecognizedContact() {
        for (Contact c : mContacts) {
            if (!c.isMasked) {
                return c;
            }
        }
        return null;
    }

    public int getContactCount() {
        return mContacts.size();
    }
}

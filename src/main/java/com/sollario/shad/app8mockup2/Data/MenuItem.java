/*
 * Models a named menu entry with a decimal price and an optional list of nested entries, built
 * directly, recursively from JSON, or from a parcel. Nested entries are parceled as a list of
 * MenuItems, so a whole tree travels in one parcel. Items compare by price alone, which lets a
 * list of them be sorted cheapest first.
 */
package com.sollario.shad.app8mockup2.Data;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuItem implements Parcelable, Comparable<MenuItem> {

    private String mName = "";
    private BigDecimal mPrice = BigDecimal.ZERO;
    /**
     * Stays null only when the three-argument constructor is given null; the JSON constructor
     * always sets a list, possibly empty.
     */
    private ArrayList<MenuItem> mSubItems = null;

    public MenuItem(String name, BigDecimal price, ArrayList<MenuItem> items)
    {
        mName = name;
        mPrice = price;
        mSubItems = items;
    }

    public MenuItem(JSONObject itemJSON)
    {
        mName = itemJSON.optString("name");

        // The cost is read as text so BigDecimal keeps the exact decimal; "4.50" becomes 4.50 with
        // scale 2. A missing or empty cost leaves the price at zero, while text that is not a
        // number makes the BigDecimal constructor throw NumberFormatException.
        String pstr = itemJSON.optString("cost");
        if (!pstr.isEmpty())
            mPrice = new BigDecimal(pstr);

        ArrayList<MenuItem> items = new ArrayList<MenuItem>(); //We set all data members before return
        JSONArray subitems = itemJSON.optJSONArray("items");
        if (subitems != null) {
            for (int i = 0; i < subitems.length(); i++) {
                // Each element of "items" is itself parsed as a MenuItem, so the recursion goes as
                // deep as the JSON nesting.
                items.add(new MenuItem((JSONObject) subitems.opt(i)));
            }
        }

        mSubItems = items;
    }

    private MenuItem(Parcel in)
    {
        mName                   = in.readString();
        // The price travels as its toString form, so scale survives the round trip, e.g. 4.50
        // stays 4.50.
        mPrice                  = new BigDecimal(in.readString());
        // MenuItem's class loader lets the parcel find this class's CREATOR for each nested entry.
        mSubItems               = in.readArrayList(MenuItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getName());
        dest.writeString(mPrice.toString());
        dest.writeList(getSubItems());
    }


    public String getName() {
        return mName;
    }

    public BigDecimal getPrice() {
        return mPrice;
    }

    public ArrayList<MenuItem> getSubItems() {
        return mSubItems;
    }

    @Override
    public int compareTo(MenuItem other) {
        // BigDecimal.compareTo ignores scale, so 4.5 and 4.50 compare equal; names are never
        // compared, so two different items at the same price return 0.
        if(this.getPrice().compareTo(other.getPrice()) == 0)
            return 0;
        else if(this.getPrice().compareTo(other.getPrice()) == 1)
            return 1;
        else if(this.getPrice().compareTo(other.getPrice()) == -1)
            return -1;

        return 0;
    }

    public static final Parcelable.Creator<MenuItem> CREATOR = new Parcelable.Creator<MenuItem>() {
        public MenuItem createFromParcel(Parcel in) {
            return new MenuItem(in);
        }

        public MenuItem[] newArray(int size) {
            return new MenuItem[size];
        }
    };

}

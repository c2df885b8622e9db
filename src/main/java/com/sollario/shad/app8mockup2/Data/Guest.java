/*
 * A plain record of a guest's name, email, phone number, tab ID and ID, built from arguments or
 * from a JSON object. getName joins the first and last names.
 */
package com.sollario.shad.app8mockup2.Data;

import org.json.JSONObject;

public class Guest {
    //-------------------------------- Fields ---------------------------------------//
    private String mFirstName = "";
    private String mLastName = "";
    private String mEmail = "";
    private String mPhoneNumber = "";
    private String mTabId = "";
    private String mUid = "";

    //-------------------------------- Constructor ---------------------------------------//
    public Guest(){}

    /**
     * Email is not a parameter here, so it stays "".
     */
    public Guest(String firstName, String lastName, String phoneNumber, String tabId, String uid){
        mFirstName = firstName;
        mLastName = lastName;
        mPhoneNumber = phoneNumber;
        mTabId = tabId;
        mUid = uid;
    }

    /**
     * optString yields "" for missing keys, so none of these fields is null after JSON parsing;
     * the ID comes from the "id" key.
     */
    public Guest(JSONObject jsonObj) {
        mFirstName = jsonObj.optString("firstName");
        mLastName = jsonObj.optString("lastName");
        mEmail = jsonObj.optString("email");
        mPhoneNumber = jsonObj.optString("phoneNumber");
        mTabId = jsonObj.optString("tabId");
        mUid = jsonObj.optString("id");
    }

    public void setFirstName(String firstName) {
        this.mFirstName = firstName;
    }
    public void setLastName(String lastName) {
        this.mLastName = lastName;
    }
    public void setTabId(String tabId) {
        this.mTabId = tabId;
    }

    public void setEmail(String email) {this.mEmail = email;}

    public void setPhoneNumber(String phoneNumber) {this.mPhoneNumber = phoneNumber;}

    //-------------------------------- Public APIs -----------------------------------//
    public String getFirstName(){
        return mFirstName;
    }

    public String getLastName(){
        return mLastName;
    }

    public String getEmail() {return mEmail;}

    public String getPhoneNumber() {return mPhoneNumber;}

    public String getTabId() {
        return mTabId;
    }

    public String getUid() {
        return mUid;
    }

    /**
     * "X" with last name "" gives "X", and "X" with "Y" gives "X Y"; the last name must be
     * non-null because equals is called on it.
     */
    public String getName() {
        String name = getFirstName();
        if (!getLastName().equals("")) {
            name += " " + getLastName();
        }
        return name;
    }
}

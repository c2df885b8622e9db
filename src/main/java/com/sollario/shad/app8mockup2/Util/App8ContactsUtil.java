/*
 * Runs in the background to turn a list of guests into Contact entries, showing a guest's real
 * name only when the device contacts know them. With permission, doInBackground reads every phone
 * number and email from the contacts provider into one map keyed by number or address. It then
 * matches each guest's phone or email against that map. Unmatched guests, or every guest when
 * permission is -1, get a masked name. onPostExecute hands the list to the listener on the main
 * thread.
 */
package com.sollario.shad.app8mockup2.Util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.sollario.shad.app8mockup2.Data.Guest;
import com.sollario.shad.app8mockup2.Listener.ContactsTaskCompletedListener;

import java.util.ArrayList;
import java.util.HashMap;

public class App8ContactsUtil extends AsyncTask<Void, Void, ArrayList<Contact>> {
    private ContactsTaskCompletedListener listener;
    private ArrayList<Guest> mGuests = null;
    /**
     * Permission status from the caller; -1, the value of PackageManager.PERMISSION_DENIED, skips
     * the contacts queries entirely.
     */
    private int mPermission = -1;
    private Context mContext = null;

    public App8ContactsUtil(Context context, ContactsTaskCompletedListener listener, ArrayList<Guest> guests, int permStatus){
        this.listener = listener;
        mGuests = guests;
        mPermission = permStatus;
        mContext = context;
    }

    /**
     * Keeps the first letter of each of the first two space-separated words and stars the rest, so
     * "John Smith" becomes "J*** S****". Later words are dropped, and an empty name gives an empty
     * string. The name must not be null, since split is called on it.
     */
    public String maskName(String nameToMask){

        String maskedName = "";
        StringBuilder initials = new StringBuilder("");


        String[] nameVector = nameToMask.split(" ");
        if(nameVector.length > 0){
            if(nameVector[0].length() > 0) {
                initials.append(nameVector[0].toUpperCase().charAt(0));
                maskedName = nameVector[0].replaceAll("(?<=.).", "*");
            }
        }
        if(nameVector.length > 1){
            if(nameVector[1].length() > 0) {
                initials.append(nameVector[1].toUpperCase().charAt(0));
                if(nameVector[1].length() > 0)
                    maskedName += " " + nameVector[1].replaceAll("(?<=.).", "*");
            }
        }

        return maskedName;
    }

    /**
     * Used when permission is -1: every guest becomes masked, keeping the real name, phone and
     * email alongside the masked name.
     */
    public ArrayList<Contact> createMaskedContacts(){
        ArrayList<Contact> maskedcontacts = new ArrayList<>();

        for(Guest iGuest : mGuests) {
            Contact buddy = new Contact();
            buddy.maskedName = maskName(iGuest.getName());
            buddy.name = iGuest.getName();
            buddy.isMasked = true;
            buddy.registeredPhoneNumber = iGuest.getPhoneNumber();
            buddy.mail = iGuest.getEmail();

            maskedcontacts.add(buddy);
        }

        return maskedcontacts;
    }

    @Override
    protected ArrayList<Contact> doInBackground(Void... voids) {
        ArrayList<Contact> formattedContactList = new ArrayList<>();
        // Denied permission skips both provider queries.
        if(mPermission == -1){
            return createMaskedContacts();
        }
        HashMap<String, String> contacts = new HashMap<String, String>();

        String name = "";
        String email = "";


        final String[] PHONE_PROJECTION = new String[] {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
        };

        final String[] EMAIL_PROJECTION = new String[] {
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.ADDRESS,
                ContactsContract.CommonDataKinds.Email.IS_PRIMARY,
                ContactsContract.CommonDataKinds.Email.DATA,
        };

        // Queries every phone row; a null cursor skips this step.
        Cursor phones = mContext.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONE_PROJECTION, null,
                null, null);

        if (phones != null) {
            try {
                final int nameIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                final int phoneNumberIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                while (phones.moveToNext()) {
                    name = phones.getString(nameIndex);

                    String phone = phones.getString(phoneNumberIndex);
                    String formattedPhone = "";
                    if(phone != null)
                        formattedPhone = phone.replaceAll("[^0-9]", "");

                    if(formattedPhone != null) {
                        // Numbers with fewer than ten digits are not stored. For example "+1 (555)
                        // 123-4567" strips to "15551234567" and is keyed as "5551234567", so a
                        // guest's phone must be stored as those ten digits to match.
                        if(formattedPhone.length() >= 10) {
                            // Key by the last ten digits of the number
                            formattedPhone = formattedPhone.substring(formattedPhone.length() - 10, formattedPhone.length());
                            contacts.put(formattedPhone, name);
                        }
                    }
                }
            }finally {
                // finally closes the cursor even if reading a row throws.
                phones.close();
            }
        }

        Cursor emails = mContext.getContentResolver().query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI, EMAIL_PROJECTION, null,
                null, null);
        if(emails != null){
            try{
                final int nameIndex = emails.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                final int emailIndex = emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
                while (emails.moveToNext()) {
                    name = emails.getString(nameIndex);
                    email = emails.getString(emailIndex);
                    // Emails share the map with phone numbers, so a later row with the same key
                    // overwrites the earlier name.
                    contacts.put(email, name);
                }
            }finally {
                emails.close();
            }
        }

        for(int i=0; i < mGuests.size(); i++) {
            Contact buddy = new Contact();
            // A guest is unmasked only when permission is granted and their phone or email is an
            // exact key in the map; when both match, the phone entry is used. Any other permission
            // value, or no match, masks the guest.
            if(mPermission == PackageManager.PERMISSION_GRANTED && (contacts.containsKey(mGuests.get(i).getPhoneNumber()) || contacts.containsKey(mGuests.get(i).getEmail()))){

                if(contacts.containsKey(mGuests.get(i).getPhoneNumber())) {
                    buddy.name = contacts.get(mGuests.get(i).getPhoneNumber());
                }else if(contacts.containsKey(mGuests.get(i).getEmail()))
                {
                    buddy.name = contacts.get(mGuests.get(i).getEmail());
                }else{
                    buddy.name = mGuests.get(i).getName();
                }

                buddy.maskedName = "";
                buddy.isMasked = false;

            }else{
                buddy.maskedName = maskName(mGuests.get(i).getName());
                buddy.name = mGuests.get(i).getName();
                buddy.isMasked = true;
            }

            // Phone and email are copied from the guest in both branches.
            buddy.registeredPhoneNumber = mGuests.get(i).getPhoneNumber();
            buddy.mail = mGuests.get(i).getEmail();

            formattedContactList.add(buddy);

        }

        return formattedContactList;

    }

    @Override
    protected void onPostExecute(ArrayList<Contact> returnList){
        // Runs on the main thread with the background result; the listener must be non-null.
        listener.onTaskCompleted(returnList);
    }

}

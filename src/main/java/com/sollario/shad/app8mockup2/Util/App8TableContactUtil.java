/*
 * Builds, on a background thread, the list of tables shown for a set of guests, grouping each
 * guest by tab id as a Contact inside a JoineeTable. The list goes to the listener on the UI
 * thread. When the permission value allows it, the task first reads the device's phone and email
 * entries into one map from number or address to display name. A guest found in that map is shown
 * unmasked under the device's name, and every other guest gets a masked name.
 */
package com.sollario.shad.app8mockup2.Util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.sollario.shad.app8mockup2.Data.Guest;
import com.sollario.shad.app8mockup2.Data.JoineeTable;
import com.sollario.shad.app8mockup2.Listener.TableContactsTaskCompletedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class App8TableContactUtil extends AsyncTask<Void, Void, ArrayList<JoineeTable> >
{
    private TableContactsTaskCompletedListener listener;
    private ArrayList<Guest> mGuests                 = null;
    /**
     * A PackageManager permission result; -1 is the value that makes doInBackground skip the
     * contacts lookup.
     */
    private int              mPermission             = -1;
    private Context          mContext                = null;

    //constructor
    //NOTE: Once the check completes, the original owner here is notified by listener call and will be passed back the correct tables
    public App8TableContactUtil(Context context, TableContactsTaskCompletedListener listener, ArrayList<Guest> guests, int permission)
    {
        this.listener     = listener;
        this.mGuests      = guests;
        this.mPermission  = permission;
        this.mContext     = context;
    }

    /**
     * Keeps the first letter of each of the first two space-separated words and stars the rest,
     * e.g. "Jane Doe" gives "J*** D**". Words after the second are dropped, and a double space
     * leaves an empty second word, so "Jane  Doe" gives just "J***". An empty name returns "", and
     * name must be non-null because split is called on it.
     */
    public String maskName(String name)
    {
        String nameMasked = "";
        StringBuilder initials=new StringBuilder("");
        String[] nameParts = name.split(" ");
        if (nameParts.length > 0 && nameParts[0].length() > 0)
        {
            initials.append(nameParts[0].toUpperCase().charAt(0));

            // The lookbehind matches every character that has one before it, so only the first
            // character of the word survives.
            nameMasked = nameParts[0].replaceAll("(?<=.).", "*");
        }
        if (nameParts.length > 1 && nameParts[1].length() > 0)
        {
            initials.append(nameParts[1].toUpperCase().charAt(0));

            if (nameParts[1].length() > 0)
                nameMasked += " " + nameParts[1].replaceAll("(?<=.).", "*");
        }
        return nameMasked;
    }

    /**
     * Looks up the guest's phone number and email as they are, so a phone match needs the guest
     * number in the same ten-digit form the phone scan stores. With permission granted and a
     * match, the phone entry's name wins over the email entry's name and the contact is unmasked.
     * Otherwise the guest's own name is kept beside its masked form.
     */
    private Contact createContactFromGuest(Guest g, HashMap <String, String> contacts)
    {
        Contact c        = new Contact();
        c.registeredPhoneNumber = g.getPhoneNumber();
        c.mail           = g.getEmail();

        if (mPermission == PackageManager.PERMISSION_GRANTED && (contacts.containsKey(g.getPhoneNumber()) || contacts.containsKey(g.getEmail())))
        {
            if (contacts.containsKey(g.getPhoneNumber()))
                c.name = contacts.get(g.getPhoneNumber());
            else if (contacts.containsKey(g.getEmail()))
                c.name = contacts.get(g.getEmail());
            else
                c.name = g.getName();

            c.maskedName = "";
            c.isMasked   = false;
        }
        else
        {
            c.maskedName     = maskName(g.getName());
            c.name           = g.getName();
            c.isMasked       = true;
        }
        return c;
    }

    /**
     * Adds every email row of the contacts provider to the map, keyed by address with the display
     * name as value; a later row with the same address overwrites the earlier one.
     */
    private void crossReferenceWithEmails(HashMap <String, String> contacts)
    {
        String[] PROJECTION = new String[] {
                ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.IS_PRIMARY,
                ContactsContract.CommonDataKinds.Email.DATA,
        };
        Cursor cursor = mContext.getContentResolver().query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                PROJECTION,
                null,
                null,
                null);

        // query can return null, in which case the map is left unchanged.
        if (cursor != null)
        {
            try
            {
                int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME);
                int emailIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
                String name = "";
                String addr = "";
                while (cursor.moveToNext())
                {
                    addr = cursor.getString(emailIndex);
                    name = cursor.getString(nameIndex);
                    contacts.put(addr, name);

                }

            }
            finally
            {
                cursor.close();
            }
        }
    }

    /**
     * Adds every phone row of the contacts provider to the map, keyed by digits only.
     */
    private void crossReferenceWithPhoneNumbers(HashMap <String, String> contacts)
    {
        String[] projection = new String[]
        {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };

        Cursor cursor = mContext.getContentResolver().query
                (
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        projection,
                        null,
                        null,
                        null
                );

        if (cursor != null)
        {
            try
            {
                int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String name = "";
                String number = "";
                while (cursor.moveToNext())
                {
                    name  = cursor.getString(nameIndex);
                    number = cursor.getString(phoneIndex);
                    if (number != null)
                    {
                        // Strips every non-digit, e.g. "+1 (555) 123-4567" becomes "15551234567",
                        // and its last ten digits "5551234567" become the key; numbers with fewer
                        // than ten digits are not stored.
                        number = number.replaceAll("[^0-9]", "");
                    }
                    else
                    {
                        number = "";
                    }
                    if (number != null && number.length() >= 10) //NOTE - only the last 10 digits are kept
                        contacts.put(number.substring(number.length()-10, number.length()), name);

                }

            }
            finally
            {
                cursor.close();
            }
        }
    }

    /**
     * Groups guests by tab id the same way doInBackground does, but without any contacts lookup;
     * table order follows HashMap iteration and is not fixed.
     */
    private ArrayList<JoineeTable> appendAll()
    {
        HashMap <String, JoineeTable>                   joinTbls       = new HashMap<>();
        ArrayList<JoineeTable>                          appendedTables = new ArrayList<>();
        for (Guest g : mGuests)
        {
            Contact c = createContactFromGuest(g, new HashMap<String, String>()); //NOTE: Blank hashmap passed to force masked names

            if (!joinTbls.containsKey(g.getTabId()))
            {
                JoineeTable  shadowTbl = new JoineeTable(g.getTabId());
                shadowTbl.appendContact(c);
                joinTbls.put(g.getTabId(), shadowTbl);
            }
            else
            {
                JoineeTable shadowTbl = joinTbls.get(g.getTabId());
                shadowTbl.appendContact(c);
            }
        }

        for (Map.Entry<String, JoineeTable> entry : joinTbls.entrySet())
        {
            appendedTables.add(entry.getValue());
        }

        return appendedTables;
    }

    @Override
    protected ArrayList<JoineeTable> doInBackground(Void... voids)
    {
        ArrayList<JoineeTable>                      notifResult    = new ArrayList<>();
        HashMap <String, JoineeTable>               joinTbls       = new HashMap<>();

        // -1 is also the value of PackageManager.PERMISSION_DENIED, so a denied permission takes
        // this path too and the contacts provider is not queried.
        if (mPermission == -1)
        {
            //NOTE: No checking is necessary if permissions aren't applicable - masked names will be generated
            return  appendAll();
        }


        HashMap <String, String>    contacts       = new HashMap<>();
        // Phone entries go in before email entries and both share one map, so an email key equal
        // to a phone key would replace that name.
        crossReferenceWithPhoneNumbers(contacts);
        crossReferenceWithEmails(contacts);


        for (Guest g : mGuests)
        {
            Contact c = createContactFromGuest(g, contacts);
            if (joinTbls.containsKey(g.getTabId()))
            {
                JoineeTable shadowTbl = joinTbls.get(g.getTabId());
                shadowTbl.appendContact(c);
            }
            else
            {
                JoineeTable  shadowTbl = new JoineeTable(g.getTabId());
                shadowTbl.appendContact(c);
                joinTbls.put(g.getTabId(), shadowTbl);
            }
        }


        //NOTE: Tables with matched contacts are listed first, then the unmatched ones
        for (Map.Entry<String, JoineeTable> entry : joinTbls.entrySet())
        {
            // Within each group the order follows HashMap iteration, so it can differ between
            // runs.
            if (joinTbls.get(entry.getKey()).hasMatchedContact())
                     notifResult.add(joinTbls.get(entry.getKey()));
        }
        for (Map.Entry<String, JoineeTable> entry : joinTbls.entrySet())
        {
            if (!(joinTbls.get(entry.getKey()).hasMatchedContact()))
                notifResult.add(joinTbls.get(entry.getKey()));
        }

        return notifResult;
    }

    @Override
    protected void onPostExecute(ArrayList<JoineeTable> result)
    {
        // AsyncTask calls this on the UI thread, so the listener can update views directly.
        listener.onTaskCompleted(result);
    }

}

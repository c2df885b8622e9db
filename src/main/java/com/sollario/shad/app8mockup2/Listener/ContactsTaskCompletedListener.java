/*
 * A single callback that receives the list of Contact objects when a task completes.
 */
package com.sollario.shad.app8mockup2.Listener;

import com.sollario.shad.app8mockup2.Util.Contact;

import java.util.ArrayList;

public interface ContactsTaskCompletedListener {
    void onTaskCompleted(ArrayList<Contact> contact);
}

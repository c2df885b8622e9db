/*
 * A single callback that receives a list of JoineeTable objects when a task completes.
 */
package com.sollario.shad.app8mockup2.Listener;

import com.sollario.shad.app8mockup2.Data.JoineeTable;

import java.util.ArrayList;

public interface TableContactsTaskCompletedListener {
    void onTaskCompleted(ArrayList<JoineeTable> contact);

}

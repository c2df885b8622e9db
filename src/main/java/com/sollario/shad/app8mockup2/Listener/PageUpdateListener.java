/*
 * A single callback that passes the previous and the new page numbers on a change.
 */
package com.sollario.shad.app8mockup2.Listener;

public interface PageUpdateListener {
    void onPageChanged(int lastPage, int newPage);
}

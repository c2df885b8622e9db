/*
 * Passes a query string and a Boolean displayAll flag for list updates.
 */
package com.sollario.shad.app8mockup2.Listener;

public interface SearchBarListener extends BaseListener {
    void onUpdateList(String queryString, Boolean displayAll);
}

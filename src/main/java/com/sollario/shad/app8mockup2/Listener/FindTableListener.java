/*
 * Delivers a table id on success, or an integer result code on error.
 */
package com.sollario.shad.app8mockup2.Listener;

public interface FindTableListener {
    void onFindTableSuccess(int tableId);
    void onFindTableError(int resultCode);
}

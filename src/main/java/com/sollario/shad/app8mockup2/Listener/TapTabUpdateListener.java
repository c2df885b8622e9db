/*
 * A single no-argument method, updateTab, that takes and returns nothing.
 */
package com.sollario.shad.app8mockup2.Listener;

public interface TapTabUpdateListener {
    void updateTab();
}

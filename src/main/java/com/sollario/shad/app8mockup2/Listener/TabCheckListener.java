/*
 * A single no-argument method, startCheckingTab, that takes and returns nothing.
 */
package com.sollario.shad.app8mockup2.Listener;

public interface TabCheckListener {
    void startCheckingTab();
}

/*
 * Reports card removal: success without data, or an error message string.
 */
package com.sollario.shad.app8mockup2.Listener;

public interface RemoveCardListener {
    void onRemoveCardSuccess();
    void onRemoveCardError(String errorMessage);
}

/*
 * Delivers a tag's id, title, schedule, disabled flag and Restaurant, or reports failure without
 * data.
 */
package com.sollario.shad.app8mockup2.Listener;

import com.sollario.shad.app8mockup2.Data.Restaurant;

public interface InventoryTagListener {
    void onInventoryRetrieved(String tagId, String title, String schedule, Boolean disabled, Restaurant restaurant);
    void onInventoryFailed();
}

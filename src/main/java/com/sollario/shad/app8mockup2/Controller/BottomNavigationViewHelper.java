package com.sollario.shad.app8mockup2.Controller;

import android.annotation.SuppressLint;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * This class exists to globally remove the 'shift' animations that occur when selecting
 * a bottom navigation view tab
 */

public class BottomNavigationViewHelper {

    /**
     * The restricted-API lint is suppressed because setShifting is internal to the material
     * library.
     */
    @SuppressLint("RestrictedApi")
    public static void disableShiftMode(BottomNavigationView bottomNavigationView){

        // This assumes the first child is the menu view and every child of it is an item view. The
        // casts throw if the layout differs.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);

        for (int i = 0; i < menuView.getChildCount(); i++) {

            BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);

            item.setShifting(false);
            // set once again checked value, so view will be updated

            item.setChecked(item.getItemData().isChecked());
        }
    }

}

package com.sollario.shad.app8mockup2.NotificationSettings;

import com.sollario.shad.app8mockup2.Util.NotificationSettings;

/**
 * Both fields start as "" and stay non-null unless assigned.
 */
public class NTNotificationSettings extends NotificationSettings{
    public String mNewTable = "";

    public String mRestaurantID = "";
}

package com.sollario.shad.app8mockup2.Util;

public class NotificationSettings {
    public String message = null;
    public String title = null;
    public boolean isPermanent = false;
    /**
     * Boxed and left null by default, so unboxing it before it is set throws.
     */
    public Boolean isDoubleBtn;
    public String button1Text = null;
    public String button2Text = null;
    public int messageFontSize; // 0 means use the current default font size
    public int titleFontSize; // 0 means use the current default font size
    public String popupId;

    public NotificationSettings(){
        this.messageFontSize = 0;
        this.titleFontSize = 0;
    }
}

package com.jalmeza.apps.screenon.common;

/**
 * Preference names. The two start-up keys are the ids of their check boxes, as alwaysNotification
 * is read under its box's id.
 */
public class PreferenceKeys {

    public static final String startUpEnabled = "startUp";
    public static final String startUsbEnabled = "startUpUsb";
    /**
     * Same string as the intent extra MainActivity sends, and the preference under which the mode
     * is stored.
     */
    public static final String buttonActionKey = "buttonActionSelected";
    public static final String usbActionKey = "usbActionSelected";
}

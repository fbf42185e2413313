package com.manager.ad_preferences;

/** The one preference file that the app's screens and the keyboard share. */
public class AllPreferenceKeys {
    public static final String PREF_KEY = "photo_keyboard_prefs";
}

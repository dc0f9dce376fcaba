package com.galrovio.locatemyfamily.services;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the signed-in user's id, the user's own mobile number in full international form, in the
 * app's preferences, where the phone sign-in saves it.
 */
public class SaveUserId {
    private static final String PREFERENCES = "SaveUserId";
    private static final String USER_ID = "userId";

    private final SharedPreferences preferences;

    public SaveUserId(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The saved user id, or "" when nobody has signed in on this device. */
    public String LoadData() {
        return preferences.getString(USER_ID, "");
    }
}

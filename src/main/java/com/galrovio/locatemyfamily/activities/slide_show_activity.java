package com.galrovio.locatemyfamily.activities;

/**
 * The slide show screen is not part of this code; the share link names the app by this id.
 */
public class slide_show_activity {
    public static final String APPURL = "com.galrovio.locatemyfamily";
}

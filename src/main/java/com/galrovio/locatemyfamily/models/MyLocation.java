/*
 * Firebase fills these five private text fields by name through the implicit no-argument
 * constructor, so each stored key, such as currentaddress, must match a field exactly; with
 * getters only, instances come from database reads.
 */
package com.galrovio.locatemyfamily.models;

/**
 * One point stored under locate_my_family/location/<userId>/<dd-MM-yyyy>, all as text.
 */
public class MyLocation {
    private String currentDate;
    private String currentTime;
    private String currentaddress;
    private String locationLat;
    private String locationLong;

    public String getCurrentDate() {
        return currentDate;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public String getCurrentaddress() {
        return currentaddress;
    }

    public String getLocationLat() {
        return locationLat;
    }

    public String getLocationLong() {
        return locationLong;
    }
}

package com.galrovio.locatemyfamily.models;

/**
 * One user stored under locate_my_family/users; only the token is read through this class.
 */
public class Users {
    private String userToken;

    public String getUserToken() {
        return userToken;
    }
}

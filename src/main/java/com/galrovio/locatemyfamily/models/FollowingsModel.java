package com.galrovio.locatemyfamily.models;

/**
 * One entry of locate_my_family/followings/<userId>: a followed user's mobile and its request case
 * ("0" waiting, "1" accepted).
 */
public class FollowingsModel {
    private String followingMobile;
    private String requestCase;

    public FollowingsModel() {
    }

    public FollowingsModel(String followingMobile, String requestCase) {
        this.followingMobile = followingMobile;
        this.requestCase = requestCase;
    }

    public String getFollowingMobile() {
        return followingMobile;
    }

    public String getRequestCase() {
        return requestCase;
    }
}

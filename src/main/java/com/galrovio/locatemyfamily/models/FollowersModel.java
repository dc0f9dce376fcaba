package com.galrovio.locatemyfamily.models;

/**
 * One entry of locate_my_family/followers/<userId>: a follower's mobile and its request case
 * ("0" waiting, "1" accepted).
 */
public class FollowersModel {
    private String followerMobile;
    private String requestCase;

    public FollowersModel() {
    }

    public FollowersModel(String followerMobile, String requestCase) {
        this.followerMobile = followerMobile;
        this.requestCase = requestCase;
    }

    public String getFollowerMobile() {
        return followerMobile;
    }

    public String getRequestCase() {
        return requestCase;
    }
}

package com.galrovio.locatemyfamily.activities;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * The screen that adds places is not part of this code; it keeps the node where places are
 * stored, which show_places lists.
 */
public class AddPlaces {
    public static DatabaseReference databasePlaces =
            FirebaseDatabase.getInstance().getReference("locate_my_family").child("places");
}

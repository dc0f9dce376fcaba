// Stand-in for Firebase Auth (com.google.firebase:firebase-auth), which no registry here serves.
// Sign-in is a service that is not rebuilt: the device counts as signed in, as after the phone
// sign-in that is not part of this code, until signOut(), which is kept in the app's storage as
// the real client keeps its user.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    private SharedPreferences store() {
        return ActivityThread.currentApplication().getSharedPreferences("FirebaseAuth", Context.MODE_PRIVATE);
    }

    public FirebaseUser getCurrentUser() {
        return store().getBoolean("signedOut", false) ? null : new FirebaseUser();
    }

    public void signOut() {
        store().edit().putBoolean("signedOut", true).apply();
    }
}

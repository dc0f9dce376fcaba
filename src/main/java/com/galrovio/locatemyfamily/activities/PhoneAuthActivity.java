package com.galrovio.locatemyfamily.activities;

import com.google.firebase.auth.FirebaseAuth;

/**
 * The phone sign-in screen is not part of this code; the add screens keep the Firebase Auth
 * instance they check here.
 */
public class PhoneAuthActivity {
    public static FirebaseAuth mAuth;
}

// Stand-in for Firebase Auth's FirebaseUser: the signed-in user, of whom the code reads nothing.
package com.google.firebase.auth;

public class FirebaseUser {
}

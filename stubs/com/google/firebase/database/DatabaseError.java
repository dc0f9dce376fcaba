// Stand-in for the Firebase Realtime Database client's DatabaseError; the stand-in never fails a read.
package com.google.firebase.database;

public class DatabaseError {
}

// Stand-in for Firebase Realtime Database (FirebaseDatabase), which no registry here serves: the
// database is a JSON tree read from the file that the system property "firebase.data" names.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}

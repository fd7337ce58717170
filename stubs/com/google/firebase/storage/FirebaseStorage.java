package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage (see README): references are paths under storage/ in the stub
 * server folder.
 */
public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}

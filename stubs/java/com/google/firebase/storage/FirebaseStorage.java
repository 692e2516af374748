// Stand-in for Firebase Storage: the bucket is the folder named by the system property
// "firebase.storage" (default stubs/remote/storage).
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(new java.io.File(System.getProperty("firebase.storage", "stubs/remote/storage")));
    }
}

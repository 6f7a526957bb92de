// Stand-in for Firebase Storage (firebase-storage, not served here): only the members the app calls.
// Uploaded objects are kept as files under one directory on this machine (system property
// "nora.storage.dir", default <tmpdir>/nora-storage), so a download or playback can read them back.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;
    private final File root;
    private long maxUploadRetryTimeMillis = 600000L;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            String dir = System.getProperty("nora.storage.dir", new File(System.getProperty("java.io.tmpdir"), "nora-storage").getPath());
            instance = new FirebaseStorage(new File(dir));
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    public long getMaxUploadRetryTimeMillis() {
        return maxUploadRetryTimeMillis;
    }

    public void setMaxUploadRetryTimeMillis(long millis) {
        this.maxUploadRetryTimeMillis = millis;
    }

    File fileFor(String path) {
        return new File(root, path);
    }
}

// Stand-in for Firebase Storage (firebase-storage, not served here): a path under the local storage directory.
package com.google.firebase.storage;

import java.io.File;
import java.io.InputStream;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.startsWith("/") ? pathString.substring(1) : pathString;
        return new StorageReference(storage, path.isEmpty() ? child : path + "/" + child);
    }

    public String getPath() {
        return "/" + path;
    }

    public FirebaseStorage getStorage() {
        return storage;
    }

    /** The local file that holds this object's bytes once uploaded. */
    public File getFile() {
        return storage.fileFor(path);
    }

    public UploadTask putStream(InputStream stream, StorageMetadata metadata) {
        return UploadTask.start(this, stream, metadata);
    }
}

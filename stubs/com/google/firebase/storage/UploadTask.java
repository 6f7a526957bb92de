// Stand-in for Firebase Storage (firebase-storage, not served here): copies the stream to the local
// object file on a background thread, then calls the listeners on that thread.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies the stream into the reference's local file on a new thread, counting the bytes into the
 * snapshot. It then records the result under the lock and calls the success or failure listeners
 * added so far; a listener added after that is called at once on the thread that adds it. Firebase
 * calls these on the main thread instead, and this task has no progress, pause or cancel.
 */
public class UploadTask {
    private final List<Object> listeners = new ArrayList<>();
    private boolean done;
    private TaskSnapshot snapshot;
    private StorageException error;

    static UploadTask start(StorageReference ref, InputStream stream, StorageMetadata metadata) {
        UploadTask task = new UploadTask();
        new Thread(() -> task.run(ref, stream, metadata), "storage-upload").start();
        return task;
    }

    private void run(StorageReference ref, InputStream stream, StorageMetadata metadata) {
        long total = 0;
        try {
            File target = ref.getFile();
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = stream.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    total += n;
                }
            }
            finish(new TaskSnapshot(ref, metadata, total), null);
        } catch (IOException e) {
            finish(null, new StorageException(StorageException.ERROR_UNKNOWN, e));
        }
    }

    private void finish(TaskSnapshot result, StorageException e) {
        List<Object> toCall;
        synchronized (this) {
            snapshot = result;
            error = e;
            done = true;
            toCall = new ArrayList<>(listeners);
        }
        for (Object listener : toCall) {
            deliver(listener);
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object listener) {
        if (error == null && listener instanceof OnSuccessListener) {
            ((OnSuccessListener<Object>) listener).onSuccess(snapshot);
        } else if (error != null && listener instanceof OnFailureListener) {
            ((OnFailureListener) listener).onFailure(error);
        }
    }

    private UploadTask add(Object listener) {
        synchronized (this) {
            if (!done) {
                listeners.add(listener);
                return this;
            }
        }
        deliver(listener);
        return this;
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        return add(listener);
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        return add(listener);
    }

    /** Nothing cancels an upload here, so a cancel listener is kept but never called. */
    public UploadTask addOnCanceledListener(OnCanceledListener listener) {
        return add(listener);
    }

    public class TaskSnapshot {
        private final StorageReference ref;
        private final StorageMetadata metadata;
        private final long bytes;

        TaskSnapshot(StorageReference ref, StorageMetadata metadata, long bytes) {
            this.ref = ref;
            this.metadata = metadata;
            this.bytes = bytes;
        }

        public StorageReference getStorage() {
            return ref;
        }

        public StorageMetadata getMetadata() {
            return metadata;
        }

        public long getBytesTransferred() {
            return bytes;
        }
    }
}

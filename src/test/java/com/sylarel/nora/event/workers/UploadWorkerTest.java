/*
 * Writes 5000 seeded random bytes to a temporary clip file, runs FileUploadWorker through
 * WorkersTest with encryption on, and expects it to succeed. It then opens the object stored at
 * the upload path and decrypts it with a cipher built from the same event and device UUIDs the
 * worker was given. The bytes that come back must equal the original clip.
 */
package com.sylarel.nora.event.workers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.work.Data;
import androidx.work.WorkInfo;

import com.google.firebase.storage.FirebaseStorage;

import crypto.datasource.EncryptionHolder;
import crypto.datasource.UpstreamCipherInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A recorded clip is uploaded encrypted and reads back with the event's key. */
@RunWith(RobolectricTestRunner.class)
// The key's native part can't load in the JVM; instrumented, Robolectric answers it with 0 (FileEncryptionTest).
@org.robolectric.annotation.Config(instrumentedPackages = "com.sylarel.nora.fileencryption")
public class UploadWorkerTest {
    @Test
    public void uploadsTheClipEncryptedAndItDecryptsBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // WorkManager has to be set up before WorkersTest.run can enqueue the worker.
        WorkersTest.initWorkManager(context);
        byte[] clip = new byte[5000];
        // A fixed seed of 1 makes the clip content the same on every run.
        new java.util.Random(1).nextBytes(clip);
        File file = File.createTempFile("clip", ".mp4");
        Files.write(file.toPath(), clip);
        UUID device = UUID.randomUUID();
        UUID event = UUID.randomUUID();
        // The storage path is built from both UUIDs and passed as uploadUrl, and the same path is
        // used below to find the stored object.
        String path = "events/" + device + "/" + event + ".mp4";

        assertEquals(WorkInfo.State.SUCCEEDED, WorkersTest.run(context, FileUploadWorker.class, new Data.Builder()
                .putString("inputFileName", file.getPath()).putString("uploadUrl", path)
                .putString("deviceUuid", device.toString()).putString("eventUuid", event.toString())
                .putBoolean("encrypt", true).build()));

        File stored = FirebaseStorage.getInstance().getReference().child(path).getFile();
        // The key comes from the same event and device UUIDs that were passed to the worker, so a
        // matching cipher reproduces the clip exactly.
        try (InputStream in = new UpstreamCipherInputStream(new FileInputStream(stored),
                EncryptionHolder.fileEncryption.createCipher(event, device))) {
            assertArrayEquals(clip, in.readAllBytes());
        }
    }
}

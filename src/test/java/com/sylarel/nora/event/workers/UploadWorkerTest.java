package com.sylarel.nora.event.workers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.storage.FirebaseStorage;

import crypto.datasource.EncryptionHolder;
import crypto.datasource.UpstreamCipherInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A recorded clip is uploaded encrypted and reads back with the event's key (kept here until the worker joins the build). */
@RunWith(RobolectricTestRunner.class)
public class UploadWorkerTest {
    @Test
    public void uploadsTheClipEncryptedAndItDecryptsBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WorkManager.initialize(context, new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        byte[] clip = new byte[5000];
        new java.util.Random(1).nextBytes(clip);
        File file = File.createTempFile("clip", ".mp4");
        Files.write(file.toPath(), clip);
        UUID device = UUID.randomUUID();
        UUID event = UUID.randomUUID();
        String path = "events/" + device + "/" + event + ".mp4";

        assertEquals(WorkInfo.State.SUCCEEDED, WorkersTest.run(context, FileUploadWorker.class, new Data.Builder()
                .putString("inputFileName", file.getPath()).putString("uploadUrl", path)
                .putString("deviceUuid", device.toString()).putString("eventUuid", event.toString())
                .putBoolean("encrypt", true).build()));

        File stored = FirebaseStorage.getInstance().getReference().child(path).getFile();
        try (InputStream in = new UpstreamCipherInputStream(new FileInputStream(stored),
                EncryptionHolder.fileEncryption.createCipher(event, device))) {
            assertArrayEquals(clip, in.readAllBytes());
        }
    }
}

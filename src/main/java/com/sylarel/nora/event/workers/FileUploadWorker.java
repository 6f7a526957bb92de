/*
 * Uploads a local file to Firebase Storage as a WorkManager job, optionally encrypting it as it
 * streams. doWork reads the file path, storage path, device UUID and event UUID from the input
 * data, opens the file through a Sentry-instrumented stream, and wraps it in an AES/CBC cipher
 * stream when the encrypt flag is set. Failure, cancel and success listeners write into a shared
 * result holder, which the worker thread polls until it is set. The result and a retry flag then
 * map to success, retry or failure.
 */
package com.sylarel.nora.event.workers;

import crypto.datasource.EncryptionHolder;
import crypto.datasource.UpstreamCipherInputStream;
import app.navigation.MultiCaseLambda;
import logging.Logger2;
import logging.LogLevel;
import text.StringFormat;
import event.sync.CancelHandler;
import event.sync.SuccessHandler;
import event.sync.UploadFailureHandler;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.sylarel.nora.fileencryption.NoraFileEncryption$Companion;

import io.sentry.instrumentation.file.SentryFileInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.jvm.internal.Ref;

public final class FileUploadWorker extends Worker {
    public final String tag = "FileUploadWorker";

    public FileUploadWorker(Context ctx, WorkerParameters params) {
        super(ctx, params);
    }

    @Override
    public final Result doWork() {
        try {
            String inputFileName = getInputData().getString("inputFileName");
            String uploadUrl = getInputData().getString("uploadUrl");
            String deviceUuid = getInputData().getString("deviceUuid");
            String eventUuid = getInputData().getString("eventUuid");
            // Reading the raw key-value map means a missing or non-Boolean value leaves encrypt
            // false instead of throwing.
            Object objTemp = getInputData().getKeyValueMap().get("encrypt");
            boolean encrypt = false;
            if (objTemp instanceof Boolean) {
                encrypt = ((Boolean) objTemp).booleanValue();
            }

            if (inputFileName != null && uploadUrl != null && deviceUuid != null && eventUuid != null) {
                // UUID.fromString throws IllegalArgumentException on malformed text, and the outer
                // catch turns that into a logged failure.
                UUID deviceUUID = UUID.fromString(deviceUuid);
                UUID eventUUID = UUID.fromString(eventUuid);

                File inputFile = new File(inputFileName);
                if (!inputFile.exists()) {
                    return Result.failure();
                }

                // The 60-second retry limit is set on the shared FirebaseStorage instance, so it
                // also applies to other uploads made through it.
                FirebaseStorage.getInstance().setMaxUploadRetryTimeMillis(60000L);

                FileInputStream fileInputStream = new FileInputStream(inputFile);
                FileInputStream fileInputStreamW = SentryFileInputStream.Factory.create(fileInputStream, inputFile);
                InputStream inputStream = fileInputStreamW;

                if (encrypt) {
                    NoraFileEncryption$Companion fileEncryption = EncryptionHolder.fileEncryption;

                    // The 16-byte IV is the event UUID's 128 bits, high 64 first and then low 64,
                    // which matches the AES block size; ByteBuffer writes big-endian by default.
                    ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
                    bb.putLong(eventUUID.getMostSignificantBits());
                    bb.putLong(eventUUID.getLeastSignificantBits());

                    IvParameterSpec ivSpec = new IvParameterSpec(bb.array());
                    // The key depends on both UUIDs, so decryption needs the same event and device
                    // pair.
                    SecretKeySpec keySpec = fileEncryption.deriveKey(eventUUID, deviceUUID);
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    // Mode 1 is Cipher.ENCRYPT_MODE; PKCS5 padding rounds the output up to the
                    // next multiple of 16 bytes, so a 100-byte file uploads as 112 bytes.
                    cipher.init(1, keySpec, ivSpec);

                    inputStream = new UpstreamCipherInputStream(fileInputStreamW, cipher);
                }

                // device id metadata
                StorageMetadata.Builder builder = new StorageMetadata.Builder();
                StorageMetadata.Builder fileMeta = builder.setCustomMetadata("deviceId", deviceUuid);

                // upload
                StorageReference ref = FirebaseStorage.getInstance().getReference();
                StorageReference refChild = ref.child(uploadUrl);

                StorageMetadata metadata = fileMeta.build();
                // putStream starts the upload asynchronously, and the listeners attached below
                // receive its outcome.
                UploadTask task = refChild.putStream(inputStream, metadata);

                final Ref.ObjectRef<Boolean> calbackResult = new Ref.ObjectRef<>();
                final Ref.BooleanRef shouldRetry = new Ref.BooleanRef();

                // The failure handler also gets the retry flag; the code after the wait loop reads
                // that flag only when the result is false.
                UploadFailureHandler failureListener = new UploadFailureHandler(shouldRetry, this, calbackResult);
                task.addOnFailureListener(failureListener);
                CancelHandler cancelListener = new CancelHandler(calbackResult, 0);
                task.addOnCanceledListener(cancelListener);

                SuccessHandler successListener = new SuccessHandler(new MultiCaseLambda(calbackResult, 5), 0);
                task.addOnSuccessListener(successListener);

                // Block the worker thread until one of the listeners reports a result
                while (true) {
                    // Polls every 100 ms, and the loop ends only after a listener has stored a
                    // non-null value in the holder.
                    if (calbackResult.element == null) {
                        Thread.sleep(100L);
                        continue;
                    }
                    break;
                }

                inputStream.close();
                // With encryption, inputStream is a different object, so the underlying file
                // stream is closed separately; without encryption both names refer to one stream
                // and it is closed once.
                if (!inputStream.equals(fileInputStreamW)) {
                    fileInputStreamW.close();
                }

                Boolean result = calbackResult.element;
                // Unboxing here cannot meet null, because the wait loop exits only once the holder
                // has a value.
                if (!result) {
                    if (shouldRetry.element) {
                        return Result.retry();
                    }
                    return Result.failure();
                }

                return Result.success();
            } else {
                // Logs all four inputs, so whichever one is missing shows up as null in the
                // message.
                Logger2.log(this.tag, "Missing vars: 1 - " + inputFileName + " 2 - " + uploadUrl + " 3 - " + deviceUuid + " 4- " + eventUuid, LogLevel.CRITICAL);

                return Result.failure();
            }
        } catch (Exception ex) {
            Logger2.log(this.tag, StringFormat.format("Exception: ", ex.getMessage()), LogLevel.CRITICAL);
            return Result.failure();
        }
    }
}

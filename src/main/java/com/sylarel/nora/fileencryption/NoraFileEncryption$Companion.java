/*
 * Builds an AES/CBC/PKCS5Padding cipher in decrypt mode for one file from two UUIDs. createCipher
 * takes the IV from the key UUID and gets its key from deriveKey. deriveKey passes each half of
 * the key UUID through a native function from libnora. It packs the two results with the file
 * UUID's halves into 32 bytes and hashes them with SHA-256. Any one key UUID therefore yields a
 * different AES key for each file id.
 */
package com.sylarel.nora.fileencryption;

import android.content.Context;

import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;


public final class NoraFileEncryption$Companion {
    public final Cipher createCipher(UUID key, UUID fileId) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        // The IV is the key UUID itself: the most significant long, then the least, written
        // big-endian (ByteBuffer's default order). Together they fill exactly 16 bytes, one AES
        // block.
        ByteBuffer buffer = ByteBuffer.wrap(new byte[16]);
        buffer.putLong(key.getMostSignificantBits());
        buffer.putLong(key.getLeastSignificantBits());
        IvParameterSpec iv = new IvParameterSpec(buffer.array());
        SecretKeySpec secretKeySpec = deriveKey(key, fileId);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Mode 2 is Cipher.DECRYPT_MODE, so the returned cipher only decrypts.
        cipher.init(2, secretKeySpec, iv);
        return cipher;
    }

    public final SecretKeySpec deriveKey(UUID key, UUID fileId) throws NoSuchAlgorithmException {
        // libnora holds the key-part function; loading it again is a no-op.
        System.loadLibrary("nora");
        long keyMostSignificant = generateFileKeyPart(key.getMostSignificantBits());
        long keyLeastSignificant = generateFileKeyPart(key.getLeastSignificantBits());
        // The layout is bytes 0–7 and 8–15 for the two native results, then 16–31 for the file
        // UUID.
        ByteBuffer buffer = ByteBuffer.wrap(new byte[32]);
        buffer.putLong(keyMostSignificant);
        buffer.putLong(keyLeastSignificant);
        buffer.putLong(fileId.getMostSignificantBits());
        buffer.putLong(fileId.getLeastSignificantBits());
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        // SHA-256 yields 32 bytes, so the resulting key is AES-256.
        byte[] keyBytes = sha.digest(buffer.array());
        return new SecretKeySpec(keyBytes, "AES");
    }

    /**
     * This native method runs in libnora, which deriveKey loads before every call. Calling it with
     * the library not loaded throws UnsatisfiedLinkError.
     */
    private final native long generateFileKeyPart(long value);
}

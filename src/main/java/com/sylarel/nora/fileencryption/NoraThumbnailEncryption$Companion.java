/*
 * Decrypts a thumbnail blob that carries its own key material. Bytes 0–15 are the IV and bytes
 * 16–31 hold two 8-byte key parts; the rest is AES/CBC/PKCS5Padding ciphertext. deriveThumbnailKey
 * passes each key part through a native libnora function and appends the file UUID's halves.
 * SHA-256 of those 32 bytes gives the AES key, so the file id must match the one used when the
 * blob was written.
 */
package com.sylarel.nora.fileencryption;

import java.util.Arrays;

import android.content.Context;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;


public final class NoraThumbnailEncryption$Companion {
    public final byte[] decryptThumbnail(byte[] encryptedData, UUID fileId) throws NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException {
        IvParameterSpec ivParameterSpec = new IvParameterSpec(Arrays.copyOfRange(encryptedData, 0, 16));
        // Input shorter than 32 bytes makes one of these copyOfRange calls throw before any
        // decryption starts.
        byte[] keyParts = Arrays.copyOfRange(encryptedData, 16, 32);
        // BigInteger reads each 8-byte slice as signed big-endian, so longValue returns the exact
        // long. For example, eight 0xFF bytes become -1, and 0x00…01 becomes 1.
        Long[] keyPartLongs = {
                new BigInteger(Arrays.copyOfRange(keyParts, 0, 8)).longValue(),
                new BigInteger(Arrays.copyOfRange(keyParts, 8, 16)).longValue()
        };
        byte[] encrypted = Arrays.copyOfRange(encryptedData, 32, encryptedData.length);
        SecretKeySpec secretKeySpec = deriveThumbnailKey(keyPartLongs, fileId);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(2, secretKeySpec, ivParameterSpec);
        // doFinal checks and strips the PKCS5 padding. A wrong key or file id usually surfaces
        // here as BadPaddingException.
        byte[] decryptedData = cipher.doFinal(encrypted);
        return decryptedData;
    }

    /**
     * The method expects at least two non-null elements in keyParts. decryptThumbnail always
     * builds exactly two.
     */
    public final SecretKeySpec deriveThumbnailKey(Long[] keyParts, UUID fileId) throws NoSuchAlgorithmException {
        // libnora holds the key-part function; loading it again is a no-op.
        System.loadLibrary("nora");
        long part1 = generateThumbnailKeyPart(keyParts[0].longValue());
        long part2 = generateThumbnailKeyPart(keyParts[1].longValue());
        // The layout matches the file key: 16 bytes of transformed key parts, then 16 bytes of
        // file UUID, giving a 256-bit key.
        ByteBuffer buffer = ByteBuffer.wrap(new byte[32]);
        buffer.putLong(part1);
        buffer.putLong(part2);
        buffer.putLong(fileId.getMostSignificantBits());
        buffer.putLong(fileId.getLeastSignificantBits());
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        byte[] keyBytes = sha.digest(buffer.array());
        return new SecretKeySpec(keyBytes, "AES");
    }

    private final native long generateThumbnailKeyPart(long value);
}

package com.sylarel.nora.fileencryption;

import app.util.ByteArrays;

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

import app.nativelib.NativeLibLoader;

import app.ui.AppHelper;

public final class NoraThumbnailEncryption$Companion {
    public final byte[] decryptThumbnail(byte[] encryptedData, UUID fileId) throws NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException {
        IvParameterSpec ivParameterSpec = new IvParameterSpec(ByteArrays.copyRange(0, encryptedData, 16));
        byte[] keyParts = ByteArrays.copyRange(16, encryptedData, 32);
        Long[] keyPartLongs = {
                new BigInteger(ByteArrays.copyRange(0, keyParts, 8)).longValue(),
                new BigInteger(ByteArrays.copyRange(8, keyParts, 16)).longValue()
        };
        byte[] encrypted = ByteArrays.copyRange(32, encryptedData, encryptedData.length);
        SecretKeySpec secretKeySpec = deriveThumbnailKey(keyPartLongs, fileId);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(2, secretKeySpec, ivParameterSpec);
        byte[] decryptedData = cipher.doFinal(encrypted);
        return decryptedData;
    }

    public final SecretKeySpec deriveThumbnailKey(Long[] keyParts, UUID fileId) throws NoSuchAlgorithmException {
        Context applicationContext = AppHelper.getInstance().getApplicationContext();
        new NativeLibLoader(27).loadLibrary(applicationContext, "nora");
        long part1 = generateThumbnailKeyPart(keyParts[0].longValue());
        long part2 = generateThumbnailKeyPart(keyParts[1].longValue());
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

package com.sylarel.nora.fileencryption;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Event files and thumbnails encrypted the way the upload worker and thumbnail encoder do decrypt back
 * through the playback cipher and decryptThumbnail. libnora's key-part function can't load in the JVM:
 * instrumenting the package makes Robolectric answer the native call with 0, the same on both sides.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.sylarel.nora.fileencryption")
public class FileEncryptionTest {
    private final UUID event = UUID.fromString("0f8fad5b-d9cb-469f-a165-70867728950e");
    private final UUID device = UUID.fromString("7c9e6679-7425-40de-944b-e07fc1f90ae7");
    private final byte[] plain = "a recorded clip, longer than one AES block".getBytes(StandardCharsets.UTF_8);

    @Test
    public void eventFileDecryptsBack() throws Exception {
        ByteBuffer iv = ByteBuffer.wrap(new byte[16]);
        iv.putLong(event.getMostSignificantBits());
        iv.putLong(event.getLeastSignificantBits());
        Cipher encrypt = Cipher.getInstance("AES/CBC/PKCS5Padding");
        encrypt.init(Cipher.ENCRYPT_MODE, NoraFileEncryption.Companion.deriveKey(event, device), new IvParameterSpec(iv.array()));

        byte[] encrypted = encrypt.doFinal(plain);
        assertArrayEquals(plain, NoraFileEncryption.Companion.createCipher(event, device).doFinal(encrypted));
    }

    @Test
    public void thumbnailDecryptsBack() throws Exception {
        byte[] ivBytes = new byte[16];
        Long[] parts = {123456789L, -42L};
        Cipher encrypt = Cipher.getInstance("AES/CBC/PKCS5Padding");
        encrypt.init(Cipher.ENCRYPT_MODE, NoraThumbnailEncryption.Companion.deriveThumbnailKey(parts, device), new IvParameterSpec(ivBytes));
        byte[] body = encrypt.doFinal(plain);
        ByteBuffer data = ByteBuffer.allocate(body.length + 32);
        data.put(ivBytes).putLong(parts[0]).putLong(parts[1]).put(body);

        assertArrayEquals(plain, NoraThumbnailEncryption.decryptThumbnail(data.array(), device));
    }
}

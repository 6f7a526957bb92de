package com.sylarel.nora.fileencryption;

import java.util.UUID;

/** Thumbnail encryption (IV and key parts travel in the first 32 bytes); the work is in its Companion. */
public final class NoraThumbnailEncryption {
    public static final NoraThumbnailEncryption$Companion Companion = new NoraThumbnailEncryption$Companion();

    public static byte[] decryptThumbnail(byte[] encryptedData, UUID fileId) throws Exception {
        return Companion.decryptThumbnail(encryptedData, fileId);
    }
}

package com.sylarel.nora.fileencryption;

/** Event video encryption (AES/CBC, key from the event and device ids); the work is in its Companion. */
public final class NoraFileEncryption {
    public static final NoraFileEncryption$Companion Companion = new NoraFileEncryption$Companion();
}

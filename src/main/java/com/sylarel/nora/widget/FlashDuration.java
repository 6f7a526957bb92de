package com.sylarel.nora.widget;

/** How long a flash message stays up: INDEFINITE until hidden, SHORT and LONG hide after delayMillis. */
public enum FlashDuration {
    INDEFINITE(0L),
    SHORT(2000L),
    LONG(3500L);

    public final long delayMillis;

    FlashDuration(long delayMillis) {
        this.delayMillis = delayMillis;
    }
}

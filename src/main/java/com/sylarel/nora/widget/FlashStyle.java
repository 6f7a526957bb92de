package com.sylarel.nora.widget;

/** A flash message's look: ERROR on the error colour, NORMAL on the plain one. */
public enum FlashStyle {
    ERROR,
    NORMAL
}

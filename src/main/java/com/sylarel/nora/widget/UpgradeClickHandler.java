package com.sylarel.nora.widget;

/** A view that reacts when the user taps it to upgrade. */
public interface UpgradeClickHandler {
    void onUpgradeClick();
}

package app.settings;

/**
 * Hands the flag to the base class unchanged; handleOnBackPressed is overridden with an empty body, so calling it
 * does nothing.
 */
public final class BooleanFlagBase extends androidx.activity.OnBackPressedCallback {
    public BooleanFlagBase(boolean z) {
        super(z);
    }

    @Override
    public final void handleOnBackPressed() {
    }
}

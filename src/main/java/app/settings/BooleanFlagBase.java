package app.settings;

/**
 * Hands the flag to the base class unchanged; a() is overridden with an empty body, so calling it
 * does nothing.
 */
public final class BooleanFlagBase extends d.o_2 {
    public BooleanFlagBase(boolean z) {
        super(z);
    }

    @Override // d.o_2
    public final void a() {
    }
}

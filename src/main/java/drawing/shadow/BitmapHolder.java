package drawing.shadow;

/** The marker a camera card's gesture handler holds while its live view is full screen; kind tells which. */
public final class BitmapHolder {
    public final int kind;

    public BitmapHolder(int kind) {
        this.kind = kind;
    }
}

/*
 * Mutable rectangle holding a left and top position plus width and height, all zero from the
 * no-argument constructor.
 */
package app.detection.gl;

public final class Viewport {
    public int height;
    public int left;
    public int top;
    public int width;

    public Viewport(final int left, final int top, final int width, final int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public Viewport() {
    }
}

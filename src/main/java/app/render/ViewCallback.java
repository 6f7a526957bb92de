package app.render;

/**
 * The owner of a render thread's surface, told when the EGL context is made.
 */
public interface ViewCallback {
}

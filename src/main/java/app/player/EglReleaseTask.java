package app.player;

/** Completion of a live view's EGL surface release when its texture is destroyed (kind 1): nothing follows. */
public final class EglReleaseTask implements Runnable {
    public final int kind;

    public EglReleaseTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}

package app.render;

/**
 * Posted when a GlRenderThread is built; if the thread has not been shut down when it fires, the thread is
 * treated as deadlocked and made to exit.
 */
public final class DeadlockWatchdog implements Runnable {
    public final GlRenderThread thread;

    public DeadlockWatchdog(GlRenderThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.handleDeadlock();
    }
}

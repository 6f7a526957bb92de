// Stand-in for WebRTC (org.webrtc): its native core cannot load in the JVM; only the members the app calls.
package org.webrtc;

import java.util.concurrent.CountDownLatch;

public final class ThreadUtils {
    private ThreadUtils() {
    }

    /** Joins the thread, ignoring interrupts, for at most timeoutMs; true when it ended. */
    public static boolean joinUninterruptibly(Thread thread, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        boolean interrupted = false;
        while (thread.isAlive()) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            try {
                thread.join(left);
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return !thread.isAlive();
    }

    /** Waits for the latch to reach zero, ignoring interrupts. */
    public static void awaitUninterruptibly(CountDownLatch latch) {
        boolean interrupted = false;
        while (true) {
            try {
                latch.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}

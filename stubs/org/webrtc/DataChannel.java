// Stand-in for WebRTC (org.webrtc): its native core cannot load in the JVM; only the members the app calls.
package org.webrtc;

import java.nio.ByteBuffer;

/** One end of a data channel; once its peer connection links, what it sends reaches the other end's observer. */
public class DataChannel {
    public static class Init {
        public boolean ordered = true;
        public int id = -1;
        public boolean negotiated;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    private final String label;
    private volatile State state = State.CONNECTING;
    private volatile Observer observer;
    private volatile boolean disposed;
    DataChannel remote;

    DataChannel(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public void unregisterObserver() {
        this.observer = null;
    }

    public State state() {
        checkNotDisposed();
        return state;
    }

    public boolean isDisposed() {
        return disposed;
    }

    /** Delivers a copy of the buffer's remaining bytes to the other end; false unless OPEN. */
    public boolean send(Buffer buffer) {
        checkNotDisposed();
        DataChannel other = remote;
        if (state != State.OPEN || other == null) {
            return false;
        }
        ByteBuffer copy = ByteBuffer.allocate(buffer.data.remaining());
        // Unlike WebRTC, which delivers messages on its own network thread, this stub calls the
        // far end's observer synchronously on the sender's thread before send returns.
        copy.put(buffer.data.duplicate()).flip();
        Observer target = other.observer;
        if (target != null) {
            target.onMessage(new Buffer(copy, buffer.binary));
        }
        return true;
    }

    void setState(State newState) {
        if (state == newState || disposed) {
            return;
        }
        state = newState;
        Observer target = observer;
        if (target != null) {
            target.onStateChange();
        }
    }

    public void close() {
        checkNotDisposed();
        // The state jumps straight to CLOSED, with no CLOSING step as in WebRTC.
        setState(State.CLOSED);
        DataChannel other = remote;
        remote = null;
        if (other != null) {
            other.remote = null;
            other.setState(State.CLOSED);
        }
    }

    public void dispose() {
        checkNotDisposed();
        close();
        observer = null;
        disposed = true;
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("DataChannel has been disposed.");
        }
    }
}

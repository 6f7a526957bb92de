package app.net;

import io.socket.client.AckWithTimeout;

/**
 * A reply handler for MessageBus requests that gives up after timeoutMs. The callers name the
 * reply and the timeout differently; onSuccess passes the reply to each reply name and the
 * default onTimeout calls onFinish, so a subclass overrides only the names it uses.
 */
public abstract class ResponseCallback extends AckWithTimeout {

    public ResponseCallback(long timeoutMs) {
        super(timeoutMs);
    }

    @Override
    public final void onSuccess(Object... args) {
        onResponse(args);
        onResult(args);
        handleResponse(args);
    }

    @Override
    public void onTimeout() {
        onFinish();
    }

    public void onResponse(Object... args) {}

    public void onResult(Object... args) {}

    public void handleResponse(Object... args) {}

    public void onFinish() {}
}

package app.net;

import io.socket.client.Ack;

/**
 * A reply handler for MessageBus requests with no timeout: the reply's arguments go to
 * onResponse.
 */
public interface ResponseListener extends Ack {
    void onResponse(Object[] responses);

    @Override
    default void call(Object... args) {
        onResponse(args);
    }
}

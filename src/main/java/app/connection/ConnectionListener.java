package app.connection;

import communication.MessageType;

/**
 * Receives the server connection's events from MessageBus. The bus calls the first eight
 * callbacks; the screens and handlers name the same events differently, so each of those
 * defaults passes its event on to the other names, and an implementer overrides only the one it
 * uses.
 */
public interface ConnectionListener {

    /** The socket is connected; newSession is true on the bus's first connection. */
    default void onConnected(boolean newSession) {
        onConnected();
        onConnectionChanged(true);
        onCliConnected(true);
    }

    /** The socket dropped, with socket.io's reason. */
    default void onDisconnected(String reason) {
        onFatalError(reason);
        onDisconnected();
        onServerDisconnect(reason);
        onConnectionChanged(false);
    }

    /** The socket could not connect. */
    default void onConnectionError(String error) {
        logMessage(error);
        onLog(error);
        onError(error);
        onMessage(error);
    }

    /** The server ended the session. */
    default void onReset() {
        onSessionExpired();
    }

    /** The login succeeded (AuthenticationHandler tells every listener). */
    default void onAuthenticated() {
        onSessionReady();
        onNetworkOnline();
        onReady();
    }

    /** A request of this type was refused with the server's error. */
    default void onRequestError(MessageType type, String error) {
        onServerError(type, error);
        onEvent(type, error);
        onCommand(type, error);
        onCommandResult(type, error);
        onTextMessage(type, error);
        onMessageReceived(type, error);
        onResponse(type, error);
        onMessage(type, error);
    }

    /** The difference between the server's clock and this one, in milliseconds. */
    default void onTimeDelta(long timeDelta) {
        onTimeUpdate(timeDelta);
        onTimeSync(timeDelta);
        onDuration(timeDelta);
    }

    /** A message the server pushed, with its arguments. */
    default void onMessage(MessageType type, Object[] data) {
        onDeviceStateChanged(type, data);
        onEvent(type, data);
        onEventData(type, data);
        handleEvent(type, data);
        onCommandEvent(type, data);
        onMessageReceived(type, data);
        onDataReceived(type, data);
    }

    default void onConnected() {}
    default void onConnectionChanged(boolean connected) {}
    default void onCliConnected(boolean connected) {}
    default void onFatalError(String error) {}
    default void onDisconnected() {}
    default void onServerDisconnect(String error) {}
    default void logMessage(String message) {}
    default void onLog(String message) {}
    default void onError(String error) {}
    default void onMessage(String message) {}
    default void onSessionExpired() {}
    default void onSessionReady() {}
    default void onNetworkOnline() {}
    default void onNetworkConnecting(String uuid) {}
    default void onReady() {}
    default void onLoadingChanged(boolean loading) {}
    default void onServerError(MessageType type, String error) {}
    default void onEvent(MessageType type, String error) {}
    default void onCommand(MessageType type, String error) {}
    default void onCommandResult(MessageType type, String error) {}
    default void onTextMessage(MessageType type, String error) {}
    default void onMessageReceived(MessageType type, String error) {}
    default void onResponse(MessageType type, String error) {}
    default void onMessage(MessageType type, String error) {}
    default void onTimeUpdate(long time) {}
    default void onTimeSync(long time) {}
    default void onDuration(long time) {}
    default void onDeviceStateChanged(MessageType type, Object[] data) {}
    default void onEvent(MessageType type, Object[] data) {}
    default void onEventData(MessageType type, Object[] data) {}
    default void handleEvent(MessageType type, Object[] data) {}
    default void onCommandEvent(MessageType type, Object[] data) {}
    default void onMessageReceived(MessageType type, Object[] data) {}
    default void onDataReceived(MessageType type, Object[] data) {}
    default void onStatusMessage(String message) {}
    default void showErrorMessage(String message) {}
    default void onSuccess(String message) {}
    default void onUpdated() {}
    default void onChanged() {}
}

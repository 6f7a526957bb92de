package communication;

import android.content.Context;

import app.connection.ConnectionListener;
import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;
import logging.LogLevel;
import logging.Logger2;
import org.json.JSONObject;

/**
 * The app's socket.io connection to its server. Every message is an event named after its
 * MessageType with one JSON argument; a reply comes back through the sender's ack. Connection
 * events and pushed messages go to the listeners. The server address is the system property
 * nora.server.url (this machine by default).
 */
public final class MessageBus {
    public static final String SERVER_URL_PROPERTY = "nora.server.url";
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:3917";

    /** Whether the socket is connected, as callers read it. */
    public static final class State {
        public final boolean connected;

        State(boolean connected) {
            this.connected = connected;
        }
    }

    public final List<ConnectionListener> listeners = new ArrayList<>();
    public final ReentrantReadWriteLock listenersLock = new ReentrantReadWriteLock();
    /** Set by AuthenticationHandler once the server accepted the login; cleared on disconnect. */
    public volatile boolean authenticated;
    private final Socket socket;
    private boolean connectedBefore;

    public MessageBus(Context context) {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        // Straight to a websocket: packets sent while the client upgrades from polling can be lost.
        options.transports = new String[] {io.socket.engineio.client.transports.WebSocket.NAME};
        socket = IO.socket(URI.create(System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL)), options);
        socket.on(Socket.EVENT_CONNECT, args -> {
            boolean newSession = !connectedBefore;
            connectedBefore = true;
            Logger2.log("MessageBus", "connected", LogLevel.INFO);
            each(listener -> listener.onConnected(newSession));
        });
        socket.on(Socket.EVENT_DISCONNECT, args -> {
            authenticated = false;
            String reason = args.length > 0 ? String.valueOf(args[0]) : "";
            Logger2.log("MessageBus", "disconnected: " + reason, LogLevel.WARNING);
            // An RtcSignalListener's onDisconnected(String) is a peer leaving, not this socket.
            each(listener -> { if (!(listener instanceof app.rtc.RtcSignalListener)) listener.onDisconnected(reason); });
            // The server closed the session itself; the client does not reconnect then.
            if (reason.equals("io server disconnect")) each(ConnectionListener::onReset);
        });
        socket.on(Socket.EVENT_CONNECT_ERROR, args -> {
            String error = args.length > 0 ? String.valueOf(args[0]) : "";
            each(listener -> listener.onConnectionError(error));
        });
        for (MessageType type : MessageType.values()) {
            socket.on(type.name(), args -> {
                each(listener -> listener.onMessage(type, args));
            });
        }
        socket.connect();
    }

    /** Tells every listener; one that throws is logged and does not stop the others. */
    private void each(Consumer<ConnectionListener> call) {
        listenersLock.readLock().lock();
        List<ConnectionListener> current = new ArrayList<>(listeners);
        listenersLock.readLock().unlock();
        for (ConnectionListener listener : current) {
            try {
                call.accept(listener);
            } catch (RuntimeException e) {
                Logger2.log("MessageBus", listener.getClass().getSimpleName() + ": " + e, LogLevel.CRITICAL);
            }
        }
    }

    public void addListener(ConnectionListener listener) {
        listenersLock.writeLock().lock();
        if (!listeners.contains(listener)) listeners.add(listener);
        listenersLock.writeLock().unlock();
    }

    public void removeListener(ConnectionListener listener) {
        listenersLock.writeLock().lock();
        listeners.remove(listener);
        listenersLock.writeLock().unlock();
    }

    /** Emits the message; socket.io buffers it while disconnected. The ack gets the reply. */
    public void send(MessageType type, JSONObject data, Ack ack) {
        if (ack == null) {
            socket.emit(type.name(), data);
        } else {
            socket.emit(type.name(), new Object[] {data}, ack);
        }
    }

    public void send(MessageType type, JSONObject data) {
        send(type, data, null);
    }

    public void sendMessage(MessageType type, JSONObject data, Ack ack) {
        send(type, data, ack);
    }

    public void sendMessage(MessageType type, JSONObject data) {
        send(type, data, null);
    }

    public void request(MessageType type, JSONObject data, Ack ack) {
        send(type, data, ack);
    }

    public void sendRequest(MessageType type, JSONObject data, Ack ack) {
        send(type, data, ack);
    }

    public void sendEvent(MessageType type, JSONObject data, Ack ack) {
        send(type, data, ack);
    }

    /** Reports a refused request to the listeners. */
    public void postMessage(MessageType type, String error) {
        each(listener -> listener.onRequestError(type, error));
    }

    public Socket client() {
        return socket;
    }

    public boolean isConnected() {
        return socket.connected();
    }

    public State getStatus() {
        return new State(socket.connected());
    }

    public State status() {
        return getStatus();
    }

    public State getConnectionState() {
        return getStatus();
    }
}

/*
 * Connects real `MessageBus` instances to a backend on loopback that `SignedIn.onLoopback` starts
 * before each test and stops after it. A `Recorder` queues every listener callback, and `next`
 * waits for the following one. `request` turns the bus's reply callback into a blocking wait. One
 * test signs in two buses on one account and follows a device update, a binary thumbnail, a
 * refused cookie, a dropped camera and the backend going down.
 */
package communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.connection.ConnectionListener;
import backend.Backend;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** MessageBus against the backend stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageBusTest {
    /**
     * A fresh backend per test, stopped in `stopBackend`.
     */
    private Backend backend;

    /** Records what the bus tells a listener, one line per callback. */
    static final class Recorder implements ConnectionListener {
        /**
         * Holds up to 100 items; `add` throws once the queue is full.
         */
        final BlockingQueue<Object> seen = new ArrayBlockingQueue<>(100);

        @Override public void onConnected(boolean newSession) { seen.add("connected " + newSession); }
        @Override public void onDisconnected(String reason) { seen.add("disconnected " + reason); }
        /**
         * Each message queues its type and then its first data item, so it takes two `next` calls
         * to read.
         */
        @Override public void onMessage(MessageType type, Object[] data) { seen.add(type); seen.add(data[0]); }

        Object next() throws InterruptedException {
            // Waits at most 10 seconds; a null means nothing arrived in that time.
            Object value = seen.poll(10, TimeUnit.SECONDS);
            if (value == null) throw new AssertionError("nothing arrived");
            return value;
        }
    }

    @Before
    public void startBackend() throws Exception {
        backend = jobs.SignedIn.onLoopback();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private MessageBus connect(Recorder recorder) throws Exception {
        MessageBus bus = new MessageBus(RuntimeEnvironment.getApplication());
        bus.addListener(recorder);
        // A new bus first reports a connection with a new session, before anything else can
        // happen.
        assertEquals("connected true", recorder.next());
        return bus;
    }

    private JSONObject request(MessageBus bus, MessageType type, JSONObject data) throws Exception {
        BlockingQueue<Object> answer = new ArrayBlockingQueue<>(1);
        // The callback's first argument is the reply; the queue of one hands it back to the
        // waiting test thread.
        bus.request(type, data, args -> answer.add(args[0]));
        Object reply = answer.poll(10, TimeUnit.SECONDS);
        if (reply == null) throw new AssertionError("no reply to " + type);
        return (JSONObject) reply;
    }

    @Test
    public void signsInRelaysPushesAndReportsDisconnect() throws Exception {
        Recorder monitor = new Recorder();
        MessageBus monitorBus = connect(monitor);
        // A password login whose auth code comes from `Backend.token`. The reply carries the "uid"
        // and the "cookie" reused below.
        JSONObject login = request(monitorBus, MessageType.MSG_AUTHENTICATE, new JSONObject()
                .put("type", "password").put("authCode", Backend.token("u1", "a@b.c", "Ann")));
        assertEquals("u1", login.getString("uid"));

        // A second device of the account signs in with the cookie the first one was given.
        Recorder camera = new Recorder();
        MessageBus cameraBus = connect(camera);
        JSONObject cookieLogin = request(cameraBus, MessageType.MSG_AUTHENTICATE, new JSONObject()
                .put("type", "cookie").put("uid", "u1").put("cookie", login.getString("cookie")));
        assertEquals("u1", cookieLogin.getString("uid"));
        JSONObject info = request(cameraBus, MessageType.MSG_UPDATE_DEVICE_INFO,
                new JSONObject().put("uuid", "cam-1").put("model", "Pixel"));
        assertEquals("cam-1", info.getString("uuid"));

        // The camera's update is pushed to the monitor's listener.
        assertEquals(MessageType.MSG_DEVICE_INFO_UPDATE, monitor.next());
        assertEquals("Pixel", ((JSONObject) monitor.next()).getString("model"));

        // Its thumbnail reaches the monitor as binary.
        request(cameraBus, MessageType.MSG_UPDATE_THUMBNAIL, new JSONObject()
                .put("thumbnail", new byte[] {1, 2, 3}).put("timestamp", 5).put("encrypted", false));
        assertEquals(MessageType.MSG_LATEST_THUMBNAIL, monitor.next());
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) ((JSONObject) monitor.next()).get("thumbnail"));

        // A refused cookie answers with an error.
        JSONObject refused = request(cameraBus, MessageType.MSG_AUTHENTICATE, new JSONObject()
                .put("type", "cookie").put("uid", "u1").put("cookie", "wrong"));
        assertTrue(refused.has("error"));

        // The camera's connection drops: the monitor hears it is offline.
        cameraBus.client().close();
        assertEquals(MessageType.MSG_DEVICE_INFO_UPDATE, monitor.next());
        assertEquals(0, ((JSONObject) monitor.next()).getInt("state"));

        backend.stop();
        // Stopping the backend ends the monitor's connection; its listener hears a disconnect
        // whose reason follows the word.
        assertTrue(String.valueOf(monitor.next()).startsWith("disconnected"));
        monitorBus.client().close();
    }
}

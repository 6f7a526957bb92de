/*
 * Checks how DeviceHandler keeps its map of devices by uuid. A JSON array from the server adds new
 * entries, updates known ones in place and drops any the array no longer names, while the entry
 * under the handler's own uuid stays. Before each test the local device is put in the map under
 * "self", the uuid the handler is told is its own. The second test sends the initial device list
 * as a message, reads back what the handler saved in SharedPrefs, and replays it into a second
 * handler with the restore flag set.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import app.core.ConnectionState;
import app.core.MetricKey;
import app.core.SharedPrefs;
import communication.MessageType;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The device list: the server's list merged into the known devices, and the saved list restored at start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceHandlerTest {
    private final DeviceHandler handler = new DeviceHandler();
    private final Device self = new Device(true);

    @Before
    public void setUp() {
        // SharedPrefs needs the application context before the handler can save the device list
        // into it.
        SharedPrefs.initialize(RuntimeEnvironment.getApplication());
        handler.setSelfUuid("self");
        handler.getDevicesByUuid().put("self", self);
    }

    @Test
    public void serverListAddsUpdatesAndPurgesButKeepsTheLocalDevice() throws Exception {
        // "role":2 and "state":1 are read back below as DeviceType.CAMERA and
        // ConnectionState.ONLINE; "b" carries no state.
        handler.updateDeviceList(new JSONArray("[{\"uuid\":\"a\",\"name\":\"Hall\",\"role\":2,\"state\":1},"
                + "{\"uuid\":\"b\",\"name\":\"Door\",\"role\":1}]"), false);
        Device a = handler.getDevice("a");
        assertEquals("Hall", a.getName());
        assertEquals(DeviceType.CAMERA, a.getRole());
        assertEquals(ConnectionState.ONLINE, a.getState());

        // This list has no role and no "b": the role set earlier is kept on the same object, while
        // "b" is removed.
        handler.updateDeviceList(new JSONArray("[{\"uuid\":\"a\",\"name\":\"Garden\",\"state\":0}]"), false);
        assertSame(a, handler.getDevice("a"));
        assertEquals("Garden", a.getName());
        assertEquals(DeviceType.CAMERA, a.getRole());
        assertEquals(ConnectionState.OFFLINE, a.getState());
        assertNull(handler.getDevice("b"));
        assertSame(self, handler.getSelfDevice());
    }

    @Test
    public void savedDeviceListIsRestoredAtStart() throws Exception {
        handler.onDeviceStateChanged(MessageType.MSG_INITIAL_DEVICE_LIST,
                new Object[]{new JSONArray("[{\"uuid\":\"a\",\"name\":\"Hall\",\"role\":2},{\"uuid\":\"self\",\"name\":\"Old\"}]")});

        DeviceHandler restarted = new DeviceHandler();
        restarted.setSelfUuid("self");
        restarted.getDevicesByUuid().put("self", self);
        // Reads the JSON the first handler saved under the "deviceList" key of the USER_INFO
        // section.
        String saved = SharedPrefs.getString2(MetricKey.USER_INFO, "deviceList", "");
        restarted.updateDeviceList(new JSONArray(saved), true);

        assertEquals("Hall", restarted.getDevice("a").getName());
        assertEquals(DeviceType.CAMERA, restarted.getDevice("a").getRole());
        // The local device's entry is skipped on restore (it may be offline): it stays the same object.
        assertSame(self, restarted.getSelfDevice());
    }
}

package app.navigation;

import app.device.Device;

import com.sylarel.nora.monitor.fragments.DeviceListFragment;

/**
 * Brings one device's row of the device list up to date on the UI thread: kind 0 for an updated
 * device, kind 1 for a device looked up again after a removal notice (the adapter drops it once
 * it is deactivated).
 */
public final class DeviceListUiTask implements Runnable {
    public final DeviceListFragment fragment;
    public final Device device;
    public final int kind;

    public DeviceListUiTask(DeviceListFragment fragment, Device device, int kind) {
        this.fragment = fragment;
        this.device = device;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (fragment.adapter != null) {
            fragment.adapter.updateDevice(device);
        }
    }
}

/*
 * Receives device list events: additions, updates, removals by uuid, and refreshes.
 */
package app.device;

public interface DeviceCallback
{
    public void onDeviceAdded(Device device);
    public void onDeviceUpdated(Device device);
    public void onDeviceRemoved(final String uuid);
    public void onRefresh();
}

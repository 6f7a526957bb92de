package app.device;

import java.util.Comparator;

/**
 * Orders devices by DeviceFilter's answer (kind as DeviceFilter's): devices it keeps come before
 * the ones it filters out, each group in its original order.
 */
public final class DeviceComparator implements Comparator<Device> {
    public final DeviceFilter filter;

    public DeviceComparator(DeviceHandler handler, int kind) {
        this.filter = new DeviceFilter(handler, kind);
    }

    @Override
    public int compare(Device a, Device b) {
        return Boolean.compare((Boolean) filter.invoke(a), (Boolean) filter.invoke(b));
    }
}

package app.device;

import app.core.ConnectionState;

public final class HiddenDeviceFilter extends W8.i_2 implements V8.l_2
{
    public static final HiddenDeviceFilter INSTANCE = new HiddenDeviceFilter(1);

    public HiddenDeviceFilter(int arity)
    {
        super(arity);
    }

    @Override
    public final Object invoke(Object object)
    {
        Device device = (Device)object;

        W8.h_2.f(device, "it");

        DeviceType role = device.role;

        // True means hidden: devices with no role, monitors, webcams that are not online, and
        // deactivated devices.
        return role == DeviceType.NA ||
                role == DeviceType.MONITOR ||
                (role == DeviceType.WEBCAM &&
                        device.state != ConnectionState.ONLINE) ||
                device.deactivated;
    }
}

/*
 * Predicate lambda for the device handler whose test depends on kind: kind 0 tests Device objects
 * for hiding from the active view, and any other kind tests uuid strings against the handler's own
 * uuid. Results are boxed Booleans returned through the Function1 interface.
 */
package app.device;

import app.core.ConnectionState;

public final class DeviceFilter extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1
{
    public final int kind;
    public final DeviceHandler handler;

    public DeviceFilter(DeviceHandler handler, int kind)
    {
        super(1);

        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public final Object invoke(Object object)
    {
        switch (this.kind)
        {
            case 0:
                Device device = (Device)object;

                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(device, "it");

                String uuid = device.getUuid();

                DeviceType role = device.getRole();

                // True when the device is inactive, has role NA or MONITOR, or is a WEBCAM that is
                // not ONLINE; an active, online webcam yields false.
                return !(handler.isDeviceActive(uuid) &&
                        role != DeviceType.NA &&
                        role != DeviceType.MONITOR &&
                        (role != DeviceType.WEBCAM ||
                                device.getState() == ConnectionState.ONLINE));

            default:
                String uuid2 = (String)object;

                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(uuid2, "it");

                return !uuid2.equals(handler.getSelfUuid());
        }
    }
}

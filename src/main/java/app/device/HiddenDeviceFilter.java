/*
 * Shared stateless predicate, exposed as INSTANCE, that returns true for devices to hide: role NA
 * or MONITOR, a WEBCAM whose state is not ONLINE, or any deactivated device regardless of role. An
 * online webcam that is not deactivated yields false.
 */
package app.device;

import app.core.ConnectionState;

public final class HiddenDeviceFilter extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1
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

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(device, "it");

        DeviceType role = device.getRole();

        return role == DeviceType.NA ||
                role == DeviceType.MONITOR ||
                (role == DeviceType.WEBCAM &&
                        device.getState() != ConnectionState.ONLINE) ||
                device.getDeactivated();
    }
}

package app.device;

import app.logging.Logger2;

import app.reporting.LogLevel;

import app.text.StringFormat;

public final class UpdateDeviceLambda extends O8.i_2 implements
        V8.p_2
{
    public final Device device;
    public final DeviceHandler handler;

    public UpdateDeviceLambda(Device device, DeviceHandler handler,
                       M8.d_2 continuation)
    {
        super(2, continuation);

        this.device = device;
        this.handler = handler;
    }

    @Override
    public final M8.d_2 create(Object object, M8.d_2 continuation)
    {
        return new UpdateDeviceLambda(device, handler, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation)
    {
        return ((UpdateDeviceLambda)create((g9.B_2)scope,
                (M8.d_2)continuation)).invokeSuspend(I8.s.a);
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        N8.a_2 coroutine_singletons =
                N8.a_2.COROUTINE_SUSPENDED;

        Logger2.throwOnFailure(result);

        // Settings are synced for every updated device, local or not.
        device.syncSettingsToServer(false);

        // For the local device, the handler's self uuid is replaced before the info sync. The log
        // records the old and new uuid.
        if (device.local)
        {
            Logger2.log("DeviceHandler", StringFormat.concat("updateDevice: ",
                            handler.selfUuid, " ", device.uuid),
                    LogLevel.INFO);

            handler.setSelfUuid(device.uuid);
            device.syncInfoToServer();
        }

        // Listeners are notified last, after the syncs have been issued.
        handler.notifyDeviceChanged(device);

        return I8.s.a;
    }
}

/*
 * Coroutine body run for a changed device. It syncs the device's settings to the server. When the
 * device is the local one, it also adopts that device's uuid as the handler's self uuid and syncs
 * its info. The handler's notifyDeviceChanged then runs for every device, local or remote.
 */
package app.device;

import logging.Logger2;

import logging.LogLevel;

import text.StringFormat;

public final class UpdateDeviceLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements
        kotlin.jvm.functions.Function2<Object, Object, Object>
{
    public final Device device;
    public final DeviceHandler handler;

    public UpdateDeviceLambda(Device device, DeviceHandler handler,
                       kotlin.coroutines.Continuation continuation)
    {
        super(2, continuation);

        this.device = device;
        this.handler = handler;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object object, kotlin.coroutines.Continuation continuation)
    {
        return new UpdateDeviceLambda(device, handler, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation)
    {
        return ((UpdateDeviceLambda)create((kotlinx.coroutines.CoroutineScope)scope,
                (kotlin.coroutines.Continuation)continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        Object coroutine_singletons =
                kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();

        kotlin.ResultKt.throwOnFailure(result);

        device.syncSettingsToServer(false);

        if (device.isLocal())
        {
            // This is logged before setSelfUuid, so the line shows the previous self uuid followed
            // by the new one.
            Logger2.log("DeviceHandler", StringFormat.join("updateDevice: ",
                            handler.getSelfUuid(), " ", device.getUuid()),
                    LogLevel.INFO);

            handler.setSelfUuid(device.getUuid());
            device.syncInfoToServer();
        }

        // Notification comes last, after the syncs and any self uuid change.
        handler.notifyDeviceChanged(device);

        return kotlin.Unit.INSTANCE;
    }
}

/*
 * Coroutine body that refreshes one device's network details. It reads the current connection and
 * stores it as the device's network state. It derives a strength from that same connection object,
 * then syncs the device info to the server. It completes without suspending and returns Unit.
 */
package app.device;

import app.core.Connection;

import logging.Logger2;

import app.util.AbstractSequenceBase;

public final class DeviceStateLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object>
{
    public final Device device;

    public DeviceStateLambda(Device device, kotlin.coroutines.Continuation continuation)
    {
        super(2, continuation);

        this.device = device;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation)
    {
        return new DeviceStateLambda(device, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation)
    {
        return ((DeviceStateLambda)create((kotlinx.coroutines.CoroutineScope)scope, (kotlin.coroutines.Continuation)
                continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        Object coroutine_singletons =
                kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();

        kotlin.ResultKt.throwOnFailure(result);

        // The connection is read once, so state and strength come from one connection object, and
        // both are stored before syncInfoToServer runs.
        Connection connection = AbstractSequenceBase.currentConnection();

        device.setNetworkState(connection);
        device.setNetworkStrength(AbstractSequenceBase.getStrength(connection));
        device.syncInfoToServer();

        return kotlin.Unit.INSTANCE;
    }
}

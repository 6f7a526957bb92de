package app.device;

import app.core.Connection;

import app.logging.Logger2;

import app.network.AbstractSequenceBase;

/**
 * Refreshes the device's connection fields and pushes them to the server.
 */
public final class DeviceStateLambda extends O8.i_2 implements V8.p_2
{
    public final Device device;

    public DeviceStateLambda(Device device, M8.d_2 continuation)
    {
        super(2, continuation);

        this.device = device;
    }

    @Override
    public final M8.d_2 create(Object value, M8.d_2 continuation)
    {
        return new DeviceStateLambda(device, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation)
    {
        return ((DeviceStateLambda)create((g9.B_2)scope, (M8.d_2)
                continuation)).invokeSuspend(I8.s.a);
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        N8.a_2 coroutine_singletons =
                N8.a_2.COROUTINE_SUSPENDED;

        Logger2.throwOnFailure(result);

        Connection connection = AbstractSequenceBase.getCurrentConnection();

        // Both fields come from a single connection read and are set before syncInfoToServer, so
        // the sync carries the current state.
        device.networkState = connection;
        device.networkStrength = AbstractSequenceBase.getNetworkStrength(connection);
        device.syncInfoToServer();

        return I8.s.a;
    }
}

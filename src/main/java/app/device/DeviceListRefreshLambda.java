/*
 * Coroutine body that refreshes the device list. It asks the server for the device list with an
 * empty JSON payload and pushes this device's own info to the server. When this device acts as a
 * MONITOR, it also asks the handler for the latest thumbnails. It runs straight through without
 * suspending and returns Unit.
 */
package app.device;

import com.sylarel.nora.App;

import logging.Logger2;

import communication.MessageType;

import app.ui.AppHelper;

public final class DeviceListRefreshLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements
        kotlin.jvm.functions.Function2<Object, Object, Object>
{
    public final DeviceHandler handler;

    public DeviceListRefreshLambda(DeviceHandler handler, kotlin.coroutines.Continuation continuation)
    {
        super(2, continuation);

        this.handler = handler;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object object, kotlin.coroutines.Continuation continuation)
    {
        return new DeviceListRefreshLambda(handler, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation)
    {
        // Each invocation builds a fresh instance bound to the same handler through create, then
        // runs the body with Unit as its input.
        return ((DeviceListRefreshLambda)create((kotlinx.coroutines.CoroutineScope)scope, (kotlin.coroutines.Continuation)
                continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        Object coroutine_singletons =
                kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();

        kotlin.ResultKt.throwOnFailure(result);

        App app = App.instance;

        AppHelper.getInstance().getCommunicationManager()
                .sendMessage(MessageType.MSG_GET_DEVICE_LIST,
                        new org.json.JSONObject());

        handler.getSelfDevice().syncInfoToServer();

        // Only monitor-role devices fetch thumbnails here, passing false to
        // requestLatestThumbnails.
        if (handler.getSelfDevice().getRole() == DeviceType.MONITOR)
            handler.requestLatestThumbnails(false);

        return kotlin.Unit.INSTANCE;
    }
}

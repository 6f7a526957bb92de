package app.device;

import com.sylarel.nora.App;

import app.logging.Logger2;

import app.messaging.MessageType;

import app.ui.AppHelper;

public final class DeviceListRefreshLambda extends O8.i_2 implements
        V8.p_2
{
    public final DeviceHandler handler;

    public DeviceListRefreshLambda(DeviceHandler handler, M8.d_2 continuation)
    {
        super(2, continuation);

        this.handler = handler;
    }

    @Override
    public final M8.d_2 create(Object object, M8.d_2 continuation)
    {
        return new DeviceListRefreshLambda(handler, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation)
    {
        return ((DeviceListRefreshLambda)create((g9.B_2)scope, (M8.d_2)
                continuation)).invokeSuspend(I8.s.a);
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        N8.a_2 coroutine_singletons =
                N8.a_2.COROUTINE_SUSPENDED;

        Logger2.throwOnFailure(result);

        App app = App.instance;

        // Requests the device list with an empty JSON body, then pushes this device's info.
        AppHelper.getInstance().getCommunicationManager()
                .sendMessage(MessageType.MSG_GET_DEVICE_LIST,
                        new org.json.JSONObject());

        // getSelfDevice must not return null, or both the sync and the role check fail.
        handler.getSelfDevice().syncInfoToServer();

        // Thumbnails are requested only when this device acts as a monitor.
        if (handler.getSelfDevice().role == DeviceType.MONITOR)
            handler.requestLatestThumbnails(false);

        return I8.s.a;
    }
}

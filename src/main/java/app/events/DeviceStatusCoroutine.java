package app.events;

import android.content.Intent;
import android.os.Bundle;

import app.device.Device;
import app.ui.AppHelper;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.CoroutineScope;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Broadcasts the new-event count ("event_count_update", extra "eventCount") after it changed: on a screen's
 * resume, after a recorded event was stored, and when the server counts a new event for a camera
 * (MSG_BATTERY_LEVEL_UPDATE). Each device's count, as the server gave it, is added up by EventCountCallback.
 */
public final class DeviceStatusCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public static final int MSG_NEW_EVENT = 2;
    public final int kind;

    public DeviceStatusCoroutine(int kind, Continuation continuation) {
        super(2, continuation);
        this.kind = kind;
    }

    public DeviceStatusCoroutine(int kind) {
        this(kind, null);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DeviceStatusCoroutine(this.kind, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DeviceStatusCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        run();
        return Unit.INSTANCE;
    }

    public final void run() {
        EventCountCallback callback = new EventCountCallback(new Ref.IntRef(), new Bundle(), new Intent("event_count_update"));
        // A copy: this runs on an IO thread while the socket's thread may re-key the list.
        for (Device device : new java.util.ArrayList<>(AppHelper.getInstance().getDeviceHandler().getDevicesByUuid().values())) {
            try {
                callback.onResponse(new JSONObject().put("count", device.getNewEventCount()));
            } catch (JSONException ignored) {
            }
        }
    }
}

/*
 * Checks whether a snapshot can be taken now and, if not, schedules message 6 on the handler to
 * try again. With no connection, or when the media handler's wasOnline flag is false, it retries
 * after 1000 ms. When the camera renderer exists, has no pending request and is not closing, it
 * registers a MediaCallback in mode 0 as a snapshot callback. In every other case it retries after
 * 250 ms.
 */
package app.camera.media;

import kotlin.ResultKt;
import com.sylarel.nora.App;

import app.camera.CameraRenderer;
import app.render.CameraController;
import app.ui.AppHelper;
import logging.Logger2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class CameraCheckCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final MediaMessageHandler handler;
    public final MediaHandler mediaHandler;

    public CameraCheckCoroutine(MediaMessageHandler handler, MediaHandler mediaHandler, Continuation continuation) {
        super(2, continuation);
        this.handler = handler;
        this.mediaHandler = mediaHandler;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new CameraCheckCoroutine(handler, mediaHandler, completion);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // Builds a fresh instance for the given completion and runs its body at once. The body
        // never returns COROUTINE_SUSPENDED, so the call finishes the work in one step.
        return ((CameraCheckCoroutine) create((kotlinx.coroutines.CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {

        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);

        // Clears any queued message 6 first, so each run leaves at most one of them pending, sent
        // below with a 1000 ms or 250 ms delay.
        handler.removeMessages(6);
        App app = App.instance;

        boolean connected = AppHelper.getInstance().getCommunicationManager().isConnected();
        Unit unit = Unit.INSTANCE;
        // When offline, the check backs off for a full second instead of touching the camera.
        if(!connected || !mediaHandler.getWasOnline()) {

            handler.sendEmptyMessageDelayed(6, 1000L);
            return unit;
        }

        CameraController cameraController = mediaHandler.getCameraProcessor();

        // Assumes the processor is a CameraRenderer. A callback is added only when pendingRequest
        // and closing are both false. If the controller is null, or either flag is set, control
        // falls through to the 250 ms retry.
        if (cameraController != null && !((CameraRenderer) cameraController).pendingRequest) {
            Intrinsics.checkNotNull(cameraController);
            if (!((CameraRenderer) cameraController).closing) {
                // MediaCallback mode 0 later hands the snapshot bitmap to ThumbnailEncoder on the
                // IO dispatcher.
                mediaHandler.addSnapshotCallback(new MediaCallback(mediaHandler, 0));
                return unit;
            }
        }

        handler.sendEmptyMessageDelayed(6, 250L);

        return unit;
    }
}

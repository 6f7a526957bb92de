/*
 * Creates the RTC handler for the camera side, using the fragment's context and the media
 * handler's EGL context. It sets camera video mode, the remote video sink as capturer and the
 * media handler as hangup listener, then calls init. The media handler becomes the audio sink only
 * while the activity reports charging. Any exception is logged and the coroutine still completes
 * with Unit.
 */
package app.camera.media;

import kotlin.ResultKt;
import app.device.DeviceType;
import logging.LogLevel;
import app.rtc.RtcHandler;
import text.StringFormat;
import logging.Logger2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class InitRtcCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final MediaHandler mediaHandler;

    public InitRtcCoroutine(MediaHandler mediaHandler, Continuation continuation) {
        super(2, continuation);
        this.mediaHandler = mediaHandler;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new InitRtcCoroutine(mediaHandler, completion);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // The body never suspends, so invoke runs the whole setup in one call.
        return ((InitRtcCoroutine) create((kotlinx.coroutines.CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {

        MediaHandler mediaHandler = this.mediaHandler;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);

        try {

            RtcHandler manager = new RtcHandler(mediaHandler.getCameraFragment().requireContext(), mediaHandler.getEglContext());
            // The handler is stored before init, so the media handler keeps the reference even if
            // init throws.
            mediaHandler.setRemoteViewer(manager);

            manager.videoMode = DeviceType.CAMERA;
            manager.capturer = mediaHandler.getRemoteVideoSink();
            manager.hangupListener = mediaHandler;

            manager.init();

            // The charging check runs once, at creation time.
            if (mediaHandler.getCameraFragment().getCameraActivity().isCharging) {
                manager.audioSink = mediaHandler;
            }

        } catch (Exception e) {
            // A setup failure is only logged, so the caller sees normal completion.
            Logger2.log("MediaHandler", StringFormat.concat("RTC init failed - ", e.getMessage()), LogLevel.CRITICAL);
        }

        return Unit.INSTANCE;
    }
}

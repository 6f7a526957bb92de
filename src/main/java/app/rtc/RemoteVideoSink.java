/*
 * Receives remote video frames and hands them to a CapturerObserver. start must run first. It
 * marks capture as started and schedules a timeout action for 3000 ms later. Then, unless this
 * sink is already registered, it turns on the media handler's remote preview, posts a task to the
 * recorder's encoder thread, creates the texture frame helper if it is missing, and registers the
 * sink. onFrame cancels the timeout on the first frame and passes every frame on.
 */
package app.rtc;

import android.os.Handler;
import android.os.Looper;

import app.camera.media.FrameForwarder;
import app.camera.media.MediaHandler;
import app.camera.recording.CameraRecorder;
import app.camera.recording.UiActionTask;

import app.common.DelayedAction;

import io.sentry.Breadcrumb;
import io.sentry.Sentry;
import io.sentry.SentryLevel;

import kotlin.jvm.internal.Intrinsics;

import org.webrtc.CapturerObserver;
import org.webrtc.TextureFrameHelper;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

import logging.Logger2;

import logging.LogLevel;

public final class RemoteVideoSink implements VideoSink {
    public final PeerDataListener videoSource;
    public final DelayedAction timeoutTask;
    public final Handler handler;
    /**
     * Written by start and read by onFrame, which may run on different threads.
     */
    public volatile boolean frameSeen;
    public CapturerObserver capturerObserver;
    public VideoSinkListener listener;


    public RemoteVideoSink(PeerDataListener videoSource) {
        Intrinsics.checkNotNullParameter(videoSource, "videoSource");
        this.videoSource = videoSource;
        // runs only if no remote frame arrives before the delay expires
        this.timeoutTask = new DelayedAction(this, 3);
        Looper looper = Looper.myLooper();
        // If the constructing thread has no Looper, the handler is null, and then no timeout is
        // ever scheduled or cancelled.
        this.handler = looper == null ? null : new Handler(looper);
    }

    public final void start(CapturerObserver capturerObserver) {
        this.capturerObserver = capturerObserver;
        Intrinsics.checkNotNull(capturerObserver);
        capturerObserver.onCapturerStarted(true);
        Handler handler = this.handler;
        if (handler != null) {
            // The timeout is scheduled before the duplicate check, so a second start on an already
            // registered sink still re-arms the timeout and resets frameSeen.
            handler.postDelayed(this.timeoutTask, 3000L);
        }
        this.frameSeen = false;
        // The source must be a MediaHandler; any other PeerDataListener makes this cast throw
        // ClassCastException.
        MediaHandler videoSource = (MediaHandler) this.videoSource;
        boolean isAlreadyAdded = videoSource.getRemoteSinks().indexOf(this) >= 0;
        if (isAlreadyAdded) {
            Logger2.log("MediaHandler", "addVideoSink: The same RTC Video Sink is being added twice", LogLevel.CRITICAL);
            return;
        }
        videoSource.updateTransform();

        Breadcrumb breadcrumb = new Breadcrumb();
        breadcrumb.setCategory("MediaHandler");
        breadcrumb.setMessage("remotePreviewStart");
        breadcrumb.setLevel(SentryLevel.INFO);
        Sentry.addBreadcrumb(breadcrumb);

        videoSource.setRemotePreviewActive(true);

        CameraRecorder recorder = videoSource.getMediaRecorder();
        Handler recorderHandler = recorder.encoderHandler;
        Intrinsics.checkNotNull(recorderHandler);
        recorderHandler.post(new UiActionTask(0, recorder, false));

        if (videoSource.getTextureFrameHelper() == null) {
            videoSource.setTextureFrameHelper(TextureFrameHelper.create("CaptureThread", videoSource.getEglContext(), new FrameForwarder(videoSource)));
        }
        videoSource.getRemoteSinks().add(this);
    }

    @Override
    public final void onFrame(VideoFrame videoFrame) {
        Intrinsics.checkNotNullParameter(videoFrame, "videoFrame");

        if (!this.frameSeen) {
            this.frameSeen = true;
            Handler handler = this.handler;
            if (handler != null) {
                handler.removeCallbacks(this.timeoutTask);
            }
        }

        CapturerObserver capturerObserver = this.capturerObserver;
        // Frames that arrive before start throw NullPointerException here, because only start sets
        // capturerObserver.
        Intrinsics.checkNotNull(capturerObserver);
        capturerObserver.onFrameCaptured(videoFrame);
    }
}

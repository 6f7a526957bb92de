/*
 * A video sink that passes each incoming frame to every remote sink the media handler holds, in
 * iteration order.
 */
package app.camera.media;

import java.util.Iterator;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

import logging.LogLevel;
import text.StringFormat;
import logging.Logger2;
import kotlin.jvm.internal.Intrinsics;

public final class FrameForwarder implements VideoSink {

    public final MediaHandler mediaHandler;

    public FrameForwarder(MediaHandler mediaHandler) {
        this.mediaHandler = mediaHandler;
    }

    @Override
    public final void onFrame(VideoFrame frame) {

        MediaHandler mediaHandler = this.mediaHandler;
        Intrinsics.checkNotNullParameter(mediaHandler, "this$0");

        Iterator<VideoSink> it = mediaHandler.getRemoteSinks().iterator();
        Intrinsics.checkNotNullExpressionValue(it, "iterator(...)");
        while (it.hasNext()) {

            try {
                it.next().onFrame(frame);

            } catch (Exception e) {
                // A sink that throws is logged at critical level and skipped, so the sinks after
                // it still receive the frame.
                Logger2.log("MediaHandler", StringFormat.concat("initRtcTextureFrameHelper exception ", e.getMessage()), LogLevel.CRITICAL);
            }
        }
    }
}

/*
 * A one-argument callback whose mode picks what happens to its argument. Modes 0, 1 and 3 take a
 * snapshot Bitmap: 0 encodes a thumbnail on the IO dispatcher, and 1 posts the bitmap to the
 * recorder's encoder thread. Mode 3 sends the bitmap to the object detector while recording, and
 * otherwise clears pending snapshot callbacks. Mode 2 and the default take a Context and post
 * CameraTask mode 5 or 6 to the activity's UI thread. Bitmap callbacks are delivered by
 * SnapshotCoroutine.
 */
package app.camera.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import app.camera.recording.CameraRecorder;
import app.dispatch.DispatchRunnable;
import app.detection.ObjectDetectorHelper;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MediaCallback extends Lambda implements Function1 {

    public final int mode;

    public final MediaHandler mediaHandler;

    public MediaCallback(MediaHandler mediaHandler, int mode) {
        super(1);
        this.mode = mode;
        this.mediaHandler = mediaHandler;
    }

    @Override
    public final Object invoke(Object arg) {

        int mode = this.mode;

        switch (mode) {

            // Launches ThumbnailEncoder in a new IO scope, so the caller's thread is not blocked
            // by encoding.
            case 0:

                Bitmap bitmap = (Bitmap) arg;
                Intrinsics.checkNotNullParameter(bitmap, "it");
                MediaHandler mediaHandler = this.mediaHandler;
                mediaHandler.getClass();
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ThumbnailEncoder(mediaHandler, bitmap, null));
                return Unit.INSTANCE;

            case 1:

                bitmap = (Bitmap) arg;
                Intrinsics.checkNotNullParameter(bitmap, "it");

                // checkNotNull throws if the recorder's encoder handler was never created.
                CameraRecorder recorder = this.mediaHandler.getMediaRecorder();
                Handler encoderHandler = recorder.encoderHandler;
                Intrinsics.checkNotNull(encoderHandler);
                encoderHandler.post(new DispatchRunnable(10, recorder, bitmap));

                return Unit.INSTANCE;

            case 2:

                // The Context is only null-checked; the task runs on the media handler's fragment
                // activity.
                Intrinsics.checkNotNullParameter((Context) arg, "$this$checkIfFragmentAttached");
                mediaHandler = this.mediaHandler;
                mediaHandler.getCameraFragment().getCameraActivity().runOnUiThread(new CameraTask(mediaHandler, 5));

                return Unit.INSTANCE;

            case 3:

                bitmap = (Bitmap) arg;
                Intrinsics.checkNotNullParameter(bitmap, "it");
                mediaHandler = this.mediaHandler;

                // When not recording, every queued snapshot callback is dropped rather than
                // delivered later.
                if (!mediaHandler.isRecording()) {

                    mediaHandler.getSnapshotCallbacks().clear();

                } else {

                    mediaHandler.setObjectDetectionPending(true);

                    ObjectDetectorHelper det = mediaHandler.getObjectDetector();

                    // Sets the pending flag, clears the detector's busy flag and posts the bitmap
                    // to its handler. With no detector or no handler, the flag is still set but
                    // nothing is posted.
                    if (det != null) {
                        det.busy = false;
                        Handler handler = det.handler;
                        if (handler != null) {
                            handler.post(new DispatchRunnable(3, det, bitmap));
                        }
                    }
                }

                return Unit.INSTANCE;

            default:

                Intrinsics.checkNotNullParameter((Context) arg, "$this$checkIfFragmentAttached");
                mediaHandler = this.mediaHandler;
                mediaHandler.getCameraFragment().getCameraActivity().runOnUiThread(new CameraTask(mediaHandler, 6));

                return Unit.INSTANCE;
        }
    }
}

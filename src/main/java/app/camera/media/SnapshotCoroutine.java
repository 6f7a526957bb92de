/*
 * Turns a raw pixel buffer into an ARGB_8888 Bitmap on a coroutine, then delivers it to every
 * snapshot callback queued on the media handler. The queue is copied and emptied under its own
 * lock, and the callbacks run outside the lock. An OutOfMemoryError is logged and ends the run
 * without delivery.
 */
package app.camera.media;

import kotlin.ResultKt;
import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.util.List;

import kotlin.collections.CollectionsKt;
import logging.LogLevel;
import logging.Logger2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class SnapshotCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final int width;
    public final int height;
    public final ByteBuffer buffer;
    public final MediaHandler mediaHandler;

    public SnapshotCoroutine(int width, int height, ByteBuffer byteBuffer, MediaHandler mediaHandler, Continuation continuation) {
        super(2, continuation);
        this.width = width;
        this.height = height;
        this.buffer = byteBuffer;
        this.mediaHandler = mediaHandler;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new SnapshotCoroutine(width, height, buffer, mediaHandler, completion);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((SnapshotCoroutine) create((kotlinx.coroutines.CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {

        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);

        try {

            // ARGB_8888 uses 4 bytes per pixel, so the buffer needs at least width*height*4 bytes
            // from its position, or the copy throws. For example, 640x480 needs 1,228,800 bytes.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");

            bitmap.copyPixelsFromBuffer(buffer);

            List list;
            MediaHandler mediaHandler = this.mediaHandler;

            // Copying and clearing under the lock means each callback runs once. Callbacks added
            // after the copy wait for the next snapshot.
            synchronized (mediaHandler.getSnapshotCallbacks()) {

                list = CollectionsKt.toList(mediaHandler.getSnapshotCallbacks());
                mediaHandler.getSnapshotCallbacks().clear();
            }

            // Callbacks run outside the lock, so one can queue a new callback without blocking.
            for (Object obj2 : list) {
                ((Function1) obj2).invoke(bitmap);
            }

        } catch (OutOfMemoryError e) {
            // If allocation fails before the copy, the callback list is left untouched for the
            // next snapshot.
            Logger2.log("MediaHandler", "generateSnapshot invoke OutOfMemoryError", LogLevel.CRITICAL);
        }

        return Unit.INSTANCE;
    }
}

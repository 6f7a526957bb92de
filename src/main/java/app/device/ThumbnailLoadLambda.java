/*
 * Coroutine body that restores cached device thumbnails. It walks the cache directory top-down and
 * decodes each .jpg file into a bitmap. Each bitmap is attached to the handler's device whose uuid
 * matches the file name, and files for unknown uuids are deleted. Along the way it lowers the
 * handler's last-update date to the earliest file modification time. Any throwable, including
 * checked I/O errors, is rethrown unchanged.
 */
package app.device;

import app.core.CacheConfig;

import logging.Logger2;

import logging.LogLevel;

public final class ThumbnailLoadLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements
        kotlin.jvm.functions.Function2<Object, Object, Object>
{
    public final DeviceHandler handler;

    public ThumbnailLoadLambda(DeviceHandler handler, kotlin.coroutines.Continuation continuation)
    {
        super(2, continuation);

        this.handler = handler;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object object, kotlin.coroutines.Continuation continuation)
    {
        return new ThumbnailLoadLambda(handler, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation)
    {
        return ((ThumbnailLoadLambda)create((kotlinx.coroutines.CoroutineScope)scope, (kotlin.coroutines.Continuation)
                continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        try
        {
            Object coroutine_singletons =
                    kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();

            kotlin.ResultKt.throwOnFailure(result);

            kotlin.io.FileTreeWalk walkTopDown = kotlin.io.FilesKt.walkTopDown(
                    new java.io.File(CacheConfig.cacheDir));

            java.util.Iterator iterator = walkTopDown.iterator();

            while (iterator.hasNext())
            {
                java.io.File next = (java.io.File)iterator.next();

                if (next.isFile())
                {
                    String name = next.getName();

                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(name, "getName(...)");

                    // extension of the file name
                    String suffix = kotlin.text.StringsKt.substringAfterLast(name, '.', "");

                    // The match is exact and case-sensitive, so photo.JPG and photo.jpeg are
                    // skipped. A name without a dot yields an empty suffix and is skipped too.
                    if (suffix.equals("jpg"))
                    {
                        name = next.getName();

                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(name, "getName(...)");

                        // The uuid is the name minus its last extension, so abc-123.jpg gives
                        // abc-123 and a.b.jpg gives a.b.
                        String uuid = kotlin.text.StringsKt.substringBeforeLast(name, ".", name);

                        java.util.Date date = new java.util.Date();
                        date.setTime(next.lastModified());

                        // The stream is wrapped by Sentry's file instrumentation and is closed in
                        // the finally block even if decoding throws.
                        java.io.FileInputStream fis =
                                io.sentry.instrumentation.file.SentryFileInputStream.Factory.create(new java.io.FileInputStream(next), next);

                        android.graphics.Bitmap decodeStream;

                        try
                        {
                            decodeStream = android.graphics.BitmapFactory.decodeStream(fis);
                        }
                        finally
                        {
                            fis.close();
                        }

                        // This keeps the minimum: if lastUpdate is later than this file's
                        // modification time, it moves back to that time. After the walk it is no
                        // later than the oldest decoded-or-not jpg.
                        if (handler.getLastUpdate().compareTo(date) > 0)
                            handler.setLastUpdate(date);

                        if (decodeStream != null)
                        {
                            Device device = handler.getDevice(uuid);

                            // A decoded thumbnail with no matching device has its file removed,
                            // while an undecodable file is only logged and left in place.
                            if (device != null)
                                device.setThumbnail(decodeStream);
                            else
                                next.delete();
                        }
                        else
                        {
                            Logger2.log("DeviceHandler", "Could not decode locally " +
                                            "stored thumbnail for device " + uuid,
                                    LogLevel.CRITICAL);
                        }
                    }
                }
            }

            return kotlin.Unit.INSTANCE;
        }
        catch (Throwable thrown)
        {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows checked I/O exceptions, which invokeSuspend cannot declare.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // The cast to T is erased, so the original throwable propagates unwrapped. The
        // RuntimeException return type only lets the caller write throw.
        throw (T)thrown;
    }
}

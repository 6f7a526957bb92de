package app.device;

import app.core.CacheConfig;

import app.logging.Logger2;

import app.reporting.LogLevel;

/**
 * Walks the cache directory top-down and loads each stored .jpg as the thumbnail of the device
 * whose uuid comes from the file name.
 */
public final class ThumbnailLoadLambda extends O8.i_2 implements
        V8.p_2
{
    public final DeviceHandler handler;

    public ThumbnailLoadLambda(DeviceHandler handler, M8.d_2 continuation)
    {
        super(2, continuation);

        this.handler = handler;
    }

    @Override
    public final M8.d_2 create(Object object, M8.d_2 continuation)
    {
        return new ThumbnailLoadLambda(handler, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation)
    {
        return ((ThumbnailLoadLambda)create((g9.B_2)scope, (M8.d_2)
                continuation)).invokeSuspend(I8.s.a);
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        try
        {
            N8.a_2 coroutine_singletons =
                    N8.a_2.COROUTINE_SUSPENDED;

            Logger2.throwOnFailure(result);

            T8.h_2 walkTopDown = new T8.h_2(0,
                    new java.io.File(CacheConfig.cacheDir),
                    T8.i_2.TOP_DOWN);

            J8.a_2 iterator = new T8.f_2(walkTopDown);

            while (iterator.hasNext())
            {
                java.io.File next = (java.io.File)iterator.next();

                if (next.isFile())
                {
                    String name = next.getName();

                    W8.h_2.e(name, "getName(...)");

                    // extension of the file name
                    String suffix = e9.l_2.Y(name, "");

                    // The comparison is case-sensitive, so only the exact extension "jpg" is read
                    // and every other file is skipped.
                    if (suffix.equals("jpg"))
                    {
                        name = next.getName();

                        W8.h_2.e(name, "getName(...)");

                        String uuid = e9.l_2.Z(name, ".");

                        java.util.Date date = new java.util.Date();
                        // Use the file's modification time.
                        date.setTime(next.lastModified());

                        io.sentry.instrumentation.file.e_2 fis =
                                com.bumptech.glide.d_2.e(new java.io.FileInputStream(next), next);

                        android.graphics.Bitmap decodeStream = android.graphics.BitmapFactory.decodeStream(fis);

                        fis.close();

                        // Keeps the earliest time seen, and applies even when decoding fails. For
                        // example, with lastUpdate at 10:00 and a file dated 09:00, lastUpdate
                        // becomes 09:00. lastUpdate must be non-null here.
                        if (handler.lastUpdate.compareTo(date) > 0)
                            handler.lastUpdate = date;

                        if (decodeStream != null)
                        {
                            Device device = handler.getDevice(uuid);

                            // A decoded thumbnail with no matching device is deleted. Files that
                            // cannot be decoded are only logged and stay on disk.
                            if (device != null)
                                device.thumbnail = decodeStream;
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

            return I8.s.a;
        }
        catch (Throwable thrown)
        {
            // Any failure ends the walk, and thumbnails already assigned stay set.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows checked I/O exceptions, which invokeSuspend cannot declare.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        throw (T)thrown;
    }
}

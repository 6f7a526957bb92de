/*
 * Registers an app module for Glide that leaves the builder options untouched and, at component
 * registration, adds one decoder. The decoder is Glide's stream-to-bitmap decoder, built on a
 * Downsampler that uses the running Glide instance's bitmap pool and array pool and the device's
 * display metrics. It is prepended to the Bitmap bucket, so Glide tries it before the decoders it
 * registers by default.
 */
package com.sylarel.nora.util.glide;


import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;


import java.io.InputStream;

import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;

import com.bumptech.glide.module.AppGlideModule;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class EventGlideModule extends AppGlideModule {
   @Override
   public final void applyOptions(Context context, GlideBuilder builder) {
      Intrinsics.checkNotNullParameter(context, "context");
   }

   @Override
   public final void registerComponents(Context context, Glide glide, Registry registry) {
      Intrinsics.checkNotNullParameter(glide, "glide");
      BitmapPool bitmapPool = glide.getBitmapPool();
      Intrinsics.checkNotNullExpressionValue(bitmapPool, "getBitmapPool(...)");
      // Glide's stream decoder over a Downsampler that draws on the bitmap pool.
      Downsampler downsampler = new Downsampler(registry.getImageHeaderParsers(),
              context.getResources().getDisplayMetrics(), bitmapPool, glide.getArrayPool());
      // The decoder and the Downsampler beneath it share the same Glide array pool for their
      // temporary byte buffers.
      StreamBitmapDecoder decoder = new StreamBitmapDecoder(downsampler, glide.getArrayPool());
      // Put this InputStream -> Bitmap decoder ahead of the built-in ones
      registry.prepend("Bitmap", InputStream.class, Bitmap.class, decoder);
   }
}

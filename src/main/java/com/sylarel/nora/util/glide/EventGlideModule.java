package com.sylarel.nora.util.glide;

import entries.RegistryEntry;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

import io.sentry.internal.debugmeta.c_2;

import java.io.InputStream;

import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;

import common.AbstractSequenceBase;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Adds an InputStream-to-Bitmap entry to the "Bitmap" list of the registry, ahead of the entries
 * already there.
 */
public final class EventGlideModule extends AbstractSequenceBase {
   @Override
   public final void applyOptions(Context context, GlideBuilder builder) {
      // No builder options are changed; only the context is null-checked.
      Intrinsics.checkNotNullParameter(context, "context");
   }

   @Override
   public final void registerComponents(Context context, Glide glide, Registry registry) {
      Intrinsics.checkNotNullParameter(glide, "glide");
      Object defaultOptions = BitmapEncoder.DEFAULT_OPTIONS;
      BitmapPool bitmapPool = glide.getBitmapPool();
      Intrinsics.checkNotNullExpressionValue(bitmapPool, "getBitmapPool(...)");
      BitmapEncoder encoder = new BitmapEncoder(bitmapPool);
      c_2 decoderRegistry = registry.c;
      // The list is changed while holding the registry object's monitor, so any code that locks
      // the same object sees it either before or after the insert.
      synchronized(decoderRegistry) {
         // Put the custom InputStream -> Bitmap decoder ahead of the built-in ones
         decoderRegistry.i("Bitmap").add(0, new RegistryEntry(InputStream.class, Bitmap.class, encoder));
      }
   }
}

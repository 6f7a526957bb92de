/*
 * A ShapeableImageView that draws only while it holds a bitmap that has not been recycled. It
 * accepts only drawables that are null or currently visible. getAttachedBitmap takes the bitmap
 * out of a BitmapDrawable, and onDraw uses it to skip drawing entirely when the bitmap is missing
 * or recycled.
 */
package com.sylarel.nora.widget;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.google.android.material.imageview.ShapeableImageView;

public final class ThumbnailImageView extends ShapeableImageView {
   public ThumbnailImageView(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
      Intrinsics.checkNotNull(context);
   }

   /**
    * Returns null for any drawable that is not a BitmapDrawable, and onDraw treats that the same
    * as a recycled bitmap.
    */
   private final Bitmap getAttachedBitmap() {
      Drawable drawable = this.getDrawable();
      Bitmap bitmap;
      if (drawable != null && drawable instanceof BitmapDrawable) {
         bitmap = ((BitmapDrawable)drawable).getBitmap();
      } else {
         bitmap = null;
      }

      return bitmap;
   }

   @Override
   public final void onDraw(Canvas canvas) {
      Intrinsics.checkNotNullParameter(canvas, "canvas");
      Bitmap bitmap = this.getAttachedBitmap();
      boolean canDraw;
      if (bitmap == null) {
         canDraw = false;
      } else {
         canDraw = !bitmap.isRecycled();
      }

      // Skip drawing when the bitmap is missing or already recycled
      if (canDraw) {
         super.onDraw(canvas);
      }

   }

   @Override
   public void setImageDrawable(Drawable drawable) {
      // A null drawable always passes, so the view can still be cleared. A non-null drawable that
      // is not visible is ignored, and the previous drawable stays in place.
      if (drawable == null || drawable.isVisible()) {
         super.setImageDrawable(drawable);
      }

   }
}

/*
 * A plain Preference that tints its icon with a colour from XML attributes and can hide a
 * separator line. The constructor that takes attributes reads both settings. Each bind then looks
 * up the icon and separator in the row, applies the tint, dims the icon to half opacity when
 * disabled, and shows or hides the separator.
 */
package com.sylarel.nora.widget.preference;

import androidx.preference.PreferenceViewHolder;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;

import app.ui.ResourceIds;

public final class CustomPreference extends Preference {
   public ImageView iconView;
   public View separatorView;
   /**
    * Defaults to a colour resource and is overridden by the attribute at index 1 when it is
    * present. Built without attributes, the view keeps the default.
    */
   public int tintColor;
   public boolean showSeparator;

   public CustomPreference(Context context, AttributeSet attrs) {
      super(context, attrs);
      Intrinsics.checkNotNull(context);
      this.tintColor = ContextCompat.getColor(this.getContext(), 2131100531);
      this.showSeparator = true;
      // Indexes 0 and 1 refer to positions in ResourceIds.iconAttrs and must match its order. The
      // TypedArray is recycled right after the reads.
      TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.iconAttrs, 0, 0);
      Intrinsics.checkNotNullExpressionValue(a, "obtainStyledAttributes(...)");
      this.tintColor = a.getColor(1, this.tintColor);
      this.showSeparator = a.getBoolean(0, true);
      a.recycle();
   }

   @Override
   public final void onBindViewHolder(PreferenceViewHolder holder) {
      super.onBindViewHolder(holder);
      View v = holder.itemView;
      ImageView icon = (ImageView)v.findViewById(16908294);
      // These references are reset on every bind, because the row view can be reused for other
      // preferences.
      this.iconView = icon;
      if (icon != null) {
         icon.setImageTintList(ColorStateList.valueOf(this.tintColor));
         ImageView current;
         // The enabled state is checked at bind time, giving full opacity when enabled and half
         // when disabled.
         if (this.isEnabled()) {
            current = this.iconView;
            Intrinsics.checkNotNull(current);
            current.setAlpha(1.0F);
         } else {
            current = this.iconView;
            Intrinsics.checkNotNull(current);
            current.setAlpha(0.5F);
         }
      }

      View separator = v.findViewById(2131362476);
      this.separatorView = separator;
      if (this.showSeparator) {
         if (separator != null) {
            separator.setVisibility(0);
         }
      } else if (separator != null) {
         separator.setVisibility(8);
      }

   }

   public CustomPreference(Context context) {
      super(context, null);
      Intrinsics.checkNotNull(context);
      this.tintColor = ContextCompat.getColor(this.getContext(), 2131100531);
      this.showSeparator = true;
   }
}

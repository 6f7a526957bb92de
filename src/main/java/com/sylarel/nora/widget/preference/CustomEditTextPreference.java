/*
 * An EditTextPreference that tints its row icon with a colour from XML attributes and can hide a
 * separator line. The constructor that takes attributes reads the tint and the separator setting.
 * Each onBindViewHolder then finds the icon and the separator in the bound row, applies the tint,
 * draws the icon at half opacity when the preference is disabled, and shows or hides the
 * separator.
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
import androidx.preference.EditTextPreference;

import app.ui.ResourceIds;

public final class CustomEditTextPreference extends EditTextPreference {
   public ImageView iconView;
   public View separatorView;
   /**
    * Starts as a colour resource; the attribute at index 1 overrides it when present. The
    * one-argument constructor keeps the default.
    */
   public int tintColor;
   public boolean showSeparator;

   public CustomEditTextPreference(Context context, AttributeSet attrs) {
      super(context, attrs);
      Intrinsics.checkNotNull(context);
      this.tintColor = ContextCompat.getColor(this.getContext(), 2131100531);
      this.showSeparator = true;
      // Indexes 0 and 1 are positions in ResourceIds.iconAttrs and must match that array's order.
      // The TypedArray is recycled once both values are read.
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
      // The icon and separator references are replaced on every bind, because the row view can be
      // reused for other preferences.
      this.iconView = icon;
      if (icon != null) {
         icon.setImageTintList(ColorStateList.valueOf(this.tintColor));
         ImageView current;
         // Enabled state is read at bind time, so a change shows only once the row is bound again.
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

   public CustomEditTextPreference(Context context) {
      super(context, null);
      Intrinsics.checkNotNull(context);
      this.tintColor = ContextCompat.getColor(this.getContext(), 2131100531);
      this.showSeparator = true;
   }
}

/*
 * A ListPreference with the same row styling: an icon tint colour and a separator switch are read
 * from XML attributes. On each bind, the icon and separator are found in the row, the icon is
 * tinted and set to half opacity when the preference is disabled, and the separator is shown or
 * hidden to match the stored setting.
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
import androidx.preference.ListPreference;

import app.ui.ResourceIds;

public final class CustomListPreference extends ListPreference {
   public ImageView iconView;
   public View separatorView;
   /**
    * Defaults to a colour resource; the attribute at index 1 replaces it when set. The
    * one-argument constructor keeps the default.
    */
   public int tintColor;
   public boolean showSeparator;

   public CustomListPreference(Context context, AttributeSet attrs) {
      super(context, attrs);
      Intrinsics.checkNotNull(context);
      this.tintColor = ContextCompat.getColor(this.getContext(), 2131100531);
      this.showSeparator = true;
      // Indexes 0 and 1 are positions in ResourceIds.iconAttrs, so they must stay in line with
      // that array. The TypedArray is recycled after both reads.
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
      // Both view references are taken again on every bind, since the row view can be reused
      // across preferences.
      this.iconView = icon;
      if (icon != null) {
         icon.setImageTintList(ColorStateList.valueOf(this.tintColor));
         ImageView current;
         // Disabled preferences show the icon at half opacity, reading the enabled state as it is
         // at bind time.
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

   public CustomListPreference(Context context) {
      super(context, null);
      Intrinsics.checkNotNull(context);
      this.tintColor = ContextCompat.getColor(this.getContext(), 2131100531);
      this.showSeparator = true;
   }
}

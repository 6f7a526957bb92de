/*
 * A SeekBarPreference with the same icon tint and separator handling as the other styled
 * preferences, plus a fixed thumb colour on its slider. The constructor reads the tint and
 * separator settings from XML attributes. Each bind finds the slider, icon and separator in the
 * row, tints the icon, dims it when disabled, sets the separator's visibility and colours the
 * slider thumb.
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
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.preference.SeekBarPreference;

import app.ui.ResourceIds;

public final class CustomSeekBarPreference extends SeekBarPreference {
   public ImageView iconView;
   public View separatorView;
   public SeekBar seekBar;
   /**
    * Defaults to a colour resource; the attribute at index 1 overrides it when set. This class has
    * no constructor without attributes.
    */
   public int tintColor;
   public boolean showSeparator;

   public CustomSeekBarPreference(Context context, AttributeSet attrs) {
      super(context, attrs);
      Intrinsics.checkNotNull(context);
      this.tintColor = ContextCompat.getColor(this.getContext(), 2131100531);
      this.showSeparator = true;
      // Indexes 0 and 1 are positions in ResourceIds.iconAttrs and must stay in step with that
      // array. The TypedArray is recycled after both reads.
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
      // The slider is looked up again on every bind, because the row view can be reused for other
      // preferences.
      this.seekBar = (SeekBar)v.findViewById(2131362551);
      ImageView icon = (ImageView)v.findViewById(16908294);
      this.iconView = icon;
      if (icon != null) {
         icon.setImageTintList(ColorStateList.valueOf(this.tintColor));
         ImageView current;
         // The icon is dimmed to half opacity while disabled, based on the enabled state at bind
         // time.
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

      SeekBar bar = this.seekBar;
      if (bar != null) {
         // The thumb tint is reapplied on every bind, because the superclass bind does not set
         // this colour.
         bar.setThumbTintList(ContextCompat.getColorStateList(this.getContext(), 2131099794));
      }

   }
}

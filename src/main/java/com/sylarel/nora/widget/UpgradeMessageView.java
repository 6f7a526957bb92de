/*
 * Builds a small text banner entirely in code, so no XML layout is needed. A horizontal
 * LinearLayout holding one TextView, whose colour, size, font and text come from app resources, is
 * placed inside this FrameLayout. A click anywhere on the frame goes to a DispatchingClickListener
 * built with this view.
 */
package com.sylarel.nora.widget;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.content.ContextCompat;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DimensionUtils;

public final class UpgradeMessageView extends FrameLayout implements UpgradeClickHandler
{
   public final Context context;

   public UpgradeMessageView(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
      Intrinsics.checkNotNullParameter(context, "context");
      Context context2 = getContext();
      Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
      this.context = context2;
      // Wrap-content size, centred in the frame, with 16dp left and right margins converted to
      // pixels for the current density.
      LayoutParams layoutParam = new LayoutParams(-2, -2);
      layoutParam.gravity = Gravity.CENTER;
      Context context3 = getContext();
      Intrinsics.checkNotNullExpressionValue(context3, "getContext(...)");
      int p2 = DimensionUtils.dpToPx(context3, 16);
      Context context4 = getContext();
      Intrinsics.checkNotNullExpressionValue(context4, "getContext(...)");
      layoutParam.setMargins(p2, 0, DimensionUtils.dpToPx(context4, 16), 0);
      Context context5 = getContext();
      Intrinsics.checkNotNullExpressionValue(context5, "getContext(...)");
      int p10 = DimensionUtils.dpToPx(context5, 28);
      Context context6 = getContext();
      Intrinsics.checkNotNullExpressionValue(context6, "getContext(...)");
      LayoutParams layoutParams = new LayoutParams(p10, DimensionUtils.dpToPx(context6, 28));
      layoutParams.gravity = Gravity.CENTER;
      Context context7 = getContext();
      Intrinsics.checkNotNullExpressionValue(context7, "getContext(...)");
      layoutParams.setMargins(0, 0, DimensionUtils.dpToPx(context7, 20), 0);
      Context context8 = getContext();
      LinearLayout linearLayout = new LinearLayout(context8);
      linearLayout.setLayoutParams(layoutParam);
      linearLayout.setOrientation(LinearLayout.HORIZONTAL);
      linearLayout.setGravity(16);
      Context context9 = getContext();
      TextView textView = new TextView(context9);
      // The row and the text share one LayoutParams object, so changing its margins or gravity
      // later affects both views.
      textView.setLayoutParams(layoutParam);
      textView.setTextColor(ContextCompat.getColor(getContext(), 2131100543));
      textView.setGravity(Gravity.CENTER);
      // Unit 0 is TypedValue.COMPLEX_UNIT_PX; getDimension already returns pixels, so the size is
      // not scaled again.
      textView.setTextSize(0, getResources().getDimension(2131166091));
      textView.setTypeface(ResourcesCompat.getFont(getContext(), 2131296259));
      linearLayout.addView(textView);
      addView(linearLayout);
      // The string is read through the context field captured at the start of the constructor.
      textView.setText(this.context.getString(2132017907));
      // The listener is set on the frame itself, so taps anywhere in it trigger it, not only taps
      // on the text.
      setOnClickListener(new DispatchingClickListener(this, 13));
   }

   @Override // android.view.View
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
   }

   @Override // android.view.View
   public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
   }

   @Override // upgrade.UpgradeClickHandler
   public void onUpgradeClick() {
   }
}

/*
 * Builds a banner entirely in code, a horizontal row with a tinted icon followed by a message, and
 * shows or hides it on request. show sets the background, text, icon and listeners, and for timed
 * durations posts a delayed action on a main-looper Handler. Every show and every detach first
 * clear that handler's queue, so only the most recent show's timer can fire. hide clears the text
 * and takes the banner out of layout.
 */
package com.sylarel.nora.widget;

import androidx.core.content.ContextCompat;

import androidx.core.content.res.ResourcesCompat;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.DelayedAction;

import app.util.DimensionUtils;

public final class FlashMessageView extends FrameLayout {
   public static final int DEFAULT_VALUE = 0;
   /**
    * Holds the auto-hide callback. Clearing it with a null token removes every callback and
    * message queued on this handler.
    */
   public final Handler handler;
   public final ImageView iconView;
   public final TextView messageView;

   public FlashMessageView(Context context, AttributeSet attrs) {
      super(context, attrs);
      Intrinsics.checkNotNullParameter(context, "context");
      this.handler = new Handler(Looper.getMainLooper());
      // The same params object is later set on both the row and the message view, so both get
      // wrap-content size and 20dp side margins.
      LayoutParams linearParams = new LayoutParams(-2, -2);
      linearParams.gravity = 17;
      Context ctx = this.getContext();
      Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
      int margin = DimensionUtils.dpToPx(ctx, 20);
      ctx = this.getContext();
      Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
      linearParams.setMargins(margin, 0, DimensionUtils.dpToPx(ctx, 20), 0);
      ctx = this.getContext();
      Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
      // The icon is a fixed 28dp square with a 20dp gap on its right, between it and the message.
      int iconWidth = DimensionUtils.dpToPx(ctx, 28);
      ctx = this.getContext();
      Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
      int iconHeight = DimensionUtils.dpToPx(ctx, 28);
      LayoutParams iconLayoutParams = new LayoutParams(iconWidth, iconHeight);
      iconLayoutParams.gravity = 17;
      ctx = this.getContext();
      Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
      iconLayoutParams.setMargins(0, 0, DimensionUtils.dpToPx(ctx, 20), 0);
      ctx = this.getContext();
      LinearLayout contentLayout = new LinearLayout(ctx);
      contentLayout.setLayoutParams(linearParams);
      contentLayout.setOrientation(0);
      contentLayout.setGravity(16);
      ImageView icon = new ImageView(this.getContext());
      this.iconView = icon;
      icon.setLayoutParams(iconLayoutParams);
      // The icon and the text use the same colour, so a drawable of any colour appears in that one
      // tint.
      this.iconView.setColorFilter(ContextCompat.getColor(this.getContext(), 2131100531), PorterDuff.Mode.SRC_IN);
      TextView text = new TextView(this.getContext());
      this.messageView = text;
      text.setLayoutParams(linearParams);
      this.messageView.setTextColor(ContextCompat.getColor(this.getContext(), 2131100531));
      this.messageView.setGravity(3);
      // getDimension already returns pixels, so the size is passed with the pixel unit to avoid
      // scaling it a second time.
      this.messageView.setTextSize(0, this.getResources().getDimension(2131166085));
      this.messageView.setTypeface(ResourcesCompat.getFont(this.getContext(), 2131296258));
      contentLayout.addView(this.iconView);
      contentLayout.addView(this.messageView);
      this.addView(contentLayout);
   }

   public final void hide() {
      TextView message = this.messageView;
      if (message != null) {
         message.setText("");
      }

      this.setVisibility(8);
   }

   public final void show(String message, FlashStyle style, FlashDuration duration, int icon, FlashClickListener clickListener) {
      Handler handler = this.handler;
      if (handler != null) {
         // Cancels any auto-hide left over from an earlier show, so the old timer cannot cut short
         // the new message.
         handler.removeCallbacksAndMessages(null);
      }

      this.setVisibility(0);
      // Only the first two style ordinals set a background; any other style keeps whatever colour
      // was set last.
      switch(style.ordinal()) {
      case 0:
         this.setBackgroundColor(ContextCompat.getColor(this.getContext(), 2131099780));
         break;
      case 1:
         this.setBackgroundColor(ContextCompat.getColor(this.getContext(), 2131099779));
      }

      TextView messageView = this.messageView;
      if (messageView != null) {
         messageView.setText(message);
      }

      ImageView iconView = this.iconView;
      // An icon id of 0 means no icon: the icon view is taken out of the row, so the message moves
      // into its place.
      if (icon == 0) {
         if (iconView != null) {
            iconView.setVisibility(8);
         }
      } else {
         if (iconView != null) {
            Resources res = this.getContext().getResources();
            iconView.setImageDrawable(ResourcesCompat.getDrawable(res, icon, null));
         }

         if (iconView != null) {
            iconView.setVisibility(0);
         }
      }

      // Only timed durations hide the message automatically
      int durationOrdinal = duration.ordinal();
      // Ordinals 1 and 2 post the action after the duration's delayMillis. Any other ordinal
      // leaves the banner up until hide or another show replaces it.
      if ((durationOrdinal == 1 || durationOrdinal == 2) && handler != null) {
         handler.postDelayed(new DelayedAction(this, 15), duration.delayMillis);
      }

      if (clickListener != null) {
         this.setOnClickListener(clickListener);
      } else {
         // The listener must be cleared on a reused view; otherwise a later message would run the
         // previous message's click action.
         this.setOnClickListener(null);
      }

      Context ctx = this.getContext();
      // A new touch listener, bound to this view and its context, is created on each show.
      this.setOnTouchListener(new FlashTouchListener(this, ctx));
   }

   @Override
   public final void onDetachedFromWindow() {
      // Drops the pending auto-hide so it cannot run on a view that has left the window.
      super.onDetachedFromWindow();
      Handler handler = this.handler;
      if (handler != null) {
         handler.removeCallbacksAndMessages(null);
      }

   }
}

/*
 * Shows an account card whose colour, texts and click handling depend on whether the
 * authentication handler reports a signed-in user. The constructor inflates the layout, sets a
 * name view from stored user info, looks up the card's child views into final fields and runs
 * updateState once. While the view is attached, a receiver listens for the local "upgrade_update"
 * broadcast; it is unregistered on detach.
 */
package com.sylarel.nora.widget;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.content.ContextCompat;

import app.core.MetricKey;
import app.core.SharedPrefs;

import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarel.nora.App;

import java.util.LinkedHashMap;

import app.ui.AppHelper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import widget.account.AccountClickListener;

import app.nora.listeners.ViewClickListener;

public final class AccountCardView extends FrameLayout {
   public static final int DEFAULT_VALUE = 0;
   /**
    * Each of these view fields may be null if the inflated layout lacks the id, so updateState
    * checks each one before use.
    */
   public final View statusView;
   public final LinearLayout actionContainer;
   public final FrameLayout cardContainer;
   public final TextView titleView;
   public final TextView subtitleView;
   public final UpdateReceiver updateReceiver;

   public AccountCardView(Context context, AttributeSet attrs) {
      super(context, attrs);
      Intrinsics.checkNotNullParameter(context, "context");
      View view = inflate(context, 2131558513, this);
      App app = App.instance;
      LinkedHashMap cache = SharedPrefs.stores;
      // The name is read only here at construction; updateState does not refresh it.
      String name = SharedPrefs.getString2(MetricKey.USER_INFO, "name", "");
      TextView nameView = (TextView)view.findViewById(2131361849);
      if (nameView != null) {
         nameView.setText(name);
      }

      this.statusView = view.findViewById(2131362095);
      this.actionContainer = (LinearLayout)view.findViewById(2131362701);
      this.cardContainer = (FrameLayout)view.findViewById(2131361851);
      this.titleView = (TextView)view.findViewById(2131361852);
      this.subtitleView = (TextView)view.findViewById(2131362702);
      LinearLayout accountContainer = (LinearLayout)view.findViewById(2131362576);
      if (accountContainer != null) {
         accountContainer.setOnClickListener(new ViewClickListener(4, context, this));
      }

      // updateState reads the child-view fields, so it can only run after all of them are
      // assigned. The receiver is created next but is registered only in onAttachedToWindow.
      this.updateState();
      this.updateReceiver = new UpdateReceiver(this, 10);
   }

   /**
    * Reapplies the tint, both texts and both click listeners on every call, replacing any
    * listeners set before. The second AccountClickListener argument is what tells the handlers
    * apart: 0 for the card and 1 for the actions when signed in, 2 and 3 when not.
    */
   public final void updateState() {
      App app = App.instance;
      boolean isLoggedIn = AppHelper.getInstance().getAuthenticationHandler().isLoggedIn();
      TextView subtitle = this.subtitleView;
      TextView title = this.titleView;
      View actions = this.actionContainer;
      View card = this.cardContainer;
      if (isLoggedIn) {
         if (card != null) {
            card.setBackgroundTintList(ContextCompat.getColorStateList(this.getContext(), 2131100490));
         }

         if (title != null) {
            title.setText(this.getContext().getString(2132017693));
         }

         if (subtitle != null) {
            subtitle.setText(this.getContext().getString(2132017807));
         }

         if (card != null) {
            card.setOnClickListener(new AccountClickListener(this, 0));
         }

         if (actions != null) {
            actions.setOnClickListener(new AccountClickListener(this, 1));
         }

         if (actions != null) {
            actions.setVisibility(0);
         }
      } else {
         if (card != null) {
            card.setBackgroundTintList(ContextCompat.getColorStateList(this.getContext(), 2131099784));
         }

         if (title != null) {
            title.setText(this.getContext().getString(2132017490));
         }

         if (subtitle != null) {
            subtitle.setText(this.getContext().getString(2132017957));
         }

         if (card != null) {
            card.setOnClickListener(new AccountClickListener(this, 2));
         }

         if (actions != null) {
            // Both branches leave the action container visible; only its listener and the card's
            // look differ between them.
            actions.setVisibility(0);
         }

         if (actions != null) {
            actions.setOnClickListener(new AccountClickListener(this, 3));
         }
      }

   }

   @Override
   public final void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Paired with the unregister in onDetachedFromWindow, so the receiver is registered only
      // while the view is attached. The same receiver instance is reused across each re-attach.
      LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(this.updateReceiver, new IntentFilter("upgrade_update"));
   }

   @Override
   public final void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(this.updateReceiver);
   }
}

/*
 * Builds the settings screen: background, title, a version line and two PreferencesFragment
 * children placed in two containers. It listens to the message hub from Z until O. onUpdated and
 * onChanged both go through refreshOnUiThread, which posts UiTask mode 9 on the host activity.
 * updateTitle copies c0_2.m().i_2 into a text view and runs from both Z and V.
 */
package com.sylarel.nora.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.b_2;
import androidx.fragment.app.e_2;
import androidx.lifecycle.c0_2;

import base.AppHolder;
import base.BaseActivity;

import io.sentry.R0_2;

import java.util.Arrays;

import logging.StatusLog;

import messaging.MessageListener;
import messaging.MessageType;

import runtime.Intrinsics;

import tracking.ScopeAction;

import transactions.FragmentTransactionRecord;

import ui.PreferencesFragment;
import ui.UiTask;
import ui.ViewClickListener;

public final class SettingsFragment extends b_2 implements MessageListener {

    /**
     * Assigned in Z; refreshOnUiThread throws the mActivity uninitialized-property error while it
     * is null.
     */
    public BaseActivity hostActivity;
    public TextView versionText;
    public LinearLayout containerLayout;
    public SettingsFragment() {
        super(2131558489);
    }

    @Override
    public final void M(Bundle savedInstanceState) {
        g0();
        super.M(savedInstanceState);
    }

    @Override
    public final void O() {
        V = true;
        // Pairs with the addListener call in Z and ends hub callbacks for this fragment.
        AppHolder.getInstance().getMessageHub().removeListener(this);
    }

    @Override
    public final void V() {
        V = true;
        // Re-reads the title value each time V runs.
        updateTitle();
    }

    @Override
    public final void Z(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");

            // refreshOnUiThread throws until hostActivity is set, so this assignment must stay
            // ahead of the refresh call below and of the listener registration, whose onUpdated
            // or onChanged callbacks refresh too.
            hostActivity = (BaseActivity) this.f0();
            AppHolder.getInstance().getMessageHub().addListener(this);
            hostActivity.setAppBackground(view);

            R0_2.c(new ScopeAction(28));
            TextView title = (TextView) view.findViewById(2131362672);
            if (title != null) {

                String titleString = this.B(2132017825);
                title.setText(titleString);
            }


            this.containerLayout = (LinearLayout) view.findViewById(2131361850);

            // Runs the same refresh the hub callbacks trigger, so the screen is filled before any
            // update arrives.
            this.refreshOnUiThread();
            this.updateTitle();
            View button = (LinearLayout) view.findViewById(2131361957);
            if (button != null) {
                button.setOnClickListener(new ViewClickListener(view, 5));
            }


            this.versionText = (TextView) view.findViewById(2131361904);

            String versionStringFormat = this.B(2132017195);
            Intrinsics.checkNotNullExpressionValue(versionStringFormat, "getString(...)");
        String versionName = "1.0.0.46";
        String prosString = this.B(AppHolder.getInstance().premium ? 2132017207 : 2132017206);
        // The format receives two arguments in order: the premium-dependent label, then the fixed
        // version name. Arrays.copyOf with length 2 yields those same two elements.
        String versionString = String.format(versionStringFormat, Arrays.copyOf(new Object[]{prosString, versionName}, 2));
            TextView versionTextView = this.versionText;
            if (versionTextView != null) {
                versionTextView.setText(versionString);
            }


        // Each child PreferencesFragment gets its own resource id under the preferences key of its
        // argument Bundle.
        b_2 preferenceFragment = new PreferencesFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("preferences", 2132213769);
        preferenceFragment.j0(arguments);

        b_2 secondPreferenceFragment = new PreferencesFragment();
            Bundle secondArguments = new Bundle();
            secondArguments.putInt("preferences", 2132213770);
            secondPreferenceFragment.j0(secondArguments);

        e_2 fm = this.v();
        /* Start the FragmentTransaction */
        FragmentTransactionRecord fragmentTransaction =
                new FragmentTransactionRecord(fm);

        // Replace the contents of the container with the new fragment
        fragmentTransaction.replace(2131362485,
                preferenceFragment, null);

        // Replace the contents of the container with the new fragment
        fragmentTransaction.replace(2131362486,
                secondPreferenceFragment, null);


        // Both replacements go into one transaction, so the two containers are filled together.
        fragmentTransaction.commit(false);

    }

    public final void refreshOnUiThread() {
        BaseActivity it = hostActivity;
        if (it != null) {
            it.runOnUiThread(new UiTask(this, 9));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mActivity");
            throw null;
        }
    }

    public final void updateTitle() {

        // Looks the view up on each call and does nothing when the root view or the text view is
        // missing.
        TextView ct = X != null ? (TextView) X.findViewById(2131362083) : null;
        if (ct != null) {
            ct.setText(c0_2.m().i_2);
        }

    }

    @Override
    public final void onDisconnected() {
    }

    @Override
    public final void onError(String errorStr) {
        // Errors and successes from the hub are only logged through StatusLog.
        StatusLog.error(errorStr);
    }

    @Override
    public final void onSuccess(String successStr) {
        StatusLog.message(successStr);
    }

    @Override
    public final void onReady() {
    }

    @Override
    public final void onTextMessage(MessageType messageType, String authFingerPrint) {
    }

    @Override
    public final void onUpdated() {
        this.refreshOnUiThread();
    }

    @Override
    public final void onConnected() {
    }

    @Override
    public final void onChanged() {
        this.refreshOnUiThread();
    }

    @Override
    public final void handleEvent(MessageType messageType, Object[] data) {
        Intrinsics.checkNotNullParameter(data, "data");
    }
}

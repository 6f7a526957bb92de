/*
 * Shows the device screen: a placeholder with two buttons and a link line when the account is
 * logged out, or a device list with pull-to-refresh when logged in. It registers with the message
 * hub and device manager in V and unregisters in T. When the F() and w() check passes, those
 * callbacks post ControlUiTask or DeviceUiTask to the host activity's UI thread, with a mode
 * number per event. setupViews runs from both Z and V, so each run on the logged-in path builds a
 * fresh adapter. P and T release each listed device's StreamSession.
 */
package com.sylarel.nora.fragments;

import actions.ControlClickListener;
import actions.ControlUiTask;
import actions.DeviceUiTask;
import actions.StatusMessageAction;

import adapters.DeviceListAdapter;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.b_2;
import androidx.lifecycle.c0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import appcompat.CompatActivity;

import base.AppHolder;
import base.BaseActivity;

import com.sylarel.nora.AppActivity;
import com.sylarel.nora.util.ViewUtils$removeLinksUnderline$1;
import com.sylarel.nora.widget.FlashMessageView;

import compat.ContextCompat;

import devices.Device;
import devices.DeviceListener;
import devices.DeviceManager;
import devices.DeviceMode;

import functions.Function1;

import io.sentry.R0_2;

import java.util.Iterator;

import logging.StatusLog;

import media.StreamSession;

import messaging.MessageListener;
import messaging.MessageType;

import prefs.PrefCategory;
import prefs.Prefs;

import runtime.ArrayIterator;
import runtime.ArrayIterators;
import runtime.Intrinsics;

import tracking.ScopeAction;

import ui.BackPressCallback;
import ui.RefreshListener;

public final class ControlFragment extends b_2 implements DeviceListener, MessageListener {
    /**
     * Set in Z from f0(). The null checks on it throw the uninitialized-property error named
     * mActivity rather than a NullPointerException.
     */
    public AppActivity hostActivity;
    /**
     * Recreated by each logged-in setupViews run. P and T walk its devices to release their
     * sessions, and P then clears it.
     */
    public DeviceListAdapter adapter;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public TextView titleText;
    /**
     * setupViews makes one of these visible, chosen by the account's loggedIn flag. Both are
     * looked up on the host activity, not on the fragment's own view.
     */
    public RelativeLayout placeholderLayout, contentLayout;
    /**
     * Mode 3 BackPressCallback, handed to the activity's back-press dispatcher in Z together with
     * the view lifecycle owner.
     */
    public final BackPressCallback backCallback = new BackPressCallback(this, 3);
    public ControlFragment () {
        super(2131558485);
    }

    @Override
    public final void P() {
        V = true;
        if (adapter != null) {
            // Each device's session is released before the adapter reference is cleared below;
            // after that, the fragment can no longer reach the sessions.
            Iterator iterator = adapter.devices.iterator();

            while(iterator.hasNext()) {
                Device device = (Device)iterator.next();
                StreamSession closeable = device.session;
                if (closeable != null) {
                    closeable.release();
                }
            }
        }

        this.recyclerView = null;
        this.adapter = null;
        this.swipeRefresh = null;

    }

    @Override
    public final void T() {
        V = true;
        // Unregistering here pairs with the registration in V. hostActivity is read directly
        // further down, so this relies on Z having run.
        AppHolder.getInstance().getMessageHub().removeListener(this);
        AppHolder.getInstance().getDeviceManager().removeListener(this);
        if (adapter != null) {
            Iterator iterator = adapter.devices.iterator();

            while(iterator.hasNext()) {
                Device device = (Device)iterator.next();
                StreamSession closeable = device.session;
                if (closeable != null) {
                    closeable.release();
                }
            }
        }

        FlashMessageView it = hostActivity.flashMessageView;
        if (it != null) {
            it.dismiss();

        }

    }

    @Override
    public final void V() {
        V = true;
        // Shows the upgrade message for non-premium accounts and hides it otherwise, on every V
        // run, so a change in the premium flag is picked up.
        if (!AppHolder.getInstance().premium) {
            View it = hostActivity.upgradeMessageView;
            if (it != null) {
                it.setVisibility(View.VISIBLE);
            }
        } else {
            View it = hostActivity.upgradeMessageView;
            if (it != null)
                it.setVisibility(View.GONE);
        }

        // The task with mode 2 is posted only when F() and w() pass.
        AppHolder.getInstance().getMessageHub().addListener(this);
        AppHolder.getInstance().getDeviceManager().addListener(this);
        if (this.F() && this.w() != null) {
            this.g0();
            hostActivity.runOnUiThread(new ControlUiTask(this, 2));
        }

        AppHolder.getInstance().getDeviceManager();
        // Asks the device manager for an update and unpauses it before setupViews rebuilds the
        // list.
        DeviceManager.requestUpdate();
        AppHolder.getInstance().getDeviceManager().setPaused(false);

        this.setupViews();
    }

    @Override
    public final void Z(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // hostActivity must be assigned first, because every later step and setupViews read it.
        hostActivity = (AppActivity) this.f0();
        placeholderLayout = (RelativeLayout) hostActivity.findViewById(2131362575);
        contentLayout = (RelativeLayout) hostActivity.findViewById(2131361995);

        c0_2.m().A(DeviceMode.MONITOR);

        R0_2.c(new ScopeAction(26));
        BaseActivity baseActivity = hostActivity;
        if (baseActivity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mActivity");
            throw null;
        }

        baseActivity.setAppBackground(view);
        androidx.activity.l_2 componentActivity = this.hostActivity;
        if (componentActivity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mActivity");
            throw null;
        }

        componentActivity.getOnBackPressedDispatcher().a(this.getViewLifecycleOwner(), backCallback);

        this.setupViews();
    }

    /**
     * Hides both layouts first so a switch between logged-in and logged-out states never leaves
     * both visible, then fills in the one picked by the account state.
     */
    public final void setupViews() {
        View layout = this.contentLayout;
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }

        layout = this.placeholderLayout;
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }

        View view;
        AppActivity it;
        if (!AppHolder.getInstance().getAccount().loggedIn) {
            view = this.placeholderLayout;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }

            CompatActivity activity = this.hostActivity;
            if (activity == null) {

                Intrinsics.throwUninitializedPropertyAccessException("mActivity");
                throw null;

            }

            // The two placeholder buttons get ControlClickListener modes 0 and 1.
            Button b1 = (Button) activity.findViewById(2131361940);
            if (b1 != null) {
                b1.setOnClickListener(new ControlClickListener(this, 0));

            }

            activity = this.hostActivity;
            if (activity == null) {

                Intrinsics.throwUninitializedPropertyAccessException("mActivity");
                throw null;

            }

            Button b2 = (Button) activity.findViewById(2131361939);
            if (b2 != null) {
                b2.setOnClickListener(new ControlClickListener(this, 1));

            }

            activity = this.hostActivity;
            if (activity == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mActivity");
                throw null;
            }


            // Unlike the buttons, this text view is used without a null check, so the logged-out
            // layout must contain it.
            TextView linkText = (TextView) activity.findViewById(2131362646);
            // Enable link clicking
            linkText.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableString strBuilder = new SpannableString(linkText.getText());
            Object[] spans = strBuilder.getSpans(0, strBuilder.length(), URLSpan.class);

            // Replace each URL span with one drawn without underline
            ArrayIterator spanIterator = ArrayIterators.iterate(spans);
            while (spanIterator.hasNext()) {
                URLSpan strBuild = (URLSpan) spanIterator.next();
                // Each URLSpan gets a ViewUtils span built from its URL over the same start and
                // end. The spans are added to the copy, and the copy is then set back on the text
                // view.
                strBuilder.setSpan(new ViewUtils$removeLinksUnderline$1(strBuild.getURL()), strBuilder.getSpanStart(strBuild), strBuilder.getSpanEnd(strBuild), 0);
            }

            linkText.setText(strBuilder);
        } else {
            view = this.contentLayout;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }

            it = this.hostActivity;
            if (it == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mActivity");
                throw null;

            }

            // Asks through the host's permissionLauncher only when hasAskedForNotificationPerm is
            // unset and the notification permission is not yet granted.
            if (!Prefs.getBoolean(PrefCategory.APP_INFO, "hasAskedForNotificationPerm", false) && ContextCompat.checkSelfPermission(it, "android.permission.POST_NOTIFICATIONS") != 0) {
                it.permissionLauncher.a("android.permission.POST_NOTIFICATIONS");
            }

            this.titleText = X != null ? (TextView) X.findViewById(2131362672) : null;
            TextView title = this.titleText;
            if (title != null) {
                String titleString = this.B(2132017293);
                title.setText(titleString);
            }


            // Replaces any earlier adapter each time setupViews takes this branch.
            this.adapter = new DeviceListAdapter(this);
            it = this.hostActivity;
            if (it == null) {

                Intrinsics.throwUninitializedPropertyAccessException("mActivity");
                throw null;

            }

            this.recyclerView = (RecyclerView) it.findViewById(2131362084);
            RecyclerView list = this.recyclerView;
            if (list != null) {
                // Keeps up to 50 off-screen item views cached instead of rebinding them.
                list.setItemViewCacheSize(50);
            }

            list = this.recyclerView;
            if (list != null) {
                list.setLayoutManager((new LinearLayoutManager(1)));
            }

            list = this.recyclerView;
            if (list != null) {
                list.setAdapter(adapter);
            }

            list = this.recyclerView;
            // Unlike the earlier steps, this one throws if the list view was not found.
            Intrinsics.checkNotNull(list);
            list.setOnCreateContextMenuListener(this);

            it = this.hostActivity;
            if (it == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mActivity");
                throw null;
            }

            this.swipeRefresh = (SwipeRefreshLayout) it.findViewById(2131362090);
            SwipeRefreshLayout refresh = this.swipeRefresh;
            if (refresh != null) {

                refresh.setColorSchemeResources(2131099801);

            }

            refresh = this.swipeRefresh;
            if (refresh != null) {

                refresh.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(this.f0(), 2131099714));

            }

            refresh = this.swipeRefresh;
            if (refresh != null) {

                // Pull-to-refresh goes to RefreshListener mode 15.
                refresh.setOnRefreshListener(new RefreshListener(this, 15));

            }


            View root = this.X;
            TextView clickableText = root != null ? (TextView) root.findViewById(2131362568) : null;
            if (clickableText != null) {

                clickableText.setOnClickListener(new ControlClickListener(this, 2));

            }

            // Posts the same mode 3 task that onSyncComplete uses.
            if (this.F() && this.w() != null) {

                this.g0();
                it = this.hostActivity;
                if (it == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mActivity");
                    throw null;
                }
                it.runOnUiThread(new ControlUiTask(this, 3));

            }
        }
    }

    @Override
    public final void onDisconnected() {
    }

    @Override
    public final void onDeviceSelected(final Device deviceBean) {
        Intrinsics.checkNotNullParameter(deviceBean, "device");
    }

    @Override
    public final void onError(String errorStr) {
        Intrinsics.checkNotNullParameter(errorStr, "errorStr");
        // The device callbacks share one pattern: check F() and w(), call g0(), then post a task
        // with its own mode (4 for errors, 1 for changes, 3 for sync, and DeviceUiTask 1 for one
        // device).
        if (this.F() && this.w() != null) {

            this.g0();
            hostActivity.runOnUiThread(new ControlUiTask(this, 4));

        }

    }

    @Override
    public final void onReady() {
    }

    @Override
    public final void onTextMessage(MessageType messageType, String authFingerPrint) {

    }

    @Override
    public final void onUpdated() {
    }

    @Override
    public final void onConnected() {
    }

    @Override
    public final void onChanged() {
        if (this.F() && this.w() != null) {

            this.g0();
            hostActivity.runOnUiThread(new ControlUiTask(this, 1));

        }

    }

    @Override
    public final void onSuccess(final String statusMessage) {
        // Success text is only logged, not shown.
        StatusLog.message(statusMessage);
    }

    @Override
    public final void handleEvent(MessageType messageType, Object[] data) {
        Intrinsics.checkNotNullParameter(data, "data");
    }

    // Runs the action with the context only while the fragment is attached
    public final void runWithContext(Function1 action) {
        if (this.F() && this.w() != null) {
            action.invoke(this.g0());
        }
    }

    @Override
    public final void onStatusMessage(final String statusMessage) {
        // This callback posts nothing itself; runWithContext passes g0()'s result to
        // StatusMessageAction.
        runWithContext(new StatusMessageAction(statusMessage, this));
    }

    @Override
    public final void onDeviceChanged(final Device deviceBean) {
        Intrinsics.checkNotNullParameter(deviceBean, "device");
        if (this.F() && this.w() != null) {

            this.g0();
            // The changed device is handed to the task along with the fragment.
            this.hostActivity.runOnUiThread(
            (new DeviceUiTask(this, deviceBean, 1))
            );
        }
    }

    @Override
    public final void onSyncComplete() {
        if (this.F() && this.w() != null) {

            this.g0();
            hostActivity.runOnUiThread(new ControlUiTask(this, 3));

        }

    }

}

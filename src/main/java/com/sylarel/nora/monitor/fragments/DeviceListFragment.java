/*
 * Shows the devices in a RecyclerView with pull-to-refresh, inside MonitorActivity. Device and
 * connection callbacks become small action objects run through runIfAttached, which invokes them
 * with the fragment's context only while it is added to an activity. onStart registers with the
 * communication manager and device handler, asks for the device list and requests the latest
 * thumbnails. onStop unregisters and closes each card's live view; onDestroyView closes them again
 * and drops the view references.
 */
package com.sylarel.nora.monitor.fragments;

import app.dispatch4.ActionCallback;

import app.adapters.ClickHandler;

import app.navigation.UiActionLambda;

import communication.MessageType;
import app.connection.ConnectionListener;

import app.device.Device;
import app.device.DeviceCallback;

import app.liveview.DeviceAdapter;

import kotlin.jvm.functions.Function1;

import androidx.core.content.ContextCompat;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarel.nora.R;
import com.sylarel.nora.monitor.MonitorActivity;

import app.devicelist.DeviceListAction;
import app.devicelist.RangeUpdateAction;

import app.logging.AppLog;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import app.ui.AppHelper;

public final class DeviceListFragment extends Fragment implements DeviceCallback, ConnectionListener {
    public DeviceAdapter adapter;
    public RecyclerView recyclerView;
    public TextView emptyView;

    public SwipeRefreshLayout swipeRefreshLayout;

    public Toast toast;

    public MonitorActivity monitorActivity;


    public DeviceListFragment() {
        // The layout id goes to Fragment's constructor, so the default onCreateView inflates it.
        super(R.layout.fragment_device_item);
    }

    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {
        // The host must be MonitorActivity; any other activity makes this cast throw
        // ClassCastException.
        monitorActivity = (MonitorActivity)requireActivity();
        monitorActivity.setAppBackground(rootView);

        emptyView = rootView.findViewById(R.id.title);
        if (emptyView != null)
            emptyView.setText(getString(R.string.no_device_found));
        adapter = new DeviceAdapter(this);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        if (recyclerView != null) {
            // Up to 50 off-screen item views are cached before they are recycled.
            recyclerView.setItemViewCacheSize(50);
        }
        if (recyclerView != null) {
            getContext();
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        if (recyclerView != null)
            recyclerView.setAdapter(adapter);
        recyclerView.setOnCreateContextMenuListener(this);

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(R.color.button_background);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(requireActivity(), R.color.background));
        }
        if (swipeRefreshLayout != null) {
            // Pull-to-refresh is handled by ActionCallback kind 24.
            swipeRefreshLayout.setOnRefreshListener(new ActionCallback(this, 24));
        }

        TextView blockView = rootView.findViewById(R.id.blockView);
        if (blockView != null)
            blockView.setOnClickListener(new ClickHandler(this, 13));

        // The initial load uses DeviceListAction kind 2, the same action onRefresh runs.
        runIfAttached(new DeviceListAction(this, 2));
    }

    /**
     * Both checks must pass, so requireContext cannot throw here. Calls made after the fragment is
     * removed are silently dropped, and the function's return value is discarded.
     */
    public final void runIfAttached(Function1 function) {
        if (!isAdded()) return;
        if (getActivity() == null) return;
        function.invoke(requireContext());
    }

    public final void showMessage(int start, int end) {
        // The start and end values are passed unchanged to RangeUpdateAction.
        runIfAttached(new RangeUpdateAction(this, start, end));
    }

    @Override
    public final void onCommandEvent(MessageType type, Object[] data) { }

    @Override
    public final void onCommandResult(MessageType type, String data) { }

    @Override
    public final void onError(String errorStr) {
        runIfAttached(new DeviceListAction(this, 1));
    }

    @Override
    public final void onDeviceAdded(Device device) { }

    @Override
    public final void onDeviceUpdated(Device device) {
        // Updates and removals are applied on the list only while attached. Removal passes just
        // the id.
        runIfAttached(new UiActionLambda(3, this, device));
    }

    @Override
    public final void onDeviceRemoved(String deviceId) {
        runIfAttached(new UiActionLambda(4, deviceId, this));
    }

    @Override
    public final void onRefresh() {
        runIfAttached(new DeviceListAction(this, 2));
    }

    public final void onEmpty() { }
    @Override
    public final void onStart() {
        super.onStart();

        AppHelper.getInstance().getCommunicationManager().addListener(this);

        AppHelper.getInstance().getDeviceHandler().attachListener(this);

        // DeviceListAction kind 0 runs before the list request is sent.
        runIfAttached(new DeviceListAction(this, 0));
        AppHelper.getInstance().getDeviceHandler();
        // The list request carries an empty JSON object as its body.
        AppHelper.getInstance().getCommunicationManager().send(
                MessageType.MSG_GET_DEVICE_LIST, new JSONObject()
        );
        AppHelper.getInstance().getDeviceHandler().requestLatestThumbnails(false);
    }

    @Override
    public final void onStop() {
        super.onStop();

        AppHelper.getInstance().getCommunicationManager().removeListener(this);
        AppHelper.getInstance().getDeviceHandler().detachListener(this);

        if (adapter != null) {
            // adapter.data is cast to List<Device> unchecked; a non-Device element would throw
            // ClassCastException in this loop.
            for (Device device: (java.util.List<Device>) adapter.data) {
                if (device.getCardHolder() != null) {
                    // Devices without a bound card holder are skipped.
                    device.getCardHolder().closeLiveView();
                }
            }
        }
    }

    @Override
    public final void logMessage(String message) {
        AppLog.log(message);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        if (adapter != null) {
            // This repeats the onStop loop before the adapter reference is dropped.
            for (Device device: (java.util.List<Device>) adapter.data) {
                if (device.getCardHolder() != null) {
                    device.getCardHolder().closeLiveView();
                }
            }
        }
        // The fields are cleared so the view hierarchy and adapter are no longer referenced once
        // the view is gone.
        recyclerView = null;
        adapter = null;
        swipeRefreshLayout = null;
    }

    @Override
    public final void onConnectionChanged(boolean connected) { }

    @Override
    public final void onSessionExpired() {

    }

    @Override
    public final void onTimeUpdate(long time) {

    }
}

package app.devicelist;

import android.view.View;
import app.device.Device;
import app.ui.AppHelper;
import com.sylarel.nora.monitor.fragments.DeviceListFragment;
import java.util.ArrayList;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * The device list's updates, run while the fragment is attached. Kind 0: the list is being fetched (spinner on);
 * 1: the fetch failed (spinner off); 2: the device list changed (cards rebuilt from the device handler).
 */
public final class DeviceListAction extends Lambda implements Function1 {
    private final DeviceListFragment fragment;
    private final int kind;

    public DeviceListAction(DeviceListFragment fragment, int kind) {
        super(1);
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object context) {
        // The device handler calls onRefresh/onError from the socket's thread: the views change on the UI thread.
        fragment.requireActivity().runOnUiThread(() -> {
        if (fragment.swipeRefreshLayout != null) fragment.swipeRefreshLayout.setRefreshing(kind == 0);
        if (kind == 2 && fragment.adapter != null) {
            ((ArrayList) fragment.adapter.data).clear();
            fragment.adapter.notifyDataSetChanged();
            for (Device device : new ArrayList<>(AppHelper.getInstance().getDeviceHandler().getDevicesByUuid().values())) {
                if (!device.getDeactivated()) fragment.adapter.updateDevice(device);
            }
            if (fragment.emptyView != null) {
                fragment.emptyView.setVisibility(fragment.adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }
        });
        return Unit.INSTANCE;
    }
}

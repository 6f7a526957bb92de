package app.nora.ui;

import list.BaseViewHolder;

import android.view.View;

public final class DeviceItemViewHolder extends BaseViewHolder {
    public DeviceItemViewHolder(final View view) {
        // Wraps a row view inflated by DeviceListAdapter and adds no state of its own.
        super(view);
    }
}

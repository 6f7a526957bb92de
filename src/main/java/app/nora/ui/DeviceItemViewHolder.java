/*
 * Wraps one inflated device row view so the adapter can hand it to RecyclerView as a holder.
 */
package app.nora.ui;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

public final class DeviceItemViewHolder extends RecyclerView.ViewHolder {
    public DeviceItemViewHolder(final View view) {
        super(view);
    }
}

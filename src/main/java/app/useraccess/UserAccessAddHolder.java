/*
 * View holder for one row of the add-access list. It looks up the row's two text views, checkbox
 * and divider once at construction and keeps them with the owning ItemAdapter for binding code to
 * fill.
 */
package app.useraccess;

import app.list.BaseViewHolder;
import app.adapters.ItemAdapter;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sylarel.nora.R;

public final class UserAccessAddHolder extends BaseViewHolder {

    public UserAccessAddHolder(ItemAdapter adapter, View itemView) {
        super(itemView);
        // itemView must be non-null; the check throws before any lookup.
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        this.adapter = adapter;
        View inflate = itemView.findViewById(R.id.deviceName);
        this.nameView = (TextView) inflate;
        View inflate2 = itemView.findViewById(R.id.deviceMac);
        this.emailView = (TextView) inflate2;
        View inflate3 = itemView.findViewById(R.id.device_checkbox);
        this.checkBox = (CheckBox) inflate3;
        View inflate4 = itemView.findViewById(R.id.divider);
        this.divider = inflate4;
    }

    public final ItemAdapter adapter;
    public final TextView nameView;
    public final TextView emailView;
    public final CheckBox checkBox;
    public final View divider;
}

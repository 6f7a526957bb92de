/*
 * View holder for one row of the user-access list that opens UserAccessEditActivity for that row's
 * entry when clicked. It finds the name, email and divider views once at construction. On click it
 * uses the adapter's host as the starting UserAccessActivity and takes the entry at the holder's
 * binding position from the adapter's data list.
 */
package app.useraccess;

import androidx.recyclerview.widget.RecyclerView;
import app.liveview.DeviceAdapter;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sylarel.nora.R;
import com.sylarel.nora.device.userAccess.UserAccessActivity;
import com.sylarel.nora.device.userAccess.UserAccessEditActivity;

import java.io.Serializable;
import java.util.List;

public final class UserAccessItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public UserAccessItemHolder(DeviceAdapter adapter, View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        this.adapter = adapter;
        View inflate = itemView.findViewById(R.id.accessName);
        this.nameView = (TextView) inflate;
        View inflate2 = itemView.findViewById(R.id.deviceEmail);
        this.emailView = (TextView) inflate2;
        View inflate3 = itemView.findViewById(R.id.divider);
        this.divider = inflate3;
    }

    public final DeviceAdapter adapter;
    public final TextView nameView;
    public final TextView emailView;
    public final View divider;

    @Override
    public final void onClick(View view) {
        DeviceAdapter deviceAdapter = this.adapter;
        // The adapter's host must be a UserAccessActivity or this cast throws. Because the entry
        // is read by binding position, a click on an unbound holder gives NO_POSITION (-1), and
        // the list lookup throws.
        UserAccessActivity userAccessActivity = (UserAccessActivity) deviceAdapter.host;
        Intent intent = new Intent(userAccessActivity, UserAccessEditActivity.class);
        // The entry at the holder's position in data is passed under the key "accessObj". It must be
        // Serializable, as UserAccess is, or the cast fails.
        intent.putExtra("accessObj", (Serializable) ((List) deviceAdapter.data).get(getBindingAdapterPosition()));
        userAccessActivity.startActivity(intent);
    }
}

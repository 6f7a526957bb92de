/*
 * Screen for adding a user access entry, with name, email and code inputs, a list of the account's
 * devices and a set of chosen device UUIDs. onCreate wires two click listeners, sets up the
 * RecyclerView, toggles an empty-state text and fills the adapter with devices sorted by
 * DeviceComparator. The listener callbacks then change the chosen set: onUserLoaded adds a
 * device's UUID and onResult removes a UUID.
 */
package com.sylarel.nora.device.userAccess;

import app.adapters.ItemAdapter;
import app.auth.AuthPresenter;
import app.ui.AppHelper;
import app.ui.BaseActivity;
import app.device.Device;
import app.device.DeviceComparator;
import app.device.DeviceHandler;
import app.useraccess.UserAccess;
import app.useraccess.UserAccessAddClickListener;
import app.useraccess.UserAccessListener;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarel.nora.App;

import java.util.ArrayList;
import java.util.Collections;

public final class UserAccessAddActivity extends BaseActivity implements UserAccessListener {
    public static final int INITIAL_STATE = 0;
    public ItemAdapter adapter;
    public EditText codeInput;
    public EditText emailInput;
    public EditText nameInput;
    public RecyclerView recyclerView;
    public final AuthPresenter presenter = new AuthPresenter(this);
    /**
     * Within this class only onUserLoaded and onResult write to this set of device UUIDs.
     */
    public final UserAccess selectedDevices = new UserAccess(0);

    @Override
    public final void onResult(String uuid) {
        selectedDevices.devices.remove(uuid);
    }

    @Override
    public final void onUserLoaded(Device user) {
        selectedDevices.devices.add(user.getUuid());
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131558448);
        setProgressOverlay(findViewById(2131362492));

        ImageView imageView = (ImageView) findViewById(2131361974);
        if (imageView != null) {
            // The second constructor argument picks the listener's action: 0 for the image view, 1
            // for the button.
            imageView.setOnClickListener(new UserAccessAddClickListener(this, 0));
        }
        this.nameInput = (EditText) findViewById(2131362117);
        this.emailInput = (EditText) findViewById(2131361982);
        this.codeInput = (EditText) findViewById(2131362399);
        Button button = (Button) findViewById(2131362237);
        if (button != null) {
            button.setOnClickListener(new UserAccessAddClickListener(this, 1));
        }

        this.adapter = new ItemAdapter(this);

        this.recyclerView = (RecyclerView) findViewById(2131362074);
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            // Keeps up to 10 off-screen item views cached, so scrolling back to them does not need
            // a rebind.
            recyclerView.setItemViewCacheSize(10);
        }
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 != null) {
            // Orientation 1 is LinearLayoutManager.VERTICAL, and false means items are not laid
            // out in reverse.
            recyclerView2.setLayoutManager(new LinearLayoutManager(this, 1, false));
        }
        RecyclerView recyclerView3 = this.recyclerView;
        if (recyclerView3 != null) {
            recyclerView3.setAdapter(this.adapter);
        }

        TextView textView = (TextView) findViewById(2131362075);
        App app2 = App.instance;
        // The text is VISIBLE (0) only when no device is active and GONE (8) otherwise; it has no
        // null check, so the layout must contain this view.
        if (AppHelper.getInstance().getDeviceHandler().countActiveDevices() == 0) {
            textView.setVisibility(0);
        } else {
            textView.setVisibility(8);
        }

        ItemAdapter itemAdapter = this.adapter;
        if (itemAdapter != null) {
            DeviceHandler deviceHandler = AppHelper.getInstance().getDeviceHandler();
            // Copies the map values into a list so they can be sorted without changing the
            // handler's map.
            ArrayList deviceList = new ArrayList<>(deviceHandler.getDevicesByUuid().values());
            Collections.sort(deviceList, new DeviceComparator(deviceHandler, 0));
            ArrayList sortedList = new ArrayList<>(deviceList);
            itemAdapter.list = sortedList;
            // Announces every row as newly inserted; with three devices, positions 0 to 2 are
            // reported.
            itemAdapter.notifyItemRangeInserted(0, sortedList.size());
        }
    }
}

package app.dialog;

import android.content.DialogInterface;

import app.liveview.DeviceCardHolder;

/** A dialog answer on a device card. Kind 4: the user confirmed turning the camera off. */
public final class DialogCallback implements DialogInterface.OnClickListener {
    public final DeviceCardHolder holder;
    public final int kind;

    public DialogCallback(DeviceCardHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.getDevice().setEnabled(false);
        holder.startLive(holder.getDevice().isEnabled());
    }
}

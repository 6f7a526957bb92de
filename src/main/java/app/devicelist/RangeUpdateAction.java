/*
 * Shows a Toast on the device list screen and cancels the fragment's previous one first, so
 * repeated notices replace each other instead of queuing.
 */
package app.devicelist;

import android.content.Context;
import android.widget.Toast;
import com.sylarel.nora.monitor.fragments.DeviceListFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** Shows a short notice (string resource, Toast duration) on the device list, replacing the one before. */
public final class RangeUpdateAction extends Lambda implements Function1 {
    private final DeviceListFragment fragment;
    private final int textRes;
    private final int duration;

    public RangeUpdateAction(DeviceListFragment fragment, int textRes, int duration) {
        super(1);
        this.fragment = fragment;
        this.textRes = textRes;
        this.duration = duration;
    }

    @Override
    public Object invoke(Object context) {
        if (fragment.toast != null) fragment.toast.cancel();
        // The function's argument must be a Context or the cast throws; the new Toast is kept on
        // the fragment so the next call can cancel it.
        fragment.toast = Toast.makeText((Context) context, textRes, duration);
        fragment.toast.show();
        return Unit.INSTANCE;
    }
}

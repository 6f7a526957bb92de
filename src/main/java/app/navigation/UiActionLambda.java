package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.sylarel.nora.App;
import com.sylarel.nora.monitor.fragments.DeviceListFragment;
import com.sylarel.nora.monitor.fragments.EventsFragment;


import org.json.JSONObject;

import app.camera.media.MediaHandler;
import app.device.Device;
import callbacks.types.OneArgFunction;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * The body is chosen by caseIndex. The receiver and argument are cast per case, so constructor
 * values must match that case's expected types or invoke throws ClassCastException.
 */
public final class UiActionLambda extends Lambda implements OneArgFunction {
    public final int caseIndex;
    public final Object receiver;
    public final Object argument;

    public UiActionLambda(int i, Object obj, Object obj2) {
        super(1);
        this.caseIndex = i;
        this.receiver = obj;
        this.argument = obj2;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        Object obj2 = this.argument;
        Object obj3 = this.receiver;
        switch (this.caseIndex) {
            case 3:
                Intrinsics.checkNotNullParameter((Context) obj, "$this$checkIfFragmentAttached");
                DeviceListFragment deviceListFragment = (DeviceListFragment) obj3;
                // Cases 3, 4, 5 and the default run UI updates through runOnUiThread, not on the
                // calling thread.
                deviceListFragment.requireActivity().runOnUiThread(new d8.c_2(deviceListFragment, (Device) obj2, 0));
                return unit;
            case 4:
                Intrinsics.checkNotNullParameter((Context) obj, "$this$checkIfFragmentAttached");
                App app2 = App.M;
                // The device is looked up by the string receiver. Nothing is posted when the
                // lookup returns null.
                Device device = r7.q_2.a().f().c((String) obj3);
                if (device != null) {
                    DeviceListFragment deviceListFragment2 = (DeviceListFragment) obj2;
                    deviceListFragment2.requireActivity().runOnUiThread(new d8.c_2(deviceListFragment2, device, 1));
                }
                return unit;
            case 5:
                Intrinsics.checkNotNullParameter((Context) obj, "$this$checkIfFragmentAttached");
                EventsFragment eventsFragment = (EventsFragment) obj3;
                Activity s = eventsFragment.getActivity();
                // getActivity() may be null, and then the update is skipped.
                if (s != null) {
                    s.runOnUiThread(new R7.e_2(9, eventsFragment, (JSONObject) obj2));
                }
                return unit;
            default:
                Intrinsics.checkNotNullParameter((Context) obj, "$this$checkIfFragmentAttached");
                MediaHandler file = (MediaHandler) obj3;
                file.getCameraFragment().requireActivity().runOnUiThread(new k6.b_2(13, file, (Ref.BooleanRef) obj2));
                return unit;
        }
    }
}

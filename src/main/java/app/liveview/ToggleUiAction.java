/*
 * Runs as a one-argument Kotlin function on a Context and hands the stored flag to a
 * LiveViewToggleTask of kind 2 on the list fragment's UI thread; requireActivity throws
 * IllegalStateException when the fragment has no activity.
 */
package app.liveview;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ToggleUiAction extends Lambda implements Function1 {

    public final DeviceCardHolder fragment;
    public final boolean flag;

    public ToggleUiAction(DeviceCardHolder deviceCardHolder, boolean z) {
        super(1);
        this.fragment = deviceCardHolder;
        this.flag = z;
    }

    @Override
    public final Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((Context) obj, "$this$checkIfFragmentAttached");
        this.fragment.listFragment.requireActivity().runOnUiThread(new LiveViewToggleTask(this.fragment, this.flag, 2));
        return Unit.INSTANCE;
    }
}

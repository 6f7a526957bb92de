/*
 * Wraps a card holder as a one-argument Kotlin function that takes a Context. When invoked, it
 * posts a LiveViewAction for that card onto the UI thread of the card's list fragment's activity.
 * If the fragment has no activity, nothing is posted, and every branch returns Unit.
 */
package app.liveview;

import android.app.Activity;
import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Callback that takes a Context, shared by three card actions. Modes 0, 1 and 2 post
 * LiveViewAction codes 7, 8 and 9 to the UI thread.
 */
public final class FragmentAttachedLambda extends Lambda implements Function1 {
    /**
     * Any value other than 0 or 1 falls to the default branch, which posts code 9.
     */
    public final int mode;
    public final DeviceCardHolder owner;

    public FragmentAttachedLambda(DeviceCardHolder deviceCardHolder, int i) {
        // Declares arity 1 to Kotlin's Lambda base class, matching Function1.
        super(1);
        this.mode = i;
        this.owner = deviceCardHolder;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                Context context = (Context) obj;
                // A null Context throws here; beyond this check the Context is not used.
                Intrinsics.checkNotNullParameter(context, "$this$checkIfFragmentAttached");
                DeviceCardHolder deviceCardHolder = this.owner;
                Activity activity = deviceCardHolder.listFragment.getActivity();
                // getActivity() returns null once the fragment is detached, so the action is
                // dropped instead of posted.
                if (activity != null) {
                    activity.runOnUiThread(new LiveViewAction(deviceCardHolder, 7));
                }
                return Unit.INSTANCE;
            case 1:
                Context context2 = (Context) obj;
                Intrinsics.checkNotNullParameter(context2, "$this$checkIfFragmentAttached");
                DeviceCardHolder deviceCardHolder2 = this.owner;
                Activity activity2 = deviceCardHolder2.listFragment.getActivity();
                if (activity2 != null) {
                    activity2.runOnUiThread(new LiveViewAction(deviceCardHolder2, 8));
                }
                return Unit.INSTANCE;
            default:
                Context context3 = (Context) obj;
                Intrinsics.checkNotNullParameter(context3, "$this$checkIfFragmentAttached");
                DeviceCardHolder deviceCardHolder3 = this.owner;
                Activity activity3 = deviceCardHolder3.listFragment.getActivity();
                if (activity3 != null) {
                    activity3.runOnUiThread(new LiveViewAction(deviceCardHolder3, 9));
                }
                return Unit.INSTANCE;
        }
    }
}

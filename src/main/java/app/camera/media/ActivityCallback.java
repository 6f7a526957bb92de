/*
 * When invoked with a Context receiver, posts a message built from a string resource to the camera
 * activity's UI thread. The instance holds the resource id and the owning handler until it runs.
 */
package app.camera.media;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

import app.tasks2.TaskRunnable;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ActivityCallback extends Lambda implements Function1 {

    public final /* synthetic */ int index;

    public final /* synthetic */ MediaHandler owner;

    public ActivityCallback(MediaHandler controller, int i) {
        super(1);
        this.owner = controller;
        this.index = i;
    }

    @Override // V8.l_2
    public final Object invoke(Object obj) {
        Context checkIfFragmentAttached = (Context) obj;
        Intrinsics.checkNotNullParameter(checkIfFragmentAttached, "$this$checkIfFragmentAttached");
        MediaHandler controller = this.owner;
        // The activity and the resolved string both come from the owner's camera fragment.
        // Fragment.getString needs that fragment to be attached when this runs.
        controller.getCameraFragment().getCameraActivity().runOnUiThread(new TaskRunnable(10, controller.getCameraFragment().getCameraActivity(), controller.getCameraFragment().getString(this.index)));
        return Unit.INSTANCE;
    }
}

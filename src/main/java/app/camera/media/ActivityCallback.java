package app.camera.media;

import android.content.Context;

import runnables.MediaUiTask;

/**
 * Runs the work on the camera activity's UI thread using this index and selector 3. The Context
 * argument is only checked and is never used.
 */
public final class ActivityCallback extends W8.i_2 implements V8.l_2 {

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
        W8.h_2.f(checkIfFragmentAttached, "$this$checkIfFragmentAttached");
        MediaHandler controller = this.owner;
        controller.fragment.getCameraActivity().runOnUiThread(new MediaUiTask(this.index, 3, controller));
        return I8.s.a;
    }
}

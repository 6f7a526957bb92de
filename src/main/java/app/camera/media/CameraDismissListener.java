/*
 * Clears the camera activity's alertDialog field whenever the dialog is dismissed, whether by a
 * button, back press or code. The field then no longer points at a closed dialog.
 */
package app.camera.media;

import kotlin.jvm.internal.Intrinsics;
import android.content.DialogInterface;

import com.sylarel.nora.camera.CameraActivity;

public final class CameraDismissListener implements DialogInterface.OnDismissListener {

    public final /* synthetic */ CameraActivity activity;

    public CameraDismissListener(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        int state = CameraActivity.currentState;
        CameraActivity cameraActivity = this.activity;
        Intrinsics.checkNotNullParameter(cameraActivity, "this$0");
        cameraActivity.alertDialog = null;
    }
}

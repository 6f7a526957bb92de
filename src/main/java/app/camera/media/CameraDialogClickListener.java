/*
 * Handles a button on the camera activity's alert dialog. Every kind clears the activity's
 * alertDialog reference, so later null checks on it do not treat the closed dialog as open. Kinds
 * other than 0 also switch the activity to the monitor.
 */
package app.camera.media;

import kotlin.jvm.internal.Intrinsics;
import android.content.DialogInterface;

import com.sylarel.nora.camera.CameraActivity;

public final class CameraDialogClickListener implements DialogInterface.OnClickListener {

    public final /* synthetic */ int kind;

    public final /* synthetic */ CameraActivity activity;

    public CameraDialogClickListener(CameraActivity cameraActivity, int i) {
        this.kind = i;
        this.activity = cameraActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        CameraActivity cameraActivity = this.activity;
        switch (this.kind) {
            case 0: {
                int state = CameraActivity.currentState;
                Intrinsics.checkNotNullParameter(cameraActivity, "this$0");
                Intrinsics.checkNotNullParameter(dialogInterface, "<anonymous parameter 0>");
                cameraActivity.alertDialog = null;
                return;
            }
            default: {
                int state = CameraActivity.currentState;
                Intrinsics.checkNotNullParameter(cameraActivity, "this$0");
                Intrinsics.checkNotNullParameter(dialogInterface, "<anonymous parameter 0>");
                cameraActivity.alertDialog = null;
                // The field is already null by the time switchToMonitor runs.
                cameraActivity.switchToMonitor();
                return;
            }
        }
    }
}

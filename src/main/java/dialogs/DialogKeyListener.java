package dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.sylarel.nora.camera.CameraActivity;

/** Key presses on the camera screen's security alert (kind 1): back closes the alert as cancel does. */
public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final CameraActivity activity;
    public final int kind;

    public DialogKeyListener(CameraActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            activity.alertDialog = null;
            dialog.dismiss();
            return true;
        }
        return false;
    }
}

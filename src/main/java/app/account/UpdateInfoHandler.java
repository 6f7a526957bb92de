package app.account;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.InstallStatus;

import callbacks.types.OneArgFunction;

/**
 * Kind 1: the app-update info read when a screen resumes. An update already downloaded waits
 * for a restart, so the screen offers it again.
 */
public final class UpdateInfoHandler implements OneArgFunction {
    public final UpdateController controller;
    public final int kind;

    public UpdateInfoHandler(UpdateController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object info) {
        if (((AppUpdateInfo) info).installStatus() == InstallStatus.DOWNLOADED) {
            controller.showRetrySnackbar();
        }
        return kotlin.Unit.INSTANCE;
    }
}

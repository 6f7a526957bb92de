package app.device;

import app.ui.AppHelper;

/** This phone's own Device, the self entry of the app's device list (the compiled code's io.sentry.c.h()). */
public final class LocalDevice {
    private LocalDevice() {
    }

    public static Device get() {
        return AppHelper.getInstance().getDeviceHandler().getSelfDevice();
    }
}

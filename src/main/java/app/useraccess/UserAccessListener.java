/*
 * Callback for a loaded Device and for a raw JSON result string.
 */
package app.useraccess;

import app.device.Device;

public interface UserAccessListener {

    void onUserLoaded(Device userAccess);

    void onResult(String json);
}

/*
 * Reads the active network through the connectivity, wifi and telephony services of the app
 * instance: currentConnection picks a Connection, and getStrength turns that Connection into a
 * SignalStrength by clamping a level to the range 0 to 4.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import app.core.Connection;
import app.core.SignalStrength;
import app.ui.AppHelper;

/** The phone's network type and signal strength, as the device info sent to the server reports them. */
public abstract class AbstractSequenceBase {
    /**
     * Wifi wins when the active network has both wifi and cellular transports, and a network with
     * neither of them, such as ethernet, counts as NONE.
     */
    public static Connection currentConnection() {
        ConnectivityManager manager = (ConnectivityManager) AppHelper.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        // With no active network, getActiveNetwork gives null, the capabilities come back null,
        // and the result is NONE.
        if (capabilities == null) {
            return Connection.NONE;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return Connection.WIFI;
        }
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? Connection.MOBILE : Connection.NONE;
    }

    /** Level 0 to 4 of the given connection's signal; no connection gives NONE. */
    public static SignalStrength getStrength(Connection connection) {
        Context context = AppHelper.getInstance();
        int level = 0;
        if (connection == Connection.WIFI) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // The RSSI is split into 5 buckets, so the level is 0 to 4.
            level = WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), 5);
        } else if (connection == Connection.MOBILE) {
            android.telephony.SignalStrength strength =
                    ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSignalStrength();
            // A null reading from the telephony service counts as level 0.
            level = strength == null ? 0 : strength.getLevel();
        }
        // The clamp keeps the index within 0 to 4, so a reported level of 5 maps to index 4. This
        // needs SignalStrength to have at least five constants.
        return SignalStrength.values()[Math.max(0, Math.min(level, 4))];
    }
}

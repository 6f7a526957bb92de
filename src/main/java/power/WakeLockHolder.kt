package power

import android.net.wifi.WifiManager
import android.os.PowerManager

/** The camera screen's wake and Wi-Fi locks with the services that make them; the fragment takes and releases them. */
class WakeLockHolder {
    var powerManager: PowerManager? = null
    var wifiManager: WifiManager? = null
    var wakeLock: PowerManager.WakeLock? = null
    var wifiLock: WifiManager.WifiLock? = null
}

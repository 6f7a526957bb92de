/*
 * Keeps the account's pattern lock and a settings timestamp in the SETTING_INFO preferences store
 * and exchanges them with the server through the communication manager. After authentication it
 * sends the stored timestamp with MSG_ACCOUNT_SYNC_SETTINGS. A MSG_ACCOUNT_LOAD_SETTINGS message
 * overwrites the local timestamp and lock, and a MSG_ACCOUNT_SYNC_SETTINGS message sends the local
 * values back. The companion functions are static, so other code can read or change the lock
 * without an instance.
 */
package app.account

import app.connection.ConnectionListener
import communication.MessageType
import app.core.MetricKey
import app.core.SharedPrefs
import logging.LogLevel
import app.ui.AppHelper
import logging.Logger2 as Logger
import org.json.JSONObject

class AccountSettingsHandler : ConnectionListener {
    companion object {

    /**
     * An empty stored value counts as no lock, so a removed key and one that was never set both
     * read as false.
     */
    @JvmStatic
    fun isPatternLockSet(): Boolean =
        SharedPrefs.getString2(MetricKey.SETTING_INFO, "PatternLock", "").isNotEmpty()

    @JvmStatic
    fun setPatternLock(pattern: kotlin.String?) {
        // Null or empty removes the key instead of storing an empty string, and isPatternLockSet
        // treats both cases the same.
        if (pattern.isNullOrEmpty()) {
            SharedPrefs.stores[MetricKey.SETTING_INFO]!!.edit().remove("PatternLock").apply()
        }
        else
            SharedPrefs.putString2(MetricKey.SETTING_INFO, "PatternLock", pattern)
    }

    @JvmStatic
    fun syncSettingsToServer() {
        // Sends the current lock, or an empty string when none is set, along with the timestamp
        // last received from the server, which is 0 if none has arrived.
        val data = JSONObject().apply {
            put("patternLock", SharedPrefs.getString2(MetricKey.SETTING_INFO, "PatternLock", ""))
            put("timestamp", SharedPrefs.stores.get(MetricKey.SETTING_INFO)!!.getLong("AccountSettingsTimestamp", 0))
        }

        AppHelper.getInstance().communicationManager.send(MessageType.MSG_ACCOUNT_UPDATE_SETTINGS, data)
    }
    }

    override fun onAuthenticated() {
        // Runs when AuthenticationHandler.onLoggedIn notifies every connection listener, so the
        // server can compare its timestamp with the local one.
        val timestamp = SharedPrefs.stores.get(MetricKey.SETTING_INFO)!!.getLong("AccountSettingsTimestamp", 0)

        val data = JSONObject().apply {
            put("timestamp", timestamp)
        }

        AppHelper.getInstance().communicationManager.send(MessageType.MSG_ACCOUNT_SYNC_SETTINGS, data)
    }

    override fun onRequestError(type: MessageType, errorStr: kotlin.String?) {}

    override fun onTimeDelta(timeDelta: Long) {}

    override fun onConnected(newSession: Boolean) {}

    override fun onReset() {}

    override fun onConnectionError(errorStr: kotlin.String?) {
        Logger.log("AccountSettingsHandler", "onConnectionError $errorStr", LogLevel.WARNING)
    }

    override fun onDisconnected(errorStr: kotlin.String) {}


    override fun onMessage(type: MessageType, data: Array<Any?>) {
        when (type) {
            MessageType.MSG_ACCOUNT_LOAD_SETTINGS -> {
                val settingsInfo = data[0] as JSONObject
                try {
                    // getLong throws if "timestamp" is missing, and the catch below then logs it,
                    // leaving both the timestamp and the lock unchanged.
                    val server_timestamp = settingsInfo.getLong("timestamp")

                    SharedPrefs.putLong2(MetricKey.SETTING_INFO, "AccountSettingsTimestamp", server_timestamp)

                    // A missing "patternLock" key becomes "", and setPatternLock turns that into
                    // removing the local lock.
                    val patternLock = if (settingsInfo.has("patternLock")) settingsInfo.getString("patternLock") else ""
                        setPatternLock(patternLock)
                } catch (e: Exception) {
                    Logger.log(
                        "AccountSettingsHandler",
                        "onServerSettingsUpdate exception ${e.message}",
                        LogLevel.CRITICAL
                    )
                }
            }

            MessageType.MSG_ACCOUNT_SYNC_SETTINGS -> {
                // The server is asking for this client's settings, so the stored lock and
                // timestamp are pushed back to it.
                syncSettingsToServer()
            }
            else -> {

            }
        }
    }
}

/*
 * Passes a socket.io acknowledgement to AuthenticationHandler: whatever the type number, the first
 * argument is cast to JSONObject and given to handleLoginResponse.
 */
package app.account

import io.socket.client.Ack
import org.json.JSONObject

class ServerCallback(private val owner: AuthenticationHandler, private val type: Int) : Ack {
    override fun call(vararg data: Any?) {
        when (type) {
            0 -> owner.handleLoginResponse(data[0] as JSONObject)
            1 -> owner.handleLoginResponse(data[0] as JSONObject)
            else -> owner.handleLoginResponse(data[0] as JSONObject)
        }
    }
}

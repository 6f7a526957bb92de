package app.account

import org.json.JSONObject

class ServerCallback(private val owner: AuthenticationHandler, private val type: Int) : w8.a_2 {
    /**
     * Every type value routes to handleLoginResponse with the first element as a JSONObject.
     */
    override fun a(data: Array<Any?>) {
        when (type) {
            0 -> owner.handleLoginResponse(data[0] as JSONObject)
            1 -> owner.handleLoginResponse(data[0] as JSONObject)
            else -> owner.handleLoginResponse(data[0] as JSONObject)
        }
    }
}

package app.ui

/**
 * How a login request proves the user: key is the "type" sent to the server. The credential
 * types carry a provider token (Firebase ID token for PASSWORD and EMAIL), COOKIE the stored
 * session cookie.
 */
enum class LoginType(val key: String) {
    COOKIE("cookie"),
    FACEBOOK("facebook"),
    GOOGLE("google"),
    EMAIL("email"),
    PASSWORD("password"),
    GOOGLE_JWT("google_jwt")
}

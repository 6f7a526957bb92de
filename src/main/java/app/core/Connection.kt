package app.core

/** The device's network type, by the code the server uses. */
enum class Connection(val code: Int) {
    NONE(0),
    WIFI(1),
    MOBILE(2),
}

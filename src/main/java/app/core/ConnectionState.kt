package app.core

/** Whether a device is connected to the server; the code is what the server sends and reads. */
enum class ConnectionState(val code: Int) {
    OFFLINE(0),
    ONLINE(1),
}

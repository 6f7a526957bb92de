package app.core

/** Battery charge, ordered from unknown to full (callers compare against CRITICAL). */
enum class BatteryLevel(val code: Int) {
    UNKNOWN(-1),
    CRITICAL(0),
    LOW(1),
    HALF(2),
    GOOD(3),
    FULL(4),
}

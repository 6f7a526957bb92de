package app.core

/** Network signal strength, by the code the server uses. */
enum class SignalStrength(val code: Int) {
    NONE(0),
    POOR(1),
    MODERATE(2),
    GOOD(3),
    EXCELLENT(4),
}

package app.core

/** The device's accelerometer state, by the code the server uses. */
enum class MotionState(val code: Int) {
    IDLE(0),
    ACTIVE(1),
}

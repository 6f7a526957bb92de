package app.core

/** Power source of the device, by the code the server uses. */
enum class ChargingState(val code: Int) {
    BATTERY(0),
    CHARGING(1),
    CHARGED(2),
}

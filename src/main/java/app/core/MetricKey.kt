package app.core

/** The app's preference stores: SharedPrefs keeps one SharedPreferences file per entry, named after it. */
enum class MetricKey {
    APP_INFO,
    DEVICE_INFO,
    SETTING_INFO,
    USER_INFO,
}

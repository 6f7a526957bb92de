package app.activitylog

/** One record of the account's activity log, with the lines it is shown as. */
class ActivityLogEntry {
    var deviceName: String = ""
    var logType: Int = 0
    var logData: String = ""
    var createdAt: String = ""
    var lines: MutableSet<String> = LinkedHashSet()
}

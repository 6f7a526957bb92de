package app.storage

import android.os.Environment

/**
 * Whether the app's storage is full: free space of the data partition, measured at most once a minute by
 * StorageCheckTask.
 */
object StorageHelper {
    @JvmField
    var lastCheckTime = 0L

    @JvmField
    var storagePath: String = Environment.getDataDirectory().path

    @JvmField
    var isFull = false
}

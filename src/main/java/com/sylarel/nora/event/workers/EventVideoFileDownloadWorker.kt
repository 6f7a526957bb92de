/*
 * Runs as a WorkManager job that downloads the event videos whose ids arrive as a JSON array in
 * "downloadableEventIds" and saves each one as an mp4 under Downloads. doWork loads the queued
 * rows, deletes them from the queue and turns each into a RecordingEvent. It then copies the
 * events one at a time from an HTTP or encrypted source into a MediaStore entry or a plain file. A
 * single notification under notificationId tracks the job. initNotification creates it,
 * updateProgressNotification refreshes it, and showDownloadedNotification or the catch block
 * replaces it at the end.
 */
package com.sylarel.nora.event.workers

import android.app.DownloadManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.work.ForegroundInfo
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.core.app.NotificationCompat
import androidx.media3.common.util.Assertions
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultHttpDataSource
import crypto.datasource.EncryptedHttpDataSource
import io.sentry.instrumentation.file.SentryFileOutputStream
import app.events.RecordingEvent
import logging.Logger2
import app.notifications.NotificationChannels
import logging.LogLevel
import com.sylarel.nora.App
import com.sylarel.nora.database.AppDatabase
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject

class EventVideoFileDownloadWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    private val TAG = "EventVideoFileDownloadWorker"
    /**
     * -1 means the size is unknown, which makes the single-file progress bar indeterminate.
     */
    private var currentFileTotal = -1
    private var currentFileBytes = 0
    private val channelId: String = "NoraEventDownload"
    private val appContext: Context?
    private var notificationBuilder: NotificationCompat.Builder? = null
    private var notificationManager: NotificationManager? = null
    /**
     * Uri of the last output opened. When the batch held exactly one event, the finished
     * notification opens it.
     */
    private var outputUri: Uri? = null
    /**
     * Counts files copied to completion. It drives the multi-file bar, the title number and the
     * final count text.
     */
    private var filesDownloaded = 0
    /**
     * Starts empty, so an error before the first file produces a blank error title.
     */
    private var currentFileName: String? = ""
    private val events = ArrayList<RecordingEvent?>()
    private val notificationId: Int

    init {
        // Milliseconds truncated to Int, so the id can be negative. The foreground, progress and
        // finished notifications all share it.
        this.notificationId = System.currentTimeMillis().toInt()
        this.appContext = context
    }

    override fun doWork(): Result {
        try {
            val eventIdsJson = inputData.getString("downloadableEventIds")
            val eventIds = JSONArray(eventIdsJson)

             // Populate the list with the long values
            val eventIdList = ArrayList<Long>()
            for (i in 0..<eventIds.length()) {
                eventIdList.add(eventIds.getLong(i))
            }

            //load eventsData from db
            val db: AppDatabase = App.instance.appDatabase
            val videoEvents = db.downloadQueueDao().getByIds(eventIdList)

            //delete the inserted events
            db.downloadQueueDao().deleteByIds(eventIdList)

            for (eventData in videoEvents) {
                // A row without JSON throws here, and the job fails through the catch block before
                // any file is fetched.
                events.add(RecordingEvent(JSONObject(eventData.json!!)))
            }
            // Builds the progress notification once, before the loop. currentFileName is still
            // empty at that first update.
            initNotification()

            for (event in events) {
                currentFileName = buildFileName(event!!)

                //prepare data source
                var dataSource: DataSource
                // Cloud-encrypted events are read through EncryptedHttpDataSource, built from the
                // event itself. Others use a plain DefaultHttpDataSource, and both get an empty
                // header map.
                if (event.isCloudEncrypted) {
                    dataSource = EncryptedHttpDataSource(event)
                } else {
                    dataSource = DefaultHttpDataSource.Factory().createDataSource()
                }

                //open the data source
                val headers: Map<String, String> = Collections.emptyMap()
                val uri = Uri.parse(event.videoUrl)
                Assertions.checkStateNotNull(uri, "The uri must be set.")
                try {
                dataSource.open(
                    DataSpec.Builder().setUri(uri).setHttpRequestHeaders(headers).build()
                )

                var fileOutputStream: OutputStream
                // From API 29 the file is inserted into MediaStore Downloads with a display name
                // and the video/mp4 type, then written through the resolver. A null insert or
                // stream trips the !! and fails the job. Older versions write straight into the
                // public Downloads directory through a Sentry-wrapped stream.
                if (android.os.Build.VERSION.SDK_INT >= 29) {
                    val values = ContentValues()
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, currentFileName)
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)

                    val resolver = App.instance.contentResolver
                    outputUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)!!
                    fileOutputStream = resolver.openOutputStream(outputUri!!)!!
                } else {
                    val destinationFolder = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS
                    )
                    val file = File(destinationFolder, currentFileName)
                    outputUri = Uri.fromFile(file)
                    fileOutputStream = SentryFileOutputStream.Factory.create(FileOutputStream(file), file)
                }

                // The nested finally blocks close the output stream and then the data source
                // whether or not the copy throws. Any exception still reaches the outer catch.
                try {
                val buffer = ByteArray(8192)
                currentFileBytes = 0
                // The file size is narrowed to Int to serve as the progress maximum.
                currentFileTotal = event.filesize.toInt()
                var lastNotificationUpdateTime: Long = System.currentTimeMillis()
                // One update before the loop shows this file's name and an empty bar before the
                // first read returns.
                updateProgressNotification()
                var total = 0
                var bytesRead: Int
                while ((dataSource.read(
                        buffer,
                        0,
                        buffer.size
                    )).also { bytesRead = it } != -1
                ) {
                    // Handle downloaded data (e.g., write to file)
                    fileOutputStream.write(buffer, 0, bytesRead)
                    total += bytesRead
                    currentFileBytes = total
                    val currentTime = System.currentTimeMillis()
                    // More than 500 ms must pass between updates. For example, reads at 0, 300 and
                    // 600 ms after the last update post only at 600 ms.
                    if (currentTime - lastNotificationUpdateTime > 500) {
                        updateProgressNotification()
                        lastNotificationUpdateTime = currentTime
                    }
                }
                } finally {
                    fileOutputStream.close()
                }
                } finally {
                    dataSource.close()
                }
                // Counted only once the copy has finished without throwing.
                filesDownloaded++
            }
            showDownloadedNotification()

            return Result.success()
        } catch (ex: Exception) {
            // Any failure ends the batch. The remaining events are skipped, and an error
            // notification titled with the current file name is shown.
            Logger2.log(TAG, "Exception: " + ex.message, LogLevel.CRITICAL)
            notificationManager =
                appContext!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val mChannel = NotificationChannels.createForErrors(channelId, channelId)
                notificationManager!!.createNotificationChannel(mChannel)
            }
            val builder: NotificationCompat.Builder = NotificationCompat.Builder(appContext, channelId)
            builder.setSmallIcon(2131231034)
            builder.setContentTitle(currentFileName)
            builder.setContentText(appContext.getString(2132017712))
            builder.setSilent(true)
            this.notificationBuilder = builder
            // From Android 11 the error replaces the progress notification under the same id.
            // Earlier versions cancel it and post under notificationId + 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                notificationManager!!.notify(notificationId, notificationBuilder!!.build())
            } else {
                notificationManager!!.cancel(notificationId)
                notificationManager!!.notify(notificationId + 1, notificationBuilder!!.build())
            }
            return Result.failure()
        }
    }

    /**
     * Creates the channel on API 26+ and stores an ongoing, silent builder in notificationBuilder,
     * replacing the one from getForegroundInfo. The other notification methods dereference that
     * builder with !!.
     */
    private fun initNotification() {
        notificationManager =
            appContext!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = NotificationChannels.create(
                channelId,
                appContext.getString(2132017708)
            )
            notificationManager!!.createNotificationChannel(mChannel)
        }
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(appContext, channelId)
        builder.setSmallIcon(2131231104)
        builder.setOngoing(true)
        builder.setOnlyAlertOnce(true)
        builder.setSilent(true)
        this.notificationBuilder = builder
        updateProgressNotification()
    }

    /**
     * With exactly one event, tapping opens the saved video with read permission granted.
     * Otherwise, including when there are zero events, it opens the system downloads list.
     */
    private fun showDownloadedNotification() {
        var intent: Intent
        if (events.size == 1) {
            intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(outputUri, "video/mp4")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)
        }

        val pendingIntent = PendingIntent.getActivity(
            appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // A maximum of 0 removes the bar, and clearing ongoing lets the user dismiss the finished
        // notification.
        notificationBuilder!!.setProgress(0, 0, false)
        notificationBuilder!!.setOngoing(false)
        notificationBuilder!!.setContentIntent(pendingIntent)
        if (events.size == 1) {
            notificationBuilder!!.setContentTitle(
                appContext!!.getString(2132017711))
            notificationBuilder!!.setContentText(currentFileName)
        } else {
            notificationBuilder!!.setContentTitle(
                appContext!!.getString(2132017710))
            // With no events, this branch reports a count of 0.
            notificationBuilder!!.setContentText(
                String.format(
                    appContext.getString(2132017709),
                    filesDownloaded
                )
            )
        }
        // Uses the same per-version id choice as the error path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            notificationManager!!.notify(notificationId, notificationBuilder!!.build())
        } else {
            notificationManager!!.cancel(notificationId)
            notificationManager!!.notify(notificationId + 1, notificationBuilder!!.build())
        }
    }

    /**
     * For one event the bar tracks bytes of the current file, so 250 bytes read of 1000 shows
     * 250/1000. For several events it tracks whole files: on the second of three, the bar is 1/3
     * and the title is formatted with 2 and 3.
     */
    private fun updateProgressNotification() {
        if (events.size == 1) {
            val hasTotal = currentFileTotal != -1
            notificationBuilder!!.setProgress(currentFileTotal, currentFileBytes, !hasTotal)
            notificationBuilder!!.setContentTitle(appContext!!.getString(2132017714))
            notificationBuilder!!.setContentText(currentFileName)
        } else {
            notificationBuilder!!.setProgress(events.size, filesDownloaded, false)
            notificationBuilder!!.setContentTitle(
                String.format(
                    appContext!!.getString(2132017713),
                    (filesDownloaded + 1), events.size
                )
            )
            notificationBuilder!!.setContentText(currentFileName)
        }
        notificationManager!!.notify(notificationId, notificationBuilder!!.build())
    }

    /**
     * WorkManager asks for this to run the job in the foreground. Because it uses notificationId,
     * later notify calls on that id update the same notification.
     */
    override fun getForegroundInfo(): ForegroundInfo {
        notificationManager =
            appContext!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = NotificationChannels.create(
                channelId,
                appContext.getString(2132017708)
            )
            notificationManager!!.createNotificationChannel(mChannel)
        }
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(appContext, channelId)
        builder.setSmallIcon(2131231104)
        builder.setContentTitle(appContext.getString(2132017716))
        builder.setOngoing(true)
        builder.setOnlyAlertOnce(true)
        builder.setSilent(true)
        this.notificationBuilder = builder

        return ForegroundInfo(
            notificationId,
            builder.build(),
            0
        )
    }

    companion object {
        /**
         * Epoch seconds are multiplied by 1000 and formatted in the device's default zone. For
         * example, device name Front at epoch 0 in a UTC zone gives "Nora - Front 01.01.1970
         * 00:00.mp4". Two events from one device in the same minute get the same name.
         */
        fun buildFileName(event: RecordingEvent): String {
            val sdf: DateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm")
            val tz: TimeZone = TimeZone.getDefault() // You can use a specific time zone ID like "GMT"
            sdf.setTimeZone(tz)
            val formattedTime = sdf.format(Date(event.eventEpoch * 1000))
            val fileName = "Nora - " + event.deviceName + " " + formattedTime + ".mp4"
            return fileName
        }
    }
}

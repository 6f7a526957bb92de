/*
 * Turns incoming Firebase Cloud Messaging pushes into local Android notifications and forwards
 * refreshed push tokens to the backend. onMessageReceived reads the "type" key of the data payload
 * and, in a single when, builds a notification for camera-offline, storage, battery, thermal and
 * motion/sound/movement events, or launches CameraActivity for a remote start. Motion-style events
 * synchronously download a snapshot from the payload's image URL, optionally decrypting it with
 * EncryptionHolder, and attach it as a big picture. Branches that do not return early continue to
 * the generic handler for the message's notification payload. onNewToken sends each new token over
 * the communication manager only while the user is logged in.
 */
package com.sylarel.nora.services

import app.core.SharedPrefs
import app.core.MetricKey as Stores
import app.device.DeviceType
import app.device.LocalDevice
import logging.Logger2
import logging.LogLevel
import communication.MessageType
import app.notifications.NotificationChannels as RtcHandle
import app.ui.AppHelper
import com.sylarel.nora.Constants.RecordingSmartType
import app.constants.RecordingSmartTypeLookup
import crypto.datasource.EncryptionHolder
import crypto.datasource.UpstreamCipherInputStream
import android.util.Log
import app.notifications.NotificationChannels
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.sylarel.nora.R
import com.sylarel.nora.camera.CameraActivity
import com.sylarel.nora.monitor.MonitorActivity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import java.io.InputStream
import java.net.URL
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import org.json.JSONObject

/**
 * Every notification on Android O and later is posted only after creating its channel, because a
 * builder's channel id must name an existing channel; creating a channel that already exists is
 * allowed, so doing it on every message is harmless.
 */
class FCMService : FirebaseMessagingService() {
    /**
     * Handles an incoming FCM message and posts the matching notification.
     *
     * @param remoteMessage the received message
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        val data = remoteMessage.data

        if (!data.isEmpty()){
            // This log line is written only for messages that carry data; notification-only
            // messages skip it.
            Logger2.log("FCMService", "onMessageReceived()", LogLevel.INFO)
        }
        // This is null when the sender set no "type" key; such messages skip the when and reach
        // only the notification-payload handler below.
        val messageType = data["type"]

        val sentTime = remoteMessage.sentTime

        // `and` is the non-short-circuit Boolean infix, so both sides are evaluated; the branch
        // runs only for a non-empty data map that has a type.
        if (!data.isEmpty() and (messageType != null)) {
            when (messageType) {
                "CAMERA_OFFLINE" -> {
                    val cameraNm = data["device"]
                    val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    // The builder's channel id string is what ties this notification to a channel
                    // on O and later, so the channel returned by
                    // NotificationChannels.cameraOffline() must use the same id.
                    var notif = NotificationCompat.Builder(this, "CAMERA_OFFLINE")
                    notif.setSmallIcon(R.drawable.ic_notification_runcam)
                    notif.setContentTitle(resources.getString(R.string.notif_camera_offline_title))
                    // Format the date.
                    val df = SimpleDateFormat("hh:mm aaa", Locale.getDefault())
                    // The time shown is when the server sent the push, not when it arrived, so
                    // delayed deliveries still show the event time.
                    val tz = Calendar.getInstance().apply {
                        timeInMillis = sentTime
                    }
                    val formattedMessage = String.format(resources.getString(R.string.notif_camera_offline),cameraNm, df.format(tz.time))
                    notif.setContentText(formattedMessage)
                    notif.setAutoCancel(true)
                    notif.setSound(soundUri)
                    val notificationManager = getSystemService(NOTIFICATION_SERVICE)  as NotificationManager
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationManager.createNotificationChannel(NotificationChannels.cameraOffline())
                    }
                    // Id allows you to update the notification later on.
                    notificationManager.notify(System.currentTimeMillis().toInt(), notif.build())
                }

                "STORAGE_ALERT"  -> {
                    // Both keys are required; without either, the method returns at once and no
                    // notification, not even the generic one below, is posted.
                    if (data.containsKey("device") && data.containsKey("deviceId")) {
                        val cameraNm = data["device"]!!
                        val iCamId = data["deviceId"]!!
                        // deviceId must be decimal integer text, since parseInt throws
                        // NumberFormatException otherwise and nothing is posted.
                        val intDeviceId:Int = Integer.parseInt(iCamId)
                        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                        var notif = NotificationCompat.Builder(this, "STORAGE_ALERT")
                        notif.setSmallIcon(R.drawable.ic_notification_runcam)
                        notif.setContentTitle(resources.getString(R.string.notif_destination_low_title))
                        notif.setContentText(cameraNm)
                        notif.setAutoCancel(true)
                        notif.setSound(soundUri)
                        val notificationManager = getSystemService(NOTIFICATION_SERVICE)  as NotificationManager
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            notificationManager.createNotificationChannel(NotificationChannels.storageAlert())
                        }
                        // Id allows you to update the notification later on.
                        notificationManager.notify(intDeviceId, notif.build())
                    } else {
                        return
                    }
                }
                "BATTERY_LOW" -> {
                    val cameraNm = data["device"]
                    val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    var notif = NotificationCompat.Builder(this, "BATTERY_LOW")
                    notif.setSmallIcon(R.drawable.ic_notification_runcam)
                    notif.setContentTitle(resources.getString(R.string.notif_camera_battery_low_title))
                    // Format the date.
                    val df = SimpleDateFormat("hh:mm aaa", Locale.getDefault())
                    val tz = Calendar.getInstance().apply {
                        timeInMillis = sentTime
                    }
                    val formattedMessage = String.format(resources.getString(R.string.notif_camera_battery_low),cameraNm, df.format(tz.time))
                    notif.setContentText(formattedMessage)
                    notif.setAutoCancel(true)
                    notif.setSound(soundUri)
                    val notificationManager = getSystemService(NOTIFICATION_SERVICE)  as NotificationManager
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationManager.createNotificationChannel(NotificationChannels.batteryLow())
                    }
                    // Id allows you to update the notification later on.
                    notificationManager.notify(System.currentTimeMillis().toInt(), notif.build())
                }
                "THERMAL_ALERT" -> {
                    val cameraNm = data["device"]
                    val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    var notif = NotificationCompat.Builder(this, "THERMAL_ALERT")
                    notif.setSmallIcon(R.drawable.ic_notification_runcam)
                    notif.setContentTitle(resources.getString(R.string.notification_low_poweralert))
                    notif.setContentText(cameraNm)
                    notif.setAutoCancel(true)
                    notif.setSound(soundUri)
                    val notificationManager = getSystemService(NOTIFICATION_SERVICE)  as NotificationManager
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationManager.createNotificationChannel(NotificationChannels.thermalAlert())
                    }
                    // Id allows you to update the notification later on.
                    notificationManager.notify(System.currentTimeMillis().toInt(), notif.build())
                }
                "REMOTE_START" -> {
                    Log.e("RemoteStart", "REMOTE_START");
                    // On M and later, a missing overlay permission is only logged as critical;
                    // execution still continues to the checks below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) if (!Settings.canDrawOverlays(applicationContext)) {
                        Logger2.log(
                            "FCMService",
                            "remoteStart: canDrawOverlays permission missing",
                            LogLevel.CRITICAL
                        )
                    }
                    val blCameraApp =
                        AppHelper.getInstance().isInitialized
                    // All three guards must pass: AppHelper not yet initialized, the local
                    // device's role is CAMERA, and remote start is authorized. Any failure returns
                    // before the activity starts and before the generic notification step.
                    if (blCameraApp) return
                    if (LocalDevice.get().role !== DeviceType.CAMERA) return
                    if (!LocalDevice.get().remoteStartAuthorized) return

                    val intent = Intent(this, CameraActivity::class.java)
                    // FLAG_ACTIVITY_NEW_TASK is required because a service has no activity task to
                    // launch into.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
                "DEVICE_MOVEMENT", "CAMERA_SOUND", "CAMERA_MOTION" -> {
                    // Check if notifications are enabled in settings
                    val bNotifications: Boolean = SharedPrefs.getBoolean2(
                        Stores.SETTING_INFO,
                        "notifications",
                        true
                    )
                    // The setting defaults to true when never stored; when off, the method returns
                    // without posting anything, including the generic notification.
                    if (!bNotifications) return

                    val cameraNm = data["device"]
                    val friendlyMsgImgUrlThumbPrefix = data["image"]
                    // Both the device name and the image URL must be present; otherwise nothing is
                    // posted and the method still returns at the end of this branch.
                    if (cameraNm != null && friendlyMsgImgUrlThumbPrefix != null) {
                        val title = when (messageType) {
                            "DEVICE_MOVEMENT" -> resources.getString(R.string.notif_device_movement)
                            "CAMERA_MOTION" -> resources.getString(R.string.notif_motion_triggered)
                            "CAMERA_SOUND" -> resources.getString(R.string.notif_sound_triggered)
                            else -> return
                        }
                        val smartType = data["smartType"]

                        val message = when (messageType) {
                            "DEVICE_MOVEMENT" -> {
                                val strMessage2 = resources.getString(R.string.notif_motion_triggered_message)
                                // Format the date.
                                val df = SimpleDateFormat("hh:mm aaa", Locale.getDefault())
                                val tz = Calendar.getInstance().apply {
                                    timeInMillis = sentTime
                                }
                                String.format(strMessage2,cameraNm, df.format(tz.time))
                            }
                            "CAMERA_MOTION" -> {
                                var strType = resources.getString(R.string.motion)
                                if (smartType != null) {
                                    // smartType is an integer code mapped by
                                    // RecordingSmartTypeLookup; codes that are not PERSON, CAR,
                                    // PET or MOTION keep the plain "motion" label set above.
                                    val recordingType = RecordingSmartTypeLookup.fromCode(Integer.parseInt(smartType))

                                    when (recordingType) {
                                        RecordingSmartType.PERSON -> strType = resources.getString(R.string.person)
                                        RecordingSmartType.CAR -> strType = resources.getString(R.string.car)
                                        RecordingSmartType.PET -> strType = resources.getString(R.string.pet)
                                        RecordingSmartType.MOTION -> strType = resources.getString(R.string.motion_detected)
                                        else -> {}
                                    }
                                }
                                val strMessage2 = resources.getString(R.string.notif_motion_triggered_smart_message)
                                // Format the date.
                                val df = SimpleDateFormat("hh:mm aaa", Locale.getDefault())
                                val tz = Calendar.getInstance().apply {
                                    timeInMillis = sentTime
                                }
                                // This format string takes three arguments, the detected type, the
                                // camera name and the time, unlike the two-argument messages for
                                // movement and sound.
                                String.format(strMessage2,strType,cameraNm, df.format(tz.time))
                            }
                            "CAMERA_SOUND" -> {
                                val strMessage2 =
                                    resources.getString(R.string.notif_sound_triggered_message)
                                // Format the date.
                                val df = SimpleDateFormat("hh:mm aaa", Locale.getDefault())
                                val tz = Calendar.getInstance().apply {
                                    timeInMillis = sentTime
                                }
                                String.format(strMessage2, cameraNm, df.format(tz.time))
                            }
                            else -> return
                        }

                        // Each camera name gets its own channel, for example device "Porch" gives
                        // channel "motion_Porch", so users can mute cameras one by one in system
                        // settings.
                        val channelId =
                            "motion_$cameraNm"

                        // This stays null when the download or decode fails; the notification is
                        // then posted without a big picture.
                        var bitmap:Bitmap? = null

                        // Downloads the event snapshot, decrypting it when the payload says it is encrypted
                            try {
                                var bmp: Bitmap? = null
                                val url = URL(friendlyMsgImgUrlThumbPrefix)
                                // instrument returns an untyped object, so the cast restores
                                // URLConnection for the property setters below.
                                val conn = FirebasePerfUrlConnection.instrument(url.openConnection()) as URLConnection
                                conn.doInput = true
                                conn.connectTimeout = 5000
                                conn.readTimeout = 5000
                                conn.connect()
                                // parseBoolean yields true only for "true" in any letter case; a
                                // missing key gives false and the plain stream is used.
                                val blIsDataEncrypted = java.lang.Boolean.parseBoolean(data["isDataEncrypted"])
                                var stream: InputStream? = null
                                stream = if (blIsDataEncrypted) {
                                    val device_uuid = data["deviceUuid"]
                                    val event_uuid = data["eventUuid"]
                                    val eventUuid = UUID.fromString(event_uuid)
                                    // Both eventUuid and deviceUuid must be valid UUID text, since
                                    // fromString throws on anything else; that exception is logged
                                    // by the last catch and the image is dropped.
                                    val deviceUuid = UUID.fromString(device_uuid)
                                    val encryptionCipher = EncryptionHolder.fileEncryption.
                                        createCipher(eventUuid, deviceUuid)
                                    // The cipher is derived from the event and device UUIDs, and
                                    // UpstreamCipherInputStream decrypts the bytes as
                                    // BitmapFactory reads them from the connection.
                                    UpstreamCipherInputStream(conn.inputStream, encryptionCipher)
                                } else {
                                    conn.inputStream
                                }
                                // use closes the stream even if decoding throws; decodeStream
                                // returns null for bytes it cannot decode, which also leaves the
                                // notification without a picture.
                                bmp = stream.use { BitmapFactory.decodeStream(it) }
                                bitmap = bmp
                            } catch (e: java.net.MalformedURLException) {
                                Logger2.log(
                                    "FCMService",
                                    "GenerateNotificationWithUrlImageTask doInBackground MalformedURLException "
                                            + e.message,
                                    LogLevel.CRITICAL
                                )
                            } catch (e: java.io.IOException) {
                                Logger2.log(
                                    "FCMService",
                                    "GenerateNotificationWithUrlImageTask doInBackground IOException "
                                            + e.message,
                                    LogLevel.CRITICAL
                                )
                            } catch (e: StringIndexOutOfBoundsException) {
                                Logger2.log(
                                    "FCMService",
                                    "GenerateNotificationWithUrlImageTask doInBackground StringIndexOutOfBoundsException "
                                            + e.message,
                                    LogLevel.CRITICAL
                                )
                            } catch (e: Exception) {
                                // This catch-all covers every remaining exception, such as a bad
                                // UUID or a null URL stream, so a failed snapshot never stops the
                                // notification from being posted.
                                Logger2.log(
                                    "FCMService",
                                    "GenerateNotificationWithUrlImageTask doInBackground Exception "
                                            + e.message,
                                    LogLevel.CRITICAL
                                )
                            }

                        // The intent, builder and notification manager below use AppHelper's
                        // application context rather than the service itself.
                        val ctx = AppHelper.getInstance().applicationContext
                        val resultIntent = Intent(ctx, MonitorActivity::class.java)
                        resultIntent.putExtra("page", "events")
                        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        // Request code 0 with the same intent gives every motion notification the
                        // same PendingIntent identity; FLAG_CANCEL_CURRENT cancels the earlier
                        // one, and FLAG_ONE_SHOT lets the new one fire only once.
                        val pendingIntentResult = PendingIntent.getActivity(
                            ctx, 0,
                            resultIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_MUTABLE
                        )

                        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                        var notif = NotificationCompat.Builder(ctx, channelId)
                        notif.setSmallIcon(R.drawable.ic_notification_runcam)
                        notif.setContentTitle(title)
                        notif.setContentText(message)
                        notif.setAutoCancel(true)
                        notif.setSound(soundUri)
                        notif.setContentIntent(pendingIntentResult)
                        if(bitmap != null)
                            // BigPictureStyle shows the snapshot when the notification is
                            // expanded; without a bitmap, only the title and text appear.
                            notif.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))

                        val notificationManager = ctx.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                        // From Android Oreo on, notification channels are required.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // The channel id is per camera, but every such channel takes the same
                            // display name from the notification_remotestart string.
                            notificationManager.createNotificationChannel(
                                RtcHandle.createChannel(channelId, resources.getString(R.string.notification_remotestart))
                            )
                        }
                        // Id allows you to update the notification later on.
                        notificationManager.notify(System.currentTimeMillis().toInt(), notif.build())
                    }
                    // This return is reached whether or not a notification was posted, so motion,
                    // sound and movement messages never fall through to the generic payload
                    // handler.
                    return
                }
                else -> {}
            }
        }

        // This runs for messages with no data type, for unknown types, and after the offline,
        // storage, battery, thermal and remote-start branches. A message that has both a handled
        // type and a notification payload can therefore produce two notifications.
        remoteMessage.notification?.also {
                            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                            val builder = NotificationCompat.Builder(
                                this,
                                "fcm"
                            )
                            .setSmallIcon(R.drawable.ic_notification_runcam)
                            .setContentTitle(it.title)
                            .setContentText(it.body)
                            builder.setAutoCancel(true)
                            builder.setSound(soundUri)
                        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            notificationManager.createNotificationChannel(NotificationChannels.messages())
                        }
                        // The fixed id 0 means each new generic message replaces the previous one
                        // instead of stacking.
                        notificationManager.notify(0, builder.build())
                    }
    }




    override fun onNewToken(token: String) {
        Logger2.log("FCMService", "onNewToken", LogLevel.INFO)
        // The token is sent as a JSON object with the single key "FCMToken".
        val jObj = JSONObject()
        jObj.put("FCMToken", token)
        // A token refreshed while logged out is not sent or stored here, so the backend learns it
        // only if another path sends it later.
        if (AppHelper.getInstance().authenticationHandler.isLoggedIn) {
            AppHelper.getInstance().communicationManager
                .sendMessage(MessageType.MSG_FCM_TOKEN, jObj)
        }
    }

}

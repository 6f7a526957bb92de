package app.useraccess

import logging.LogLevel
import app.rtc.RtcHandler
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import com.sylarel.nora.device.userAccess.UserAccessAddActivity
import com.sylarel.nora.monitor.MonitorActivity
import com.sylarel.nora.monitor.fragments.EventsFragment
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import service.IntentProcessor
import service.RtcSession
import components.AppComponents
import io.sentry.G_2
import io.sentry.ILogger
import io.sentry.N_2
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.SpotlightIntegration
import io.sentry.android.core.AnrIntegration
import io.sentry.android.core.PhoneStateBreadcrumbsIntegration
import io.sentry.android.core.Q_2
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.SystemEventsBreadcrumbsIntegration
import io.sentry.android.core.TempSensorBreadcrumbsIntegration
import io.sentry.android.core.internal.util.m_2
import io.sentry.l_2
import io.sentry.u1_2
import logger.Logger2
import listeners.ListenerRegistry
import perf.PreferenceCache
*/
import logging.Logger2
import android.app.AlertDialog
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import android.content.Context
import android.content.Intent
import android.graphics.SurfaceTexture
import android.view.Choreographer
import android.view.Surface
*/
import android.widget.Toast
import java.util.Collections
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.GZIPOutputStream
*/
import java.util.concurrent.Callable
import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.MediaConstraints

/**
 * Deferred job; [taskCode] selects which work runs on [owner] with [argument].
 */
class TaskRunnable(@JvmField val taskCode: Int, @JvmField val owner: Any?, @JvmField val argument: Any?) : Runnable {

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
    private fun startAnrIntegration() {
        val integration = this.owner as AnrIntegration
        val options = this.argument as SentryAndroidOptions
*/
        // The started flag is read under the same lock the integration uses, so two queued runs
        // cannot both start it.
/*
        synchronized(integration.c) {
            if (!integration.b) {
                integration.b(options)
            }
        }
    }

    private fun startPhoneStateIntegration() {
        val integration = this.owner as PhoneStateBreadcrumbsIntegration
        val options = this.argument as SentryOptions
        synchronized(integration.f) {
            if (!integration.e) {
                integration.b(options)
            }
        }
    }

    private fun finishAppStart() {
        val callbacks = this.owner as Q_2
        val done = this.argument as AtomicBoolean
*/
        // Runs only once
/*
        if (done.compareAndSet(false, true)) {
            val provider = callbacks.d
            synchronized(provider) {
                val metrics = io.sentry.android.core.performance.c_2.c()
                metrics.c.e()
                metrics.b.e()
                val application = provider.b
                if (application != null) {
                    val lifecycleCallbacks = provider.c
                    if (lifecycleCallbacks != null) {
                        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
                    }
                }
            }
        }
    }

    private fun startSystemEventsIntegration() {
        val integration = this.owner as SystemEventsBreadcrumbsIntegration
        val options = this.argument as SentryOptions
        synchronized(integration.f) {
            if (!integration.e) {
                integration.b(options as SentryAndroidOptions)
            }
        }
    }

    private fun startTempSensorIntegration() {
        val integration = this.owner as TempSensorBreadcrumbsIntegration
        val options = this.argument as SentryOptions
        synchronized(integration.f) {
            if (!integration.e) {
                integration.b(options)
            }
        }
    }

*/
    public override fun run() {
        // Each code casts owner and argument to its own types, so a mismatched pair throws
        // ClassCastException. A code without a branch does nothing.
        when (this.taskCode) {
            0 -> {
                val activity: UserAccessAddActivity = this.owner as UserAccessAddActivity
                val string = this.argument as String?
                AlertDialog.Builder(activity)
                    .setTitle(2132017368)
                    .setMessage(string)
                    .setPositiveButton(17039370, null)
                    .show()
            }

            1 -> {
                val message = this.argument as JSONObject
                val activity: UserAccessAddActivity = this.owner as UserAccessAddActivity
                // getBoolean throws if the key is absent. Only the no-invite path closes the
                // activity; the invite path leaves it open behind the dialog.
                if (message.getBoolean("inviteNeeded")) {
                    val builder = AlertDialog.Builder(activity).setTitle(2132017512)
                    val inviteFormat = activity.getString(2132018000)
                    val editText = activity.nameInput
                    builder.setMessage(String.format(inviteFormat, editText?.text.toString())).setPositiveButton(17039370, UserAccessDialogClickListener(activity, 0))
                        .show()
                } else {
                    Toast.makeText(activity, 2132017999, Toast.LENGTH_LONG).show()
                    activity.finish()
                }
            }

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
            2 -> {
                val textureSurfaceHolder = this.owner as TextureSurfaceHolder
                val surfaceTexture = textureSurfaceHolder.surfaceTexture
*/
                // The old texture and surface are kept so they can be released after the swap.
/*
                val surface = textureSurfaceHolder.surface
                val surfaceTexture2 = this.argument as SurfaceTexture
                val newSurface = Surface(surfaceTexture2)
                textureSurfaceHolder.surfaceTexture = surfaceTexture2
                textureSurfaceHolder.surface = newSurface
*/
                // Every sink is moved to the new surface before the old one is released, so no
                // renderer keeps drawing into a released surface. A CopyOnWriteArrayList can be
                // iterated while others add or remove sinks.
/*
                for (sink in textureSurfaceHolder.sinks as CopyOnWriteArrayList<SurfaceSink>) {
                    sink.renderer.setSurface(newSurface)
                }
                surfaceTexture?.release()
                surface?.release()
            }

*/
            3 -> {
                val readObject = this.owner as JSONObject
                val activity: MonitorActivity = this.argument as MonitorActivity
                // Only the presence of "error" decides the outcome; its value is never read.
                if (readObject.has("error")) {
                    Toast.makeText(activity, 2132018013, Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(activity, 2132018014, Toast.LENGTH_LONG).show()
                    if (activity.flashMessage != null) {
                        val flashMessageView = activity.flashMessage
                        flashMessageView!!.hide()
                    }
                }
            }

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
            4 -> {
                val textWatcher = this.owner as v_2
                val textInputLayout = textWatcher.a
                val context = textInputLayout.context
                val errorTitle = context.getString(2132017646)
*/
                // No-break spaces keep each inserted value on one line inside the error text.
/*
                val text = String.format(context.getString(2132017648), (this.argument as String).replace(" ", "\u00a0"))
                val str = text + "\n" + String.format(
                    context.getString(2132017647),
                    textWatcher.c.format(z_2.f().time).replace(" ", "\u00a0")
                )
                textInputLayout.error = errorTitle + "\n" + str
                textWatcher.a()
            }

            5 -> {
                val callback = this.owner as Dispatcher
                val listener = this.argument
                J_2.i(listener)
*/
                // The listener leaves the map, the queue and the registry under one lock, so code
                // holding the same lock never sees it in only some of them.
/*
                synchronized((callback.task as com.google.firebase.storage.k_2).a) {
                    (callback.map as HashMap<Any?, Any?>).remove(listener)
                    (callback.queue as ConcurrentLinkedQueue<Any?>).remove(listener)
                    ListenerRegistry.instance.remove(listener)
                }
            }

            6 -> {
                (this.owner as IntentProcessor).process(this.argument as Intent)
            }

*/
            7 -> {
                val task = this.argument as TaskCompletionSource<Any?>
                val messaging = this.owner as FirebaseMessaging
                // Any exception is delivered through the task rather than thrown on the running
                // thread.
                try {
                    task.setResult(Tasks.await(messaging.token))
                } catch (exception: Exception) {
                    task.setException(exception)
                }
            }

            8 -> {
                val task = this.argument as TaskCompletionSource<Any?>
                val session = this.owner as Callable<*>
                try {
                    task.setResult(session.call())
                } catch (exception: Exception) {
                    task.setException(exception)
                }
            }

            9 -> {
                val eventsFragment = this.owner as EventsFragment
                val data = this.argument as JSONObject
                try {
                    val keysIterator = data.keys()
                    while (keysIterator.hasNext()) {
                        val nextString = keysIterator.next()
                        // Keys whose value is not an array are skipped.
                        if (data.get(nextString) is JSONArray) {
                            val jsonArray = data.get(nextString) as JSONArray
                            val arrayList = ArrayList<String>()
                            // An empty array gives the range 0..-1, so the loop does not run.
                            // Three elements give indices 0..2.
                            val length = jsonArray.length() - 1
                            for (i in 0..length) {
                                arrayList.add(jsonArray.getString(i))
                            }
                            val dateStringEventsTimeArray = eventsFragment.eventsByDate
                            // A missing or empty entry is replaced outright. Otherwise incoming
                            // items are removed and then re-appended, so there are no duplicates
                            // and new items go to the end. For example, [a, b] merged with [b, c]
                            // gives [a, b, c].
                            if (dateStringEventsTimeArray[nextString] == null || dateStringEventsTimeArray[nextString]!!.isEmpty()) {
                                dateStringEventsTimeArray[nextString] = arrayList
                            } else {
                                dateStringEventsTimeArray[nextString]?.removeAll(arrayList.toSet())
                                dateStringEventsTimeArray[nextString]?.addAll(arrayList)
                            }
                        }
                    }
                    eventsFragment.requestEventsForRange()
                } catch (e: Exception) {
                    Logger2.log("EventsFragment","parseEventCalendarData Exception ${e.message}", LogLevel.CRITICAL)
                }
                // These run even when parsing throws, so the loading state is always cleared.
                eventsFragment.loadingEvents = false
                eventsFragment.updateRefreshIndicator()
            }

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
            10 -> {
                val cache = this.owner as PreferenceCache
                val context = this.argument as Context?
                if (cache.sharedPreferences == null && context != null) {
                    cache.sharedPreferences = context.getSharedPreferences("FirebasePerfSharedPrefs", 0)
                }
            }

*/
            11 -> {
                val rtcHandler = this.owner as RtcHandler
                val peerId = this.argument as String
                try {
                    // Without a capturer nothing is added and no answer is created.
                    if (rtcHandler.capturer != null) {
                        if (rtcHandler.peers.containsKey(peerId)) {
                            val peerConnection =
                                rtcHandler.peers.get(peerId)?.let { it.peerConnection }
                            val sdpObserver = rtcHandler.peers.get(peerId)?.let { it.sdpObserver }
                            val singletonList = Collections.singletonList("noratrack")
                            // A failure to add audio is logged, and video setup still goes ahead.
                            try {
                                if (rtcHandler.audioTrack == null) {
                                    rtcHandler.startLocalAudio()
                                    if (rtcHandler.audioTrack != null) {
                                        val audioTrack = rtcHandler.audioTrack
                                        audioTrack!!.setEnabled(true)
                                    }
                                }
                                if (peerConnection != null) {
                                    peerConnection.addTrack(rtcHandler.audioTrack, singletonList)
                                }
                            } catch (e: java.lang.IllegalStateException) {
                                Logger2.log("RTCHandler","addTrack IllegalStateException ${e.message}", LogLevel.CRITICAL)
                            }
                            // The video source and track are created once and shared by every
                            // later peer.
                            if (rtcHandler.videoSource == null) {
                                rtcHandler.videoSource =
                                    rtcHandler.peerFactory?.createVideoSource(false)
                                rtcHandler.videoTrack =
                                    rtcHandler.peerFactory?.createVideoTrack(
                                        "noravideo",
                                        rtcHandler.videoSource
                                    )
                                if (rtcHandler.videoTrack != null) {
                                    rtcHandler.videoTrack!!.setEnabled(true)
                                }
                                if (rtcHandler.capturer != null) {
                                    rtcHandler.capturer!!.listener = rtcHandler
                                    val videoCapturer = rtcHandler.capturer
                                    videoCapturer!!.start(rtcHandler.videoSource?.getCapturerObserver())
                                }
                            }
                            if (peerConnection != null) {
                                // There is no minimum; the bitrate starts at 300000 bps and is
                                // capped at 700000 bps.
                                peerConnection.setBitrate(null, 300000, 700000)
                            }
                            if (peerConnection != null) {
                                peerConnection.addTrack(rtcHandler.videoTrack, singletonList)
                            }
                            if (peerConnection != null) {
                                // The answer is created last, so it covers the tracks added above.
                                peerConnection.createAnswer(sdpObserver, MediaConstraints())
                            }
                        } else {
                            Logger2.log("RTCHandler","startCaptureAndCreateAnswer no peerConnection: $peerId", LogLevel.WARNING)
                        }
                    }
                } catch (e: Exception) {
                    Logger2.log("RTCHandler","startCaptureAndCreateAnswer Exception ${e.message}", LogLevel.CRITICAL)
                }
            }

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
            12 -> {
                val runnable = this.argument as Runnable
                val appComponents = this.owner as AppComponents
*/
                // scheduleNext runs even if the task throws; the exception still propagates to the
                // caller.
/*
                try {
                    runnable.run()
                } finally {
                    appComponents.scheduleNext()
                }
            }

            13 -> {
                (this.owner as l_2).m(this.argument as io.sentry.Q_2?)
            }

            14 -> {
                val shutdownTimeoutMillis = (this.owner as io.sentry.z_2).a.shutdownTimeoutMillis
                (this.argument as N_2).c(shutdownTimeoutMillis)
            }

            15 -> {
                val flushTimeoutMillis = (this.argument as SentryOptions).flushTimeoutMillis
                (this.owner as G_2).h(flushTimeoutMillis)
            }

            16 -> {
                val envelope = this.argument as io.sentry.internal.debugmeta.c_2
                val spotlight = this.owner as SpotlightIntegration
                try {
                    val options = spotlight.a
                    if (options == null) {
                        throw IllegalArgumentException("SentryOptions are required to send envelopes.")
                    }
*/
                    // A configured URL takes precedence over either default.
/*
                    val connection = SpotlightIntegration.j(
                        if (options.spotlightConnectionUrl != null) options.spotlightConnectionUrl
                        else if (io.sentry.util.d_2.a) "http://10.0.2.2:8969/stream"
                        else "http://localhost:8969/stream"
                    )
                    try {
*/
                        // The inner gzip stream closes first and writes its trailer before the
                        // connection stream is closed.
/*
                        connection.outputStream.use { outputStream ->
                            GZIPOutputStream(outputStream).use { stream ->
                                options.serializer.v(envelope, stream)
                            }
                        }
                    } catch (e: Throwable) {
                        spotlight.b.log(
                            SentryLevel.ERROR,
                            "An exception occurred while submitting the envelope to the Sentry server.",
                            e
                        )
                    } finally {
*/
                        // The response code is read even after a failed write. If reading it
                        // throws, the outer catch logs a connection error.
/*
                        val responseCode = connection.responseCode
                        spotlight.b.log(SentryLevel.DEBUG, "Envelope sent to spotlight: %d", responseCode)
                        SpotlightIntegration.b(connection)
                    }
                } catch (e: Exception) {
                    spotlight.b.log(SentryLevel.ERROR, "An exception occurred while creating the connection to spotlight.", e)
                }
            }

            17 -> {
                val integration = this.owner as io.sentry.android.core.a_2
                val transport = this.argument as io.sentry.transport.f_2
                integration.E = transport.l()
                integration.F.set(false)
            }

            18 -> startAnrIntegration()

            19 -> startPhoneStateIntegration()

            20 -> finishAppStart()

            21 -> startSystemEventsIntegration()

            22 -> startTempSensorIntegration()

            23 -> {
                val collector = this.owner as m_2
                try {
*/
                    // If getInstance throws, for example on a thread without a Looper, G is left
                    // unchanged and frame reporting is lost.
/*
                    collector.G = Choreographer.getInstance()
                } catch (e: Throwable) {
                    (this.argument as ILogger).log(
                        SentryLevel.ERROR,
                        "Error retrieving Choreographer instance. Slow and frozen frames will not be reported.",
                        e
                    )
                }
            }

            24 -> {
                val cache = this.owner as io.sentry.cache.f_2
                val transaction = this.argument as String?
                if (transaction == null) {
                    io.sentry.cache.a_2.a(cache.a, ".scope-cache", "transaction.json")
                } else {
                    io.sentry.cache.a_2.c(cache.a, transaction, ".scope-cache", "transaction.json")
                }
            }

            25 -> {
                io.sentry.cache.a_2.c((this.owner as io.sentry.cache.f_2).a, this.argument as Map<*, *>?, ".scope-cache", "tags.json")
            }

            26 -> {
                val cache = this.owner as io.sentry.cache.f_2
                val trace = this.argument as u1_2?
                if (trace == null) {
                    io.sentry.cache.a_2.a(cache.a, ".scope-cache", "trace.json")
                } else {
                    io.sentry.cache.a_2.c(cache.a, trace, ".scope-cache", "trace.json")
                }
            }

            27 -> {
                io.sentry.cache.a_2.c(
                    (this.owner as io.sentry.cache.f_2).a,
                    this.argument as Collection<*>?,
                    ".scope-cache",
                    "breadcrumbs.json"
                )
            }

            28 -> {
                val task = this.argument as Runnable
                val cache = this.owner as io.sentry.cache.f_2
*/
                // Throwable is caught, so a failing serialization task is logged and never ends
                // the running thread.
/*
                try {
                    task.run()
                } catch (e: Throwable) {
                    cache.a.logger.log(SentryLevel.ERROR, "Serialization task failed", e)
                }
            }

            else -> {
                io.sentry.cache.a_2.c(
                    (this.owner as io.sentry.cache.f_2).a,
                    this.argument as io.sentry.protocol.c_2?,
                    ".scope-cache",
                    "contexts.json"
                )
            }
*/
        }
    }

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
    /**
     * This builds the code-15 task, which flushes using the flushTimeoutMillis of the options
     * passed here.
     */
/*
    constructor(options: SentryOptions) : this(15, io.sentry.A_2.a, options)
*/
    /**
     * The parameters are swapped into owner and argument, so the activity becomes the owner and
     * the message the argument.
     */
    constructor(message: JSONObject, activity: UserAccessAddActivity) : this(1, activity, message)

}

package app.adapters

import android.net.ConnectivityManager
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.core.ConnectionState
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import collections.FrozenList
import collections.FrozenListBuilder
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.perf.session.SessionManager
import com.sylarel.nora.App
*/
import app.ui.AppHelper
import com.sylarel.nora.camera.CameraFragment
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import common.CommonUtils
import config.ConfigEntry
import connector.ConnectorLogger
import connector.EventConnector
import dispatcher.SourceEventDispatcher
import emoji.EmojiLoader
import events.ListenerEvent
import fragments.AnimationInfo
import fragments.EffectsController
import fragments.FragmentOperation
import futures.JobFuture
import loading.LoadCallback
import logging.JobLogger
import media.TrackFormat
import messaging.IntentTaskService
import metadata.FontMetadataLoader
import metadata.LoaderCallback
import metadata.MetadataLoader
import metrics.AppState
import metrics.GaugeMetric
import metrics.NetworkMetric
import metrics.PerfMetric
import metrics.TraceMetric
import model.EventRelay
import org.webrtc.EglRenderer
import org.webrtc.VideoFileRenderer
import org.webrtc.VideoFrame
import personalization.Personalization
import player.AnalyticsHost
import player.ComponentListener
import player.ForwardingListener
import player.PlaybackEngine
import player.ReuseEvaluation
import providers.PerfEventLogger
import sessions.SessionData
import source.LoadDetails
import source.MediaPeriodKey
import source.SourceListener
*/
import timer.CountdownPanel
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import tracking.QueueTracker
import transport.MetricTransport
import util.Checks
import util.Platform
import util.SurfaceCompat
import work.JobListener
import work.JobProcessor
import work.JobRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.ThreadPoolExecutor
*/

/**
 * One Runnable shared by many callers. kind picks the branch in run(), and target, argument and
 * extra are cast to the types that branch expects, so a mismatched kind and payload fails with
 * ClassCastException.
 */
class TaskRunnable(
    val target: Any?,
    val argument: Any?,
    val extra: Any?,
    val kind: Int
): Runnable {
    /**
     * Kind 19 falls through to the else branch of run(), which updates the connection status text.
     */
    constructor(target: CameraFragment, argument: ConnectionState) : this(target, argument, null, 19)

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
    private fun handleExecuted() {
        val processor = target as JobProcessor
        val future = argument as JobFuture<*>
        val runner = extra as JobRunner
*/
        // Stays true when get() is interrupted or the job threw, so an interrupted or failed job
        // is reported as needing a reschedule.
/*
        var reschedule = true
        try {
            reschedule = future.get() as Boolean
        } catch (e: InterruptedException) {
*/
            // keeps the default of rescheduling
/*
        } catch (e: ExecutionException) {
*/
            // keeps the default of rescheduling
/*
        }
        synchronized(processor.lock) {
            val id = io.sentry.config.a_2.g(runner.workSpec)
            val workSpecId = id.workSpecId
*/
            // Identity check: only the runner that finished is removed, and a newer runner
            // registered under the same id is kept.
/*
            if (processor.getRunner(workSpecId) === runner) {
                processor.removeRunner(workSpecId)
            }
            JobLogger.get().debug(
                JobProcessor.TAG,
                JobProcessor::class.java.simpleName + " " + workSpecId + " executed; reschedule = " + reschedule
            )
*/
            // Listeners are notified while processor.lock is still held.
/*
            for (listener in processor.listeners as ArrayList<JobListener>) {
                listener.onExecuted(id, reschedule)
            }
        }
    }

    private fun reportPersonalization() {
        val personalization = target as Personalization
        val armKey = argument as String
        val container = extra as ConfigEntry
        val store = personalization.store
        val connector = (store.b as PerfEventLogger).get() as EventConnector?
        if (connector != null) {
            val metadata = container.personalizationMetadata
*/
            // Nothing is logged unless both the metadata and the configs hold at least one entry
            // and the arm has a non-empty choiceId.
/*
            if (metadata.length() >= 1 && container.configs.length() >= 1) {
                val armMetadata = metadata.optJSONObject(armKey)
                if (armMetadata != null) {
                    val choiceId = armMetadata.optString("choiceId")
                    if (!choiceId.isEmpty()) {
                        val loggedChoices = store.c as MutableMap<Any?, Any?>
*/
                        // The check and the update of the last logged choice share one lock, so an
                        // arm's choiceId is logged once even when runs overlap. A changed choiceId
                        // is logged again.
/*
                        synchronized(loggedChoices) {
                            if (choiceId == (store.c as Map<*, *>)[armKey]) {
                                return
                            }
                            (store.c as MutableMap<Any?, Any?>)[armKey] = choiceId
                        }
*/
                        // Both events are sent outside the lock.
/*
                        val bundle = Bundle()
                        bundle.putString("arm_key", armKey)
                        bundle.putString("arm_value", container.configs.optString(armKey))
                        bundle.putString("personalization_id", armMetadata.optString("personalizationId"))
*/
                        // -1 marks a missing armIndex.
/*
                        bundle.putInt("arm_index", armMetadata.optInt("armIndex", -1))
                        bundle.putString("group", armMetadata.optString("group"))
                        val logger = connector as ConnectorLogger
                        logger.logEvent("fp", "personalization_assignment", bundle)
                        val bundle1 = Bundle()
                        bundle1.putString("_fpid", choiceId)
                        logger.logEvent("fp", "_fpc", bundle1)
                    }
                }
            }
        }
    }

*/
    override fun run() {
        when (kind) {
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
            0 -> {
                val helper = this.target as SurfaceSyncHelper
                val rootSurfaceControl =
                    (this.argument as SurfaceView).rootSurfaceControl
*/
                // Without a root surface control nothing happens, and the extra runnable is not
                // run.
/*
                if (rootSurfaceControl != null) {
                    val syncGroup = SurfaceSyncApi.createSyncGroup()
                    helper.syncGroup = syncGroup
                    Checks.checkState(syncGroup.add(rootSurfaceControl, SurfaceRunnable(0)))
                    (this.extra as Runnable).run()
                    SurfaceCompat.applyTransactionOnDraw(rootSurfaceControl, SurfaceTransactions.create())
                }
            }
            1 -> {
                val host = target as AnalyticsHost
                val queue = (argument as FrozenListBuilder<*>).build()
                val analytics = host.analytics
                val player = analytics.player
                val tracker = analytics.queueTracker
                tracker.queue = FrozenList.copyOf(queue)
*/
                // With an empty queue, the previous playing and reading periods are kept.
/*
                if (!queue.isEmpty()) {
                    tracker.playingPeriod = queue[0] as MediaPeriodKey
                    val readingPeriod = extra as MediaPeriodKey
                    tracker.readingPeriod = readingPeriod
                }
*/
                // currentPeriod is computed only when unset; an existing value is kept.
/*
                if (tracker.currentPeriod == null) {
                    tracker.currentPeriod = QueueTracker.findCurrentPeriod(
                        player,
                        tracker.queue,
                        tracker.playingPeriod,
                        tracker.period
                    )
                }
                tracker.updateTimelines((player as PlaybackEngine).currentTimeline())
            }
            2 -> {
                val analytics =
                    ((target as io.sentry.internal.debugmeta.c_2).c as ForwardingListener).analytics as PlaybackAnalytics
                val pair = argument as Pair<*, *>
                analytics.onMediaEvent(pair.first as Int, pair.second as MediaPeriodKey?, extra as LoadDetails)
            }
            3 -> {
                val relay = target as EventRelay
                val sdkInt = Platform.sdkInt
                val engine = (relay.listener as ComponentListener).engine
                val analytics = engine.analytics
                val eventTime = analytics.readingEventTime()
                analytics.sendEvent(
                    eventTime,
                    1009,
                    ListenerEvent(eventTime, argument as TrackFormat?, extra as ReuseEvaluation?, 27)
                )
            }
            4 -> {
                val dispatcher = target as SourceEventDispatcher
                val windowIndex = dispatcher.windowIndex
                val periodId = dispatcher.periodId
                (argument as SourceListener).onMediaEvent(windowIndex, periodId, extra as LoadDetails)
            }
*/
            5 -> {
                val panel = target as CountdownPanel
                val minutesText = argument as String
                val secondsText = extra as String
                val progressView = panel.progressView
                if (progressView != null) {
                    progressView.visibility = View.GONE
                }
                val countdownText = panel.countdownText
                if (countdownText != null) {
                    countdownText.visibility = View.VISIBLE
                }
                if (countdownText != null) {
                    val format = panel.host.getString(2132017811)
                    countdownText.text = String.format(format, minutesText, secondsText)
                }
                panel.showControls(true)
                val actionView = panel.actionView
                if (actionView != null) {
                    actionView.visibility = View.VISIBLE
                }
            }
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
            6 -> {
                val store = target as io.sentry.internal.debugmeta.c_2
                val sdkInt = Platform.sdkInt
                val engine = (store.c as ComponentListener).engine
                val analytics = engine.analytics
                val eventTime = analytics.readingEventTime()
                analytics.sendEvent(
                    eventTime,
                    1017,
                    ListenerEvent(eventTime, argument as TrackFormat?, extra as ReuseEvaluation?, 25)
                )
            }
            7 -> {
                val intent = argument as Intent
                val completion = extra as TaskCompletionSource<Void?>
                val service = target as IntentTaskService
                try {
                    service.handleIntent(intent)
                } finally {
*/
                    // Completes the task even when handleIntent throws, so anything waiting on it
                    // is released. The exception still propagates.
/*
                    completion.setResult(null)
                }
            }
            8 -> {
                val loader = target as EmojiLoader
                val callback = argument as LoadCallback
                val executor = extra as ThreadPoolExecutor
                try {
                    val config = CommonUtils.createFontConfig(loader.context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val metadataLoader = config.loader as FontMetadataLoader
                    synchronized(metadataLoader.lock) {
*/
                        // The executor is set under the loader's lock before loading starts.
/*
                        metadataLoader.executor = executor
                    }
                    (config.loader as MetadataLoader).load(LoaderCallback(callback, executor))
                } catch (e: Throwable) {
*/
                    // On any failure the callback is told and the executor is shut down, so it
                    // takes no further work.
/*
                    callback.onFailed(e)
                    executor.shutdown()
                }
            }
            9 -> {
                val context = argument as Context
                val session = extra as SessionData
                SessionManager.b(target as SessionManager, context, session)
            }
            10 -> {
                val awaitingContainerChanges = target as MutableList<Any?>
                val operation = argument as FragmentOperation
*/
                // Acts only while the operation is still awaited. Removing it first makes a
                // repeated run a no-op.
/*
                if (awaitingContainerChanges.contains(operation)) {
                    awaitingContainerChanges.remove(operation)
                    val view = operation.fragment.view!!
                    val finalState = operation.finalState
                    io.sentry.c_2.d(view, finalState)
                }
            }
            11 -> {
                val controller = target as EffectsController
                val animationInfo = extra as AnimationInfo
*/
                // The view transition ends before the animation is marked complete.
/*
                controller.container.endViewTransition(argument as View?)
                animationInfo.complete()
            }
            12 -> handleExecuted()
            13 -> {
                val latch = argument as CountDownLatch
                val listener = extra as EglRenderer.FrameListener
                EglRenderer.e(target as EglRenderer, latch, listener)
            }
            14 -> {
                val buffer = argument as VideoFrame.I420Buffer
                val frame = extra as VideoFrame
                VideoFileRenderer.d(target as VideoFileRenderer, buffer, frame)
            }
            15 -> {
                val transport = target as MetricTransport
                val builder = PerfMetric.newBuilder()
*/
                // copyOnWrite gives the builder its own instance before setTrace writes into
                // builder.instance directly.
/*
                builder.copyOnWrite()
                PerfMetric.setTrace(builder.instance as PerfMetric, argument as TraceMetric)
                transport.log(builder, extra as AppState)
            }
            16 -> {
                val transport = target as MetricTransport
                val builder = PerfMetric.newBuilder()
*/
                // As above, the builder owns its instance before setNetworkRequest writes into it.
/*
                builder.copyOnWrite()
                PerfMetric.setNetworkRequest(builder.instance as PerfMetric, argument as NetworkMetric)
                transport.log(builder, extra as AppState)
            }
            17 -> {
                val transport = target as MetricTransport
                val builder = PerfMetric.newBuilder()
*/
                // As above, the builder owns its instance before setGauge writes into it.
/*
                builder.copyOnWrite()
                PerfMetric.setGauge(builder.instance as PerfMetric, argument as GaugeMetric)
                transport.log(builder, extra as AppState)
            }
            18 -> reportPersonalization()
*/
            else -> {
                val fragment = target as CameraFragment
                val state = argument as ConnectionState
                var view: TextView? = null
                // Nothing is updated without a camera controller or when the status view cannot be found.
                if (fragment.cameraController != null) {
                    val root = fragment.view
                    if (root != null) {
                        view = root.findViewById(2131362002)
                    }
                    if (view != null) {
                        val ordinal = state.ordinal
                        var text = ""
                        // Ordinal 0 hides the online indicator and sets the text, ordinal 1
                        // clears it, and other states leave the view unchanged.
                        if (ordinal != 0) {
                            if (ordinal == 1) {
                                view.text = ""
                            }
                        } else {
                            fragment.setOnlineIndicatorVisible(false)
                            // A non-empty extra leaves the text empty. Otherwise the message
                            // depends on whether the active network is connected.
                            if (TextUtils.isEmpty(extra as String?)) {
                                val systemService = AppHelper.getInstance().applicationContext
                                    .getSystemService("connectivity")
                                val activeNetworkInfo = (systemService as ConnectivityManager).activeNetworkInfo
                                if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                                    text = fragment.getString(2132017919)
                                } else {
                                    text = fragment.getString(2132017918)
                                }
                            }
                            view.text = text
                        }
                    }
                }
            }
        }
    }
}

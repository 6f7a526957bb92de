package app.camera.recording

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import logging.LogLevel
import logging.Logger2 as Logger
import java.io.IOException
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import android.util.Log
import broadcast.LocalBroadcaster
import broadcast.ReceiverEntry
import coroutines.SessionUpdateTask
import playback.CodecBufferEnqueuer
import playback.QueueParams
import records.BroadcastRecord
import settings.PreferenceTreeAdapter
import settings.SettingsFragment
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
*/

/**
 * Handler shared by several components; [type] selects how messages are processed for [target].
 */
class RecorderMessageHandler : Handler {
    val type: Int
    val target: Any

    /**
     * Type selects the target: 0 muxer, 1 settings fragment, 2 codec enqueuer, 3 broadcaster.
     */
    constructor(target: Any, looper: Looper, type: Int) : super(looper) {
        this.type = type
        this.target = target
    }

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
    /**
     * Always runs on the main looper with type 4, which falls to the session branch.
     */
    constructor(context: CoroutineContext) : super(Looper.getMainLooper()) {
        type = 4
        target = context
    }

    private fun dispatchBroadcasts(message: Message) {
        if (message.what == 1) {
            val broadcaster = target as LocalBroadcaster
            while (true) {
                val records =
                    synchronized(broadcaster.receivers) {
                        val size = broadcaster.pendingBroadcasts.size
                        if (size <= 0) {
                            // This exits the whole method, so super.handleMessage below runs only
                            // for codes other than 1.
                            return
                        }
                        val pending = broadcaster.pendingBroadcasts.toTypedArray()
                        broadcaster.pendingBroadcasts.clear()
                        pending
                    }
                for (record in records) {
                    val receivers = (record as BroadcastRecord).receivers as ArrayList<*>
                    for (index in 0 until receivers.size) {
                        val receiver = receivers[index] as ReceiverEntry
                        // Receivers marked dead since the broadcast was queued are skipped.
                        if (!receiver.dead) {
                            receiver.receiver.onReceive(broadcaster.appContext, record.intent as Intent)
                        }
                    }
                }
            }
        }
        super.handleMessage(message)
    }
*/

    override fun handleMessage(message: Message) {
        when (type) {
            0 -> {
                val muxer = target as MediaMuxerWrapper
                when (message.what) {
                    // video data
                    0 -> {
                        val model = message.obj as MuxSample
                        try {
                            val buffer = model.buffer
                            muxer.nativeMuxer.addVideoData(muxer.nativeHandle, buffer?.array(), model.timeUs, model.flags)
                        } catch (e: IOException) {
                            // A failed write is only logged. The sample is dropped and muxing
                            // continues.
                            Logger.log("Muxer", "handleMessage IOException ${e.message}", LogLevel.CRITICAL)
                        }
                    }
                    // audio data
                    1 -> {
                        val model = message.obj as MuxSample
                        try {
                            val buffer = model.buffer
                            muxer.nativeMuxer.addAudioData(muxer.nativeHandle, buffer?.array(), model.timeUs, model.flags)
                        } catch (e: IOException) {
                            Logger.log("Muxer", "handleMessage IOException ${e.message}", LogLevel.CRITICAL)
                        }
                    }
                    // release the muxer and stop the looper
                    3 -> {
                        try {
                            muxer.nativeMuxer.destroyMuxer(muxer.nativeHandle)
                        } catch (e: IOException) {
                            Logger.log("Muxer", "handleMessage IOException ${e.message}", LogLevel.CRITICAL)
                        }
                        // After quitting, later messages on this looper are never handled.
                        looper.quit()
                    }
                }
            }
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
            1 -> {
                if (message.what == 1) {
                    val fragment = target as SettingsFragment
                    val preferenceScreen = fragment.preferenceManager.preferenceScreen
                    if (preferenceScreen != null) {
                        fragment.listView.setAdapter(PreferenceTreeAdapter(preferenceScreen))
                        preferenceScreen.j()
                    }
                }
            }
            2 -> {
                val enqueuer = target as CodecBufferEnqueuer
                // Params are captured before the queue call, so they are recycled even when
                // queueing throws.
                var params: QueueParams? = null
                when (message.what) {
                    1 -> {
                        val queueParams = message.obj as QueueParams
                        params = queueParams
                        try {
                            enqueuer.codec.queueInputBuffer(
                                queueParams.index,
                                queueParams.offset,
                                queueParams.size,
                                queueParams.presentationTimeUs,
                                queueParams.flags,
                            )
                        } catch (e: RuntimeException) {
                            val pendingException = enqueuer.pendingException
                            // Only the first error is kept. The loop ends once this one is stored
                            // or another error is already present.
                            while (!pendingException.compareAndSet(null, e) && pendingException.get() == null) {}
                        }
                    }
                    2 -> {
                        val queueParams = message.obj as QueueParams
                        params = queueParams
                        try {
                            // This lock is shared by every enqueuer, so secure queueing is
                            // serialized across all of them.
                            synchronized(CodecBufferEnqueuer.queueSecureLock) {
                                enqueuer.codec.queueSecureInputBuffer(
                                    queueParams.index,
                                    queueParams.offset,
                                    queueParams.cryptoInfo,
                                    queueParams.presentationTimeUs,
                                    queueParams.flags,
                                )
                            }
                        } catch (e: RuntimeException) {
                            val pendingException = enqueuer.pendingException
                            while (!pendingException.compareAndSet(null, e) && pendingException.get() == null) {}
                        }
                    }
                    // Messages run in order, so a waiter released here knows every earlier queue
                    // request has been processed.
                    3 -> enqueuer.conditionVariable.open()
                    4 -> {
                        val parameters = message.obj as Bundle?
                        try {
                            enqueuer.codec.setParameters(parameters)
                        } catch (e: RuntimeException) {
                            val pendingException = enqueuer.pendingException
                            while (!pendingException.compareAndSet(null, e) && pendingException.get() == null) {}
                        }
                    }
                    else -> {
                        val pendingException = enqueuer.pendingException
                        // An unknown code is stored as an error carrying that code, rather than
                        // being ignored.
                        val e = IllegalStateException(message.what.toString())
                        while (!pendingException.compareAndSet(null, e) && pendingException.get() == null) {}
                    }
                }
                if (params != null) {
                    CodecBufferEnqueuer.recycleParams(params)
                }
            }
            3 -> dispatchBroadcasts(message)
            else -> {
                if (message.what == 3) {
                    val data = message.data
                    // A missing bundle or extra yields an empty session id rather than a crash.
                    val sessionId = data?.getString("SessionUpdateExtra") ?: ""
                    Log.d("SessionLifecycleClient", "Session update received: $sessionId")
                    CoroutineScope(target as CoroutineContext).launch(block = SessionUpdateTask(sessionId, null))
                } else {
                    io.sentry.android.core.r_2.s(
                        "SessionLifecycleClient",
                        "Received unexpected event from the SessionLifecycleService: $message",
                    )
                    // Unexpected messages are logged, then passed to the default handler.
                    super.handleMessage(message)
                }
            }
*/
        }
    }
}

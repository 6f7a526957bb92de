package app.useraccess

import logging.LogLevel
import app.rtc.RtcHandler
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import com.sylarel.nora.device.userAccess.UserAccessAddActivity
import com.sylarel.nora.monitor.MonitorActivity
import com.sylarel.nora.monitor.fragments.EventsFragment
import logging.Logger2
import android.app.AlertDialog
import android.widget.Toast
import java.util.Collections
import java.util.concurrent.Callable
import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.MediaConstraints

/**
 * Deferred job; [taskCode] selects which work runs on [owner] with [argument].
 */
class TaskRunnable(@JvmField val taskCode: Int, @JvmField val owner: Any?, @JvmField val argument: Any?) : Runnable {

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
                                    rtcHandler.capturer!!.sink = rtcHandler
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

        }
    }

    /**
     * The parameters are swapped into owner and argument, so the activity becomes the owner and
     * the message the argument.
     */
    constructor(message: JSONObject, activity: UserAccessAddActivity) : this(1, activity, message)

}

/*
 * Turns server responses into screen updates for several screens and objects, choosing the
 * behavior by an integer kind fixed at construction. The untyped target is cast to the class its
 * kind expects, so a mismatched pair fails with a ClassCastException only when a callback runs.
 * For most kinds handleResponse reads its payload from args[0] and posts work to the target's UI
 * thread. onFinish gives each kind its own payload-free branch, such as hiding progress, reporting
 * failure or re-queuing a message. Kind 3 shares a mutable Boolean reference with its creator: a
 * response sets it to true and onFinish sets it to false.
 */
package app.tasks

import android.view.View
import app.camera.media.MediaHandler
import app.device.Device
import app.dispatch.DispatchRunnable
import app.errors.ErrorMessage
import app.liveview.CountdownTimerHelper
import logging.LogLevel
import logging.Logger2
import app.net.ResponseCallback as TimeoutTask
import app.startup.StartupRunnable
import app.ui.AppHelper
import app.ui.BaseActivity
import app.useraccess.TaskRunnable
import app.useraccess.UserAccess
import app.useraccess.UserAccessActivityRunnable
import com.sylarel.nora.device.detectionZones.DetectionZoneEditorActivity
import com.sylarel.nora.device.userAccess.UserAccessActivity
import com.sylarel.nora.device.userAccess.UserAccessAddActivity
import com.sylarel.nora.monitor.MonitorActivity
import com.sylarel.nora.monitor.pairing.DevicePairingActivity
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

class ApiResponseTask : TimeoutTask {
	private val target: Any
	private val kind: Int

	/**
	 * Used for any target whose static type is not BaseActivity; passes 10000 to the superclass.
	 */
	constructor(target: Any, kind: Int) : super(10000) {
		this.kind = kind
		this.target = target
	}

	/**
	 * Kotlin picks this more specific overload whenever the argument's static type is BaseActivity
	 * or a subclass, so those targets pass 5000 instead of 10000.
	 */
	constructor(target: BaseActivity, kind: Int) : super(5000) {
		this.kind = kind
		this.target = target
	}

	override fun handleResponse(vararg args: Any?) {
	    when (kind) {
	        0 -> {
	            val data = args[0] as JSONObject
	            val act = target as DetectionZoneEditorActivity
	            act.runOnUiThread(
					DispatchRunnable(
						21,
						data, act))
	        }
	        1 -> {
	            val activity = target as UserAccessActivity
	            activity.runOnUiThread(
		            UserAccessActivityRunnable(
			            activity,
			            2))

	            val users = args[0] as JSONArray
	            val listUserAccess = ArrayList<UserAccess>()
	            val len = users.length()
	            for (i in 0 until len) {
		            val obj = users.getJSONObject(i)
		            // id is required, and getInt throws JSONException when it is missing, which
		            // aborts the whole list.
		            val u = UserAccess(obj.getInt("id"))
		            if (obj.has("name")) u.name = obj.getString("name")
		            // A non-null linkedAccount wins over a top-level email; an explicit JSON null
		            // falls through to the email field.
		            if (obj.has("linkedAccount") && (!obj.isNull("linkedAccount"))) {
			            val linkedAccount = obj.getJSONObject("linkedAccount")
			            u.email = linkedAccount.getString("email")
		            } else if (obj.has("email")) {
			            u.email = obj.getString("email")
                        ?: "No email"
		            }
		            if (obj.has("active")) {
			            obj.getBoolean("active")
		            }

		            // Each user must carry a devices array, and only each parsed device's uuid is
		            // kept on the user.
		            val devices = obj.getJSONArray("devices")
		            val devicesLen = devices.length()
		            for (j in 0 until devicesLen) {
			            val newJsonDevice = devices.getJSONObject(j)
			            val dev = Device(false)
			            dev.applyServerUpdate(newJsonDevice)
			            u.devices.add(dev.uuid)
		            }
		            listUserAccess.add(u)
	            }

	            // set, dispatch
	            val adapter = activity.accessAdapter
	            // With no adapter the parsed list is dropped, but the status runnables before and
	            // after it are still posted.
	            adapter?.let {
		            it.data = listUserAccess
		            val dispatch = app.dispatch2.DispatchRunnable(
			            it,
			            17)
		            (it.host as UserAccessActivity).runOnUiThread(dispatch)
	            }
	            activity.runOnUiThread(
		            UserAccessActivityRunnable(
			            activity,
			            0))
	        }
	        2 -> {
	            val activity = target as UserAccessAddActivity
	            activity.setProgressVisible(false)
	            val json = args[0] as JSONObject
	            if (json.has("error")) {
		            var msg: String
		            try {
			            val errMsg = json.getString("error")
			            // valueOf throws IllegalArgumentException for a name with no enum
			            // constant, which is caught below; for example, an unknown "X" yields the
			            // raw text "X". A value of -1 also keeps the raw text, and any other value
			            // is read as a string resource.
			            val enumMsg = ErrorMessage.valueOf(errMsg)
			            msg = if (enumMsg.value == -1) json.getString("error")
					            else activity.getString(enumMsg.value)
		            } catch(e: IllegalArgumentException) {
			            msg = json.getString("error")
		            }
		            activity.runOnUiThread(
			            TaskRunnable(
				            0, activity, msg))

	            }
	            // This check is independent of the error branch, so a payload with both sets of
	            // keys posts both runnables.
	            if (json.has("success") && json.has("inviteNeeded")) {
		            activity.runOnUiThread(TaskRunnable(json, activity))
	            }
	        }
	        3 -> {
	            @Suppress("UNCHECKED_CAST")
	            val uploadInProgress = target as Ref.ObjectRef<Boolean>
	            uploadInProgress.element = true
	            AppHelper.getInstance().firebaseAnalytics
			        ?.logEvent("uploaded_new_event", null)
	        }
	        4 -> {
				val response = args[0] as JSONObject
				val activity = target as MonitorActivity
				// Skip UI work once the activity is finishing or destroyed; onFinish applies the
				// same guard.
				if (activity.isFinishing() || activity.isDestroyed()) return
				activity.setProgressVisible(false)
				activity.runOnUiThread(TaskRunnable(3, response, activity))
	        }
	        5 -> {
		        val result: JSONObject
		        val hasToken: Boolean

		        // Parsing happens before anything is posted, so a payload that is not a JSONObject
		        // is logged and the callback ends without touching the screen.
		        try {
			        result = args[0] as JSONObject
			        hasToken = result.has("token")
		        } catch (e: Exception) {
			        Logger2.log(
					        "DevicePairingActivity",
					        "generatePairingCode Exception ${e.message}",
					        LogLevel.CRITICAL)
			        return
		        }
		        val activity = target as DevicePairingActivity

		        // The answer comes on the socket's thread; the screen and its countdown go on the UI thread.
		        activity.runOnUiThread {
		        try {
			        if (!hasToken) {
				        activity.onPairingCodeFailed()
			        } else {
				        val token = result.getString("token")
				        activity.showPairingCode(token)
				        activity.pairingCodeView?.setAlpha(1f)
				        activity.progressView!!.setVisibility(View.GONE)
				        activity.tokenReceivedAt = System.currentTimeMillis()
				        // optLong gives 0 for a missing ttl, so the countdown then runs for 0 ms;
				        // a ttl of 120 gives 120000 ms.
				        val ttl = result.optLong("ttl")

				        // Cancel any running countdown first so that only the newest token's timer
				        // stays active.
				        activity.countdownTimer?.cancel()
				        activity.countdownTimer = null
				        activity.countdownTimer = CountdownTimerHelper(
						        activity,
						        ttl * 1000
				        ).start()
			        }
		        } catch (e: Exception) {
			        Logger2.log(
					        "DevicePairingActivity",
					        "generatePairingCode Exception ${e.message}",
					        LogLevel.CRITICAL)
		        }
		        }
	        }
	        else -> {
		        // MediaHandler
		        val mh = target as MediaHandler
		        // Re-posts empty message 6 after the handler's hourMs delay; onFinish posts the
		        // same message after 30000 ms instead.
		        mh.msgHandler.sendEmptyMessageDelayed(
				        6,
				        mh.hourMs)
	        }
	    }
	}

	/**
	 * Per-kind branch that reads no arguments; each case restores UI or shared state without any
	 * server data.
	 */
	override fun onFinish() {
	    when (kind) {
	        0 -> {
		        val act = target as DetectionZoneEditorActivity
				act.runOnUiThread(DetectionZoneEditorRunnable(act,
										1))
	        }
	        // Posts runnable codes 1 then 0, whereas a response posts 2 and 0 around the list
	        // update.
	        1 -> {
		        val activity = target as UserAccessActivity
		        activity.runOnUiThread(
			        UserAccessActivityRunnable(
				        activity,
				        1))
		        activity.runOnUiThread(
			        UserAccessActivityRunnable(
				        activity,
				        0))
	        }
	        2 -> {
				(target as UserAccessAddActivity).setProgressVisible(false)
	        }
	        // Clears the flag that a response sets to true.
	        3 -> {
				@Suppress("UNCHECKED_CAST")
				(target as Ref.ObjectRef<Boolean>).element = false
	        }
	        4 -> {
				val activity = target as MonitorActivity
				if (activity.isFinishing() || activity.isDestroyed()) return
				activity.setProgressVisible(false)
				activity.runOnUiThread(StartupRunnable(activity, 4))
	        }
	        5 -> { // DevicePairingActivity
		        (target as DevicePairingActivity).onPairingCodeFailed()
	        }
	        else -> {
		        // MediaHandler
		        val mh = target as MediaHandler
		        mh.msgHandler.sendEmptyMessageDelayed(
					        6,
					        30000L)
	        }
	    }
	}
}

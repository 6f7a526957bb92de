/*
 * Backs one device card in a list: it looks up the card's child views, wires their clicks and
 * gestures, and drives the card's live-view UI. Signalling events reach it through onEvent. Only
 * events whose JSON "uuid" matches this card's device are acted on: they are passed to the live
 * view's RtcHandler, or on connect failure they mark the live view failed and close it. UI changes
 * are sent to the main thread, either through the fragment's runIfAttached or through
 * activity.runOnUiThread with LiveViewAction and FragmentAttachedLambda objects, each tagged with
 * an integer code. The boolean flags and lastSeenTime are shared state that setLiveMode,
 * applyLayout and closeLiveView read. The lateinit device must be assigned before onEvent,
 * updateStatusText, startLive or updateIdleThumbnail run.
 */
package app.liveview

import app.dispatch.DispatchRunnable
import androidx.appcompat.content.res.AppCompatResources as DrawableUtil
import app.connection.ConnectionListener
import communication.MessageType
import app.device.Device
import app.liveview.LiveViewController
import app.player.LiveViewListener
import app.list.BaseViewHolder
import app.core.ConnectionState
import android.animation.ObjectAnimator
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.google.android.material.imageview.ShapeableImageView
import com.sylarel.nora.R
import com.sylarel.nora.device.liveview.DeviceLiveView
import com.sylarel.nora.monitor.fragments.DeviceListFragment
import app.render.DeviceTimerTask
import app.rtc.RtcHandler
import app.gesture.GestureHandler
import app.gesture.LiveEventCallback
import app.logging.AppLog
import org.json.JSONObject
import app.util.AbstractSequenceBase
import app.ui.LiveState

class DeviceCardHolder(
    @JvmField val mDeviceListFragment: DeviceListFragment,
    @JvmField val view: View
) : BaseViewHolder(view),
    ConnectionListener,
    LiveViewListener,
    LiveEventCallback
{
    init {
        val cardView: CardView? = view.findViewById(R.id.card_view)
    }
    // Both aliases hold the same fragment instance passed to the constructor as
    // mDeviceListFragment.
    @JvmField val listFragment: DeviceListFragment = mDeviceListFragment
    @JvmField val host: DeviceListFragment = mDeviceListFragment

    // Every view reference is nullable because findViewById returns null when the id is absent
    // from the inflated layout, so each later use goes through a null-safe call or check.
    @JvmField val thumbnailView: ShapeableImageView? = view.findViewById(R.id.thumbnail)
    @JvmField val statusContainer: LinearLayout? = view.findViewById(R.id.status_container)
    @JvmField val statusText: TextView? = view.findViewById(R.id.status_text)
    @JvmField val detailsView: TextView? = view.findViewById(R.id.details)
    @JvmField val liveThumbnail: ImageView? = view.findViewById(R.id.live_thumbnail)
    @JvmField val controlsContainer: LinearLayout? = view.findViewById(R.id.controls_container)
    @JvmField val muteButton: ImageView? = view.findViewById(R.id.mute_button)
    @JvmField val extraButton: ImageView? = view.findViewById(R.id.extra_button)
    @JvmField val fullscreenContainer: LinearLayout? = view.findViewById(R.id.fullscreen_container)
    @JvmField val moreButton: ImageView? = view.findViewById(R.id.more_button)
    @JvmField val actionContainer: LinearLayout? = view.findViewById(R.id.action_container)
    @JvmField val actionIcon: ImageView? = view.findViewById(R.id.action_icon)
    @JvmField val actionProgress: ProgressBar? = view.findViewById(R.id.action_progress)
    @JvmField val actionLabel: TextView? = view.findViewById(R.id.action_label)

    @JvmField val playButton: ImageView? = view.findViewById(R.id.play_button)

    init {
        // These buttons start hidden
        muteButton?.visibility = View.GONE
        playButton?.visibility = View.GONE
        extraButton?.visibility = View.GONE
    }

    @JvmField val liveFrame: FrameLayout? = view.findViewById(R.id.live_frame)
    @JvmField val liveView: DeviceLiveView? = view.findViewById(R.id.live_view)
    @JvmField val overlayContainer: LinearLayout? = view.findViewById(R.id.overlay_container)
    @JvmField val overlayText: TextView? = view.findViewById(R.id.overlay_text)
    @JvmField val overlayProgress: ProgressBar? = view.findViewById(R.id.overlay_progress)
    @JvmField val loadingProgress: ProgressBar? = view.findViewById(R.id.loading_progress)
    @JvmField val zoomInButton: ImageView? = view.findViewById(R.id.zoom_in_button)
    @JvmField val zoomOutButton: ImageView? = view.findViewById(R.id.zoom_out_button)
    @JvmField val bottomBar: LinearLayout? = view.findViewById(R.id.bottom_bar)
    @JvmField val sideBar: LinearLayout? = view.findViewById(R.id.side_bar)
    @JvmField val pulseView: View? = view.findViewById(R.id.pulse_view)
    @JvmField val timeText: TextView? = view.findViewById(R.id.time_text)
    @JvmField val toggleButton: ImageView? = view.findViewById(R.id.toggle_button)
    @JvmField val toggleProgress: ProgressBar? = view.findViewById(R.id.toggle_progress)
    @JvmField val playerContainer: View? = view.findViewById(R.id.player_container)
    @JvmField val snapshotButton: ImageView? = view.findViewById(R.id.snapshot_button)
    @JvmField val recordButton: ImageView? = view.findViewById(R.id.record_button)
    @JvmField val talkButton: ImageView? = view.findViewById(R.id.talk_button)
    @JvmField val liveControls: View? = view.findViewById(R.id.live_controls)
    @JvmField val settingsButton: ImageView? = view.findViewById(R.id.settings_button)
    @JvmField val indicatorIcon: ImageView? = view.findViewById(R.id.indicator_icon)
    @JvmField val badgeIcon: ImageView? = view.findViewById(R.id.badge_icon)
    @JvmField val markerIcon: ImageView? = view.findViewById(R.id.marker_icon)
    @JvmField val statusIcon: ImageView? = view.findViewById(R.id.status_icon)
    @JvmField val titleText: TextView? = view.findViewById(R.id.title)
    @JvmField val zoomLabel: TextView? = view.findViewById(R.id.zoom_label)

    // Reading this before it is assigned throws UninitializedPropertyAccessException, so the
    // holder must be bound to a device before any event or status update arrives.
    lateinit var device: Device
    // Bound to the looper of the thread that constructs the holder; the !! throws if that thread
    // has no looper.
    @JvmField val mainHandler = Handler(Looper.myLooper()!!)
    @JvmField val gestureHandler = GestureHandler(this)
    // Touch events fed to this detector are passed on to gestureHandler, which was built with this
    // holder as its callback.
    @JvmField val gestureDetector = GestureDetector(mDeviceListFragment.context, gestureHandler)
    // Assigned a helper at construction; restartCountdown locks on it so that cancel and start
    // happen as one step.
    @JvmField val countdownHelper: CountdownTimerHelper? = CountdownTimerHelper(this)
    @JvmField var liveController: LiveViewController? = null
    @JvmField var refreshTimerTask: DeviceTimerTask? = null
    // Zero means no last-seen time: hasLastSeen returns true only when this is positive, and
    // applyLayout and setLiveMode check it before showing the bottom bar or hiding the toggle
    // button.
    @JvmField var lastSeenTime: Long = 0
    @JvmField var isLiveActive = false
    @JvmField var isStreaming = false
    @JvmField var isMuted = false
    @JvmField var isFullscreen = false
    @JvmField var hasPendingStream = false
    @JvmField var isThumbnailShown = false
    @JvmField var isTimerRunning = false
    @JvmField var hasActiveStream = false
    // Starts true and is overwritten only by setLiveMode, whose countdown restart depends on it.
    @JvmField var isVisibleState = true

    // Each listener gets this holder and its own integer code; views missing from the layout get
    // no listener.
    init {
        moreButton?.setOnClickListener(LiveViewClickListener(this, 9))
        view.findViewById<ImageView>(R.id.play_pause_icon)?.setOnClickListener(LiveViewClickListener(this, 10))
        actionContainer?.setOnClickListener(LiveViewClickListener(this, 11))

        liveFrame?.setOnClickListener(LiveViewClickListener(this, 0))
        zoomInButton?.setOnClickListener(LiveViewClickListener(this, 1))
        zoomOutButton?.setOnClickListener(LiveViewClickListener(this, 2))
        // Starts at construction and runs while the card is attached: alpha fades 0 to 1 over
        // 800 ms, then reverses, repeating until the card is detached.
        ObjectAnimator.ofFloat(pulseView, "alpha", 0f, 1f).apply {
            duration = 800
            repeatMode = ObjectAnimator.REVERSE
            repeatCount = ObjectAnimator.INFINITE
            start()
            // The animator is captured so the attach listener can restart or cancel the same
            // instance.
            val anim = this
            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // The isStarted check keeps a running animation from being restarted, because
                    // the animation has already been started at construction before the first
                    // attach.
                    if (!anim.isStarted) anim.start()
                }

                override fun onViewDetachedFromWindow(v: View) {
                    // Cancelling on detach stops the infinite repeat while the card is off screen.
                    anim.cancel()
                }
            })
        }
    }

    // These interface callbacks are deliberate no-ops for this card.
    override fun onCommand(cmd: MessageType, data: String) {}
    override fun onDuration(duration: Long) {}
    override fun onError(errorStr: String) {}
    override fun onPause() {}
    override fun onVisibilityChanged(visible: Boolean) {}
    override fun onResume() {}

    // Dispatches on the MessageType ordinal, and other ordinals are ignored. data[0] must be a
    // JSONObject with a "uuid" key, or the cast or getString throws.
    override fun onEvent(messageType: MessageType, data: Array<Any?>) {
        when (messageType.ordinal) {
            7 -> {
                val json = data[0] as JSONObject
                // Every card can receive the same event, so the uuid comparison limits the
                // reaction to the card showing that device.
                if (json.getString("uuid") == device.uuid && liveView != null) {
                    val rtcManager = liveView.rtcManager
                    // The rtc manager is cast to RtcHandler, so any other implementation would
                    // throw ClassCastException here.
                    if (rtcManager != null) {
                        (rtcManager as RtcHandler).setCandidate2(json)
                    }
                }
            }
            9 -> {
                val json = data[0] as JSONObject
                if (json.getString("uuid") == device.uuid && liveView != null) {
                    val rtcManager = liveView.rtcManager
                    if (rtcManager != null) {
                        (rtcManager as RtcHandler).setSessionDescription(json)
                    }
                }
            }
            10 -> {
                // connect fail
                // Only the card of the device the event names reacts.
                if ((data[0] as JSONObject).getString("uuid") != device.uuid) return
                // The state is set on the view first, so the listener already sees CONNECT_FAILED
                // when it is notified.
                if (liveView != null) {
                    liveView.state = LiveState.CONNECT_FAILED
                    val listener = liveView.listener
                    // The listener is cast to DeviceCardHolder, and its onStateChanged posts the
                    // failed state to the UI thread.
                    if (listener != null) {
                        (listener as DeviceCardHolder).onStateChanged(LiveState.CONNECT_FAILED)
                    }
                }
                // Runs even when liveView is null, so the device's connect failure always ends its live view.
                closeLiveView()
            }
        }
    }

    // Log messages from the live view go straight to AppLog, including null.
    override fun onLog(message: String?) {
        AppLog.log(message)
    }

    companion object {
        const val DEFAULT_FLAG = 0

        @JvmStatic
        fun applyLayout(holder: DeviceCardHolder, isLandscape: Boolean) {
            // Converts dp to pixels by rounding half up: with density 2.0, 9 dp gives 18.5 and
            // then 18 px, 14 dp gives 28, 20 dp gives 40, 40 dp gives 80 and 50 dp gives 100.
            val density = holder.mDeviceListFragment.resources.displayMetrics.density
            val half = (9 * density + 0.5f).toInt()
            val controlSize = (14 * density + 0.5f).toInt()
            val controlSizeLandscape = (20 * density + 0.5f).toInt()
            val controlSizePortrait = (40 * density + 0.5f).toInt()
            val controlSizeWidePortrait = (50 * density + 0.5f).toInt()

            // Casting a null result to a non-null type throws, so the zoom buttons, side bar and
            // toggle button must all exist in the layout and sit inside a ConstraintLayout.
            val zoomInLp = holder.zoomInButton?.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
            val zoomOutLp = holder.zoomOutButton?.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
            val sideBarLp = holder.sideBar?.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
            val sideBarLp2 = holder.toggleButton?.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
            val bottomBar = holder.bottomBar
            val detailsView = holder.detailsView

            // In ConstraintLayout params, -1 is UNSET and 0 is the parent id; each branch rewrites
            // the same constraints so that switching orientation leaves no stale anchor.
            if (isLandscape) {
                zoomInLp.setMargins(0, half, half, 0)

                holder.zoomInButton?.layoutParams = zoomInLp
                zoomOutLp.setMargins(0, 0, half, half)
                holder.zoomOutButton?.layoutParams = zoomOutLp

                sideBarLp.setMargins(0, 0, 0, controlSize)
                // Clearing the parent-bottom anchor lets bottomToTop place the side bar just above
                // liveControls; the !! throws if liveControls is missing.
                sideBarLp.bottomToBottom = -1
                sideBarLp.endToEnd = 0
                sideBarLp.startToStart = 0
                sideBarLp.bottomToTop = holder.liveControls?.id!!
                holder.sideBar?.layoutParams = sideBarLp
                // In landscape the toggle button grows to 50 dp square and stacks above the side
                // bar with a 20 dp gap.
                sideBarLp2.height = controlSizeWidePortrait
                sideBarLp2.width = controlSizeWidePortrait
                sideBarLp2.topToTop = -1
                sideBarLp2.bottomToBottom = -1
                sideBarLp2.bottomToTop = holder.sideBar?.id!!
                sideBarLp2.bottomMargin = controlSizeLandscape
                holder.toggleButton?.layoutParams = sideBarLp2
                detailsView?.visibility = View.GONE

                // Details and the bottom bar are hidden in landscape to leave room for the video.
                bottomBar?.visibility = View.GONE
            } else {
                // Portrait clears the zoom margins and pins the side bar to the parent bottom with
                // a 14 dp margin.
                zoomInLp.setMargins(0, 0, 0, 0)
                holder.zoomInButton?.layoutParams = zoomInLp
                zoomOutLp.setMargins(0, 0, 0, 0)
                holder.zoomOutButton?.layoutParams = zoomOutLp

                sideBarLp.setMargins(0, 0, 0, controlSize)
                sideBarLp.bottomToBottom = 0
                sideBarLp.endToEnd = 0
                sideBarLp.startToStart = 0
                sideBarLp.topToTop = -1
                sideBarLp.bottomToTop = -1
                holder.sideBar?.layoutParams = sideBarLp
                sideBarLp2.height = controlSizePortrait
                sideBarLp2.width = controlSizePortrait
                // Anchoring top and bottom to the parent centres the 40 dp toggle button
                // vertically.
                sideBarLp2.topToTop = 0
                sideBarLp2.bottomToBottom = 0
                sideBarLp2.bottomToTop = -1
                sideBarLp2.bottomMargin = 0
                holder.toggleButton?.layoutParams = sideBarLp2
                detailsView?.visibility = View.VISIBLE

                // When a last-seen time exists, the bottom bar is left in whatever state it
                // already has.
                if (!holder.hasLastSeen()) {
                    bottomBar?.visibility = View.VISIBLE
                }
            }
        }
    }

    fun hasLastSeen(): Boolean = lastSeenTime > 0

    // Runs only while the fragment is attached; stopTimerAndRefresh posts the same lambda type
    // with code 1 instead of 0.
    fun postRefresh() {
        mDeviceListFragment.runIfAttached(FragmentAttachedLambda(this, 0))
    }

    fun postStateUpdate(toggle: Boolean) {
        mDeviceListFragment.runIfAttached(ToggleUiAction(this, toggle))
    }

    // The toggle UI is always reset to false first; the teardown action with code 2 is posted only
    // when a stream is active and the fragment still has an activity.
    fun closeLiveView() {
        postStateUpdate(false)
        if (!hasActiveStream) return
        val activity = mDeviceListFragment.activity
        activity?.runOnUiThread(LiveViewAction(this, 2))
    }

    // The flag is cleared and the timer cancelled before the attachment checks, so the timer stops
    // even when the fragment is gone; the refresh runs only when the fragment has a context, an
    // activity and is added.
    fun stopTimerAndRefresh() {
        isTimerRunning = false
        refreshTimerTask?.cancel()
        if (mDeviceListFragment.context == null) return
        if (mDeviceListFragment.activity == null || !mDeviceListFragment.isAdded) return
        mDeviceListFragment.runIfAttached(FragmentAttachedLambda(this, 1))
    }

    fun resetCardState(landscape: Boolean) = applyLayout(this, landscape)

    // Locking on the helper stops two callers from interleaving, which could otherwise leave a
    // stray start after another caller's cancel.
    fun restartCountdown() {
        if (countdownHelper != null) {
            synchronized(countdownHelper) {
                countdownHelper.cancel()
                countdownHelper.start()
            }
        }
    }

    // A request to leave live mode is ignored while toggleProgress is visible. For example, mode
    // false with the spinner showing changes nothing, while mode true always applies.
    fun setLiveMode(mode: Boolean) {
        val isToggleVisible = toggleProgress?.visibility == View.VISIBLE
        if (mode || !isToggleVisible) {
            isVisibleState = mode
            if (mode) {
                // A pending stream keeps the toggle button hidden even in live mode.
                if (!hasPendingStream && toggleButton != null) {
                    toggleButton.visibility = View.VISIBLE
                }
                updateThumbnailVisibility()
            } else {
                // The toggle button stays visible when a last-seen time exists; the spinner,
                // player and live controls are hidden either way.
                if (!hasLastSeen() && toggleButton != null) {
                    toggleButton.visibility = View.GONE
                }
                toggleProgress?.visibility = View.GONE
                playerContainer?.visibility = View.GONE
                liveControls?.visibility = View.GONE
            }
            // The countdown restarts only when this call left isVisibleState true and the view is
            // playing.
            if (isVisibleState && liveView?.state == LiveState.PLAYING) {
                restartCountdown()
            }
        }
    }

    fun updateStatusText() {
        // Online devices keep their current text. A device with no offline time shows the "never"
        // string; otherwise the offline time is formatted with date and time into the last_seen
        // format string.
        if (device.state == ConnectionState.ONLINE) return
        val offlineDate = device.offlineSince
        if (offlineDate == null) {
            statusText?.text = view.context.getString(R.string.never)
        } else {
            statusText?.text = java.lang.String.format(
                view.context.getString(R.string.last_seen),
                android.text.format.DateUtils.formatDateTime(
                    mDeviceListFragment.requireContext(),
                    offlineDate.time, android.text.format.DateUtils.FORMAT_SHOW_DATE or android.text.format.DateUtils.FORMAT_SHOW_TIME
                )
            )
        }
    }

    // The parameter shadows the isMuted field: false sets the live-view icon and true sets the
    // stop icon. requireContext throws IllegalStateException when the fragment is detached, and
    // that is swallowed so the icon simply stays unchanged.
    fun updatePlayIcon(isMuted: Boolean) {
        val toggleBtn = toggleButton
        if (!isMuted) {
            try {
                if (toggleBtn != null) {
                    toggleBtn.setImageDrawable(DrawableUtil.getDrawable(mDeviceListFragment.requireContext(), R.drawable.ic_live_view))
                }
                return
            } catch (ignored: IllegalStateException) {
                return
            }
        }
        try {
            toggleBtn?.setImageDrawable(DrawableUtil.getDrawable(mDeviceListFragment.requireContext(), R.drawable.ic_button_stop))
        } catch (ignored: IllegalStateException) {
        }
    }

    // When both views exist, exactly one of playerContainer and liveControls is visible: the live
    // controls while isThumbnailShown is set, the player otherwise.
    fun updateThumbnailVisibility() {
        val isThumbVisible = isThumbnailShown
        val container = liveControls
        val playerCont = playerContainer
        if (isThumbVisible) {
            playerCont?.visibility = View.GONE
            container?.visibility = View.VISIBLE
        } else {
            playerCont?.visibility = View.VISIBLE
            container?.visibility = View.GONE
        }
    }

    // The countdown restarts first. The flag is then stored and synced, and the message key is
    // read back from device.mdEnabled, so true shows lb_on and false shows lb_off; the UI refresh
    // (code 1) and button update (code 4) follow.
    fun startLive(isEnabled: Boolean) {
        restartCountdown()
        device.mdEnabled = isEnabled
        device.syncSettingsToServer(true)
        val key = if (device.mdEnabled) R.string.lb_on else R.string.lb_off
        mDeviceListFragment.showMessage(key, 0)
        refreshUiState()
        updateButtons()
    }

    // runOnUiThread runs the action at once on the main thread and posts it otherwise; nothing
    // happens if the fragment has no activity.
    fun notifyUiRefresh() {
        val activity = mDeviceListFragment.activity
        activity?.runOnUiThread(LiveViewAction(this, 0))
    }

    // Only an idle view changes its image: it shows the device's thumbnail, or decodes the
    // no_camera drawable again on every call when there is none.
    fun updateIdleThumbnail() {
        if (liveView?.state == LiveState.IDLE) {
            val thumbnailBitmap = device.thumbnail
            if (thumbnailBitmap != null) {
                liveThumbnail?.setImageBitmap(device.thumbnail)
            } else {
                liveThumbnail?.setImageBitmap(
                    BitmapFactory.decodeResource(view.context.resources, R.drawable.no_camera)
                )
            }
        }
    }

    // Posts the button update, tagged 4.
    fun updateButtons() {
        val activity = mDeviceListFragment.activity
        activity?.runOnUiThread(LiveViewAction(this, 4))
    }

    // Posts the UI refresh, tagged 1.
    fun refreshUiState() {
        val activity = mDeviceListFragment.activity
        activity?.runOnUiThread(LiveViewAction(this, 1))
    }

    // Wraps the state in a DispatchRunnable tagged 23 and runs it on the UI thread. The state is
    // dropped when there is no activity, and an IllegalStateException is swallowed.
    fun onStateChanged(state: LiveState) {
        try {
            val activity = mDeviceListFragment.activity ?: return
            val action = DispatchRunnable(23, state, this)
            activity.runOnUiThread(action)
        } catch (ignored: IllegalStateException) {
        }
    }
}

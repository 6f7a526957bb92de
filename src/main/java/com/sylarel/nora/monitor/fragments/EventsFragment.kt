package com.sylarel.nora.monitor.fragments

// import activation.ActivationDefault  (the recyclerview-selection builder below, out of the build)

import app.common.DelayedAction as DeferredAction

import app.adapters.ItemAdapter

import com.google.android.gms.ads.AdRequest.Builder as RequestBuilder

import com.google.android.gms.ads.AdRequest

import com.google.android.gms.ads.interstitial.InterstitialAd

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.ActionMode
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.Menu
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.ui.BaseActivity

import event.sync.EventDownloadEnqueuer as EventsBatchTask

import app.navigation.OnBackPressedHandler as BackPressCallback
import app.navigation.MultiCaseLambda

// import androidx.core.util.Preconditions as Checks  (the recyclerview-selection builder below, out of the build)

import com.sylarel.nora.App
import com.sylarel.nora.R

// import app.dispatch3.DelayedReset  (the recyclerview-selection builder below, out of the build)
import common.PositionComparator

import app.connection.ConnectionListener
import communication.MessageType

import widget.grid.GridSpacingDecoration

// import dragging.DragStartDefault  (the recyclerview-selection builder below, out of the build)

import eventsui.EventDatesRequest
import eventsui.EventsFragmentAdCallback
import eventsui.EventsFragmentSpan
import app.events2.LoadEventStoreCoroutine as EventsLoadCoroutine
import app.events2.EventsMenuCallback
import eventsui.EventsRangeRequest
import eventsui.EventsResponseCallback
import app.events2.EventsUiTask

import androidx.core.content.res.ResourcesCompat as ThreadLocalCache

import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryLevel
import androidx.room.util.getColumnIndexOrThrow
// import io.sentry.hints.ContextClickDefault  (the recyclerview-selection builder below, out of the build)

// import keys.EventKeyProvider  (the recyclerview-selection builder below, out of the build)

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.events.adapter.EventsActionSheet
import app.events.adapter.ItemModel

import logging.Logger2 as AppLog
import logging.LogLevel

import org.json.JSONArray
import org.json.JSONObject

import player.EventPlayerSheet

import recordings.DeleteEventTask
import app.core.CacheDirInitializer as EventMediaTask
import app.events.RecordingEvent

import androidx.recyclerview.widget.DefaultItemAnimator as ListItemAnimator

// import selection.AdapterBridge  (the recyclerview-selection builder below, out of the build)
// import selection.BandHost  (the recyclerview-selection builder below, out of the build)
// import selection.BandSelectionHelper  (the recyclerview-selection builder below, out of the build)
// import selection.BandTouchListener  (the recyclerview-selection builder below, out of the build)
// import selection.DragSelectionHelper  (the recyclerview-selection builder below, out of the build)
// import selection.EdgeAutoScroller  (the recyclerview-selection builder below, out of the build)
// import app.touch.EventCallbacks  (the recyclerview-selection builder below, out of the build)
import app.touch.EventTouchHelper
import app.selection.SelectionHelper
import app.selection.SelectionObserver
import android.util.LongSparseArray
// import selection.InterceptFilter  (the recyclerview-selection builder below, out of the build)
// import selection.MouseInputHandler  (the recyclerview-selection builder below, out of the build)
// import selection.ResettableComponent  (the recyclerview-selection builder below, out of the build)
// import selection.SelectionHost  (the recyclerview-selection builder below, out of the build)
// import selection.SelectionObserver  (the recyclerview-selection builder below, out of the build)
// import selection.SelectionRule  (the recyclerview-selection builder below, out of the build)
// import selection.ToolGestureRouter  (the recyclerview-selection builder below, out of the build)
// import selection.TouchInputHandler  (the recyclerview-selection builder below, out of the build)
// import selection.TouchListener  (the recyclerview-selection builder below, out of the build)
// import selection.TouchRouter  (the recyclerview-selection builder below, out of the build)
// import selection.TrackerBuilder  (the recyclerview-selection builder below, out of the build)

import androidx.room.RoomSQLiteQuery as BoundQuery
import androidx.room.RoomDatabase as SqlDatabase

import app.data.EventEntity as EventStore
// import store.ResetCoordinator  (the recyclerview-selection builder below, out of the build)

// import strategies.SelectionStrategy  (the recyclerview-selection builder below, out of the build)

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.TreeMap

/**
 * Shows recorded events for a date range in a grid with multi-select. It listens for device
 * messages only between onResume and onPause.
 */
class EventsFragment :
    Fragment(R.layout.fragment_events),
    ConnectionListener {
    @JvmField var swipeRefreshLayout: SwipeRefreshLayout? = null
    var eventsList: RecyclerView? = null
    @JvmField var eventsAdapter: ItemAdapter? = null
    var emptyView: TextView? = null
    var titleView: TextView? = null
    @JvmField var optionsMenu: Menu? = null
    @JvmField var actionMode: ActionMode? = null
    lateinit var baseActivity: BaseActivity
    @JvmField var toolbar: Toolbar? = null
    var dateRangeView: TextView? = null

    @JvmField var eventsByDevice: SelectionHelper? = null
    @JvmField var refreshRequested = false
    @JvmField var fetchPending = false
    @JvmField var selection: EventsActionSheet? = null
    @JvmField var allSelected = false
    @JvmField var progressDialog: EventPlayerSheet? = null
    @JvmField var footerView: View? = null
    @JvmField var loadingEvents = false
    var interstitialAd: InterstitialAd? = null
    /**
     * Range bounds in millis, shifted by the raw zone offset when set here. dateFromMillis ==
     * dateToMillis means a single day, which changes the header format.
     */
    @JvmField var dateFromMillis: Long = 0
    @JvmField var dateToMillis: Long = 0
    val timeZone: TimeZone = TimeZone.getDefault()
    val dateFormat =
        SimpleDateFormat(
            "yyyyMMdd",
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Locale.getDefault(
                    Locale.Category.FORMAT,
                )
            } else {
                Locale.getDefault()
            },
        )
    /**
     * Filled by loadEventDates in ascending epoch order. LinkedHashMap keeps that order, so
     * keys.last() in rebuildEventList is the latest date. Re-putting a key does not move it.
     */
    val eventsByDate = LinkedHashMap<String, ArrayList<String>>() // date string -> device ids
    var eventsByDeviceMap = LinkedHashMap<String, ArrayList<RecordingEvent>>()

    fun onActionModeDestroyed() {
        refreshListUi()
        allSelected = false
        actionMode = null
        selection?.dismissAllowingStateLoss()
        optionsMenu = null
        // Runs 200 ms later so it comes after the action-mode teardown already posted.
        Handler(Looper.getMainLooper()).postDelayed(EventsUiTask(this, 2), 200L)
        val adapter = eventsAdapter
        if (adapter != null) {
            adapter.recyclerView?.post(DeferredAction(adapter, 25))
        }
    }

    /**
     * Selected events are removed from the list at once. When disconnected, that local removal is
     * all that happens. When connected, loading stays on until EventsResponseCallback handles the
     * reply.
     */
    fun deleteSelectedEvents(selected: TreeMap<Int, RecordingEvent>) {
        baseActivity.setProgressVisible(true)
        Sentry.addBreadcrumb(
            Breadcrumb().apply {
                category = "EventsFragment"
                message = "Deleting selected events"
                level = SentryLevel.INFO
            },
        )
        val msg = JSONObject()
        // Every selected uuid is sent, including ones skipped below because they are not from the event store.
        val uuids = JSONArray()
        for (event in selected.values) {
            uuids.put(event.eventUuid)
        }
        msg.put("eventUuids", uuids)
        var removedLocally = false
        // Keys are adapter positions, and the TreeMap iterates them in PositionComparator order.
        for ((position, event) in selected) {
            if (event.fromEventStore) {
                val eventUuid = event.eventUuid
                val eventEpoch = event.eventEpoch
                CoroutineScope(Dispatchers.IO).launch(block = DeleteEventTask(eventUuid, eventEpoch))
                eventsAdapter?.items?.removeAll { MultiCaseLambda(event, 6).invoke(it) as Boolean }
                eventsAdapter?.notifyItemRemoved(position)
                removedLocally = true
            }
        }
        // Separators and the empty view are only refreshed if at least one item was removed.
        if (removedLocally) {
            Sentry.addBreadcrumb(
                Breadcrumb().apply {
                    category = "EventsFragment"
                    message = "Local events removed"
                    level = SentryLevel.INFO
                },
            )
            eventsAdapter?.removeSeparators()
            updateEmptyView()
        }
        // Offline, the spinner is cleared here because no response callback will run.
        if (!App.instance.communicationManager.isConnected) {
            baseActivity.setProgressVisible(false)
            refreshListUi()
        } else {
            App.instance.communicationManager.send(MessageType.MSG_EVENT_DELETE, msg, EventsResponseCallback(this, selected, 0))
        }
    }

    /**
     * The batch task runs only for a non-empty selection, but the UI task is posted either way.
     */
    fun handleSelectedEvents(selected: TreeMap<Int, RecordingEvent>) {
        val events = selected.values.toList()
        if (events.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch(block = EventsBatchTask(events, null) as suspend CoroutineScope.() -> Unit)
        }
        activity?.runOnUiThread(EventsUiTask(this, 3))
    }

    /**
     * Maps tracker keys back to adapter positions. Throws if the tracker has not been built in
     * onViewCreated yet.
     */
    fun collectSelectedEvents(): TreeMap<Int, RecordingEvent> {
        val selectedByPosition = LinkedHashMap<Int, RecordingEvent>()
        val trackerSelection = eventsByDevice?.selectedIds
        for (key in (0 until trackerSelection!!.size()).map { trackerSelection.keyAt(it) }) {
            // List items are keyed by their hash code
            val item = eventsAdapter?.items?.firstOrNull { it.hashCode().toLong() == key } as ItemModel?
            if (item != null) {
                // The cast throws if positionOf returns null.
                val position = eventsAdapter?.indexOfItem(item) as Int
                val event = item.event
                // If two keys resolve to the same position, only the first event is kept.
                if (event != null && !selectedByPosition.containsKey(position)) {
                    selectedByPosition[position] = event
                }
            }
        }
        val sorted = TreeMap<Int, RecordingEvent>(PositionComparator(5))
        sorted.putAll(selectedByPosition)
        return sorted
    }

    /**
     * Must run off the main thread (assertNotMainThread). Results are appended to
     * eventsByDeviceMap, so a second call without resetting the map duplicates rows.
     */
    fun loadEventsForRange() {
        val db = App.instance.appDatabase
        val from = Calendar.getInstance()
        from.time = Date(dateFromMillis)
        // Widens the range to whole days in the default zone: start of the first day to 23:59:59
        // of the last day. Milliseconds are not reset; the /1000 below drops them.
        from.set(Calendar.HOUR_OF_DAY, 0)
        from.set(Calendar.MINUTE, 0)
        from.set(Calendar.SECOND, 0)
        val to = Calendar.getInstance()
        to.time = Date(dateToMillis)
        to.set(Calendar.HOUR_OF_DAY, 23)
        to.set(Calendar.MINUTE, 59)
        to.set(Calendar.SECOND, 59)
        val dao = db.eventStoreDao()
        // eventEpoch is stored in seconds; BETWEEN includes both ends.
        val fromSeconds = from.timeInMillis / 1000
        val toSeconds = to.timeInMillis / 1000
        val parentSpan = Sentry.getSpan()
        val span = parentSpan?.startChild("db.sql.room", "com.sylarel.nora.database.EventStoreDao")
        val query =
            BoundQuery.acquire("SELECT * FROM EventStore WHERE eventEpoch BETWEEN ? AND ? ORDER BY eventEpoch DESC", 2)
        query.bindLong(1, fromSeconds)
        query.bindLong(2, toSeconds)
        val database = dao.database as SqlDatabase
        database.assertNotMainThread()
        val cursor = database.query(query, null)
        val stored =
            try {
                // indexOrThrow fails the whole load if any column is missing.
                val idColumn = CursorColumns.indexOrThrow(cursor, "id")
                val eventUuidColumn = CursorColumns.indexOrThrow(cursor, "eventUuid")
                val deviceNameColumn = CursorColumns.indexOrThrow(cursor, "deviceName")
                val deviceUuidColumn = CursorColumns.indexOrThrow(cursor, "deviceUuid")
                val eventEpochColumn = CursorColumns.indexOrThrow(cursor, "eventEpoch")
                val timeZoneColumn = CursorColumns.indexOrThrow(cursor, "timeZone")
                val durationColumn = CursorColumns.indexOrThrow(cursor, "duration")
                val framesColumn = CursorColumns.indexOrThrow(cursor, "frames")
                val filesizeColumn = CursorColumns.indexOrThrow(cursor, "filesize")
                val mutedColumn = CursorColumns.indexOrThrow(cursor, "muted")
                val encoderColumn = CursorColumns.indexOrThrow(cursor, "encoder")
                val bitrateColumn = CursorColumns.indexOrThrow(cursor, "bitrate")
                val widthColumn = CursorColumns.indexOrThrow(cursor, "width")
                val heightColumn = CursorColumns.indexOrThrow(cursor, "height")
                val typeColumn = CursorColumns.indexOrThrow(cursor, "type")
                val stateColumn = CursorColumns.indexOrThrow(cursor, "state")
                val triggerColumn = CursorColumns.indexOrThrow(cursor, "trigger")
                val smartTypeColumn = CursorColumns.indexOrThrow(cursor, "smartType")
                // Every column except id may be NULL and maps to a null field.
                val rows = ArrayList<EventStore>(cursor.count)
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(idColumn)
                    val eventUuid = if (cursor.isNull(eventUuidColumn)) null else cursor.getString(eventUuidColumn)
                    val deviceName = if (cursor.isNull(deviceNameColumn)) null else cursor.getString(deviceNameColumn)
                    val deviceUuid = if (cursor.isNull(deviceUuidColumn)) null else cursor.getString(deviceUuidColumn)
                    val eventEpoch = if (cursor.isNull(eventEpochColumn)) null else cursor.getLong(eventEpochColumn)
                    val zoneId = if (cursor.isNull(timeZoneColumn)) null else cursor.getString(timeZoneColumn)
                    val duration = if (cursor.isNull(durationColumn)) null else cursor.getLong(durationColumn)
                    val frames = if (cursor.isNull(framesColumn)) null else cursor.getInt(framesColumn)
                    val filesize = if (cursor.isNull(filesizeColumn)) null else cursor.getLong(filesizeColumn)
                    val mutedValue = if (cursor.isNull(mutedColumn)) null else cursor.getInt(mutedColumn)
                    // Stored as an integer: 0 is false, any other value true, NULL stays null.
                    val muted = if (mutedValue == null) null else mutedValue != 0
                    val encoder = if (cursor.isNull(encoderColumn)) null else cursor.getString(encoderColumn)
                    val bitrate = if (cursor.isNull(bitrateColumn)) null else cursor.getInt(bitrateColumn)
                    val width = if (cursor.isNull(widthColumn)) null else cursor.getInt(widthColumn)
                    val height = if (cursor.isNull(heightColumn)) null else cursor.getInt(heightColumn)
                    val type = if (cursor.isNull(typeColumn)) null else cursor.getInt(typeColumn)
                    val state = if (cursor.isNull(stateColumn)) null else cursor.getInt(stateColumn)
                    val trigger = if (cursor.isNull(triggerColumn)) null else cursor.getInt(triggerColumn)
                    val smartType = if (cursor.isNull(smartTypeColumn)) null else cursor.getInt(smartTypeColumn)
                    rows.add(
                        EventStore(
                            id, eventUuid, deviceName, deviceUuid, eventEpoch, zoneId, duration, frames, filesize,
                            muted, encoder, bitrate, width, height, type, state, trigger, smartType,
                        ),
                    )
                }
                rows
            } finally {
                // Runs even if reading throws, so the cursor is closed, the span finished and the
                // query released exactly once.
                cursor.close()
                span?.finish()
                query.release()
            }
        // All loaded events are grouped under the current device
        val device = App.instance.deviceHandler.getSelfDevice()
        for (entry in stored) {
            val event = RecordingEvent(entry)
            // Creates the list on first use so events append under the current device's uuid.
            if (!eventsByDeviceMap.containsKey(device.uuid)) {
                eventsByDeviceMap[device.uuid] = ArrayList()
            }
            eventsByDeviceMap[device.uuid]?.add(event)
        }
    }

    fun updateSelectAllTitle() {
        val item = optionsMenu?.findItem(R.id.action_select_all)
        if (allSelected) {
            item?.title = getString(R.string.deselect_all)
        } else {
            item?.title = getString(R.string.select_all)
        }
    }

    /**
     * Sends each event's current state code. Loading is switched on here and left for
     * EventsResponseCallback to clear.
     */
    fun setSelectedEventsState(selected: TreeMap<Int, RecordingEvent>) {
        baseActivity.setProgressVisible(true)
        val msg = JSONObject()
        val events = JSONArray()
        for (event in selected.values) {
            val entry = JSONObject()
            entry.put("eventUuid", event.eventUuid)
            entry.put("newState", event.recordingState.code)
            events.put(entry)
        }
        msg.put("events", events)
        App.instance.communicationManager.send(MessageType.MSG_EVENT_SET_STATE, msg, EventsResponseCallback(this, selected, 1))
    }

    /**
     * Keeps the UTC wall-clock fields and reinterprets them in the default zone. For example,
     * 12:30 UTC on a device at UTC+2 gives the instant of 12:30 local, two hours earlier. Seconds
     * and milliseconds come from the current time, not from utcMillis.
     */
    fun utcToLocalMillis(utcMillis: Long): Long {
        val utc = Calendar.getInstance()
        utc.timeZone = TimeZone.getTimeZone("UTC")
        utc.timeInMillis = utcMillis
        val local = Calendar.getInstance()
        local.set(
            utc.get(Calendar.YEAR),
            utc.get(Calendar.MONTH),
            utc.get(Calendar.DAY_OF_MONTH),
            utc.get(Calendar.HOUR_OF_DAY),
            utc.get(Calendar.MINUTE),
        )
        local.timeZone = TimeZone.getDefault()
        return local.timeInMillis
    }

    /**
     * Returns null when the fragment is not attached. Otherwise, for example, 411dp gives 2
     * columns and anything under 180dp gives 0.
     */
    fun getColumnCount(): Int? {
        var metrics: DisplayMetrics? = null
        var widthDp = 1.0f
        runIfAttached { context ->
            val displayMetrics = context.resources.displayMetrics
            metrics = displayMetrics
            widthDp = displayMetrics.widthPixels / displayMetrics.density
        }
        // One column per 180dp of screen width
        return if (metrics == null) null else (widthDp / 180).toInt()
    }

    fun requestEventDates() {
        // Cleared before the async request, so rebuildEventList sees only the new dates.
        eventsByDate.clear()
        loadingEvents = true
        // The pending-refresh flag is dropped once the request actually starts.
        refreshRequested = false
        updateRefreshIndicator()

        val msg = JSONObject().put("timeZone", timeZone.id)
        CoroutineScope(Dispatchers.IO).launch(block = EventDatesRequest(this, msg))
    }

    fun requestEventsForRange() {
        refreshListUi()
        setManualRefresh(true)
        // Replaced with a new map rather than cleared, so code still holding the old map keeps its
        // contents.
        eventsByDeviceMap = LinkedHashMap()
        val msg = JSONObject()
        // yyyyMMdd strings, year first, so string order matches date order.
        msg.put("dateFrom", dateFormat.format(Date(dateFromMillis)))
        msg.put("dateTo", dateFormat.format(Date(dateToMillis)))
        msg.put("timeZone", timeZone.id)

        // Request events for the selected date range
        CoroutineScope(Dispatchers.IO).launch(block = EventsRangeRequest(this, msg))
    }

    fun loadEventDates() {
        val db = App.instance.appDatabase
        // One list instance is shared by every date key below.
        val devices = arrayListOf(App.instance.deviceHandler.selfUuid)

        val dao = db.eventStoreDao()
        val parentSpan = Sentry.getSpan()
        val span = parentSpan?.startChild("db.sql.room", "com.sylarel.nora.database.EventStoreDao")
        // Ascending order is what makes eventsByDate's insertion order chronological.
        val query = BoundQuery.acquire("SELECT eventEpoch FROM EventStore ORDER BY eventEpoch ASC", 0)
        val database = dao.database as SqlDatabase
        database.assertNotMainThread()
        val cursor = database.query(query, null)
        val epochs =
            try {
                val rows = ArrayList<Long>(cursor.count)
                while (cursor.moveToNext()) {
                    rows.add(cursor.getLong(0))
                }
                rows
            } finally {
                cursor.close()
                span?.finish()
                query.release()
            }

        // Map every stored event date to the current device
        epochs.forEach { date ->
            val dateStr = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date(date * 1000L))
            eventsByDate[dateStr] = devices
        }
    }

    fun loadInterstitialAd() {
        // Cleared first so a previously loaded ad is not reused. It stays null when
        // redirectEnabled is set.
        interstitialAd = null
        if (App.instance.billingHandler.isPremium) return
        val adRequest = RequestBuilder().build()
        InterstitialAd.load(
            baseActivity,
            "ca-app-pub-0000000000000000/0000000000",
            adRequest,
            EventsFragmentAdCallback(this),
        )
    }

    // Rebuilds the event list for the selected date range
    fun rebuildEventList() {
        val startDate = dateFormat.format(Date(dateFromMillis))
        val endDate = dateFormat.format(Date(dateToMillis))

        // Check whether the start date has events
        val hasEventsForRange = eventsByDate[startDate] != null

        // Only the start date is checked. If it has no events, jump to the latest date and request
        // again, then return. With no dates at all, nothing is shown.
        if (!hasEventsForRange) {
            if (eventsByDate.isNotEmpty()) {
                // Jump to latest date with events
                val latestDateStr = eventsByDate.keys.last()
                val date = dateFormat.parse(latestDateStr)
                // Parsing yields local midnight, which formats back to the same day in any
                // zone, so no offset is added.
                dateFromMillis = date!!.time
                dateToMillis = date.time
                updateDateHeader()
                requestEventsForRange()
            }
            return
        }

        // Collect the device ids stored for the selected date range
        val deviceIds = arrayListOf<String>()
        eventsByDate.forEach { (date, ids) ->
            if (date >= startDate && date <= endDate) {
                ids.forEach { id ->
                    if (!deviceIds.contains(id)) {
                        deviceIds.add(id)
                    }
                }
            }
        }

        // Prepare adapter data list (device headers + events)
        val newItems = arrayListOf<ItemModel>()

        // Each device gets a header item (type 2) followed by its events (type 1). Devices unknown
        // to the session are skipped along with their events.
        eventsByDeviceMap.forEach { (deviceId, events) ->
            val device = App.instance.deviceHandler.getDevice(deviceId) ?: return@forEach
            newItems.add(ItemModel(device.name, 2, null))
            events.forEach { event ->
                newItems.add(ItemModel("", 1, event))
            }
        }

        eventsAdapter?.items = newItems

        // Remove previous ItemDecoration (prevent duplicates)
        try {
            // Each rebuild adds one decoration, so earlier ones are removed first to stop spacing
            // from stacking. Failures are ignored.
            while (eventsList?.itemDecorationCount ?: 0 > 0) {
                eventsList?.removeItemDecorationAt(0)
            }
        } catch (e: Exception) {
        }
        val columns = getColumnCount()
        if (columns != null) {
            eventsList?.addItemDecoration(GridSpacingDecoration(columns))
        }

        updateRefreshIndicator()

        CoroutineScope(Dispatchers.IO).launch(block = EventMediaTask(2, null) as suspend CoroutineScope.() -> Unit)
    }

    fun updateEmptyView() {
        val isEmpty =
            if (!loadingEvents && !refreshRequested && !fetchPending) {
                if (eventsList?.adapter != null) eventsAdapter?.items?.isEmpty() == true else true
            } else {
                false
            }
        emptyView?.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    fun updateRefreshIndicator() {
        activity?.runOnUiThread(EventsUiTask(this, 1))
    }

    fun updateDateHeader() {
        dateRangeView?.visibility = View.VISIBLE

        val monthDayFormat =
            SimpleDateFormat(
                "MMMM dd, yyyy",
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Locale.getDefault(
                        Locale.Category.FORMAT,
                    )
                } else {
                    Locale.getDefault()
                },
            )
        val rangeFormat =
            SimpleDateFormat(
                "MMM dd, yyyy",
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Locale.getDefault(
                        Locale.Category.FORMAT,
                    )
                } else {
                    Locale.getDefault()
                },
            )

        if (dateFromMillis == dateToMillis) {
            dateRangeView?.text = monthDayFormat.format(Date(dateFromMillis))
        } else {
            val startFormat = rangeFormat.format(Date(dateFromMillis))
            val endFormat = rangeFormat.format(Date(dateToMillis))
            dateRangeView?.text = String.format("%s - %s", startFormat, endFormat)
        }
    }

    fun setManualRefresh(iform: Boolean) {
        fetchPending = iform
        // Starting a fetch clears any queued refresh request.
        if (iform) {
            refreshRequested = false
        }
        updateRefreshIndicator()
    }

    /**
     * Unregisters so no device callbacks reach a paused fragment.
     */
    override fun onPause() {
        super.onPause()
        App.instance.communicationManager.removeListener(this)
        try {
            // If dismissNow throws IllegalStateException, the reference is kept.
            progressDialog?.dismissNow()
            progressDialog = null
        } catch (e: IllegalStateException) {
        }
        refreshListUi()
    }

    override fun onResume() {
        super.onResume()
        App.instance.communicationManager.addListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        App.instance.communicationManager
            .removeListener(this)
        try {
            progressDialog?.dismissNow()
            progressDialog = null
        } catch (e: IllegalStateException) {
        }
        interstitialAd = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        baseActivity = requireActivity() as BaseActivity
        baseActivity.setAppBackground(view)

        toolbar = view.findViewById(R.id.newUiToolbar)

        dateRangeView = view.findViewById(R.id.date_range)
        baseActivity.setSupportActionBar(toolbar)
        val supportActionBar = baseActivity.supportActionBar

        // Hiding and showing again makes the bar appear after setSupportActionBar.
        supportActionBar?.run {
            hide()
            show()
        }
        // Both bounds start at now plus the raw offset, so the initial range is a single day.
        dateFromMillis = Calendar.getInstance().timeInMillis + timeZone.rawOffset
        dateToMillis = Calendar.getInstance().timeInMillis + timeZone.rawOffset

        SimpleDateFormat(
            getString(R.string.format_long_datetime),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Locale.getDefault(
                    Locale.Category.FORMAT,
                )
            } else {
                Locale.getDefault()
            },
        ).also { it.timeZone = timeZone }
        swipeRefreshLayout = view.findViewById<View>(R.id.swipeRefreshEvents) as SwipeRefreshLayout
        swipeRefreshLayout!!.setColorSchemeResources(R.color.color_primary_dark)
        swipeRefreshLayout?.setProgressBackgroundColorSchemeColor(
            ContextCompat.getColor(requireActivity(), R.color.green_900),
        )
        swipeRefreshLayout?.setOnRefreshListener { requestEventDates() }
        // Starts out refreshing, so onConnected skips its own request until this first load clears
        // the spinner.
        swipeRefreshLayout?.isRefreshing = true
        val titleLayout = activity?.findViewById<View>(R.id.title_container) as LinearLayout
        titleView = activity?.findViewById(R.id.main_title)
        val typeface = ThreadLocalCache.getFont(requireContext(), R.font.cabin)
        titleView?.setTypeface(typeface)
        eventsList = activity?.findViewById(R.id.list)
        eventsList?.setItemAnimator(ListItemAnimator())

        eventsAdapter = ItemAdapter(this)
        // Must be called before the adapter is attached; RecyclerView rejects it once observers
        // are registered.
        eventsAdapter!!.setHasStableIds(true)
        eventsList?.adapter = eventsAdapter

        // Builds the selection tracker for the events list: the app's own SelectionHelper, keyed by
        // the rows' stable ids (their hash codes). recyclerview-selection is not served; its
        // builder, as first written, stays below out of the build.
        val tracker = SelectionHelper()
        tracker.context = this
        tracker.adapter = eventsAdapter
        tracker.selectedIds = LongSparseArray()
        tracker.observer = SelectionObserver(this, 1)
        eventsByDevice = tracker
        // Touch input as the tracker's touch handler took it: a long press selects the event under
        // it; while events are selected, a tap toggles the event under it. Either way the gesture is
        // kept from the row, whose thumbnail would play the event.
        val detailsLookup = EventTouchHelper(eventsList!!)
        var consumed = false
        val gestureDetector =
            GestureDetector(
                requireContext(),
                object : GestureDetector.SimpleOnGestureListener() {
                    override fun onLongPress(e: MotionEvent) {
                        detailsLookup.findTouchedHolder(e)?.let {
                            tracker.select(it.eventTime)
                            consumed = true
                        }
                    }

                    override fun onSingleTapUp(e: MotionEvent): Boolean {
                        val key = detailsLookup.findTouchedHolder(e)
                        if (key != null && tracker.selectedIds.size() > 0) {
                            tracker.toggle(key.eventTime)
                            consumed = true
                        }
                        return consumed
                    }
                },
            )
        eventsList?.addOnItemTouchListener(
            object : RecyclerView.SimpleOnItemTouchListener() {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    if (e.actionMasked == MotionEvent.ACTION_DOWN) consumed = false
                    gestureDetector.onTouchEvent(e)
                    return consumed
                }
            },
        )
/*
        // Builds the selection tracker for the events list
        val listView = eventsList!!
        val keyProvider = EventKeyProvider(this, 19)
        val lookupView = eventsList!!
        val detailsLookup = EventTouchHelper(lookupView)
        val strategy = SelectionStrategy(19)
        val builder = TrackerBuilder(listView, keyProvider, detailsLookup, strategy)
        val rule = SelectionRule(1)
        builder.predicate = rule
        val builderKeyProvider = builder.keyProvider
        val selectionId = builder.selectionId
        val storage = builder.storage
        val tracker = EventCallbacks(selectionId, builderKeyProvider, rule, storage)
        val recyclerView = builder.recyclerView
        val adapter = builder.adapter
        AdapterBridge(tracker, builderKeyProvider, adapter) { runnable -> recyclerView.post(runnable) }
        // Lets the tracker react to item changes in the adapter.
        adapter.registerAdapterDataObserver(tracker.dataObserver)
        val scrollHost = EventTouchHelper(recyclerView, false)
        val autoScroller = EdgeAutoScroller(scrollHost)
        val gestureRouter = ToolGestureRouter()
        val gestureContext = builder.context
        val gestureDetector = GestureDetector(gestureContext, gestureRouter)
        val predicate = builder.predicate
        val selectionHost = SelectionHost(recyclerView)
        val monitor = builder.monitor
        val dragSelection = DragSelectionHelper(tracker, predicate, selectionHost, autoScroller, monitor)
        val eventRouter = TouchRouter()
        val detectorListener = TouchRouter(gestureDetector, 2)
        val interceptRouter = TouchRouter()
        val interceptFilter = InterceptFilter()
        val filterListener = TouchRouter(interceptFilter, 0)
        // Registered under key 1 of the intercept router.
        interceptRouter.register(1, filterListener)
        recyclerView.addOnItemTouchListener(eventRouter)
        recyclerView.addOnItemTouchListener(detectorListener)
        recyclerView.addOnItemTouchListener(interceptRouter)
        val resetCoordinator = ResetCoordinator(18)
        val stateObserver = resetCoordinator.stateObserver as SelectionObserver?
        Checks.checkArgument(stateObserver != null)
        val observers = tracker.observers
        observers.add(stateObserver)
        eventRouter.register(0, resetCoordinator.touchListener as TouchListener)
        // Everything registered here is reset together by the coordinator.
        resetCoordinator.addResettable(tracker)
        resetCoordinator.addResettable(builder.monitor.resettable as ResettableComponent)
        resetCoordinator.addResettable(dragSelection)
        resetCoordinator.addResettable(detectorListener)
        resetCoordinator.addResettable(eventRouter)
        resetCoordinator.addResettable(interceptRouter)
        resetCoordinator.addResettable(interceptFilter)
        resetCoordinator.addResettable(filterListener)
        // Defaults are filled only where the builder has no listener yet.
        builder.dragListener = builder.dragListener ?: DragStartDefault(19)
        builder.itemActivatedListener = builder.itemActivatedListener ?: ActivationDefault(19)
        builder.contextClickListener = builder.contextClickListener ?: ContextClickDefault(19)
        val touchPredicate = builder.predicate
        val resetAction = DeferredAction(dragSelection, 15)
        val dragListener = builder.dragListener
        val itemActivatedListener = builder.itemActivatedListener
        val delayedReset = DelayedReset(builder, 17)
        val filterAction = DeferredAction(interceptFilter, 16)
        val touchKeyProvider = builder.keyProvider
        val touchDetailsLookup = builder.detailsLookup
        val touchFocusDelegate = builder.focusDelegate
        val touchInputHandler =
            TouchInputHandler(
                tracker,
                touchKeyProvider,
                touchDetailsLookup,
                touchPredicate,
                resetAction,
                dragListener,
                itemActivatedListener,
                touchFocusDelegate,
                delayedReset,
                filterAction,
            )
        val handlers = gestureRouter.handlers
        // Touch-type tools get the touch handler and drag selection.
        for (toolType in builder.gestureToolTypes) {
            handlers.put(toolType, touchInputHandler)
            eventRouter.register(toolType, dragSelection)
        }
        val contextClickListener = builder.contextClickListener
        val mouseActivatedListener = builder.itemActivatedListener
        val mouseFocusDelegate = builder.focusDelegate
        val mouseKeyProvider = builder.keyProvider
        val mouseDetailsLookup = builder.detailsLookup
        val mouseInputHandler =
            MouseInputHandler(
                tracker,
                mouseKeyProvider,
                mouseDetailsLookup,
                contextClickListener,
                mouseActivatedListener,
                mouseFocusDelegate,
            )
        // Pointer-type tools get the mouse handler instead.
        for (toolType in builder.pointerToolTypes) {
            handlers.put(toolType, mouseInputHandler)
        }
        val bandPredicateRule = builder.predicate
        val bandKeyProvider = builder.keyProvider
        val bandHost = BandHost(recyclerView, builder.bandOverlayId, bandKeyProvider, bandPredicateRule)
        val bandSelection =
            BandSelectionHelper(
                bandHost,
                autoScroller,
                bandKeyProvider,
                tracker,
                builder.bandPredicate,
                builder.focusDelegate,
                builder.monitor,
            )
        resetCoordinator.addResettable(bandSelection)
        // Band selection is registered under key 3 of the event router.
        eventRouter.register(3, BandTouchListener(builder.detailsLookup, builder.dragListener, bandSelection))
        // Assigned only after the tracker is fully wired; collectSelectedEvents depends on it.
        eventsByDevice = tracker
        observers.add(SelectionObserver(this, 1))
*/

        eventsAdapter?.callbacks = eventsByDevice
        val columns = getColumnCount()
        // The fragment is attached here, so columns is non-null.
        val gridLayoutManager = GridLayoutManager(activity, columns!!)
        gridLayoutManager.spanSizeLookup = EventsFragmentSpan(this, columns)

        eventsList?.setLayoutManager(gridLayoutManager)
        emptyView = view.findViewById(R.id.empty)

        footerView = view.findViewById(R.id.footer)

        // Set initial date header
        updateDateHeader()

        // Needs the adapter, layout manager and date header set up above.
        requestEventDates()

        // top right options Select all action
        baseActivity.addMenuProvider(
            EventsMenuCallback(this, 0),
            viewLifecycleOwner,
        )
        // Callback for back navigation press
        val backPressedCallback = BackPressCallback(2, this, false)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)

        BaseActivity.applyBackground(baseActivity)

        CoroutineScope(Dispatchers.IO).launch(block = EventsLoadCoroutine(2, null) as suspend CoroutineScope.() -> Unit)
    }

    fun runIfAttached(l: (context: Context) -> Any?) {
        // The callback runs only while the fragment is attached, and is skipped otherwise.
        if (isAdded && context != null) {
            l(requireContext())
        }
    }

    fun clearList() {
        eventsAdapter?.items?.clear()
        eventsAdapter?.notifyDataSetChanged()
    }

    /**
     * Adds the server's event dates (reply key "dates", yyyyMMdd) to the stored ones under the
     * current device, keeping eventsByDate in ascending date order, then loads the range's events.
     */
    fun loadMissingEventsForDateInterval(reply: JSONObject, rebuild: Boolean) {
        val dates = reply.optJSONArray("dates") ?: JSONArray()
        val sorted = TreeMap(eventsByDate)
        for (i in 0 until dates.length()) {
            sorted.getOrPut(dates.getString(i)) { arrayListOf(App.instance.deviceHandler.selfUuid) }
        }
        eventsByDate.clear()
        eventsByDate.putAll(sorted)
        loadingEvents = false
        // The range's events are asked for; their reply rebuilds the list (or jumps to the latest day).
        if (rebuild) requestEventsForRange()
    }

    fun refreshListUi() {
        activity?.runOnUiThread(EventsUiTask(this, 0))
    }

    override fun onCliConnected(cliConnected: Boolean) {}

    fun onDeviceUpdated(device: Long) {}

    override fun onResponse(
        type: MessageType,
        response: String,
    ) {}

    override fun onDisconnected() {}

    override fun onError(errorStr: String) {
    }

    override fun onMessage(data: String) {
        AppLog.log("EventsFragment", data, LogLevel.INFO)
    }

    override fun onConnected() {
        // Skips while a refresh is showing, to avoid a second request. Throws if the view has not
        // been created.
        if (swipeRefreshLayout?.isRefreshing!!) return
        refreshListUi()
        requestEventDates()
    }

    override fun onMessageReceived(
        type: MessageType,
        data: Array<Any>,
    ) {
        when (type) {
            // Removes the reported events from the list. Any exception stops the loop, leaving
            // later uuids in place and separators not refreshed.
            MessageType.MSG_EVENT_DELETE -> {
                (data[0] as JSONObject)["eventUuids"]!!.let { element ->
                    val uuids = ArrayList<String>()
                    (element as JSONArray).let { uuid ->
                        for (i in 0 until uuid.length()) {
                            uuids.add(uuid.getString(i))
                        }
                    }
                    try {
                        for (eventUuid in uuids) {
                            var index: Int? = null
                            val adapter = eventsAdapter
                            if (adapter != null) {
                                val item = adapter.items.firstOrNull { (it as ItemModel).event?.eventUuid == eventUuid } as ItemModel?
                                if (item != null) {
                                    // The adapter position is also used as the index into items.
                                    index = adapter.indexOfItem(item)
                                }
                            }
                            if (null != index) {
                                if (null != eventsAdapter) {
                                    eventsAdapter?.items?.removeAt(index)
                                }
                                eventsAdapter?.notifyItemRemoved(index)
                            }
                        }
                        eventsAdapter?.removeSeparators()
                    } catch (e: Exception) {
                    }
                }
            }
            else -> {}
        }
    }
}

private object CursorColumns {
    fun indexOrThrow(cursor: android.database.Cursor, name: String) = getColumnIndexOrThrow(cursor, name)
}

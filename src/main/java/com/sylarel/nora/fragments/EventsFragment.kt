/*
 * Shows a day-grouped timeline of stored events and keeps it in step with local deletes, state
 * changes and messages from the message client. reloadEvents clears availableDates and launches
 * fetchAvailableDates; loadAvailableDates fills availableDates from every eventEpoch in
 * EventStore. loadEventsFromServer clears eventsByDate and launches fetchEvents, and
 * populateEventsByDate refills eventsByDate from the database for the dateFromMillis..dateToMillis
 * range. buildEventList then flattens eventsByDate into header and event rows, drops rows rejected
 * by filters, and hands the list to the adapter. The "yyyyMMdd" dateFormat is shared state: it
 * makes the keys of availableDates and eventsByDate, and buildEventList parses those keys back.
 */
package com.sylarel.nora.fragments

import L3.h_2
import M1.t_2
import P8.K_2
import a.a_2
import adapters.EventAdapter
import adapters.EventListItem
import android.app.NotificationManager
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import callbacks.BackPressCallback
import com.google.android.gms.ads.AdView
import com.google.android.material.datepicker.C_2
import com.google.android.material.datepicker.r_2
import com.sylarel.nora.App
import com.sylarel.nora.AppActivity
import com.sylarel.nora.R
import com.sylarel.nora.database.AppDatabase_Impl
import core.EventState
import core.EventType
import decoration.GridSpacingDecoration
import dialogs.LoadingDialog
import events.EventDeleteCallback
import events.EventItem
import io.sentry.R0_2
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import layout.EventSpanSizeLookup
import logging.Severity
import messaging.MessageListener
import messaging.MessageType
import monitoring.ScopeSetup
import org.json.JSONArray
import org.json.JSONObject
import reporting.Reporter
import screens.EventStateCallback
import screens.EventsMenuProvider
import screens.EventsUiRunnable
import store.EventEntity

/**
 * Acts as a MessageListener only while registered: onResume adds it to the message client, and
 * onPause and onDestroyView remove it, so handleEvent updates arrive only between those calls.
 */
class EventsFragment : Fragment(R.layout.fragment_events), MessageListener {
    /**
     * Reset to false by reloadEvents and by setLoading(true); nothing in this class sets it to
     * true.
     */
    var sendingStateUpdate = false
    var eventsRecyclerView: RecyclerView? = null
    var adapter: EventAdapter? = null
    var emptyView: TextView? = null
    var headerTextView: TextView? = null
    var placeholderView: View? = null
    var loadingDialog: LoadingDialog? = null
    var toolbar: Toolbar? = null
    var adView: AdView? = null
    lateinit var favoriteFilterItem: MenuItem
    lateinit var deviceFilterMenuItem: MenuItem
    lateinit var mActivity: AppActivity

    /**
     * Bounds of the day range in milliseconds. onViewCreated sets both from the same call, so the
     * first range covers one day; populateEventsByDate stretches the bounds to the start and end
     * of their days.
     */
    var dateFromMillis: Long = 0L
    var dateToMillis: Long = 0L
    /**
     * Dismissed and set to null in onDestroyView so the dialog does not outlive the view.
     */
    var calendarDialog: r_2? = null


    var loading = false
    var refreshing = false

    var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Sent as "initialLoad" with the server request and checked in populateEventsByDate to allow
     * the latest-100 fallback.
     */
    var initialLoad = true
    /**
     * Registered in onViewCreated against viewLifecycleOwner, so it is removed when the view is
     * destroyed.
     */
    val backPressedCallback = BackPressCallback(this, 4)

    /**
     * Read once when the fragment is constructed; its id is sent in both request JSONs, so a
     * change of device zone takes effect only for a new fragment.
     */
    val timeZone = TimeZone.getDefault()
    /**
     * Formats days as year, month and day digits, which gives one key per calendar day in the
     * default zone. Locale.getDefault(Locale.Category.FORMAT) exists only from API 24, hence the
     * version check.
     */
    val dateFormat = if (Build.VERSION.SDK_INT >= 24) {
        SimpleDateFormat("yyyyMMdd", Locale.getDefault(Locale.Category.FORMAT))
    } else {
        SimpleDateFormat("yyyyMMdd", Locale.getDefault())
    }

    /**
     * Distinct day keys in ascending epoch order, filled by loadAvailableDates;
     * CustomDateValidator reads this list by default to decide which picker days are selectable.
     */
    val availableDates = ArrayList<String>()

    /**
     * LinkedHashMap keeps insertion order, so days appear in the order populateEventsByDate first
     * meets them; with its eventEpoch DESC queries that is newest day first, and buildEventList
     * emits headers in the same order.
     */
    val eventsByDate = LinkedHashMap<String, ArrayList<EventItem>>()

    /**
     * onViewCreated puts the keys "devices", "eventTypes" and "misc"; buildEventList reads them
     * with !!, so they must exist before it runs. An empty list under a key turns that filter off.
     */
    val filters = LinkedHashMap<String, ArrayList<String>>()

    /**
     * The calendar dialog is dismissed before super.onDestroyView and any exception from it is
     * ignored; the loading dialog is dismissed afterwards, and only IllegalStateException is
     * ignored there.
     */
    override fun onDestroyView() {
        try {
            calendarDialog?.let {
                if (it.I()) it.n0(false, false, false)
                calendarDialog = null
            }
        } catch (_: Exception) {
        }
        super.onDestroyView()
        App.getInstance().getMessageClient().removeListener(this)
        try {
            loadingDialog?.let { dialog ->
                dialog.n0(false, false, true)
                loadingDialog = null
            }
        } catch (_: IllegalStateException) {
        }
    }

    /**
     * Ads are requested on each resume unless the app is ad-free, in which case the ad view is
     * removed from the layout with GONE.
     */
    override fun onResume() {
        super.onResume()
        App.getInstance().getMessageClient().addListener(this)
        if (!App.getInstance().isAdFree) {
            adView?.visibility = View.VISIBLE
            val adRequest = e3.g_2(h_2(23))
            adView?.a(adRequest)
        } else {
            adView?.visibility = View.GONE
        }
    }

    /**
     * Stops message delivery while paused and dismisses any loading dialog, ignoring
     * IllegalStateException so a dismiss that cannot be done at this point does not crash the
     * pause.
     */
    override fun onPause() {
        super.onPause()
        App.getInstance().getMessageClient().removeListener(this)
        try {
            loadingDialog?.let { dialog ->
                dialog.n0(false, false, true)
                loadingDialog = null
            }
        } catch (_: IllegalStateException) {
        }
    }

    /**
     * mActivity must be assigned first: the appActivity getter reads this lateinit field, and
     * every later step uses appActivity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mActivity = requireActivity() as AppActivity
        appActivity.setAppBackground(view)
        R0_2.c(ScopeSetup(27))

        toolbar = view.findViewById(R.id.toolbar)

        val toolbarTitle: TextView? = view.findViewById(androidx.appcompat.R.id.action_bar_title)
        toolbarTitle?.text = getString(R.string.nav_title_events)

        appActivity.setSupportActionBar(toolbar)

        appActivity.B()?.let { actionBar ->
            actionBar.R()
            actionBar.I()
        }
        adView = view.findViewById(R.id.adView)
        // Both bounds come from the same call, so the first query covers a single day.
        dateFromMillis = C_2.f().timeInMillis
        dateToMillis = C_2.f().timeInMillis
        val pattern = getString(R.string.filter_date_format)
        val format = SimpleDateFormat(
            pattern,
            if (Build.VERSION.SDK_INT >= 24) {
                Locale.getDefault(Locale.Category.FORMAT)
            } else {
                Locale.getDefault()
            }
        )
        format.setTimeZone(timeZone)
        swipeRefreshLayout = view.findViewById<View>(R.id.swipeRefreshLayout) as SwipeRefreshLayout
        swipeRefreshLayout!!.setColorSchemeResources(R.color.colorAccent)
        swipeRefreshLayout?.setProgressBackgroundColorSchemeColor(
            H.g_2.getColor(
                requireActivity(), R.color.computedCardBackground
            )
        )
        // A pull-to-refresh reruns reloadEvents; the spinner is switched on at once because
        // reloadEvents is also called below.
        swipeRefreshLayout?.setOnRefreshListener { reloadEvents() }
        swipeRefreshLayout?.isRefreshing = true
        val timelineContainer: LinearLayout = appActivity.findViewById<View>(R.id.timeline_container) as LinearLayout
        headerTextView = appActivity.findViewById(R.id.timelineHeader)
        val timelineTypeface: Typeface? = J.l_2.c(requireContext(), R.font.timeline)
        headerTextView?.typeface = timelineTypeface
        eventsRecyclerView = appActivity.findViewById(R.id.list_view_events)
        if (eventsRecyclerView != null) {
            eventsRecyclerView!!.setItemAnimator(L1.i())
        }
        adapter = EventAdapter(this)
        eventsRecyclerView?.setAdapter(adapter)
        // The fragment is attached while its view is created, so computeSpanCount returns a number
        // here; the !! would throw only if it were detached.
        var data = computeSpanCount()!!
        val layoutManager = GridLayoutManager(data)
        // The span size lookup gets the same column count as the layout manager so both agree on
        // the grid width.
        layoutManager.K = EventSpanSizeLookup(this, data, 1)
        eventsRecyclerView?.setLayoutManager(layoutManager)
        emptyView = view.findViewById(R.id.list_view_events_empty)
        placeholderView = view.findViewById(R.id.placeholderView)
        // The load is launched before the filter keys are put below; buildEventList reads those
        // keys with !!, so it must not run before these puts.
        reloadEvents()
        val devices = ArrayList<String>()
        filters.put("devices", devices)
        filters.put("eventTypes", ArrayList())
        filters.put("misc", ArrayList())
        val menuProvider = EventsMenuProvider(this, 0)
        // The menu is tied to the view lifecycle and shown only while the fragment is at least
        // RESUMED.
        appActivity.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
        CoroutineScope(K_2.b).launch {
            loadEventTypes()
        }
        val notificationManager = appActivity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Opening the timeline clears every notification this app has posted.
        notificationManager.cancelAll()

        appActivity.onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    override fun onRefreshRequested() {
    }

    override fun onConnected() {
    }

    override fun onDisconnected() {
    }

    override fun onMessageReceived(type: MessageType, payload: String) {
    }

    /**
     * Handles two message types and ignores the rest. data[0] is cast to JSONObject without a
     * check in both branches.
     */
    override fun handleEvent(type: MessageType, data: Array<Any?>) {
        when (type) {
            MessageType.MSG_EVENT_VIDEO_URL_RECEIVED -> {
                val dataJson = data[0] as JSONObject
                try {
                    var eventItem: EventListItem? = null
                    // dataJson["eventUuid"] is an Any, so the == uses equals and matches only when
                    // the JSON value is a String equal to the event's uuid.
                    eventItem = adapter?.items?.find { it.event?.eventUuid == dataJson["eventUuid"] }
                    if (eventItem != null) {
                        val event = eventItem.event
                        val position = adapter!!.indexOfItem(eventItem)
                        event?.videoUrl = dataJson["videoUrl"].toString()
                        event?.snapshotUrl = dataJson["snapshotUrl"].toString()
                        // Only an Integer 1 in the JSON gives true; a JSON true or the string "1"
                        // gives false.
                        event?.isCloudEncrypted = (dataJson["isCloudEncrypted"] == 1)
                        event?.isLocal = false
                        event?.shareId = dataJson["shareId"].toString()

                        // indexOfItem gives -1 for an item that is no longer in the adapter. The
                        // refresh is posted to the UI thread because RecyclerView changes must be
                        // made there.
                        if (position > -1) {
                            activity?.runOnUiThread {
                                adapter!!.notifyItemChanged(position)
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }

            MessageType.MSG_EVENT_BATCH_DELETED -> {
                // The uuids are copied into a plain list before posting, so the UI-thread block
                // does not touch the JSONArray.
                val eventUuids = (data[0] as JSONObject).get("eventUuids") as JSONArray
                var eventUuidsList = ArrayList<String>()

                val length = eventUuids.length()
                for (i in 0 until length) {
                    val eventUuid = eventUuids.getString(i)
                    eventUuidsList.add(eventUuid)
                }

                activity?.runOnUiThread {
                try {
                    for (eventUuid in eventUuidsList) {
                        // The position is looked up again for each uuid because every removeAt
                        // shifts the rows after it.
                        val positionToRemove = adapter?.items?.indexOfFirst {
                            it.event?.eventUuid == eventUuid
                        }

                        // indexOfFirst gives -1 when no row matches; the safe calls give null when
                        // there is no adapter or item list.
                        if (positionToRemove != null && positionToRemove != -1) {
                            adapter?.items?.removeAt(positionToRemove)
                            adapter?.notifyItemRemoved(positionToRemove)
                        }
                    }
                } catch (e: Exception) {
                    Reporter.log("EventsFragment", "Batch delete exception ${e.message}", Severity.CRITICAL)
                }
                }
            }

            else -> {}
        }
    }

    /**
     * Returns null when the fragment is detached; otherwise the width in dp divided by 180,
     * truncated. Example: 1080 px at density 2.625 is about 411 dp, and 411 / 180 = 2.28 gives 2
     * columns; any width under 180 dp gives 0.
     */
    fun computeSpanCount(): Int? {
        var displayMetrics: DisplayMetrics? = null
        var screenWidthDp = 1.0f
        runIfAttached { context ->
            val metrics = context.resources.displayMetrics
            displayMetrics = metrics
            screenWidthDp = metrics.widthPixels / metrics.density
        }
        // one column per 180dp of width
        return if (displayMetrics == null) null else (screenWidthDp / 180).toInt()
    }

    /**
     * Posts EventsUiRunnable(this, 0) to the UI thread only while the fragment is added and has a
     * context.
     */
    fun updateUi() {
        if (isAdded && context != null) {
            requireContext()
            activity?.runOnUiThread(EventsUiRunnable(this, 0))
        }
    }

    /**
     * Starting a load also clears sendingStateUpdate; both cases then redraw through updateUi.
     */
    fun setLoading(isLoading: Boolean) {
        refreshing = isLoading
        if (isLoading) sendingStateUpdate = false
        updateUi()
    }

    /**
     * eventsByDate is emptied before the request is sent, so any later rebuild starts from an
     * empty map. dateFrom and dateTo are formatted with dateFormat's day keys, and the zone id
     * goes along with them.
     */
    fun loadEventsFromServer() {
        eventsByDate.clear()
        setLoading(true)

        val requestJson = JSONObject()
        val format = dateFormat
        requestJson.put("dateFrom", format.format(Date(dateFromMillis)))
        requestJson.put("dateTo", format.format(Date(dateToMillis)))
        requestJson.put("timeZone", timeZone.id)
        requestJson.put("initialLoad", initialLoad)

        CoroutineScope(K_2.b).launch {
            fetchEvents(requestJson)
        }
    }

    /**
     * Clears availableDates and sets loading before the coroutine starts, so the UI first redraws
     * with an empty date list.
     */
    fun reloadEvents() {
        availableDates.clear()
        loading = true
        sendingStateUpdate = false
        updateUi()

        val requestJson = JSONObject()
        requestJson.put("timeZone", timeZone.id)

        CoroutineScope(K_2.b).launch {
            fetchAvailableDates(requestJson)
        }

    }

    /**
     * Splits the selection: local events are deleted through deleteEventRecord and removed from a
     * copy of the rows at once, and cloud events go out in one MSG_EVENT_DELETE. When that message
     * is sent, the method returns early and EventDeleteCallback gets the copy, which still holds
     * the cloud rows. Otherwise the copy is pruned of empty day sections and swapped into the
     * adapter.
     */
    fun deleteEvents(eventMap: LinkedHashMap<String, EventItem?>) {
        appActivity.showProgress(true)
        val currentList = adapter?.items!!

        // Changes are made on a copy, and the live adapter list is changed only in the UI-thread
        // swap below.
        val currentListCopy = ArrayList(currentList)

        val eventUuids = JSONArray()
        var includedCloudEvents = false
        eventMap.values.forEach { eventItem ->
            if (!eventItem!!.isLocal) {
                eventUuids.put(eventItem.eventUuid)
                includedCloudEvents = true
            }
        }

        val deleteEventsJson = JSONObject().apply {
            put("eventUuids", eventUuids)
        }

        eventMap.filter { (_, eventItem) ->
            eventItem!!.isLocal
        }.forEach { (uuid, eventItem) ->

            try {
                val eventUuid = eventItem!!.eventUuid
                val eventEpoch = eventItem.eventEpoch
                CoroutineScope(K_2.b).launch {
                    deleteEventRecord(eventUuid, eventEpoch)
                }
            } catch (e: Exception) {
                Reporter.log("EventsFragment", "Delete events exception local ${e.message}", Severity.CRITICAL)
            }
            // Removes rows whose event uuid equals the map key, so the keys must be event uuids
            // for local rows to disappear.
            currentListCopy.removeAll { it.event?.eventUuid == uuid }
        }


        val app = App.getInstance()
        // Sends only when the client is connected, cloud is enabled, and at least one selected
        // event is not local.
        if (app.getMessageClient().getStatus().connected && includedCloudEvents && app.getCloudSettings().enabled) {
            app.getMessageClient().send(
                MessageType.MSG_EVENT_DELETE, deleteEventsJson,
                EventDeleteCallback(this, eventMap, currentListCopy, 2)
            )
            return
        }

        //remove the segments with no more events from the timeline
        val listToRemove = if (adapter != null) EventAdapter.findEmptySections(currentListCopy) else null
        if (listToRemove!!.isNotEmpty()) {
            currentListCopy.removeAll(listToRemove)
        }

        // The adapter's own list instance is refilled in place on the UI thread before
        // notifyDataSetChanged, so the adapter never sees a half-updated list.
        activity?.runOnUiThread {
            currentList.clear()
            currentList.addAll(currentListCopy)

            appActivity.showProgress(false)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * processEvents is launched only for a non-empty selection, but EventsUiRunnable(this, 2) is
     * posted in both cases.
     */
    fun processSelectedEvents(eventMap: LinkedHashMap<String, EventItem?>) {
        val events = eventMap.values.toList()
        if (events.isNotEmpty()) {
            CoroutineScope(K_2.b).launch {
                processEvents(events)
            }
        }
        activity?.runOnUiThread(EventsUiRunnable(this, 2))
    }

    /**
     * sendStateUpdates is launched for every call; the server update is sent only when the client
     * is connected and cloud is enabled. Otherwise the progress indicator is hidden here, and on
     * the send path it is left for EventStateCallback.
     */
    fun sendEventStateUpdate(eventMap: LinkedHashMap<String, EventItem?>) {
        appActivity.showProgress(true)
        val eventList = JSONArray()
        eventMap.values.forEach { eventItem ->
            val eventJson = JSONObject().apply {
                put("eventUuid", eventItem!!.eventUuid)
                put("newState", eventItem.state.value)
            }
            eventList.put(eventJson)
        }

        CoroutineScope(K_2.b).launch {
            sendStateUpdates(eventMap)
        }

        val app = App.getInstance()
        if (app.getMessageClient().getStatus().connected && app.getCloudSettings().enabled) {
            val requestJson = JSONObject().apply {
                put("events", eventList)
            }
            app.getMessageClient().send(
                MessageType.MSG_EVENT_SET_STATE, requestJson,
                EventStateCallback(this, eventMap)
            )
        } else {
            appActivity.showProgress(false)
        }
    }

    companion object {

        /**
         * Fills the fragment's eventsByDate from the database for the fragment's day range, newest
         * event first. It does not clear the map first; loadEventsFromServer does that.
         */
        fun populateEventsByDate(fragment: EventsFragment) {
            val app = App.getInstance()
            val database = app.getDatabase()

            // Example: when both bounds come from one instant, from becomes 00:00:00 and to
            // becomes 23:59:59 of that local day, 86399 seconds apart. MILLISECOND is not reset,
            // but the division by 1000 below drops it.
            val fromCalendar = Calendar.getInstance().apply {
                timeInMillis = fragment.dateFromMillis
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
            }

            val toCalendar = Calendar.getInstance().apply {
                timeInMillis = fragment.dateToMillis
                set(Calendar.HOUR_OF_DAY, 23)
                set(Calendar.MINUTE, 59)
                set(Calendar.SECOND, 59)
            }
            val rangeDao = database.eventStoreDao()
            // eventEpoch is stored in seconds, the same unit formatEpochDate multiplies by 1000.
            val fromEpoch = fromCalendar.timeInMillis / 1000
            val toEpoch = toCalendar.timeInMillis / 1000

            // Room query traced in a child span
            val rangeSpan = R0_2.e()?.u("db.sql.room", "com.sylarel.nora.database.EventStoreDao")
            // BETWEEN includes both ends, so events at exactly 00:00:00 and 23:59:59 are kept.
            val rangeQuery = t_2.k(2, "SELECT * FROM EventStore WHERE eventEpoch BETWEEN ? AND ? ORDER BY eventEpoch DESC")
            rangeQuery.s(1, fromEpoch)
            rangeQuery.s(2, toEpoch)
            val rangeDatabase = rangeDao.db as AppDatabase_Impl
            rangeDatabase.b()
            val rangeCursor = rangeDatabase.m(rangeQuery, null)
            // Column positions are looked up once by name; each nullable column then becomes null
            // for SQL NULL, and muted becomes true for any non-zero value.
            var eventEntityList: ArrayList<EventEntity> = try {
                val idIndex = a_2.l(rangeCursor, "id")
                val eventUuidIndex = a_2.l(rangeCursor, "eventUuid")
                val deviceNameIndex = a_2.l(rangeCursor, "deviceName")
                val deviceUuidIndex = a_2.l(rangeCursor, "deviceUuid")
                val eventEpochIndex = a_2.l(rangeCursor, "eventEpoch")
                val timeZoneIndex = a_2.l(rangeCursor, "timeZone")
                val durationIndex = a_2.l(rangeCursor, "duration")
                val framesIndex = a_2.l(rangeCursor, "frames")
                val filesizeIndex = a_2.l(rangeCursor, "filesize")
                val mutedIndex = a_2.l(rangeCursor, "muted")
                val encoderIndex = a_2.l(rangeCursor, "encoder")
                val bitrateIndex = a_2.l(rangeCursor, "bitrate")
                val widthIndex = a_2.l(rangeCursor, "width")
                val heightIndex = a_2.l(rangeCursor, "height")
                val typeIndex = a_2.l(rangeCursor, "type")
                val stateIndex = a_2.l(rangeCursor, "state")
                val triggerIndex = a_2.l(rangeCursor, "trigger")
                val smartTypeIndex = a_2.l(rangeCursor, "smartType")
                val entities = ArrayList<EventEntity>(rangeCursor.count)
                while (rangeCursor.moveToNext()) {
                    entities.add(
                        EventEntity(
                            rangeCursor.getLong(idIndex),
                            if (rangeCursor.isNull(eventUuidIndex)) null else rangeCursor.getString(eventUuidIndex),
                            if (rangeCursor.isNull(deviceNameIndex)) null else rangeCursor.getString(deviceNameIndex),
                            if (rangeCursor.isNull(deviceUuidIndex)) null else rangeCursor.getString(deviceUuidIndex),
                            if (rangeCursor.isNull(eventEpochIndex)) null else rangeCursor.getLong(eventEpochIndex),
                            if (rangeCursor.isNull(timeZoneIndex)) null else rangeCursor.getString(timeZoneIndex),
                            if (rangeCursor.isNull(durationIndex)) null else rangeCursor.getLong(durationIndex),
                            if (rangeCursor.isNull(framesIndex)) null else rangeCursor.getInt(framesIndex),
                            if (rangeCursor.isNull(filesizeIndex)) null else rangeCursor.getLong(filesizeIndex),
                            if (rangeCursor.isNull(mutedIndex)) null else rangeCursor.getInt(mutedIndex) != 0,
                            if (rangeCursor.isNull(encoderIndex)) null else rangeCursor.getString(encoderIndex),
                            if (rangeCursor.isNull(bitrateIndex)) null else rangeCursor.getInt(bitrateIndex),
                            if (rangeCursor.isNull(widthIndex)) null else rangeCursor.getInt(widthIndex),
                            if (rangeCursor.isNull(heightIndex)) null else rangeCursor.getInt(heightIndex),
                            if (rangeCursor.isNull(typeIndex)) null else rangeCursor.getInt(typeIndex),
                            if (rangeCursor.isNull(stateIndex)) null else rangeCursor.getInt(stateIndex),
                            if (rangeCursor.isNull(triggerIndex)) null else rangeCursor.getInt(triggerIndex),
                            if (rangeCursor.isNull(smartTypeIndex)) null else rangeCursor.getInt(smartTypeIndex)
                        )
                    )
                }
                entities
            } finally {
                rangeCursor.close()
                rangeSpan?.j()
                rangeQuery.p()
            }

            // on first load a sparse range falls back to the latest 100 events
            if (eventEntityList.size < 100 && fragment.initialLoad) {
                val topDao = database.eventStoreDao()
                val topSpan = R0_2.e()?.u("db.sql.room", "com.sylarel.nora.database.EventStoreDao")
                val topQuery = t_2.k(1, "SELECT * FROM EventStore WHERE eventEpoch ORDER BY eventEpoch DESC LIMIT ?")
                // The single bound argument is the LIMIT of 100.
                topQuery.s(1, 100)
                val topDatabase = topDao.db as AppDatabase_Impl
                topDatabase.b()
                val topCursor = topDatabase.m(topQuery, null)
                eventEntityList = try {
                    val idIndex = a_2.l(topCursor, "id")
                    val eventUuidIndex = a_2.l(topCursor, "eventUuid")
                    val deviceNameIndex = a_2.l(topCursor, "deviceName")
                    val deviceUuidIndex = a_2.l(topCursor, "deviceUuid")
                    val eventEpochIndex = a_2.l(topCursor, "eventEpoch")
                    val timeZoneIndex = a_2.l(topCursor, "timeZone")
                    val durationIndex = a_2.l(topCursor, "duration")
                    val framesIndex = a_2.l(topCursor, "frames")
                    val filesizeIndex = a_2.l(topCursor, "filesize")
                    val mutedIndex = a_2.l(topCursor, "muted")
                    val encoderIndex = a_2.l(topCursor, "encoder")
                    val bitrateIndex = a_2.l(topCursor, "bitrate")
                    val widthIndex = a_2.l(topCursor, "width")
                    val heightIndex = a_2.l(topCursor, "height")
                    val typeIndex = a_2.l(topCursor, "type")
                    val stateIndex = a_2.l(topCursor, "state")
                    val triggerIndex = a_2.l(topCursor, "trigger")
                    val smartTypeIndex = a_2.l(topCursor, "smartType")
                    val entities = ArrayList<EventEntity>(topCursor.count)
                    while (topCursor.moveToNext()) {
                        entities.add(
                            EventEntity(
                                topCursor.getLong(idIndex),
                                if (topCursor.isNull(eventUuidIndex)) null else topCursor.getString(eventUuidIndex),
                                if (topCursor.isNull(deviceNameIndex)) null else topCursor.getString(deviceNameIndex),
                                if (topCursor.isNull(deviceUuidIndex)) null else topCursor.getString(deviceUuidIndex),
                                if (topCursor.isNull(eventEpochIndex)) null else topCursor.getLong(eventEpochIndex),
                                if (topCursor.isNull(timeZoneIndex)) null else topCursor.getString(timeZoneIndex),
                                if (topCursor.isNull(durationIndex)) null else topCursor.getLong(durationIndex),
                                if (topCursor.isNull(framesIndex)) null else topCursor.getInt(framesIndex),
                                if (topCursor.isNull(filesizeIndex)) null else topCursor.getLong(filesizeIndex),
                                if (topCursor.isNull(mutedIndex)) null else topCursor.getInt(mutedIndex) != 0,
                                if (topCursor.isNull(encoderIndex)) null else topCursor.getString(encoderIndex),
                                if (topCursor.isNull(bitrateIndex)) null else topCursor.getInt(bitrateIndex),
                                if (topCursor.isNull(widthIndex)) null else topCursor.getInt(widthIndex),
                                if (topCursor.isNull(heightIndex)) null else topCursor.getInt(heightIndex),
                                if (topCursor.isNull(typeIndex)) null else topCursor.getInt(typeIndex),
                                if (topCursor.isNull(stateIndex)) null else topCursor.getInt(stateIndex),
                                if (topCursor.isNull(triggerIndex)) null else topCursor.getInt(triggerIndex),
                                if (topCursor.isNull(smartTypeIndex)) null else topCursor.getInt(smartTypeIndex)
                            )
                        )
                    }
                    entities
                } finally {
                    topCursor.close()
                    topSpan?.j()
                    topQuery.p()
                }
            }

            // Each event goes under its day key; a key not yet in the map is appended, so day
            // order follows the descending query order.
            for (eventEntity in eventEntityList) {
                val eventItem = EventItem(eventEntity)
                val dateKey: String = fragment.formatEpochDate(eventItem.eventEpoch)

                if (!fragment.eventsByDate.containsKey(dateKey)) {
                    fragment.eventsByDate.put(dateKey, ArrayList())
                }

                fragment.eventsByDate.get(dateKey)?.add(eventItem)
            }
        }
    }

    /**
     * Runs synchronously against the database. Epochs come ascending, so keys are added oldest day
     * first and each day appears once.
     */
    fun loadAvailableDates() {
        val eventStoreDao = App.getInstance().getDatabase().eventStoreDao()
        val querySpan = R0_2.e()?.u("db.sql.room", "com.sylarel.nora.database.EventStoreDao")
        val query = t_2.k(0, "SELECT eventEpoch FROM EventStore ORDER BY eventEpoch ASC")
        val roomDatabase = eventStoreDao.db as AppDatabase_Impl
        roomDatabase.b()
        val cursor = roomDatabase.m(query, null)
        val events: List<Long> = try {
            val epochs = ArrayList<Long>(cursor.count)
            while (cursor.moveToNext()) {
                epochs.add(cursor.getLong(0))
            }
            epochs
        } finally {
            cursor.close()
            querySpan?.j()
            query.p()
        }

        events.forEach {
            val dateKey: String = formatEpochDate(it)
            // The contains check keeps one entry per day, because many events share a day key.
            if (!availableDates.contains(dateKey)) {
                availableDates.add(dateKey)
            }
        }
    }

    /**
     * Rebuilds the adapter rows from eventsByDate: one heading per day, then its events that pass
     * every filter. A heading whose events are all filtered out is dropped again.
     */
    fun buildEventList() {
        val dateHeadingFormat = if (Build.VERSION.SDK_INT >= 24) {
            SimpleDateFormat("MMMM d, yyyy", Locale.getDefault(Locale.Category.FORMAT))
        } else {
            SimpleDateFormat("MMMM d, yyyy",Locale.getDefault())
        }

        val combinedList = ArrayList<EventListItem>()
        eventsByDate.forEach { (dateString, events) ->
            val date = dateFormat.parse(dateString)!!
            val formattedDate: String = dateHeadingFormat.format(date)
            val dateHeading: EventListItem = EventListItem(formattedDate, 2, null)
            var eventCount = 0
            combinedList.add(dateHeading)

            events.forEach { event ->
                // Apply filters
                if (filters["devices"]!!.isNotEmpty() && !filters["devices"]!!.contains(event.deviceName)) {
                    return@forEach
                }

                // The type filter holds display names, so each event's type is turned into its
                // localized name before the check; a null name throws.
                if (filters["eventTypes"]!!.isNotEmpty() && !filters["eventTypes"]!!.contains(
                        EventType.getDisplayName(
                            requireContext(),
                            event.type
                        )!!
                    )
                ) {
                    return@forEach
                }

                // When "misc" contains "favorites", only events in the FAVORITE state pass.
                if (filters["misc"]!!.isNotEmpty() && filters["misc"]!!.contains("favorites")
                    && event.state != EventState.FAVORITE) {
                    return@forEach
                }


                val eventListItem = EventListItem("", 1, event)
                combinedList.add(eventListItem)
                eventCount += 1
            }

            // The heading is added before its events so it sits above them, and is removed here
            // when none of them passed.
            if (eventCount == 0) {//do not show the header if no events
                combinedList.remove(dateHeading)
            }
        }

        // Assigns the new list to the adapter but sends no notify call; the redraw is left to
        // updateUi below.
        adapter?.items = combinedList
        try {
            // Removes every decoration so repeated rebuilds do not stack spacing; a null recycler
            // view throws at !! and is ignored by the catch.
            while (eventsRecyclerView?.itemDecorationCount!! > 0) { //clear the item decorations
                eventsRecyclerView?.a0()
            }
        } catch (_:Exception) {

        }
        // The spacing decoration is rebuilt with the current column count and skipped when the
        // fragment is detached.
        val data: Int? = computeSpanCount()
        data?.let { eventsRecyclerView?.g(GridSpacingDecoration(it)) }

        updateUi()
        CoroutineScope(K_2.b).launch {
            refreshFilters()
        }
    }

    /**
     * Converts epoch seconds to milliseconds and formats them as the day key in the default zone.
     */
    fun formatEpochDate(epochSeconds: Long): String = dateFormat.format(Date(epochSeconds * 1000))

    /**
     * Both menu titles use the style flags of the raleway font. The device count treats an empty
     * selection as all devices. Example: with 3 devices, none or all 3 selected shows (3/3), and 1
     * selected shows (1/3).
     */
    fun updateFilterTitles() {
        val devices = App.getInstance().getDeviceRepository().devices.values.toList()
        var selectedDevices = filters["devices"]
        val favoritesLabel = getString(R.string.nav_label_favorites)
        val favoritesContext = context
        val favoritesTitle = SpannableString(favoritesLabel)
        val favoritesTypeface: Typeface? = J.l_2.c(favoritesContext!!, R.font.raleway)
        // StyleSpan takes only the typeface's style flags, such as bold or italic, and not the
        // font itself.
        val favoritesStyleSpan = StyleSpan(favoritesTypeface!!.style)
        favoritesTitle.setSpan(favoritesStyleSpan, 0, favoritesLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        favoriteFilterItem.setTitle(favoritesTitle)

        val devicesText = resources.getString(R.string.placeholder_timeline_header_devices_selected) +
                if (selectedDevices?.size == 0 || (selectedDevices?.size == devices.size)) {
                    " (${devices.size}/${devices.size})"
                } else " (${selectedDevices?.size}/${devices.size})"
        val devicesContext = context
        val devicesTitle = SpannableString(devicesText)
        val devicesTypeface: Typeface? = J.l_2.c(devicesContext!!, R.font.raleway)
        val devicesStyleSpan = StyleSpan(devicesTypeface!!.style)
        devicesTitle.setSpan(devicesStyleSpan, 0, devicesText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        deviceFilterMenuItem.setTitle(devicesTitle)
    }

    /**
     * Reads lateinit mActivity, so it throws UninitializedPropertyAccessException before
     * onViewCreated assigns it.
     */
    val appActivity: AppActivity
        get() = mActivity

    override fun onAuthenticated() {}

    /**
     * Status text from the message client goes straight to Reporter.status.
     */
    override fun onStatusMessage(message: String) = Reporter.status(message)

    override fun onDeviceChanged() {}

    /**
     * Runs block only while the fragment is added and has a context; otherwise it does nothing,
     * which is why computeSpanCount can return null.
     */
    fun runIfAttached(block: (Context) -> Unit) {
        if (isAdded && context != null) {
            block(requireContext())
        }
    }

    /**
     * Error text from the message client is passed to Reporter.error and not shown in this
     * fragment.
     */
    override fun showErrorMessage(message: String) {
        Reporter.error(message)
    }
}

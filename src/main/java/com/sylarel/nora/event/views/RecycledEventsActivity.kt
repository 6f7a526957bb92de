/*
 * Shows recycled events, grouped under date headers, to premium users only; any other user is sent
 * away at once by finish() in onCreate. The events are loaded on an IO coroutine into
 * eventsByDate. rebuildEventList turns that map into one flat row list for the adapter and resets
 * the grid spacing decoration. The loading and pendingLoad flags, set through setLoading, decide
 * whether updateEmptyView shows the empty message; the screen is refreshed by posting
 * UiUpdateTask. deleteEvents sends the chosen event uuids to the server when connected, and
 * persistEvents stores events on a background coroutine.
 */
package com.sylarel.nora.event.views

import com.google.android.gms.ads.interstitial.InterstitialAd as AdsLoader
import app.events.EventAdapter as EventListAdapter
import app.events.adapter.ItemModel as EventListItem
import app.events.RecordingEvent as EventItem
import widget.grid.GridSpacingDecoration as SpacingDecoration
import com.google.android.gms.ads.AdRequest
import app.ui.RefreshListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import communication.MessageType

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.gms.ads.interstitial.InterstitialAd
import com.sylarel.nora.R
import com.sylarel.nora.device.userAccess.UserAccessAddActivity

import app.ui.BaseActivity
import app.ui.AppHelper as ServiceLocator

import org.json.JSONArray
import org.json.JSONObject

import java.text.SimpleDateFormat
import java.util.Locale

class RecycledEventsActivity : BaseActivity() {
    /**
     * Keys are yyyyMMdd strings that dateParser must be able to read; LinkedHashMap keeps
     * insertion order, so date headers appear in the order their keys were added.
     */
    val eventsByDate = LinkedHashMap<String, List<EventItem>>()
    /**
     * On API 24 and above the FORMAT category locale is used; older versions fall back to the
     * plain default locale.
     */
    val dateParser = SimpleDateFormat(
        "yyyyMMdd",
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Locale.getDefault(Locale.Category.FORMAT)
        } else {
            Locale.getDefault()
        }
    )
    var eventsRecyclerView: RecyclerView? = null

    var eventAdapter: EventListAdapter? = null
    var emptyView: TextView? = null
    var loadingView: View? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    /**
     * The private setter means only setLoading changes this flag.
     */
    var loading: Boolean = false
        private set
    var interstitialAd: InterstitialAd? = null
    /**
     * Cleared whenever setLoading(true) starts a load.
     */
    var pendingLoad: Boolean = false
    var adsLoader: AdsLoader? = null
    var toolbar: Toolbar? = null

    fun loadInterstitialAd() {
        // Cleared first, so a premium user ends up with no ad and no old ad is kept while a new
        // one loads.
        interstitialAd = null
        if (ServiceLocator.getInstance().billingHandler.isPremium) {
            return
        }
        val adRequest = AdRequest.Builder().build()
        // The load result arrives through AdLoadCallback, not through a return value.
        InterstitialAd.load(
            this,
            "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
            adRequest,
            AdLoadCallback(this, 0))
    }

    fun setLoading(isLoading: Boolean) {
        loading = isLoading

        if (isLoading) {
            pendingLoad = false
        }
        // The flag changes may come from a background coroutine, so the view refresh is posted to
        // the UI thread.
        runOnUiThread(UiUpdateTask(this, 0))
    }

    fun updateEmptyView() {
        // If eventAdapter is null, items?.size is null and null != 0 is true, so hasItems is true
        // whenever the view has an adapter.
        val hasItems = eventsRecyclerView?.adapter != null &&
                eventAdapter?.items?.size != 0
        emptyView?.apply {
            // The empty message is shown only when no load is running or pending and there are no
            // items.
            visibility = if (loading || pendingLoad || hasItems) View.GONE else View.VISIBLE
            text = getString(R.string.events_empty_message)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recyclebin)

        // Non-premium users are turned away before any view is bound, so nothing below runs for
        // them.
        if (!ServiceLocator
                .getInstance()
                .billingHandler.isPremium) {

            finish()
            return
        }

        val overlay = findViewById<View>(R.id.progress_overlay)
        progressOverlay = overlay
        toolbar = findViewById(R.id.toolbar)
        findViewById<TextView>(R.id.toolbar_title)?.text = getString(R.string.recycled_events)
        setSupportActionBar(toolbar)

         supportActionBar?.apply {
            hide()
            show()
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
        }

        swipeRefresh = findViewById<View>(R.id.event_pull_refresh) as SwipeRefreshLayout

        swipeRefresh?.setColorSchemeResources(R.color.secondarymedium)
        swipeRefresh?.setProgressBackgroundColorSchemeColor(
            ContextCompat.getColor(this, R.color.primarymedium))

        swipeRefresh?.setOnRefreshListener(RefreshListener(this, 12))
        // The spinner shows at once while the first load runs.
        swipeRefresh?.isRefreshing = true

        eventsRecyclerView = findViewById(R.id.recycledEvents)
        eventsRecyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        eventAdapter = EventListAdapter(this)

        eventsRecyclerView?.adapter = eventAdapter

        val displayMetrics = resources.displayMetrics
        // Example: 1080 px at density 2.625 gives about 411.4 dp, and 411.4 / 180 truncates to 2
        // columns.
        val dpWidth = displayMetrics.widthPixels / displayMetrics.density
        val calculatedColumns = ( dpWidth / 180).toInt()
        val gridColumnCount = calculatedColumns

        val layoutManager = GridLayoutManager(this, gridColumnCount)
        layoutManager.spanSizeLookup = ColumnSpanLookup(this, gridColumnCount, 0)
        // This grid manager replaces the linear one set a few lines above; ColumnSpanLookup
        // decides how many columns each row spans.
        eventsRecyclerView?.layoutManager = layoutManager

        emptyView = findViewById(R.id.empty_view)
        loadingView = findViewById(R.id.loading_view)
        BaseActivity.applyBackground(this)

        // setLoading(true) below also clears pendingLoad, so the empty message stays hidden until
        // loading ends.
        eventsByDate.clear()
        setLoading(true)

        // Load the recycled events in the background
        CoroutineScope(Dispatchers.IO).launch(block = LoadEventsBlock(this, null))
    }

    companion object {
        @JvmField
        val INITIAL_FLAG = 0
    }

    fun rebuildEventList() {
        val uiFormatter = SimpleDateFormat(
            "MMMM d, yyyy",
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Locale.getDefault(Locale.Category.FORMAT)
            } else {
                Locale.getDefault()
            }
        )
        val flatList = ArrayList<EventListItem>()

        for ((dateKey, events) in eventsByDate) {
            // SimpleDateFormat.parse throws ParseException for a key that does not match yyyyMMdd.
            val date = dateParser.parse(dateKey)!!
            val header = uiFormatter.format(date)

            // A header row has type 2, carries the formatted date and no event.
            flatList.add(EventListItem(
                header,
                2,
                null
            ))

            // Each event becomes a type 1 row with empty text; for example, two dates with 3 and 1
            // events give 6 rows in all.
            events.forEach { event ->
                flatList.add(EventListItem(
                    "",
                    1,
                    event
                ))
            }
        }

        eventAdapter?.apply {
             items = flatList
        }

        // Remove all existing item decorations before adding a fresh one
        try{
            while ((eventsRecyclerView?.itemDecorationCount ?: 0) > 0)
                eventsRecyclerView?.removeItemDecorationAt(0)
        }catch (e: Exception){

        }

        val displayMetrics = resources.displayMetrics
        val dpWidth = displayMetrics.widthPixels / displayMetrics.density
        val calculatedColumns = ( dpWidth / 180).toInt()
        val gridColumnCount = calculatedColumns
        // The column count is worked out the same way as in onCreate, so the spacing matches the
        // grid's span count.
        eventsRecyclerView?.addItemDecoration(SpacingDecoration(gridColumnCount))

        runOnUiThread(UiUpdateTask(this, 0))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_client_access -> {
                val i = Intent(this, UserAccessAddActivity::class.java)
                startActivity(i)
            }

            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
            }
        }
        // Returns true for every item, including ones neither branch handles.
        return true
    }

    fun deleteEvents(events: LinkedHashMap<String, EventItem>) {
        setProgressVisible(true)

        // A copy of the adapter rows is taken before the request and handed to DeleteCallback; the
        // !! throws if no adapter was created.
        val temp = ArrayList(eventAdapter!!.items)

        val payload = JSONObject().apply {
            val uuids = JSONArray().apply {
                events.values.forEach {
                    put(it.eventUuid)
                }
            }

            put("eventUuids", uuids)
        }

        // Without a connection, nothing is sent and the progress overlay is hidden again.
        if (!ServiceLocator.getInstance().communicationManager.isConnected) {
            setProgressVisible(false)
            return
        }

        // The payload is {"eventUuids": [...]}, with one uuid for each map value; the map keys are
        // not sent.
        ServiceLocator.getInstance().communicationManager.send(
            MessageType.MSG_EVENT_DELETE,
            payload,
            DeleteCallback(this, events, temp, 1))
    }

    fun persistEvents(eventItems: LinkedHashMap<String, EventItem>) {
        val items = eventItems.values.toList()

        // With no events to store, no coroutine is started, but UiUpdateTask is still posted
        // below.
        if (items.isNotEmpty()) {
            // Store the events in the background
            CoroutineScope(Dispatchers.IO).launch(block = PersistEventsBlock(items, null))
        }

        runOnUiThread( UiUpdateTask(this, 1) )
    }
}

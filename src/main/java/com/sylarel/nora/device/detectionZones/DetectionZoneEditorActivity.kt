package com.sylarel.nora.device.detectionZones

import android.graphics.BitmapFactory
import android.graphics.PointF
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import app.device.Device
import app.tasks.ActivityZone
import app.tasks.ApiResponseTask
import tasks.ButtonClickListener
import app.zone.ZoneChangeListener
import app.tasks.ZoneType
import app.ui.AppHelper
import app.ui.BaseActivity
import app.zone.ZoneListAdapter as EncodeCallback
import app.zone.ZoneEditorHost as EncoderState
import logging.LogLevel
import communication.MessageType
import logging.Logger2
import com.sylarel.nora.R
import com.sylarel.nora.widget.LockableNestedScrollView
import org.json.JSONArray
import org.json.JSONObject

/**
 * The purpose of this guy is to show something on the screen to the user so
 * they can interact and update the activity zones of a device.
 */

class DetectionZoneEditorActivity : BaseActivity(), EncoderState {
    public var device: Device? = null
    lateinit var detectionZoneImageView: ActivityZoneImageView
    var detectionZones: ArrayList<ActivityZone?>? = null
    var recyclerView: RecyclerView? = null
    var adapter: EncodeCallback? = null
    var toolbar: Toolbar? = null
    var mainLayout: ConstraintLayout? = null
    var scrollView: LockableNestedScrollView? = null
    var leftButton: Button? = null
    var rightButton: Button? = null
    var progressBar: ProgressBar? = null
    var selectedZoneIndex: Int = -1
    val zoneChangeListener: ZoneChangeListener =
         ZoneChangeListener()

    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()

        // We need to return true
        return true
    }

    fun addDetectionZone() {
        val filteredList = detectionZones!!

        // Three is the zone limit, and the same 3 is passed into the snackbar message below, so
        // change both together.
        if (filteredList.size < 3) {
            showMainView()

            // Calculate an initial polygon and then instantiate a zone type for it.
            val pointMarginX: Float = this.detectionZoneImageView.pointMarginX.toFloat()
            val pointMarginY: Float = this.detectionZoneImageView.pointMarginY.toFloat()
            val minimumCanvasWidth: Float = this.detectionZoneImageView.minimumCanvasWidth.toFloat()
            val minimumCanvasHeight: Float = this.detectionZoneImageView.minimumCanvasHeight.toFloat()
            // Eight points run round the border clockwise from top-left: each corner plus the
            // middle of each edge. For example, margins 10 and a minimum canvas of 200x100 give
            // (10,10) (100,10) (200,10) (200,50) (200,100) (100,100) (10,100) (10,50).
            val pointFs = ArrayList<PointF>(8)
            pointFs.add(PointF(pointMarginX, pointMarginY))
            pointFs.add(PointF(minimumCanvasWidth / 2.0f, pointMarginY))
            pointFs.add(PointF(minimumCanvasWidth, pointMarginY))
            pointFs.add(PointF(minimumCanvasWidth, minimumCanvasHeight / 2.0f))
            pointFs.add(PointF(minimumCanvasWidth, minimumCanvasHeight))
            pointFs.add(PointF(minimumCanvasWidth / 2.0f, minimumCanvasHeight))
            pointFs.add(PointF(pointMarginX, minimumCanvasHeight))
            pointFs.add(PointF(pointMarginX, minimumCanvasHeight / 2.0f))

            val viewCanvasWidth =
                 detectionZoneImageView.canvasWidth
            val viewCanvasHeight =
                 detectionZoneImageView.canvasHeight

            val instance =
                 ActivityZone()
            instance.setPoints(pointFs)
            instance.type = ZoneType.INCLUSION
            // The zone keeps the view's current canvas size alongside its points, and onDestroy
            // writes both out as canvasWidth and canvasHeight.
            instance.canvasWidth = viewCanvasWidth
            instance.canvasHeight = viewCanvasHeight
            instance.name = getString(R.string.new_detection_zone)
            instance.calculatePathBounds()

            // Grab a color that is not currently in use for an existing polygon.
            val zoneColors =  ActivityZone.COLORS
            // This falls back to the first entry when every color in COLORS is already used by a
            // zone.
            var color = zoneColors[0]

            // This takes the first unused color in COLORS order, so a color freed by a removed
            // zone is reused before any later one.
            for (i in zoneColors.indices) {
                val possibleColor = zoneColors[i]
                if (
                    filteredList.isEmpty()
                    || !filteredList.any { it: ActivityZone? ->
                        it?.color == possibleColor
                    }
                ) {
                    color = possibleColor
                    break
                }
            }

            instance.color = color

            // Populate some important data fields...
            instance.calculatePathBounds()

            detectionZones?.add(instance)
            selectedZoneIndex = detectionZones!!.size - 1
            adapter?.notifyItemRangeInserted(selectedZoneIndex, 1)
            detectionZoneImageView.invalidate()
            adapter?.notifyDataSetChanged()

            // Select the polygon once it has been created
            selectZone(selectedZoneIndex)
        } else {
            Snackbar.make(
                 findViewById<View>(android.R.id.content)!!,
                String.format(
                    getString(R.string.max_number_of_detection_zones),
                    3
                ),
                Snackbar.LENGTH_SHORT
            )
                .show()
        }
    }

    /**
     * Select the provided index from the available list of polygons.
     *
     * NOTE: An index outside of the list will cause the selected zone to be set
     * to null. Caution.
     *
     * @param index the index.
     */
    fun selectZone(index: Int) {
        val detectionZoneImageView =
             detectionZoneImageView
        val activityZones = detectionZoneImageView
            .activityZones

        detectionZoneImageView.selectedZone = (
            (
                if (index in activityZones.indices) {
                    activityZones[index]
                } else {
                    null
                }
            )
        )

        detectionZoneImageView.invalidate()
    }

    fun showMainView() {
        scrollView?.visibility = View.VISIBLE
        mainLayout?.visibility = View.GONE
        toolbar?.visibility = View.VISIBLE
    }

    /**
     * Update the device snapshot image.
     */
    fun loadDeviceThumbnail() {
        val payload = JSONObject()

        payload.put("deviceUuid", device?.uuid)

        // With no cached thumbnail, a loading image is shown and a request is sent. The progress
        // bar stays visible, because only the else branch hides it.
        if (device?.thumbnail == null) {
            val defaultImage = BitmapFactory.decodeResource(
                AppHelper.getInstance()
                    .applicationContext.resources,
                R.drawable.ic_loading
            )

            detectionZoneImageView.setImageBitmap(defaultImage)

            AppHelper.getInstance().communicationManager.sendMessage(
                MessageType.MSG_GET_DEVICE_THUMBNAIL,
                payload, ApiResponseTask(this, 0)
            )
        } else {
            detectionZoneImageView.setImageBitmap(device?.thumbnail!!)
            progressBar?.visibility = View.GONE
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.detection_zone_editor_activity)

        // DEAL WITH THE TOP TOOLBAR & POSSIBLE LEFT  OPTION
        detectionZoneImageView =
             findViewById<ActivityZoneImageView>(R.id.detectionZoneEditor)!!

        toolbar = findViewById(R.id.toolbar)
        toolbar!!.visibility = View.GONE
        setSupportActionBar(toolbar)

        mainLayout = findViewById(R.id.main_content)
        scrollView = findViewById(R.id.scroll_view)
        scrollView?.scrollingEnabled = false

        // Wire up the buttons
        leftButton = findViewById(R.id.addMenuOption)
        rightButton = findViewById(R.id.rightButton)

        leftButton?.setOnClickListener(ButtonClickListener(this, 0))
        rightButton?.setOnClickListener(ButtonClickListener(this, 1))

        this.progressBar = findViewById(R.id.progress_bar)
        this.progressBar?.visibility = View.VISIBLE

        findViewById<TextView>(R.id.toolbar_title)!!.text =
             getString(R.string.detection_zone_editor_title)

        val actionbar = supportActionBar
        actionbar?.hide()
        actionbar?.setDisplayHomeAsUpEnabled(true)
        actionbar?.show()

        // Get the extras and make sure the correct values are present.
        if (!intent.hasExtra("cameraUuid")) {
            finish()
            return
        }

        val extras = intent
        val ddd = extras.getStringExtra("cameraUuid")!!

        val deviceHandler =
             AppHelper.getInstance().deviceHandler
        val device = deviceHandler.getDevice(ddd)

        if (device == null) {
            finish()
            return
        }

        this.device = device
        this.detectionZoneImageView.camera = device

        this.recyclerView =
             findViewById(R.id.polygon_listing)
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        adapter =  EncodeCallback(this)

        recyclerView!!.adapter = adapter

        // Check if we can transition to the main screen
        this.device?.getDzArray()?.run {
            if (this.length() > 0) {
                showMainView()
            }
        }

        // Update the image
        loadDeviceThumbnail()

        // dzData must be non-null here, or the !! throws before the try block is reached.
        val zones: List<ActivityZone?> = if (this.device?.dzData?.isEmpty()!!) ArrayList()
        else {
            try {
                // Parse the data for the polygon points
                val uniqueZones: MutableMap<String, ActivityZone?> =
                     HashMap<String, ActivityZone?>()
                val dzArray =
                     this.device?.getDzArray()!!

                val dzArrayLength = dzArray.length()

                // Each zone's id is overwritten with its array position ("0", "1", ...), so map
                // keys never collide and every parsed zone is kept. The values then come out in
                // HashMap order.
                for (i in 0..<dzArrayLength) {
                    val instance =
                         ActivityZone()
                    instance.fromJson(
                        dzArray.getJSONObject(i)
                    )


                    // Populate some important data fields...
                    instance.setId(i.toString())
                    instance.calculatePathBounds()

                    uniqueZones[instance.getId()!!] = instance
                }

                // Clone a deep copy so that we aren't dealing with the original
                // polygons.
                uniqueZones.values.toList().map {
                    (it as ActivityZone).clone()
                } .filterNotNull().toList()
            } catch (ex: Exception) {
                ex.printStackTrace()

                Logger2.log(
                    "DetectionZoneEditorActivity",
                    "getAndParseActivityZoneData Exception " + ex.message,
                    LogLevel.CRITICAL
                )

                finish()
                return
            }
        }

        // Work out which zone should be selected.
        var selectedZoneIndex = -1

        if (this.selectedZoneIndex >= 0) {
            selectedZoneIndex = zones.indexOf(
                detectionZones?.get(this.selectedZoneIndex)
            )
        } else if (zones.isEmpty()) {
            selectedZoneIndex = 0
        }

        // Reassign the zone change listener
        val finalTopLevelHandler =
             zoneChangeListener

        // The handler is taken off the old zones before it is added to the new ones, so no zone
        // holds it twice.
        if (detectionZones != null) {
            for (polygonDefinition in detectionZones!!) {
                polygonDefinition!!.listeners.remove(finalTopLevelHandler)
            }
        }

        // Replace all of the polygon's in the details with the new list
        val clonedPolygons = ArrayList(zones)

        for (polygonDefinition in clonedPolygons) {
            polygonDefinition!!.listeners.add(finalTopLevelHandler)
        }

        detectionZones = clonedPolygons
        // The field, the image view and the adapter all share this one list, so a zone added in
        // addDetectionZone appears in each of them.
        detectionZoneImageView.setActivityZones(detectionZones as List<ActivityZone>?)
        adapter!!.zones = detectionZones

        adapter?.notifyDataSetChanged()
        detectionZoneImageView.invalidate()
        adapter?.notifyDataSetChanged()

        detectionZoneImageView.inEditMode = true

    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning false while finishing keeps the menu from being shown.
        if (isFinishing) {
            return false
        }

        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.detection_zone_menu, menu)
        return true
    }

    public override fun onDestroy() {
        Logger2.log(
            "DetectionZoneEditorActivity",
            "Updating device detection zone data.",
            LogLevel.INFO
        )

        // Construct the data object.
        val newDetectionZones = JSONArray()

        // This runs on every destroy, including configuration changes, and each run with loaded
        // zones serializes all zones and syncs them. Each zone is written with id, name, color, canvasWidth,
        // canvasHeight and a coords list of x and y values.
        if (detectionZones != null) {
            for (i in detectionZones!!.indices) {
                val zone =
                     detectionZones!![i]
                val zoneJson =
                     JSONObject()

                zoneJson.put("id", zone!!.getId())
                zoneJson.put("name", zone.getName())
                zoneJson.put("color", zone.color)
                zoneJson.put("canvasWidth", zone.canvasWidth)
                zoneJson.put("canvasHeight", zone.canvasHeight)

                val coords = JSONArray()

                for (j in zone.getPoints().indices) {
                    val coord = zone
                        .getPoints().get(j)
                    val coordJson =
                         JSONObject()

                    coordJson.put("x", coord!!.x)
                    coordJson.put("y", coord.y)

                    coords.put(coordJson)
                }

                zoneJson.put("coords", coords)

                // Append to new detection zones
                newDetectionZones.put(zoneJson)
            }
        }


        // Write the configuration over to the server.
        if (detectionZones != null) {
            device?.dzData = newDetectionZones.toString()

            device?.syncSettingsToServer(true)
        }

        super.onDestroy()
    }

    /**
     * Every item other than the add option is treated as back, including the home/up item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.addMenuOption -> addDetectionZone()
            else -> {
                // The back button.
                onBackPressedDispatcher.onBackPressed()
            }
        }

        return true
    }

    /**
     * This fires on both gaining and losing focus. While the device has no thumbnail, each change
     * sends another thumbnail request.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        loadDeviceThumbnail() // update the data.
    }

    companion object {
        // Defaults
        val DEFAULT_ZONE_INDEX: Int = 0
    }
}

/*
 * Draws a backing bitmap and polygon activity zones over the image, and lets the user reshape or
 * move the selected zone by touch. setActivityZones registers the view as an observer on each zone
 * and redraws. onDraw paints the unselected zones, then the selected zone with an outline and, in
 * edit mode, point handles. Touch handling relies on zonePath still holding the shape from the
 * last drawZone call, which is the selected zone because onDraw draws it last. A gesture's state
 * lives in pinSelected, zoneSelected, currentPoint and newX/newY, and ACTION_UP resets all of
 * these.
 */
package com.sylarel.nora.device.detectionZones

import app.device.Device
import app.tasks.ActivityZone
import app.tasks.ZoneObserver
import app.tasks.ZoneType
import app.ui.ResourceIds
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.sylarel.nora.R
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class ActivityZoneImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs, 0), ZoneObserver {

    var bitmap: Bitmap? = null
    var selectedZone: ActivityZone? = null
    var canvasWidth = 0
    var canvasHeight = 0
    var pointMinimumDistance = 70f

    var inEditMode = false
    var pinSelected = false
    var currentZone = -1
    var currentPoint = -1
    var zoneSelected = false

    var newX = -1f
    var newY = -1f
    var pointMarginX = 0
    var pointMarginY = 0

    var minimumCanvasWidth = 0
    var minimumCanvasHeight = 0

    var landscape = false

    var camera: Device? = null
    var canvas: Canvas? = null
    var paint: Paint?
    var activityZones: List<ActivityZone>
        private set
    private val defaultZoneColor: Int
    private val zoneAlpha: Int
    private val pointRadius: Int
    private val pointInnerRadius: Int
    private val zonePath: Path
    private val pointPaint: Paint
    private val pointInnerPaint: Paint
    private val outlinePaint: Paint
    private val fillPaint: Paint
    private var currentPos = PointF()

    init {
        paint = Paint(Paint.DITHER_FLAG)
        // The attribute indices used below refer to positions in ResourceIds.themeAttrs: 0 zone
        // alpha, 1 zone colour, 2 and 3 point fill colours, 4 and 5 inner and outer point radius,
        // 6 and 7 outline colour and width.
        val ta = context.obtainStyledAttributes(attrs, ResourceIds.themeAttrs, 0, 0)
        defaultZoneColor = ta.getColor(1, context.resources.getColor(R.color.primaryColor))
        zoneAlpha = ta.getInteger(0, 127)

        val defaultPointSize = 2.0f
        // Converting dp to pixels and truncating to whole pixels: at density 3.0, 2 dp becomes 6
        // px.
        val defaultPointStrokeSize =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultPointSize, resources.displayMetrics)
                .toInt()
                .toFloat()

        val pointStrokeSize = ta.getDimensionPixelSize(7, defaultPointStrokeSize.toInt())
        val pointStrokeColor = ta.getColor(6, Color.WHITE)

        val defaultPointRadius = 6.0f
        val defaultPointInnerRadius = 3.0f

        pointRadius = ta.getDimensionPixelSize(
            5,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultPointRadius, resources.displayMetrics).toInt()
        )

        pointInnerRadius = ta.getDimensionPixelSize(
            4,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultPointInnerRadius, resources.displayMetrics)
                .toInt()
        )

        val defaultPointFillColor = Color.WHITE
        val pointFillColor = ta.getColor(2, defaultPointFillColor)

        val defaultPointFillInnerColor = Color.GRAY
        val pointFillInnerColor = ta.getColor(3, defaultPointFillInnerColor)

        ta.recycle()

        activityZones = ArrayList(1)
        zonePath = Path()
        pointPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        pointPaint.color = pointFillColor
        pointPaint.isAntiAlias = true
        pointPaint.style = Paint.Style.FILL
        pointInnerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        pointInnerPaint.color = pointFillInnerColor
        pointInnerPaint.isAntiAlias = true
        pointInnerPaint.style = Paint.Style.FILL
        outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        outlinePaint.color = pointStrokeColor
        outlinePaint.strokeWidth = pointStrokeSize.toFloat()
        outlinePaint.style = Paint.Style.STROKE
        outlinePaint.isAntiAlias = true
        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        fillPaint.color = defaultZoneColor
        fillPaint.style = Paint.Style.FILL
        fillPaint.alpha = zoneAlpha

        setFocusable(true)
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    fun drawZone(canvas: Canvas, zone: ActivityZone, drawOutline: Boolean) {
        zonePath.reset()
        val zonePoints = zone.points

        // An empty zone leaves zonePath reset and draws nothing, so a later bounds check in
        // onTouchEvent finds an empty rectangle.
        if (zonePoints.size == 0)
            return

        val pointString = zonePoints[0]!!

        zonePath.moveTo(pointString.x, pointString.y)

        var p: PointF
        var i = 1
        val z = zonePoints.size
        while (i < z) {
            p = zonePoints[i]!!
            zonePath.lineTo(p.x, p.y)
            i++
        }

        zonePath.close()

        // Only inclusion zones are filled. Any other zone type shows only as an outline, and only
        // when drawOutline is set.
        if (zone.type === ZoneType.INCLUSION) {
            val backColor = zone.color
            // The zone's own colour keeps only its RGB and takes zoneAlpha. Without a zone colour,
            // defaultZoneColor takes zoneAlpha too. fillPaint is shared, so it is reset on every
            // call.
            val zoneColor =
                if (backColor == null) defaultZoneColor else Color.argb(
                    zoneAlpha,
                    Color.red(backColor),
                    Color.green(backColor),
                    Color.blue(backColor)
                )

            fillPaint.color = zoneColor
            fillPaint.alpha = zoneAlpha
            canvas.drawPath(zonePath, fillPaint)
        }

        if (drawOutline)
            canvas.drawPath(zonePath, outlinePaint)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        bitmap?.apply {
            canvas.drawBitmap(this, 0f, 0f, paint)
        }

        // Drawing zones after the bitmap makes the zones appear on top of it.
        if (activityZones.isEmpty())
            return

        for (zone: ActivityZone in activityZones) {
            // The selected zone is skipped here and drawn last, so it sits above the others and
            // its path stays in zonePath for touch hit-testing.
            if (selectedZone != zone) {
                drawZone(canvas, zone, false)
            }
        }

        val zone: ActivityZone = selectedZone ?: return
        this.drawZone(canvas, zone, true)

        if (!inEditMode)
            return

        val points = zone.points

        var i = 0
        val z = points.size
        while (i < z) {
            val p = points[i]!!
            canvas.drawCircle(p.x, p.y, pointRadius.toFloat(), pointPaint)
            // Every even-indexed point gets an inner dot. With four points, indices 0 and 2 show
            // the dot and indices 1 and 3 do not.
            if (i % 2 == 0)
                canvas.drawCircle(p.x, p.y, pointInnerRadius.toFloat(), pointInnerPaint)
            i++
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        if (w > 0 && h > 0) {
            // Five percent of the longer side: a 1080 by 1920 view gives 96.
            pointMinimumDistance = 0.05f * max(w, h).toFloat()

            pointMarginX = 100
            pointMarginY = 150

            minimumCanvasWidth = w - 100
            minimumCanvasHeight = h - 150

            canvasWidth = w
            canvasHeight = h
            // A new backing bitmap and canvas replace the old ones on each non-zero resize. A zero
            // size keeps the previous ones.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            canvas = Canvas(bitmap!!)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches are consumed even when no zone is selected or the zone list is empty. Nothing is
        // changed in those cases.
        val zone:ActivityZone = selectedZone ?: return true
        if (activityZones.isEmpty())
            return true

        val x = event.x
        val y = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {

                val previousDistance = IntArray(2)
                // [point index, distance] of the nearest point within reach
                var minDistance = intArrayOf(-1, -1)

                val points = zone.points
                var i = 0
                for (p in points) {
                    // A point is a candidate only if it lies within 50 px of the touch on both
                    // axes. Among candidates, the nearest by distance wins. For a touch at
                    // (100,100), a point at (130,120) qualifies at distance 36.
                    if (abs(x - p!!.x) < 50f && abs(y - p.y) < 50f) {
                        if (minDistance[0] == -1) {
                            minDistance[0] = i
                            minDistance[1] = distance(p, x, y).toInt()
                        } else if (distance(p, x, y).toInt() < minDistance[1]) {
                            minDistance[0] = i
                            minDistance[1] = distance(p, x, y).toInt()
                        }
                    }
                    i++
                }
                if (minDistance[0] != -1) {
                    if (!pinSelected) {
                        pinSelected = true
                    } else {
                        // previousDistance is freshly zeroed, so a distance is never below its
                        // entry and this keeps minDistance.
                        minDistance = if (previousDistance[1] > minDistance[1]) minDistance else previousDistance
                    }
                    currentPoint = minDistance[0]
                }

                // When no point was hit, a touch inside the bounding rectangle of the selected
                // zone's path starts a whole-zone drag. newX and newY record the anchor for the
                // move deltas.
                if (!pinSelected) {
                    val rect = RectF()
                    zonePath.computeBounds(rect, true)
                    if (rect.contains(x, y)) {
                        zoneSelected = true
                        newX = x
                        newY = y
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                // Keep points vertically inside the canvas
                zone.points.forEach { point ->
                        var y = point!!.y

                        if (y < 0) y = 0f
                        // Only y is clamped, to the range 0 to canvasHeight. x may remain outside
                        // the view.
                        if (y > canvasHeight) y = canvasHeight.toFloat()

                        point.y = y
                    }

                // Drop a point that lies on top of its predecessor
                 if (zone.points.size > 3) {

                    for ((index, p) in zone.points.withIndex()) {
                        val prevIndex = if (index == 0) zone.points.size - 1 else index -1
                        val pPrev = zone.points[prevIndex]!!
                        val xPrev = pPrev.x
                        val yPrev = pPrev.y
                        if (abs(xPrev - p!!.x) < 20f && abs(yPrev - p.y) < 20f) {
                            zone.points.removeAt(index)
                            break
                        }
                    }
                }

                // A tapped point without movement gets a new point halfway to its predecessor
                if (newX == -1f && newY == -1f && currentPoint >= 0) {
                    val p = zone.points[currentPoint]!!
                    val pPrev = zone.points[if (currentPoint == 0) zone.points.size - 1 else currentPoint - 1]!!

                    val dx = pPrev.x - p.x
                    val dy = pPrev.y - p.y
                    val newThickness = 0.5f * sqrt(dx * dx + dy * dy)

                    if (newThickness > 20f) {
                        val angle = Math.atan2(dy.toDouble(), dx.toDouble())

                        val newX = (cos(angle) * newThickness + p.x).toFloat()
                        val newY = (sin(angle) * newThickness + p.y).toFloat()

                        // Inserting at currentPoint shifts p one index up, so the new point sits
                        // between the predecessor and p in the polygon order.
                        zone.points.add(currentPoint, PointF(newX, newY))
                    }

                }

                pinSelected = false
                zoneSelected = false
                currentZone = -1
                currentPoint = -1
                newX = -1f
                newY = -1f

                // Clearing the backing canvas to transparent before invalidating means the bitmap
                // drawn first in onDraw adds nothing over the zones.
                canvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                invalidate()
            }

            MotionEvent.ACTION_MOVE -> {
                if (pinSelected) {
                    newX = x
                    newY = y

                    // The dragged point is replaced with a new PointF object rather than changed
                    // in place.
                    zone.points[currentPoint] = PointF(newX, newY)

                    canvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                    invalidate()
                }

                if (zoneSelected) {
                    // The shift is measured from the previous move event, and every point is
                    // changed in place. From an anchor of (200,300), a move to (210,290) shifts
                    // each point by (10,-10).
                    val dX = x - newX
                    val dY = y - newY

                    val zonePoints = zone.points
                    var i = 0
                    while (i < zonePoints.size) {
                        val p = zonePoints[i]!!
                        p.x += dX
                        p.y += dY
                        i++
                    }

                    // Moving the anchor to the current position keeps the next delta incremental.
                    newX = x
                    newY = y

                    canvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                    invalidate()
                }
            }
        }
        return true
    }

    /**
     * Wraps a single zone in a one-element list. A null zone clears all zones.
     */
    fun setActivityZone(activityZone: ActivityZone?) {
        var zonesList: ArrayList<ActivityZone>? = null
        if (activityZone != null) {
            zonesList = ArrayList()
            zonesList.add(activityZone)
        }
        setActivityZones(zonesList)
    }

    fun setActivityZones(activityZones: List<ActivityZone>?) {
        // Old zones drop this observer before the list is replaced, so only the current zones keep
        // a reference to the view.
        for (removeZone: ActivityZone in this.activityZones) {
            removeZone.observers.remove(this)
        }

        // A null list becomes an empty list, so onDraw and onTouchEvent never see null.
        this.activityZones = activityZones ?: ArrayList(1)

        for (addZone in this.activityZones) {
            addZone.observers.add(this)
        }

        invalidate()
    }

    override fun setImageBitmap(bitmap: Bitmap) {
        parent?.apply {
            // landscape is true when the bitmap is wider in aspect than the parent. A 1920 by 1080
            // bitmap (1.78) in a 1080 by 1920 parent (0.56) gives true. With no parent, the
            // previous value stays.
            landscape = bitmap.width / bitmap.height.toFloat() > (this as View).width / this.height.toFloat()
        }
        super.setImageBitmap(bitmap)

    }


    companion object {
        @JvmStatic
        fun distance(p: PointF, x: Float, y: Float): Float {
            return sqrt((x - p.x).toDouble().pow(2.0) + (y - p.y).toDouble().pow(2.0)).toFloat()
        }
    }
}

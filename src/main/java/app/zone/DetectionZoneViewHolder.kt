/*
 * Binds one detection-zone row: its title field and the start and end frames that switch between
 * display and edit states. Clicks on the frames go to listeners given this holder or the adapter
 * host. resetEditor returns the row to its read-only state and clears the selection on both the
 * adapter and the editor activity.
 */
package app.zone

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import app.list.BaseViewHolder
import app.tasks.ActivityZone
import app.ui.AppHelper
import app.zone.ZoneListAdapter as EncodeCallback
import com.google.android.material.textfield.TextInputEditText
import com.sylarel.nora.R
import com.sylarel.nora.device.detectionZones.DetectionZoneEditorActivity

class DetectionZoneViewHolder(
    private val host: EncodeCallback,
    view: View
) :
    BaseViewHolder(view) {
    /**
     * Zone shown by this row; resetEditor reads its name for the title text.
     */
    var zone: ActivityZone? = null

    private val view: View
    val editText: TextInputEditText
    private val inputMethodManager: InputMethodManager

    val startFrame: FrameLayout
    val endFrame: FrameLayout

    val startEditFrame: FrameLayout
    val endEditFrame: FrameLayout

    private var currentText = ""

    private val zoneTextWatcher = ZoneTextWatcher()


    init {
        this.view = view

        inputMethodManager = AppHelper.getInstance().applicationContext.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        // Each lookup is asserted non-null, so the row layout must contain all five ids or
        // construction throws.
        editText = view.findViewById<TextInputEditText>(R.id.title)!!
        currentText = ""
        startFrame = view.findViewById<FrameLayout>(R.id.start_frame)!!
        endFrame = view.findViewById<FrameLayout>(R.id.end_frame)!!
        startEditFrame = view.findViewById<FrameLayout>(R.id.start_edit_frame)!!
        endEditFrame = view.findViewById<FrameLayout>(R.id.end_edit_frame)!!
        startEditFrame.setOnClickListener(ZoneClickListener(this, 0))
        endEditFrame.setOnClickListener(ZoneClickListener(this, 1))
        endFrame.setOnClickListener(ZoneHostClickListener(host, this))
        startFrame.setOnClickListener(ZoneHostClickListener(this, host))
        // The title starts non-focusable, so it cannot be edited until focus is enabled elsewhere.
        editText.setFocusable(false);
    }


    fun resetEditor() {
        // Index -1 marks no selection on both the adapter and the activity.
        host.selectedIndex = -1
        val title = zone?.name

        editText.setText(title)
        editText.setFocusableInTouchMode(false)
        editText.setFocusable(false)
        editText.setCursorVisible(false)
        inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
        (host.activity as DetectionZoneEditorActivity).selectedZoneIndex=-1
        (host.activity as DetectionZoneEditorActivity).selectZone(-1 )
        startFrame.setVisibility(View.VISIBLE)
        endFrame.setVisibility(View.VISIBLE)
        startEditFrame.setVisibility(View.GONE)
        endEditFrame.setVisibility(View.GONE)
        // Removing before adding keeps a single watcher registered, however many times the editor
        // is reset.
        editText.removeTextChangedListener(zoneTextWatcher)
        editText.addTextChangedListener(zoneTextWatcher)
    }


}

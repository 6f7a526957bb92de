/*
 * Builds weekday rows of switches and labels inside a LinearLayout. setUp inflates one switch row
 * per given name into the child view with id container and creates the switch list. getSelectedIds
 * reads that list, so setUp must run first. setUpListItems separately adds hidden two-character
 * labels directly to this layout.
 */
package com.sylarel.nora.widget.schedule

import com.sylarel.nora.widget.schedule.SwitchListener
import androidx.core.content.res.ResourcesCompat as ThreadLocalCache
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.sylarel.nora.R
import app.ui.SwitchStyler

class WeekdayButtonToggleManager : LinearLayout {
    var switches: ArrayList<SwitchCompat>? = null
    var labels: ArrayList<TextView>? = null
    private var container: LinearLayout? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Returns the indices of checked switches in list order. For example, with seven names where
     * the first and third are checked, it returns [0, 2]. It throws if setUp has not run.
     */
    fun getSelectedIds(): List<Int> {
        val ids = ArrayList<Int>()
        for (i in 0 until switches!!.size) {
            if (switches!![i].isChecked) {
                ids.add(i)
            }
        }
        return ids
    }

    fun setUp(list: Array<String>) {
        container = findViewById<View>(R.id.container) as LinearLayout
        switches = ArrayList()
        val vi = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        for (i in list.indices) {
            val v = vi.inflate(R.layout.schedule_day_switch, null)
            val sc = v.findViewById<View>(R.id.switch_ctrl) as SwitchCompat

            SwitchStyler.style(sc, null, null)

            sc.setOnCheckedChangeListener(SwitchListener(sc, 2))
            switches?.add(sc)

            // Every row starts unchecked, whatever state the inflated layout gives the switch.
            switches!![i].isChecked = false
            val labelCtrl = v.findViewById<View>(R.id.toggle_label) as TextView
            labelCtrl.text = list[i]

            // The last row has no separator below it
            if ((i >= list.size - 1)) {
                v.findViewById<View>(R.id.separator)!!.visibility = GONE
            }
            container?.addView(v)
        }

    }

    fun setUpListItems(list: Array<String>) {
        this.labels = ArrayList()
        for (label in list) {
            val tw = TextView(context)
            // Labels are added hidden; nothing in this class makes them visible.
            tw.visibility = GONE
            tw.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.list_label_text_size))
            tw.setTextColor(ThreadLocalCache.getColor(context.resources, R.color.dark_slate_gray, null))

            val lp = LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT)
            // The right margin is 10 dp converted to pixels for the display density and truncated
            // to an Int, e.g. 20 px at density 2.0.
            val msp = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f,
                    context.resources.displayMetrics)).toInt()
            lp.setMargins(0, 0, msp, 0)
            tw.layoutParams = lp
            // Each label shows the first two characters of its name, e.g. "Monday" becomes "Mo". A
            // name shorter than two characters makes substring throw.
            val text = label.substring(0, 2)
            tw.text = text
            this.labels?.add(tw)
            addView(tw)
        }

    }

    companion object {
        const val DEFAULT_VALUE = 0x0000
    }
}

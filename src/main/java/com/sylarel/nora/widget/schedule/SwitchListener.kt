package com.sylarel.nora.widget.schedule

import android.widget.CompoundButton

import androidx.appcompat.widget.SwitchCompat

import app.ui.SwitchStyler

/** A weekday switch (kind 2) restyles itself when it is toggled. */
class SwitchListener(val switch: SwitchCompat, val kind: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        SwitchStyler.style(switch, null, null)
    }
}

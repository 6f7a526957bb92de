package app.zone

import android.text.Editable
import android.text.TextWatcher

/** Watches a zone row's name while it is edited; the name is taken when the row is saved. */
class ZoneTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {}
}

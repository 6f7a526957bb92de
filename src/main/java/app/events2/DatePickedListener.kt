package app.events2

import android.os.Parcel
import com.google.android.material.datepicker.CalendarConstraints
import com.sylarel.nora.monitor.fragments.EventsFragment
import java.util.Date

/** Only days that have events (the calendar's marked dates) can be picked. */
class DatePickedListener(val fragment: EventsFragment) : CalendarConstraints.DateValidator {
    override fun isValid(date: Long): Boolean = fragment.eventsByDate.containsKey(fragment.dateFormat.format(Date(date)))

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {}
}

package app.events2

import android.os.Parcel
import android.os.Parcelable
import com.google.android.material.datepicker.CalendarConstraints
import com.sylarel.nora.monitor.fragments.EventsFragment
import java.text.DateFormat
import java.util.Date

/** Only days that have events (the calendar's marked dates) can be picked. */
class DatePickedListener(val fragment: EventsFragment?, val days: Collection<String> = fragment!!.eventsByDate.keys, val dateFormat: DateFormat = fragment!!.dateFormat) : CalendarConstraints.DateValidator {
    // The picker's day comes as its UTC midnight; the key is taken at that day's midnight in the format's zone.
    override fun isValid(date: Long): Boolean = days.contains(dateFormat.format(Date(date - dateFormat.timeZone.getOffset(date))))

    override fun describeContents(): Int = 0

    // The days and their key format, so a picker restored without the fragment validates the same days.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(days.toList())
        dest.writeSerializable(dateFormat)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<DatePickedListener> {
            override fun createFromParcel(source: Parcel) = DatePickedListener(null, source.createStringArrayList()!!, source.readSerializable() as DateFormat)
            override fun newArray(size: Int) = arrayOfNulls<DatePickedListener>(size)
        }
    }
}

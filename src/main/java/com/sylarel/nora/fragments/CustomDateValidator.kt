package com.sylarel.nora.fragments

import android.os.Parcel
import android.os.Parcelable
import com.google.android.material.datepicker.CalendarConstraints
import java.text.DateFormat
import java.text.ParseException
import java.util.Date

// Only dates that have stored events can be picked
class CustomDateValidator(val fragment: EventsFragment?, val availableDates: Collection<String> = fragment!!.availableDates, val dateFormat: DateFormat = fragment!!.dateFormat) : CalendarConstraints.DateValidator {
    /**
     * Picker days (their UTC midnights) are formatted at the same day's midnight with the fragment's
     * dateFormat so they match the keys in availableDates.
     */
    override fun isValid(date: Long): Boolean {
        return try {
            val dateStr = dateFormat.format(Date(date - dateFormat.timeZone.getOffset(date)))
            availableDates.contains(dateStr)
        } catch (e: ParseException) {
            false
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    // The days and their key format, so a picker restored without the fragment validates the same days.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(availableDates.toList())
        dest.writeSerializable(dateFormat)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<CustomDateValidator> {
            override fun createFromParcel(source: Parcel) = CustomDateValidator(null, source.createStringArrayList()!!, source.readSerializable() as DateFormat)
            override fun newArray(size: Int) = arrayOfNulls<CustomDateValidator>(size)
        }
    }
}
